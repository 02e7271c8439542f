/*
 * Shows a splash screen that waits for the app settings and then the splash image before routing
 * the user onward. onCreate starts ContentLoader.fetchSettings. onResume schedules navigateNext on
 * the shared handler, which polls Session until the splash image URL is set and then loads that
 * image with Ion. After a further delay it opens MenuActivity for a signed-in Parse user, or
 * SignupActivity otherwise. onPause clears every pending handler task, so leaving the screen stops
 * the chain.
 */
package com.jalvonor.tpd2021;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.androidquery.AQuery;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.jalvonor.tpd2021.model.Action;
import com.jalvonor.tpd2021.model.Session;
import com.jalvonor.tpd2021.register.SignupActivity;

public class SplashScreen extends Activity
{
	//android view
	private ImageView splashImage;
	private ProgressBar progressBar;
	
	private AQuery query;
	/**
	 * A single handler runs every delayed step, so removeCallbacksAndMessages(null) in onPause
	 * cancels whichever step is pending.
	 */
	private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
		query = new AQuery(this);
		splashImage = findViewById(R.id.splash_img);
		progressBar = findViewById(R.id.progress);
		ContentLoader loader = new ContentLoader(this);
		// Settings load with an empty callback. navigateNext polls Session for the splash image
		// instead of waiting on this.
		loader.fetchSettings(this, new Action()
		{
			@Override
			public void run()
			{
			}
		});
    }

    @Override
	protected void onResume()
    {
        super.onResume();
        // Waits 4 seconds before the first check. Each resume starts the checks again, as onPause
        // drops what was pending.
        handler.postDelayed(new Runnable()
		{
            @Override
            public void run()
            {
				navigateNext();
            }
        }, 4000);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }

	private void navigateNext()
	{
		// Until the settings supply a splash image, show the progress bar and check again every
		// second. This repeats for as long as its URL is null.
		if (Session.getInstance().getSplashImageUrl() == null)
		{
			query.id(progressBar).visibility(View.VISIBLE);
			query.id(splashImage).image(0);
			handler.postDelayed(new Runnable(){
				@Override
				public void run()
				{
					navigateNext();
				}}, 1000);
		}
		else
		{
			query.id(progressBar).visibility(View.VISIBLE);
			// The callback runs whether the load succeeded or failed, because its exception is
			// never checked, so an image that fails to load still leads on to routing.
			Ion.with(SplashScreen.this).load(Session.getInstance().getSplashImageUrl()).intoImageView(splashImage).setCallback(new FutureCallback<ImageView>()
            {
                @Override public void onCompleted(Exception e, ImageView imageView)
                {
                    query.id(progressBar).visibility(View.GONE);
                    // Keeps the image on screen for 5 seconds before routing. The total wait is at
                    // least 4 s, plus load time, plus 5 s: about 9 s when the settings are already
                    // present and the image loads at once.
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run()
                        {
                            // A current Parse user counts as signed in. The installation is linked
                            // to that user before the menu opens; the save runs in the background
                            // and its result is ignored.
                            if (ParseUser.getCurrentUser() != null) {
                                ParseInstallation installation = ParseInstallation.getCurrentInstallation();
                                installation.put("user", ParseUser.getCurrentUser());
                                installation.put("GCMSenderId", "YOUR_GCM_SENDER_ID");
                                installation.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {

                                    }
                                });
                                Intent intent = new Intent();
                                intent.setClass(SplashScreen.this, MenuActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                SplashScreen.this.startActivity(intent);
                                // finish() removes the splash from the back stack, so Back from
                                // the next screen does not return here.
                                finish();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(SplashScreen.this, SignupActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                SplashScreen.this.startActivity(intent);
                                finish();
                            }
                        }
                    }, 5000);
                }
            });

		}
    }
}
