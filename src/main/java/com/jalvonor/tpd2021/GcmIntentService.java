/*
 * Receives the intents that GcmBroadcastReceiver forwards and discards them, because its handler
 * does nothing.
 */
package com.jalvonor.tpd2021;

import android.app.IntentService;
import android.content.Intent;

public class GcmIntentService extends IntentService
{
	public GcmIntentService()
	{
		super("your project id here");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Incoming messages are ignored.
   	}
}
