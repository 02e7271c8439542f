package com.jalvonor.tpd2021;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.androidquery.a.b_2;
import com.androidquery.a.d;
import com.facebook.k;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseFacebookUtils;

public class TKRCD extends Application
{
	@Override
    public void onCreate()
    {	
		// Set first so getAppContext already works for code run during the rest of startup.
		TKRCD.appContext = getApplicationContext();
		Parse.enableLocalDatastore(this);
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.b_app_id))
				.clientKey(getString(R.string.b_client))
				.server(getString(R.string.server_url))
				.build()
		);
		// Any exception from these settings is swallowed so startup continues.
		try
		{
			b_2.b(8);
			d.g(20);
			d.h(40);
			d.i(160000);
			d.j(2000000);
		}
		catch (Exception e) {}
		picasso = new com.b.a.a_2.a_3()
				.a(0, Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"))
				.a(1, Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf"))
				.a();
		com.b.a.b_2.a(picasso);
        k.a(getApplicationContext());
		// Objects saved without their own ACL are publicly readable. The true flag also grants the
		// current user access.
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(true);
		ParseACL.setDefaultACL(defaultACL, true);
		ParseFacebookUtils.initialize(getApplicationContext());
		super.onCreate();
    }

	@Override
    public void onLowMemory()
    {
		try
		{
			// Exceptions are swallowed here too.
			d.g();
		}
		catch (Exception e) {}
    }
	
	private static Context appContext;
	public static int pendingCount = 0;
	private com.b.a.a_2 picasso;

	public static Context getAppContext() {return TKRCD.appContext;}
}
