/*
 * Seeds three Timeline posts, two pointing at a user named Ada Lovelace and one with no user, then
 * opens the feed at position 0. The test expects the rows newest first, an empty name for the post
 * without a user, and "just now" on each. For the run it moves the JVM's default time zone so that
 * local time falls at 12:30, and restores it afterwards.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

/** The feed. */
public class FeedTest extends AppTest
{
    @Test
    public void feedListsPostsNewestFirstWithAuthorAndTimeAgo() throws Exception
    {
        Backend.purge("Timeline");
        String user = Backend.create("_User", new JSONObject().put("username", "feed" + System.nanoTime())
                .put("password", "pw").put("name", "Ada Lovelace"));
        Backend.create("Timeline", new JSONObject().put("content", "First").put("user", Backend.pointer("_User", user)));
        Backend.create("Timeline", new JSONObject().put("content", "Second").put("user", Backend.pointer("_User", user)));
        Backend.create("Timeline", new JSONObject().put("content", "Unsigned"));

        // At 12:xx local time a 12-hour read-back of the creation time puts a new post 12 hours back.
        TimeZone zone = TimeZone.getDefault();
        LocalTime utc = LocalTime.now(ZoneOffset.UTC);
        // Picks a minute offset that puts local time at 12:30 (750 minutes), kept within -720 to
        // 719. At 09:10 UTC this gives 200 minutes, so local time is 550+200=750. At 23:00 UTC it
        // gives -630, so local time is 1380-630=750.
        int minutes = ((750 - utc.getHour() * 60 - utc.getMinute()) % 1440 + 1440 + 720) % 1440 - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
        // The finally block restores the old zone, so later tests in the same JVM don't run
        // shifted.
        try
        {
            NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                    new Intent().putExtra("position", 0)).setup().get();
            RecyclerView list = activity.findViewById(R.id.list_feed);
            // The adapter is set only once the posts arrive, so the rows can't be read before
            // then.
            waitUntil("the feed", () -> list.getAdapter() != null);

            // The post without a user shows an empty name, and creation order reversed gives
            // Unsigned, Second, First.
            assertEquals(Arrays.asList("", "Ada Lovelace", "Ada Lovelace"), rows(list, R.id.txt_name));
            assertEquals(Arrays.asList("Unsigned", "Second", "First"), rows(list, R.id.txt_content));
            // All three posts were created moments before, so each reads "just now".
            assertEquals(Collections.nCopies(3, "just now"), rows(list, R.id.txt_time));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }
}
