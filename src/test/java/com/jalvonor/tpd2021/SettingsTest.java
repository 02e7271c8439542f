/*
 * Checks the settings screen (menu position 8) for a freshly signed-up user: the profile loads
 * into the fields, a gallery photo is picked, and edits are saved. The stored user row is then
 * read back to check each field, including phone parsing, an empty phone and an e-mail change that
 * also serves as the new login. save clicks a button, waits for a new toast, checks the update
 * message and reads the user row by username.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings, the profile with its photo and the e-mail tab. */
public class SettingsTest extends AppTest
{
    @Test
    public void settingsSaveProfilePhotoAndEmail() throws Exception
    {
        // The nanoTime suffix keeps the address unique across runs. The address is both username
        // and e-mail, which is why save looks users up by it.
        String email = "settings" + System.nanoTime() + "@example.com";
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("pw1");
        user.put("name", "Ada");
        // ParseUser.signUp also makes this the current user, whose profile the settings screen
        // loads.
        user.signUp();

        NavigationActivity activity = open();
        waitUntil("the profile", () -> "Ada".equals(text(activity, R.id.edt_name)));
        // Permissions are granted before the photo tap so no permission request interrupts the
        // chooser.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.img_photo).performClick();
        // The second chooser item is expected to launch a gallery pick on the external images URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File png = new File(activity.getCacheDir(), "picked.png");
        Files.write(png.toPath(), Images.png());
        // The PNG written to the cache directory is returned as the pick result, and a bitmap of
        // the expected width must then be shown.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(8, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_photo)).getDrawable()).getBitmap().getWidth());

        type(activity, R.id.edt_name, "Grace");
        type(activity, R.id.edt_companyname, "Navy");
        type(activity, R.id.edt_title, "Admiral");
        type(activity, R.id.edt_phone, "5551234");
        // The fields map to name, companyName, position and a numeric phoneNumber, and the
        // uploaded picture's file name ends in profile_picture.png.
        JSONObject saved = save(activity, R.id.ll_update, email);
        assertEquals("Grace Navy Admiral 5551234", saved.getString("name") + " " + saved.getString("companyName")
                + " " + saved.getString("position") + " " + saved.getLong("phoneNumber"));
        assertTrue(saved.getJSONObject("profilePicture").getString("name").endsWith("profile_picture.png"));

        type(activity, R.id.edt_phone, "+90 (555) 123-45");
        // Non-digits are dropped, so "+90 (555) 123-45" is stored as 9055512345.
        assertEquals(9055512345L, save(activity, R.id.ll_update, email).getLong("phoneNumber"));
        // Twenty digits exceed the range of a long, whose largest value has 19 digits; the test
        // expects the invalid-phone toast and no save.
        type(activity, R.id.edt_phone, "12345678901234567890");
        activity.findViewById(R.id.ll_update).performClick();
        assertEquals("Please enter a valid phone number.", ShadowToast.getTextOfLatestToast());

        // An empty phone is stored as 0 yet reloads as an empty field, not "0".
        type(activity, R.id.edt_phone, "");
        assertEquals(0, save(activity, R.id.ll_update, email).getLong("phoneNumber"));
        NavigationActivity again = open();
        waitUntil("the saved profile", () -> "Grace".equals(text(again, R.id.edt_name)));
        assertEquals("", text(again, R.id.edt_phone));

        String changed = "changed" + System.nanoTime() + "@example.com";
        assertEquals(email, text(again, R.id.edt_email));
        type(again, R.id.edt_email, changed);
        // After the e-mail tab saves, the row is found under the new address as username, and
        // logging in with it and the old password returns the same objectId.
        JSONObject account = save(again, R.id.ll_update_email, changed);
        assertEquals(changed, account.getString("email"));
        assertEquals(account.getString("objectId"), ParseUser.logIn(changed, "pw1").getObjectId());
    }

    private static NavigationActivity open()
    {
        return Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("position", 8)).setup().get();
    }

    private static String text(Activity activity, int id)
    {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Counting toasts before the click lets the wait end only on the toast from this save, not an
     * earlier one.
     */
    private static JSONObject save(Activity activity, int button, String username) throws Exception
    {
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        waitUntil("the save", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Your profile has been updated.", ShadowToast.getTextOfLatestToast());
        return Backend.find("_User", new JSONObject().put("username", username)).getJSONObject(0);
    }
}
