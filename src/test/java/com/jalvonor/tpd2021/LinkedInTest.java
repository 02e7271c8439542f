package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.jalvonor.tpd2021.linkedin.HomeActivity;
import com.jalvonor.tpd2021.linkedin.MainActivity;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.linkedin.LinkedInStandIn;

/**
 * LinkedIn sign-in signs a new member up with the profile, and logs them in the next time.
 */
public class LinkedInTest extends AppTest
{
    private LinkedInStandIn linkedIn;

    @Before
    public void startLinkedIn() throws Exception
    {
        linkedIn = new LinkedInStandIn();
    }

    @After
    public void stopLinkedIn()
    {
        linkedIn.stop();
    }

    @Test
    public void signsUpWithTheProfileThenLogsIn() throws Exception
    {
        // The nanoTime-unique email makes the first sign-in always a new member.
        String email = "linkedin" + System.nanoTime() + "@example.com";
        signIn(email);
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals("Ada", user.getString("name"));
        assertEquals("Lovelace", user.getString("lastname"));
        assertEquals("Engineer", user.getString("position"));
        assertNotNull(user.getParseFile("profilePicture"));

        ParseUser.logOut();
        signIn(email);
        // The same objectId shows the second sign-in logged the existing user in rather than
        // making another.
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
    }

    private void signIn(String email) throws Exception
    {
        Application app = ApplicationProvider.getApplicationContext();
        // The value register returns is passed back as the code in the redirect below.
        String code = linkedIn.register("Ada", "Lovelace", "Engineer", email);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = main.findViewById(R.id.webView);
        // The state is taken from the authorization URL the web view loaded and echoed in the
        // redirect, as OAuth's state check expects.
        String state = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("state");
        // Hands the client the redirect URL directly, in place of a round-trip through the
        // browser.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "http://www.oauth-redirect.example/?state=" + state + "&code=" + code);
        waitUntil("the profile screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        // A successful exchange leaves the access token in the user_info preferences.
        assertNotNull(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("accessToken", null));

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, home).setup();
        // ProgressDialog is itself an AlertDialog, so the wait skips it until the password
        // question shows.
        waitUntil("the password question", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_password)).setText("secret-password");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the password ends the chain by starting MenuActivity, checked next.
        waitUntil("the menu", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
