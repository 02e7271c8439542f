/*
 * Checks the posts screen at position 3. With no posts it must toast, and after three posts are
 * seeded the list follows their sort field. A table of filter texts checks Turkish
 * case-insensitive matching on title, description and authors. Opening the first post shows its
 * fields and a document that loads in the web viewer. After going back twice, a post without a
 * file must hide its document section.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.fragment.post.PostDetailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Posts, their filter box (Turkish, case-insensitive) and a post's detail and document. */
public class PostTest extends AppTest
{
    @Test
    public void postsFilterAndOpenWithTheirDocument() throws Exception
    {
        Backend.purge("Post");
        open();
        waitUntil("the no-posts toast", () -> "There are no posts yet.".equals(ShadowToast.getTextOfLatestToast()));

        // Only the bytes matter for the upload; the name talk.pdf is what the detail shows and
        // what the viewer URL ends with.
        JSONObject pdf = Backend.file("talk.pdf", "%PDF-1.4".getBytes("UTF-8"));
        Backend.create("Post", new JSONObject().put("title", "IŞIK").put("descriptionText", "Light")
                .put("authors", "Deniz").put("file", pdf).put("sort", 1));
        Backend.create("Post", new JSONObject().put("title", "İstanbul").put("descriptionText", "City")
                .put("authors", "Can").put("sort", 2));
        Backend.create("Post", new JSONObject().put("title", "Coffee").put("descriptionText", "Break")
                .put("authors", "AYŞE").put("sort", 3));
        NavigationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_posts);
        waitUntil("the posts", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("IŞIK", "İstanbul", "Coffee"), rows(list, R.id.txt_desc));

        EditText search = activity.findViewById(R.id.edt_search);
        String[][] cases = {{"ışık", "IŞIK"}, {"istanbul", "İstanbul"}, {"I", "IŞIK"}, {"break", "Coffee"},
                {"ayşe", "Coffee"}, {"x"}, {"", "IŞIK", "İstanbul", "Coffee"}};
        for (String[] c : cases)
        {
            search.setText(c[0]);
            // The message names the filter, so a failure shows which case broke.
            assertEquals("filter " + c[0], Arrays.asList(c).subList(1, c.length), rows(list, R.id.txt_desc));
        }

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PostDetailFragment detail = shown(activity, PostDetailFragment.class);
        assertEquals("IŞIK", text(detail.getView(), R.id.txt_header));
        assertEquals("Deniz", text(detail.getView(), R.id.txt_author_text));
        assertEquals("Light", text(detail.getView(), R.id.txt_desc_text));
        assertEquals("talk.pdf", text(detail.getView(), R.id.txt_docs_text));
        detail.getView().findViewById(R.id.rel_docs).performClick();
        // The loaded URL is the viewer prefix followed by the server's file URL, whose stored name
        // has a prefix before talk.pdf.
        assertTrue(loaded(activity).matches(VIEWER + FILES + "talk\\.pdf"));

        // Two pops leave the web view and then the detail, back to a newly made list, which is
        // looked up again below.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView reloaded = activity.findViewById(R.id.list_posts);
        waitUntil("the posts again", () -> reloaded.getAdapter() != null);
        // rows is called for its measure and layout, so a holder for position 1 exists before the
        // click.
        rows(reloaded, R.id.txt_desc);
        reloaded.findViewHolderForAdapterPosition(1).itemView.performClick();
        View page = shown(activity, PostDetailFragment.class).getView();
        assertEquals("İstanbul", text(page, R.id.txt_header));
        // The second post has no file, so both its document row and the title above it are hidden.
        assertEquals(View.GONE, page.findViewById(R.id.rel_docs).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txt_docs_title).getVisibility());
    }

    private static NavigationActivity open()
    {
        return Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("position", 3)).setup().get();
    }
}
