/*
 * Checks where the splash screen leads. seedAndStart resets Settings to one row with two generated
 * PNG files, starts SplashScreen and waits until it has started another activity, and each test
 * then reads that intent. Without a signed-in user the next screen is SignupActivity and the
 * splash image is set; after signUpUser it is MenuActivity and the splash is finishing.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.jalvonor.tpd2021.register.SignupActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash opens sign-up for a new user and the menu for a signed-in one. */
public class StartTest extends AppTest
{
    @Test
    public void splashLoadsSettingsAndOpensSignUp() throws Exception
    {
        SplashScreen splash = seedAndStart();

        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at in
        // seedAndStart.
        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_img)).getDrawable());
    }

    @Test
    public void splashOpensMenuForSignedInUser() throws Exception
    {
        signUpUser();

        SplashScreen splash = seedAndStart();

        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static SplashScreen seedAndStart() throws Exception
    {
        Backend.purge("Settings");
        Backend.create("Settings", new JSONObject()
                .put("splash_screen_1080_1920", Backend.file("splash.png", Images.png()))
                .put("bottom_ads", Backend.file("ad.png", Images.png())));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Application app = ApplicationProvider.getApplicationContext();
        // Polls until an activity start is recorded, calling draw on the splash each time; peek
        // leaves the intent in place for the test to take.
        waitUntil("the next screen", () ->
        {
            draw(splash);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return splash;
    }
}
