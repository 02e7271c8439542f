/*
 * Checks the push path: a GCM receive broadcast for this package must start GcmIntentService with
 * the original action and extras, and the service, once run on that intent, must start nothing and
 * post no notification.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages reach GcmIntentService, which drops them. */
public class PushTest extends AppTest
{
    @Test
    public void receiverHandsMessageToServiceWhichDropsIt()
    {
        Application app = ApplicationProvider.getApplicationContext();
        // The category carries the app's package name, addressing the broadcast to this app.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .putExtra("message", "Keynote moved to hall B");
        app.sendOrderedBroadcast(push, null);
        // The service start is awaited, since handing the broadcast to the receiver may not finish
        // synchronously.
        waitUntil("the service start", () -> shadowOf(app).peekNextStartedService() != null);

        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handed.getComponent().getClassName());
        assertEquals(push.getAction(), handed.getAction());
        assertEquals("Keynote moved to hall B", handed.getStringExtra("message"));

        // Runs the service's work directly on the handed intent, so the checks below see its full
        // effect.
        Robolectric.buildIntentService(GcmIntentService.class, handed).create().get().onHandleIntent(handed);
        // Dropping the message means no activity, no further service and no notification.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
