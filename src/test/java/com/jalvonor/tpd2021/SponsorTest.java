/*
 * Seeds the Sponsor table through Backend and checks the screen NavigationActivity opens with the
 * extra position 6. An empty table gives a toast, two rows are listed by their sort value, and a
 * tap on each row is checked. open builds a new activity each time, so each one loads the rows
 * Backend holds at that moment.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.fragment.SponsorFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Sponsors, a sponsor with a link opening it. */
public class SponsorTest extends AppTest
{
    @Test
    public void sponsorsListAndOpenTheirLink() throws Exception
    {
        Backend.purge("Sponsor");
        open();
        waitUntil("the no-sponsors toast", () -> "There are no sponsors yet.".equals(ShadowToast.getTextOfLatestToast()));

        Backend.create("Sponsor", new JSONObject().put("name", "Acme").put("type", "Gold")
                .put("url", "https://acme.example/").put("sort", 2));
        // Beta is created after Acme but has the lower sort, 1 against 2, so the expected order
        // Beta, Acme shows the list follows sort rather than creation.
        Backend.create("Sponsor", new JSONObject().put("name", "Beta").put("type", "Silver").put("sort", 1));
        NavigationActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.list_sponsor);
        waitUntil("the sponsors", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Beta", "Acme"), rows(list, R.id.txt_name));
        assertEquals(Arrays.asList("Silver", "Gold"), rows(list, R.id.txt_type));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs pending main-thread work so the fragment change from the tap is in place before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SponsorFragment);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("https://acme.example/", loaded(activity));
    }

    private static NavigationActivity open()
    {
        return Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("position", 6)).setup().get();
    }
}
