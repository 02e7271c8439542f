/*
 * Checks the search screen against seeded sessions, speakers and posts: type sets the query and
 * waits until the list gets a new adapter, then returns the shown texts. Results come in sections
 * headed "Program", "Speakers" and "Posts", and clicking a result opens its file or detail screen.
 * back pops that screen and checks that the previous results are rebuilt. The last part destroys a
 * screen with a query in flight and keeps the test running while that query can still answer.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.fragment.SearchFragment;
import com.jalvonor.tpd2021.fragment.post.PostDetailFragment;
import com.jalvonor.tpd2021.fragment.speaker.SpeakerDetailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Search over programs, speakers and posts, each result opening its screen. */
public class SearchTest extends AppTest
{
    /**
     * Expected rows for "KE" in any case: Keynote by name, Kemal Sunal by name, Roadmap by its
     * authors "Okey Team", and Key facts by title. Posts come in sort order, so Roadmap (1)
     * precedes Key facts (2). Positions 1, 3 and 5 are the items clicked below.
     */
    private static final List<String> KE = Arrays.asList("Program", "Keynote", "Speakers", "Kemal Sunal",
            "Posts", "Roadmap", "Key facts");

    @Test
    public void searchFindsEachKindAndOpensIt() throws Exception
    {
        Backend.purge("Session", "Speaker", "Post");
        Backend.create("Session", new JSONObject().put("name", "Keynote").put("sort", 1)
                .put("pdf", Backend.file("keynote.pdf", new byte[] {1})));
        // A name with "+", "&" and an apostrophe; querying "++ & women's" must match it literally
        // and case-insensitively. Only the Program header appears, so sections without matches are
        // left out.
        Backend.create("Session", new JSONObject().put("name", "C++ & Women's Day").put("sort", 2));
        Backend.create("Session", new JSONObject().put("name", "Lunch").put("sort", 3));
        Backend.create("Speaker", new JSONObject().put("name", "Kemal Sunal").put("job", "Actor").put("sort", 1));
        Backend.create("Speaker", new JSONObject().put("name", "Ada").put("sort", 2));
        Backend.create("Post", new JSONObject().put("title", "Key facts").put("descriptionText", "Numbers")
                .put("authors", "Ada").put("sort", 2));
        Backend.create("Post", new JSONObject().put("title", "Roadmap").put("descriptionText", "Plans")
                .put("authors", "Okey Team").put("sort", 1));
        Backend.create("Post", new JSONObject().put("title", "Menu").put("descriptionText", "Lunch")
                .put("authors", "Ada").put("sort", 3));

        // Menu position 7 opens the search screen.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("position", 7)).setup().get();
        assertEquals(KE, type(activity, "KE"));
        // A one-character query keeps the same adapter after the main looper idles, so the KE
        // results stay in place.
        RecyclerView.Adapter<?> shown = list(activity).getAdapter();
        ((EditText) activity.findViewById(R.id.searchEditText)).setText("K");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, list(activity).getAdapter());
        assertEquals(Arrays.asList("Program", "C++ & Women's Day"), type(activity, "++ & women's"));
        // Empty text installs a new, empty adapter; type would otherwise time out waiting for a
        // change.
        assertEquals(Arrays.asList(), type(activity, ""));

        assertEquals(KE, type(activity, "ke"));
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(loaded(activity).matches(VIEWER + FILES + "keynote\\.pdf"));
        // Each back call also checks that the search screen returns with the KE results rebuilt.
        back(activity);
        list(activity).findViewHolderForAdapterPosition(3).itemView.performClick();
        // The speaker detail's title field shows the job, and the post detail shows the authors.
        assertEquals("Actor", text(shown(activity, SpeakerDetailFragment.class).getView(), R.id.txt_title));
        back(activity);
        list(activity).findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("Okey Team", text(shown(activity, PostDetailFragment.class).getView(), R.id.txt_author_text));

        // A second search screen is destroyed right after a query is typed. The three-second wait
        // lets replies to that query arrive while the test is still running, so an error they
        // cause fails this test.
        ActivityController<NavigationActivity> left = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("position", 7)).setup();
        ((EditText) left.get().findViewById(R.id.searchEditText)).setText("KE");
        left.pause().stop().destroy();
        long end = System.currentTimeMillis() + 3000;
        waitUntil("the queries of the screen left", () -> System.currentTimeMillis() > end);
    }

    /**
     * Relies on each finished search installing a new adapter instance: the wait compares identity
     * with the adapter seen before typing.
     */
    private static List<String> type(NavigationActivity activity, String text)
    {
        RecyclerView.Adapter<?> before = list(activity).getAdapter();
        ((EditText) activity.findViewById(R.id.searchEditText)).setText(text);
        waitUntil("results for " + text, () -> list(activity).getAdapter() != before);
        return rows(list(activity), R.id.textView);
    }

    /**
     * After the pop, the search fragment's view is rebuilt, so the list and its adapter are looked
     * up again and awaited.
     */
    private static void back(NavigationActivity activity)
    {
        activity.getSupportFragmentManager().popBackStackImmediate();
        shown(activity, SearchFragment.class);
        waitUntil("results again", () -> list(activity).getAdapter() != null);
        assertEquals(KE, rows(list(activity), R.id.textView));
    }

    /**
     * Looked up on each call because the list view is replaced when the search fragment returns
     * from the back stack.
     */
    private static RecyclerView list(NavigationActivity activity)
    {
        return activity.findViewById(R.id.recyclerView);
    }
}
