package com.jalvonor.tpd2021.register;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvonor.tpd2021.R;

/**
 * Entry for anyone not signed in: hosts the sign-up form.
 */
public class SignupActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // After recreation the fragment manager has already restored the form.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.signup_container, new WelcomeFragment())
                    .commit();
        }
    }
}
