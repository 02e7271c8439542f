/*
 * Checks SignupActivity: fillIn builds a fresh screen, types name, e-mail and password and presses
 * sign up. A valid form must create the user, make them current, start MenuActivity and finish the
 * screen. A malformed form or an already-registered e-mail must only show a toast, starting
 * nothing and leaving no one signed in.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.jalvonor.tpd2021.register.SignupActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign up with name, e-mail and password. */
public class SignupTest extends AppTest
{
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void newUserSignsUpAndLandsOnMenu() throws Exception
    {
        // A unique address per run, so the username lookup finds exactly this user.
        String email = "signup" + System.nanoTime() + "@example.com";
        SignupActivity activity = fillIn("Ada Lovelace", email, "secret");

        waitUntil("the menu", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The e-mail is used as the username, and the entered name is stored in the name field.
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        JSONArray users = Backend.find("_User", new JSONObject().put("username", email));
        assertEquals(1, users.length());
        assertEquals("Ada Lovelace", users.getJSONObject(0).getString("name"));
    }

    @Test
    public void badFormOrTakenEmailStaysOnSignUp() throws Exception
    {
        String email = "taken" + System.nanoTime() + "@example.com";
        // An e-mail without "@" gives the login_password_error toast, and an empty password gives
        // a second toast; neither creates a user.
        fillIn("Bad", email.replace("@", ""), "secret");
        assertEquals(app.getString(R.string.login_password_error), ShadowToast.getTextOfLatestToast());
        fillIn("Bad", email, "");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, Backend.find("_User", new JSONObject().put("username", email)).length());

        // The address is registered directly, then logged out so no user is current, and toasts
        // are reset so the next check counts only the sign-up error.
        ParseUser first = new ParseUser();
        first.setUsername(email);
        first.setPassword("secret");
        first.signUp();
        ParseUser.logOut();
        ShadowToast.reset();

        fillIn("Again", email, "other");
        waitUntil("the error toast", () -> ShadowToast.shownToastCount() > 0);
        // The backend's duplicate-username error is shown as a toast containing "already", with no
        // menu started and no one signed in.
        assertTrue(ShadowToast.getTextOfLatestToast().toLowerCase().contains("already"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser());
    }

    private static SignupActivity fillIn(String name, String email, String password)
    {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_mail)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_signup).performClick();
        return activity;
    }
}
