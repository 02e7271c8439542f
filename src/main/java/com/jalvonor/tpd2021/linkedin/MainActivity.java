/*
 * Runs the LinkedIn OAuth 2 authorization-code flow inside a WebView. It loads the authorization
 * page with a random state value, intercepts the redirect and checks that state. It then exchanges
 * the returned code for an access token on a background task. The token and its expiry time go
 * into the "user_info" preferences, and HomeActivity opens. buildAuthUrl must run before any
 * redirect arrives, because it sets the static oauthState that the redirect check compares
 * against. The page-load callback and the token task share the progressDialog field.
 */
package com.jalvonor.tpd2021.linkedin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvonor.tpd2021.R;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Replaced on each call to buildAuthUrl. A redirect is accepted only if its state parameter
     * equals this value.
     */
    private static String oauthState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_m);

        webView = findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);


        // Shown before the authorization page loads. onPageFinished dismisses it when the first
        // page finishes.
        progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.loading), true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http://www.oauth-redirect.example/")) {

                    // Ignore redirects whose state does not match the one sent
                    final Uri uri = Uri.parse(url);
                    final String stateToken = uri.getQueryParameter("state");

                    if (stateToken == null || !stateToken.equals(oauthState)) {
                        return true;
                    }

                    // No authorization code in the redirect
                    final String authorizationToken = uri.getQueryParameter("code");
                    if (authorizationToken == null) {
                        return true;
                    }

                    String accessTokenUrl = buildTokenUrl(authorizationToken);
                    TokenFetchTask task = new TokenFetchTask();
                    task.execute(accessTokenUrl);
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        String authUrl = buildAuthUrl();
        webView.loadUrl(authUrl);
    }

    /**
     * Builds the token-exchange URL with the authorization-code grant type, the code, the client
     * credentials and the same redirect URI that buildAuthUrl sends.
     */
    private static String buildTokenUrl(String authToken) {
        return "https://www.linkedin.com/uas/oauth2/accessToken?grant_type=authorization_code" +
                        "&code=" + authToken + "&client_id=YOUR_CLIENT_ID&redirect_uri=http://www.oauth-redirect.example/&client_secret=YOUR_CLIENT_SECRET";
    }

    private static String buildAuthUrl() {
        // 130 random bits written in base 32 (5 bits per digit) give a string of at most 26
        // characters.
        oauthState = new BigInteger(130, new SecureRandom()).toString(32);
        return "https://www.linkedin.com/uas/oauth2/authorization?response_type=code&client_id=YOUR_CLIENT_ID&scope=r_basicprofile%20r_emailaddress&state=" + oauthState + "&redirect_uri=http://www.oauth-redirect.example/";
    }

    private class TokenFetchTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.loading), true);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return requestToken(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onTokenResult(result);
        }

        /**
         * POSTs to the exchange URL and stores the result only when the response is HTTP 200 and
         * has both expires_in above 0 and access_token. Every other case returns false. The expiry
         * is stored as absolute milliseconds: an expires_in of 5184000 seconds gives now plus
         * 5,184,000,000 ms.
         */
        protected Boolean requestToken(String... params) {
            if (params.length > 0) {
                String accessUrl = params[0];

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(accessUrl);

                try {
                    HttpResponse r = client.execute(post);
                    if (r != null) {
                        if (r.getStatusLine().getStatusCode() == 200) {
                            String response = EntityUtils.toString(r.getEntity());
                            JSONObject jo = new JSONObject(response);

                            int expirationTime = 0;
                            if (jo.has("expires_in")) {
                                expirationTime = jo.getInt("expires_in");
                            }
                            String accessToken = null;
                            if (jo.has("access_token")) {
                                accessToken = jo.getString("access_token");
                            }
                            if (expirationTime > 0 && accessToken != null) {
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.SECOND, expirationTime);
                                long expirationDate = cal.getTimeInMillis();

                                SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putLong("expires", expirationDate);
                                editor.putString("accessToken", accessToken);
                                // commit() writes synchronously on this worker thread, so the
                                // token is stored before onPostExecute starts HomeActivity, which
                                // reads it in onCreate.
                                editor.commit();
                                return true;
                            }
                        }
                    }
                } catch (IOException | ParseException | JSONException e) {
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return false;
        }

        /**
         * A false result only dismisses the dialog, and the user stays on the WebView with no
         * message.
         */
        protected void onTokenResult(Boolean r) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (r) {
                Intent intent = new Intent(MainActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();

            }
        }
    }
}
