/*
 * Checks the speaker list (menu position 4) and a speaker's detail: speakers and their SpeakerFile
 * rows are seeded, the list is read column by column, the search box filters by name, and the
 * first speaker's detail shows its fields and file list. Each file opens in the web view, a PDF
 * through the viewer and a non-PDF by its raw URL.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.fragment.speaker.SpeakerDetailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** Speakers, their name filter and a speaker's detail with the speaker's files. */
public class SpeakerTest extends AppTest
{
    @Test
    public void speakersFilterAndOpenWithTheirFiles() throws Exception
    {
        Backend.purge("Speaker", "SpeakerFile");
        // Grace Hopper has no job or company, and those columns are expected to show empty
        // strings.
        String ada = Backend.create("Speaker", new JSONObject().put("name", "Ada Lovelace").put("job", "Engineer")
                .put("company", "Analytical").put("bio", "Wrote the first program.").put("sort", 1));
        String alan = Backend.create("Speaker", new JSONObject().put("name", "Alan Turing").put("job", "Mathematician")
                .put("company", "Bletchley").put("sort", 2));
        Backend.create("Speaker", new JSONObject().put("name", "Grace Hopper").put("sort", 3));
        // Ada's files have sort 2 (Slides) and 1 (Notes), so Notes is listed first. Alan's file
        // has no pdf.
        Backend.create("SpeakerFile", new JSONObject().put("speaker", Backend.pointer("Speaker", ada))
                .put("session_name", "Slides").put("pdf", Backend.file("deck.pptx", new byte[] {1})).put("sort", 2));
        Backend.create("SpeakerFile", new JSONObject().put("speaker", Backend.pointer("Speaker", ada))
                .put("session_name", "Notes").put("pdf", Backend.file("notes.pdf", new byte[] {1})).put("sort", 1));
        Backend.create("SpeakerFile", new JSONObject().put("speaker", Backend.pointer("Speaker", alan))
                .put("session_name", "Enigma").put("sort", 1));

        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("position", 4)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_speakers);
        waitUntil("the speakers", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Ada Lovelace", "Alan Turing", "Grace Hopper"), rows(list, R.id.txt_name));
        assertEquals(Arrays.asList("Engineer", "Mathematician", ""), rows(list, R.id.txt_title));
        assertEquals(Arrays.asList("Analytical", "Bletchley", ""), rows(list, R.id.txt_company));

        EditText search = activity.findViewById(R.id.edt_search);
        // Each case is a query followed by the expected names. The filter ignores case and matches
        // names only: "engineer" matches Ada's job but returns nothing, while "a" matches all
        // three.
        String[][] cases = {{"LOVE", "Ada Lovelace"}, {"ing", "Alan Turing"}, {"engineer"},
                {"a", "Ada Lovelace", "Alan Turing", "Grace Hopper"}, {"ho", "Grace Hopper"},
                {"", "Ada Lovelace", "Alan Turing", "Grace Hopper"}};
        for (String[] c : cases)
        {
            search.setText(c[0]);
            // subList drops the query, leaving only the expected names.
            assertEquals("filter " + c[0], Arrays.asList(c).subList(1, c.length), rows(list, R.id.txt_name));
        }

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        View page = shown(activity, SpeakerDetailFragment.class).getView();
        assertEquals("Ada Lovelace", text(page, R.id.txt_name));
        assertEquals("Engineer", text(page, R.id.txt_title));
        assertEquals("Analytical", text(page, R.id.txt_company));
        assertEquals("Wrote the first program.", text(page, R.id.txt_bio));
        RecyclerView files = page.findViewById(R.id.list_files);
        waitUntil("the files", () -> files.getAdapter() != null);
        assertEquals(Arrays.asList("Notes", "Slides"), rows(files, R.id.txt_name));

        files.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(loaded(activity).matches(VIEWER + FILES + "notes\\.pdf"));
        // Popping the web view rebuilds the detail view, so the file list is looked up and awaited
        // again before the second click.
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView again = shown(activity, SpeakerDetailFragment.class).getView().findViewById(R.id.list_files);
        waitUntil("the files again", () -> again.getAdapter() != null);
        rows(again, R.id.txt_name);
        again.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The .pptx file is expected by its raw URL, without the viewer prefix.
        assertTrue(loaded(activity).matches(FILES + "deck\\.pptx"));
    }
}
