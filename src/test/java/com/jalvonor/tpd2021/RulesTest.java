/*
 * Covers three rules: ContentLoader shows a toast when built without a connected network;
 * CommonUtil.formatTimeAgo turns a date into a relative English label; and
 * CommonUtil.isValidContact requires a username, a password and an e-mail containing "@".
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.test.core.app.ApplicationProvider;

import com.jalvonor.tpd2021.data.CommonUtil;
import com.jalvonor.tpd2021.data.ContentLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The no-network toast and CommonUtil's time-ago labels and contact check. */
public class RulesTest extends AppTest
{
    /**
     * One minute in milliseconds, the unit for the time-ago offsets.
     */
    private static final long MINUTE = 60_000L;
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void toastOnlyWithoutConnectedNetwork()
    {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected Wi-Fi network, constructing ContentLoader shows no toast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new ContentLoader(app);
        assertEquals(0, ShadowToast.shownToastCount());

        // A network that is still connecting counts as offline and produces the first toast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        new ContentLoader(app);
        assertEquals(1, ShadowToast.shownToastCount());

        // No active network at all produces the second toast, carrying the internet-connection
        // error text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        new ContentLoader(app);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void timeAgoLabels()
    {
        // A null date yields an empty label, not an exception.
        assertEquals("", CommonUtil.formatTimeAgo(null, app));
        assertEquals("just now", ago(MINUTE / 2));
        // A date five minutes in the future is still labelled "just now".
        assertEquals("just now", ago(-5 * MINUTE));
        // Each offset sits half a minute past or before a boundary, so rounding errors cannot flip
        // a case. Labels round down: 90 s gives "1 minute", 59.5 min gives "59 minutes", 60.5 min
        // gives "1 hour" and 23 h 59.5 min gives "23 hours". Singular and plural forms are checked
        // at each unit.
        assertEquals("1 minute ago", ago(MINUTE + MINUTE / 2));
        assertEquals("59 minutes ago", ago(60 * MINUTE - MINUTE / 2));
        assertEquals("1 hour ago", ago(60 * MINUTE + MINUTE / 2));
        assertEquals("23 hours ago", ago(24 * 60 * MINUTE - MINUTE / 2));
        assertEquals("1 day ago", ago(24 * 60 * MINUTE + MINUTE / 2));
        assertEquals("2 days ago", ago(48 * 60 * MINUTE + MINUTE / 2));
    }

    @Test
    public void contactNeedsUsernamePasswordAndWellFormedEmail()
    {
        assertTrue(CommonUtil.isValidContact("ada", "ada@example.com", "secret"));
        assertFalse(CommonUtil.isValidContact("", "ada@example.com", "secret"));
        assertFalse(CommonUtil.isValidContact("ada", "ada@example.com", ""));
        assertFalse(CommonUtil.isValidContact("ada", "ada.example.com", "secret"));
        // A null e-mail is rejected, not thrown on.
        assertFalse(CommonUtil.isValidContact("ada", null, "secret"));
    }

    /**
     * Subtracts the offset from the current time, so positive offsets are in the past and negative
     * ones in the future.
     */
    private String ago(long millis)
    {
        return CommonUtil.formatTimeAgo(new Date(System.currentTimeMillis() - millis), app);
    }
}
