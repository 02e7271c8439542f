/*
 * Sets up the app at startup. Parse gets a local datastore plus the ids and server URL from string
 * resources, and AQuery gets network and bitmap cache limits. ViewSetup gets default Roboto
 * typefaces, the Facebook SDK is initialised along with its Parse link, and Parse gets a default
 * ACL with public read. The application context is also kept in a static field for getAppContext.
 */
package com.jalvonor.tpd2021;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.FacebookSdk;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseFacebookUtils;
import com.view.setup.ViewSetup;

public class TKRCD extends Application
{
	@Override
    public void onCreate()
    {	
		TKRCD.appContext = getApplicationContext();
		Parse.enableLocalDatastore(this);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.b_app_id))
				.clientKey(getString(R.string.b_client))
				.server(getString(R.string.server_url))
				.build()
		);
		try
		{
			AjaxCallback.setNetworkLimit(8);
			BitmapAjaxCallback.setIconCacheLimit(20);
			BitmapAjaxCallback.setCacheLimit(40);
			BitmapAjaxCallback.setPixelLimit(160000);
			BitmapAjaxCallback.setMaxPixelLimit(2000000);
		}
		catch (Exception e) {}
		typefaceCollection = new ViewSetup.TypefaceCollection.Builder()
				.set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"))
				.set(Typeface.BOLD, Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"))
				.create();
		ViewSetup.init(typefaceCollection);
        FacebookSdk.sdkInitialize(getApplicationContext());
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(true);
		// The true flag applies this public-read ACL to each new ParseObject and adds access for
		// the current user.
		ParseACL.setDefaultACL(defaultACL, true);
		ParseFacebookUtils.initialize(getApplicationContext());
		super.onCreate();
    }

	@Override
    public void onLowMemory()
    {
		try
		{
			// Frees AQuery's bitmap cache when the system runs low on memory. Any exception is
			// swallowed.
			BitmapAjaxCallback.clearCache();
		}
		catch (Exception e) {}
    }
	
	private static Context appContext;
	public static int pendingCount = 0;
	private ViewSetup.TypefaceCollection typefaceCollection;

	public static Context getAppContext() {return TKRCD.appContext;}
}
