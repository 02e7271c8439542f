/*
 * Drives the program screen of NavigationActivity against the backend: the test seeds days,
 * sessions, files and agenda rows through Backend, opens the activity on the day tabs and reads
 * the rows of each ViewPager page. The page helper switches tabs and waits for the RecyclerView to
 * be bound, and the row helpers read the name, the agenda icon and the live marker, the last two
 * as the drawable resource ids they were built from. Because results arrive asynchronously, each
 * check that follows an action waits through waitUntil instead of asserting at once. The default
 * time zone is changed inside the test and restored after it.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.jalvonor.tpd2021.fragment.WebViewFragment;
import com.jalvonor.tpd2021.model.Program;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;

/**
 * The program by day with its rules: tabs per day, hours, live marker, agenda add/remove, review and PDF viewer.
 */
@Config(qualifiers = "h1000dp")
public class ProgramTest extends AppTest
{
    /**
     * Captured when the test instance is built, so restoreZone can put it back. Without the
     * restore, the zone set inside programByDay would stay in effect for later tests in the same
     * JVM.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(zone);
    }

    @Test
    public void programByDay() throws Exception
    {
        // Asia/Kolkata is UTC+05:30 while the sessions are written at +03:00, so displayed hours
        // move by two and a half hours. For example, 09:30+03:00 is shown as 12:00 and 10:15+03:00
        // as 12:45, which is what the Day B assertion below expects.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Backend.purge("Agenda", "Session", "Day");
        // The days are created out of order (B before A) with sort values 1 to 3. The first tab
        // showing "Day A" therefore shows that tabs follow sort and not creation order.
        String dayB = Backend.create("Day", new JSONObject().put("name", "Day B").put("sort", 2));
        String dayA = Backend.create("Day", new JSONObject().put("name", "Day A").put("sort", 1));
        Backend.create("Day", new JSONObject().put("name", "Day C").put("sort", 3));
        // The sort values (Live 1, Past 2, Next 3) disagree with the start times, yet the rows are
        // expected as Past, Live, Next, so the list order follows start time. Only Live spans the
        // current time, so only it should get the green marker.
        String live = session("Live", dayA, 1, at(-60), at(60), null);
        String past = session("Past", dayA, 2, at(-180), at(-120), null);
        String next = session("Next", dayA, 3, at(60), at(120), null);
        // One file ends in lower-case ".pdf" and the other in upper-case ".PDF". Below, the first
        // is expected to open through the Google Drive viewer URL and the second by its raw URL.
        JSONObject pdf = Backend.file("slides.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        JSONObject scan = Backend.file("scan.PDF", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        session("Slides", dayB, 1, "2021-05-14T09:30:00+03:00", "2021-05-14T10:15:00+03:00", pdf);
        session("Scan", dayB, 2, "2021-05-14T11:00:00+03:00", "2021-05-14T12:00:00+03:00", scan);
        // This session has no day pointer and is expected on no tab: the three pages hold 3, 2 and
        // 0 rows.
        Backend.create("Session", new JSONObject().put("name", "No day").put("sort", 4));
        // The agenda row of another user on Past must not count for the signed-up user, so Past
        // still shows the add icon while Next, on this user's agenda, shows the remove icon.
        String me = signUpUser().getObjectId();
        String other = Backend.create("_User", new JSONObject().put("username", "other" + System.nanoTime()).put("password", "secret"));
        agenda(me, next);
        agenda(other, past);

        Application app = ApplicationProvider.getApplicationContext();
        NavigationActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.viewpager_days);
        TextView header = activity.findViewById(R.id.txt_day);
        assertEquals("Day A", header.getText().toString());
        RecyclerView dayARows = page(pager, 0, 3);
        assertEquals("Past", name(dayARows, 0));
        assertEquals("Live", name(dayARows, 1));
        assertEquals("Next", name(dayARows, 2));
        assertEquals(R.drawable.oval_gray_bg, marker(dayARows, 0));
        assertEquals(R.drawable.oval_green_bg, marker(dayARows, 1));
        assertEquals(R.drawable.oval_gray_bg, marker(dayARows, 2));
        assertEquals(R.drawable.add_event_icon, agendaIcon(dayARows, 0));
        assertEquals(R.drawable.remove_event_icon, agendaIcon(dayARows, 2));

        // Tapping the add button on Live stores an agenda row for the current user, shows the
        // success toast and flips that row's icon to remove.
        dayARows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_event_button).performClick();
        waitUntil("the added toast", () -> activity.getString(R.string.agenda_adding_successful).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me, agendaOf(live).getJSONObject(0).getJSONObject("user").getString("objectId"));
        assertEquals(R.drawable.remove_event_icon, agendaIcon(dayARows, 1));
        // The same button on Next, already on the agenda, removes the row instead. The wait ends
        // once the backend holds no agenda rows for Next.
        dayARows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_event_button).performClick();
        waitUntil("the agenda row removed", () -> agendaOf(next).length() == 0);

        // The review button starts ReviewActivity and passes the session as a serializable Program
        // whose objectId is the Live session's id.
        dayARows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.review_event_button).performClick();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(live, ((Program) review.getSerializableExtra("program")).objectId);

        // The header text follows the selected page, so it is checked after each switch: Day C
        // with no rows, then Day B with two.
        assertEquals(0, page(pager, 2, 0).getAdapter().getItemCount());
        assertEquals("Day C", header.getText().toString());
        RecyclerView dayBRows = page(pager, 1, 2);
        assertEquals("Day B", header.getText().toString());
        RecyclerView.ViewHolder slides = dayBRows.findViewHolderForAdapterPosition(0);
        assertEquals("12:00 - 12:45", ((TextView) slides.itemView.findViewById(R.id.txt_hour)).getText().toString());
        // The Scan row opens a WebViewFragment with the file's raw URL. A null previous URL lets
        // any shown URL end the wait.
        dayBRows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(scan.getString("url"), webViewUrl(activity, null));
        // Passing the Scan URL as previous makes the wait skip the fragment still on screen and
        // end only when the Slides fragment with its viewer URL has replaced it.
        slides.itemView.performClick();
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + pdf.getString("url"), webViewUrl(activity, scan.getString("url")));
    }

    /**
     * Opens NavigationActivity on the menu position given as the "position" extra (1 in this file)
     * and waits until the day pager has an adapter and at least one child. The tabs are filled
     * asynchronously, so reading them earlier would find nothing.
     */
    static NavigationActivity open(int position)
    {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NavigationActivity.class).putExtra("position", position);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_days);
        waitUntil("the day tabs", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return activity;
    }

    /**
     * Switches pages without animation and waits until layout is done and the scroll offset equals
     * position times the pager width, e.g. page 2 at 1080 px wide means scrollX 2160. It then
     * fetches that page's fragment through instantiateItem and waits until the adapter count and
     * the bound child count both equal rows. The child count matters because
     * findViewHolderForAdapterPosition returns null for rows that are not laid out.
     */
    static RecyclerView page(ViewPager pager, int position, int rows)
    {
        pager.setCurrentItem(position, false);
        waitUntil("page " + position, () -> !pager.isLayoutRequested() && pager.getScrollX() == position * pager.getWidth());
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        RecyclerView list = page.getView().findViewById(R.id.list_program);
        waitUntil("the rows of page " + position, () -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    static String name(RecyclerView list, int row)
    {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txt_name)).getText().toString();
    }

    /**
     * Returns the resource id the add/remove button's drawable was created from, as recorded by
     * Robolectric's drawable shadow, so it can be compared with R.drawable constants.
     */
    static int agendaIcon(RecyclerView list, int row)
    {
        ImageView icon = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.add_event_button);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int marker(RecyclerView list, int row)
    {
        return shadowOf(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.statusView).getBackground()).getCreatedFromResId();
    }

    /**
     * Waits until the container holds a WebViewFragment whose "url" argument differs from
     * previous, then returns that URL.
     */
    private static String webViewUrl(NavigationActivity activity, String previous)
    {
        waitUntil("the web view", () ->
        {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return shown instanceof WebViewFragment && !shown.getArguments().getString("url").equals(previous);
        });
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("url");
    }

    /**
     * Builds an ISO-8601 time with a +03:00 offset, truncated to the minute. For example, 10:17:42
     * UTC with -60 becomes 09:17 UTC, written as 12:17:00+03:00.
     */
    private static String at(int minutesFromNow)
    {
        Instant time = Instant.now().truncatedTo(ChronoUnit.MINUTES).plus(Duration.ofMinutes(minutesFromNow));
        return OffsetDateTime.ofInstant(time, ZoneOffset.ofHours(3)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx"));
    }

    /**
     * Adds the pdf key only when a file is given, so sessions without one lack the field entirely.
     */
    static String session(String name, String day, int sort, String start, String end, JSONObject pdf) throws Exception
    {
        JSONObject row = new JSONObject().put("name", name).put("day", Backend.pointer("Day", day)).put("sort", sort)
                .put("startDate", start).put("endDate", end);
        return Backend.create("Session", pdf == null ? row : row.put("pdf", pdf));
    }

    static void agenda(String user, String session) throws Exception
    {
        Backend.create("Agenda", new JSONObject().put("user", Backend.pointer("_User", user)).put("session", Backend.pointer("Session", session)));
    }

    /**
     * Turns the checked exceptions of the JSON and Backend calls into an unchecked one, so the
     * waitUntil conditions above can call it without a try block.
     */
    private static JSONArray agendaOf(String session)
    {
        try
        {
            return Backend.find("Agenda", new JSONObject().put("session", Backend.pointer("Session", session)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
