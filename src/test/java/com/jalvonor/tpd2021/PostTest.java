package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.fragment.WebViewFragment;
import com.jalvonor.tpd2021.fragment.post.PostDetailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 9: posts, their filter box (Turkish, case-insensitive) and a post's detail and document. */
public class PostTest extends AppTest
{
    static final String VIEWER = "https://drive\\.google\\.com/viewerng/viewer\\?embedded=true&url=";
    static final String FILES = "http://127\\.0\\.0\\.1:1337/parse/files/tpd2021/\\w+_";

    @Test
    public void postsFilterAndOpenWithTheirDocument() throws Exception
    {
        Backend.purge("Post");
        open();
        waitUntil("the no-posts toast", () -> "There are no posts yet.".equals(ShadowToast.getTextOfLatestToast()));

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
            assertEquals("filter " + c[0], Arrays.asList(c).subList(1, c.length), rows(list, R.id.txt_desc));
        }

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PostDetailFragment detail = shown(activity, PostDetailFragment.class);
        assertEquals("IŞIK", text(detail.getView(), R.id.txt_header));
        assertEquals("Deniz", text(detail.getView(), R.id.txt_author_text));
        assertEquals("Light", text(detail.getView(), R.id.txt_desc_text));
        assertEquals("talk.pdf", text(detail.getView(), R.id.txt_docs_text));
        detail.getView().findViewById(R.id.rel_docs).performClick();
        assertTrue(loaded(activity).matches(VIEWER + FILES + "talk\\.pdf"));

        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView reloaded = activity.findViewById(R.id.list_posts);
        waitUntil("the posts again", () -> reloaded.getAdapter() != null);
        rows(reloaded, R.id.txt_desc);
        reloaded.findViewHolderForAdapterPosition(1).itemView.performClick();
        View page = shown(activity, PostDetailFragment.class).getView();
        assertEquals("İstanbul", text(page, R.id.txt_header));
        assertEquals(View.GONE, page.findViewById(R.id.rel_docs).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txt_docs_title).getVisibility());
    }

    private static NavigationActivity open()
    {
        return Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("position", 3)).setup().get();
    }

    static <T extends Fragment> T shown(NavigationActivity activity, Class<T> type)
    {
        waitUntil(type.getSimpleName(), () ->
        {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            return type.isInstance(f) && f.getView() != null;
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String loaded(NavigationActivity activity)
    {
        WebView web = shown(activity, WebViewFragment.class).getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    public static List<String> rows(RecyclerView list, int id)
    {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return rows;
    }
}
