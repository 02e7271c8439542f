/*
 * Reads a saved LinkedIn access token, fetches the user's profile on a background task, then asks
 * for a password, and for an email too when the profile has none, to log into a Parse account.
 * logIn tries a Parse login first. If that fails, signUp creates a Parse user from the profile
 * fields and an optional profile picture. If sign-up fails, a password dialog leads back into
 * logIn, so the user can retry. Both success paths go through goToMenu, which links the Parse
 * installation to the current user and replaces this screen with MenuActivity.
 */
package com.jalvonor.tpd2021.linkedin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.jalvonor.tpd2021.MenuActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.CommonUtil;
import com.jalvonor.tpd2021.data.DialogHelper;
import com.view.setup.ViewSetup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
    private TextView welcomeText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        welcomeText = findViewById(R.id.activity_profile_welcome_text);

        // Clears the static progress dialog field in DialogHelper before this activity uses
        // DialogHelper's showProgress and hideProgress during login and sign-up.
        DialogHelper.progressDialog = null;

        SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        String accessToken = prefs.getString("accessToken", null);

        // The token is written to the "user_info" preferences by MainActivity's token exchange.
        // Without it, nothing is fetched and the screen stays as its layout draws it.
        if (accessToken != null) {
            String accessUrl = buildProfileUrl(accessToken);

            ProfileFetchTask task = new ProfileFetchTask();
            task.execute(accessUrl);
        }
    }

    /**
     * Puts the token in the oauth2_access_token query parameter after a field selector for
     * picture, names, headline and email. The log line prints only the part before the token.
     */
    private static final String buildProfileUrl(String accessToken) {
        Log.i("linkedin", "https://api.linkedin.com/v1/people/~:(picture-url,firstName,lastName,headline,email-address)");
        return "https://api.linkedin.com/v1/people/~:(picture-url,firstName,lastName,headline,email-address)?oauth2_access_token=" +
                accessToken;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread around the network call in
     * doInBackground. They share the activity's progressDialog field, which is shown before the
     * fetch and dismissed in handleProfile.
     */
    private class ProfileFetchTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(HomeActivity.this, "", getString(R.string.loading), true);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchProfile(params);
        }

        @Override
        protected void onPostExecute(JSONObject jo) {
            handleProfile(jo);
        }

        /**
         * Uses only the first URL. A JSON object is returned only for an HTTP 200 response whose
         * body parses. Any other status, an I/O or JSON error, or no argument gives null, which
         * handleProfile turns into an error toast. The finally block shuts the connection manager
         * down on every path, including the early return.
         */
        protected JSONObject fetchProfile(String... params) {
            if (params.length > 0) {
                String accessUrl = params[0];

                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(accessUrl);
                // Asks the profile API for a JSON body, which the JSONObject parse below needs.
                get.setHeader("x-li-format", "json");

                try {
                    HttpResponse r = client.execute(get);
                    if (r != null) {
                        if (r.getStatusLine().getStatusCode() == 200) {
                            String response = EntityUtils.toString(r.getEntity());
                            return new JSONObject(response);
                        }
                    }
                } catch (IOException | JSONException e) {
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }

            return null;
        }

        protected void handleProfile(JSONObject jo) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result dismisses the dialog and tells the user that the profile didn't load.
            if (jo == null) {
                DialogHelper.showToast(HomeActivity.this, getString(R.string.an_error_occured));
            } else {
                String name, lastname, position, profilePictureUrl, email;
                // Every field starts as "" rather than null, so a lookup that fails leaves an
                // empty string. showLoginDialog and signUp compare against "" to choose their
                // branches.
                name = lastname = position = profilePictureUrl = email = "";

                try {
                    // getString throws when emailAddress is absent. email then stays "", and
                    // showLoginDialog asks the user to type an address.
                    email = jo.getString("emailAddress");
                } catch (JSONException e) {
                }

                // optString gives "" for a missing name or headline, so it loses no later field.
                try {
                    name = jo.optString("firstName");
                    lastname = jo.optString("lastName");
                    position = jo.optString("headline");

                    // pictureUrl is read last with getString. If it is absent, the names already
                    // read are kept and the URL stays "", so signUp skips the picture.
                    profilePictureUrl = jo.getString("pictureUrl");
                } catch (JSONException e) {
                }

                showLoginDialog(email, name, lastname, position, profilePictureUrl);
            }
        }
    }

    /**
     * An empty email opens a dialog with both email and password fields. Otherwise only a password
     * field is shown, and the profile's address is used. Cancel only closes the dialog. OK passes
     * the profile fields on to logIn, so a later sign-up can store them.
     */
    private void showLoginDialog(final String email, final String name, final String lastname, final String position, final String pictureUrl) {
        if (email.equals("")) {
            View dialoglayout = getLayoutInflater().inflate(R.layout.dialog_emailandpassword, null);
            ViewSetup.setup(dialoglayout);

            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertStyle);
            alert.setView(dialoglayout);
            alert.setTitle(getString(R.string.login_with_linkedin));
            alert.setMessage(getString(R.string.email_info));

            final EditText edt_mail = dialoglayout.findViewById(R.id.edt_mail);
            final EditText edt_password = dialoglayout.findViewById(R.id.edt_password);

            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    logIn(edt_mail.getText().toString(), edt_password.getText().toString(), name, lastname, position, pictureUrl);
                }
            });

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();

        } else {
            View dialoglayout = getLayoutInflater().inflate(R.layout.dialog_password, null);
            ViewSetup.setup(dialoglayout);

            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertStyle);
            alert.setView(dialoglayout);
            alert.setMessage(getString(R.string.password_info));
            alert.setTitle(getString(R.string.login_with_linkedin));

            final EditText edt_password = dialoglayout.findViewById(R.id.edt_password);

            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    logIn(email, edt_password.getText().toString(), name, lastname, position, pictureUrl);
                }
            });

            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            alert.show();
        }
    }

    /**
     * Input that fails CommonUtil.isValidContact gets a toast and no network call. Otherwise Parse
     * logs in on its own thread, and the callback hides the progress dialog first. A success with
     * a user goes to the menu. Any error is treated as an unknown account and falls through to
     * signUp with the same credentials.
     */
    private void logIn(final String email, String password, final String name, final String lastname, final String position, final String pictureUrl) {
        if (CommonUtil.isValidContact(email, email, password)) {
            DialogHelper.showProgress(this, getString(R.string.login));

            ParseUser.logInInBackground(email, password, new LogInCallback() {
                public void done(ParseUser user, ParseException e) {
                    DialogHelper.hideProgress();
                    if (e == null) {
                        if (user != null) {
                            goToMenu(HomeActivity.this);
                        }
                    } else {
                        // Login failed, so try to register the LinkedIn account instead
                        signUp(email, password, name, lastname, position, pictureUrl);
                    }
                }
            });
        } else {
            DialogHelper.showToast(HomeActivity.this, getString(R.string.login_password_error));
        }
    }

    /**
     * The email is both the Parse username and the email, and the profile fields go into columns
     * whose names come from string resources. The picture download and upload happen on a separate
     * thread before signUpInBackground. That way the blocking calls stay off the main thread.
     */
    private void signUp(final String email, final String password, final String name, final String lastname, final String position, String profilePictureUrl) {
        DialogHelper.showProgress(this, getString(R.string.signup_progress));

        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.setEmail(email);
        user.put(getString(R.string.column_name), name);
        user.put(getString(R.string.column_lastname), lastname);
        user.put(getString(R.string.column_position), position);


        // Called from the login callback on the main thread: the picture is downloaded and
        // uploaded on a thread of its own, and the sign-up callback comes back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty URL, no picture is fetched, and the user is signed up without the
                // picture column.
                if (!profilePictureUrl.equals("")) {

                    Bitmap b = null;
                    try {
                        // get() blocks this worker thread until Ion has loaded and decoded the
                        // image. An interruption or load failure is caught below, and sign-up
                        // still goes ahead without a picture.
                        b = Ion.with(getApplicationContext()).load(profilePictureUrl).asBitmap().get();
                        // Scales to the bitmap's own width and height, so the size is unchanged.
                        Bitmap bitmapProfilePicture = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), false);
                        if (bitmapProfilePicture != null) {

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality value of 100 does not change the
                            // encoded bytes.
                            bitmapProfilePicture.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            ParseFile profilePicture = new ParseFile(getString(R.string.profile_picture_name), bos.toByteArray());

                            try {
                                // save() uploads the file synchronously before it is attached. The
                                // user row then points at a stored file. A ParseException leaves
                                // the user without a picture.
                                profilePicture.save();
                                user.put(getString(R.string.column_profile_picture), profilePicture);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    }
                }


                // On success, the new user goes to the menu. On failure, a toast is shown and the
                // same password dialog reopens. Its OK button calls logIn again with the same
                // email and profile data, so each retry tries login first and then sign-up.
                user.signUpInBackground(new SignUpCallback() {
                    public void done(ParseException e) {
                        DialogHelper.hideProgress();
                        if (e == null) {
                            goToMenu(HomeActivity.this);

                        } else {
                            DialogHelper.showToast(HomeActivity.this, getString(R.string.password_error));

                            View dialoglayout = getLayoutInflater().inflate(R.layout.dialog_password, null);
                            ViewSetup.setup(dialoglayout);

                            AlertDialog.Builder alert = new AlertDialog.Builder(HomeActivity.this, R.style.AlertStyle);
                            alert.setView(dialoglayout);
                            alert.setMessage(getString(R.string.password_info));
                            alert.setTitle(getString(R.string.login_with_linkedin));

                            final EditText edt_password = dialoglayout.findViewById(R.id.edt_password);

                            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    logIn(email, edt_password.getText().toString(), name, lastname, position, profilePictureUrl);
                                }
                            });

                            alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });

                            alert.show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * The installation is saved in the background with an empty callback, so navigation never
     * waits for the save or reacts to its result. The context must be an Activity for the cast.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MenuActivity in the task, and
     * finish() takes this screen off the back stack.
     */
    public void goToMenu(Context context) {

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("user", ParseUser.getCurrentUser());
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });

        Intent intent = new Intent();
        Activity activity = (Activity) context;
        intent.setClass(activity, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
