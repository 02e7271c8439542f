/*
 * Collects a name, e-mail and password, checks them, and starts an account sign-up through
 * ContentLoader, or opens the LinkedIn sign-in activity. A progress dialog appears before the
 * sign-up request, and input failing the check is rejected with a toast. goToMenu links the
 * current Parse user to this device's installation record and then replaces the current screen
 * with the main menu.
 */
package com.jalvonor.tpd2021.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.jalvonor.tpd2021.MenuActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.CommonUtil;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.jalvonor.tpd2021.data.DialogHelper;
import com.jalvonor.tpd2021.linkedin.MainActivity;
import com.view.setup.ViewSetup;

/**
 * Sign-up form with name, e-mail and password, and the way to LinkedIn sign-in.
 */
public class WelcomeFragment extends Fragment {

    /**
     * Found in onCreateView; signUp reads them, so it cannot run before the view exists.
     */
    private EditText nameEdit;
    private EditText emailEdit;
    private EditText passwordEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View windowView = inflater.inflate(R.layout.fragment_welcome, container, false);
        ViewSetup.setup(windowView);

        nameEdit = windowView.findViewById(R.id.edt_name);
        emailEdit = windowView.findViewById(R.id.edt_mail);
        passwordEdit = windowView.findViewById(R.id.edt_password);

        Button signupButton = windowView.findViewById(R.id.btn_signup);
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp();
            }
        });

        Button linkedinButton = windowView.findViewById(R.id.btn_linkedin);
        linkedinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        return windowView;
    }

    private void signUp() {
        // Name and e-mail are trimmed; the password is taken as typed, so leading or trailing
        // spaces are part of it.
        String name = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();

        // The e-mail doubles as the username, as on LinkedIn sign-in.
        if (CommonUtil.isValidContact(email, email, password)) {
            // DialogHelper closes any earlier progress dialog before opening this one.
            DialogHelper.showProgress(getActivity(), getString(R.string.signup_progress));
            new ContentLoader(getActivity()).signUp(getActivity(), email, password, name);
        } else {
            // The name is not part of the check, so an empty name never leads here; only an empty
            // e-mail or password or a malformed address does.
            DialogHelper.showToast(getActivity(), getString(R.string.login_password_error));
        }
    }

    /**
     * Called on a new, unattached instance once sign-up succeeds, so it relies on the given
     * activity alone, as HomeActivity.goToMenu does.
     */
    public void goToMenu(Context context) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", ParseUser.getCurrentUser());
        // Saved in the background without waiting; the menu opens whether or not the save
        // succeeds.
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });

        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, MenuActivity.class);
        // Together with finish, clears any activities above an existing MenuActivity and closes
        // this screen, so Back does not return to sign-up.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
