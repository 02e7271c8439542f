/*
 * Checks that PostAdapter.setPosts and SpeakerAdapter.setSpeakers can take the list from each
 * order in ORDERS to the next, in sequence. After each step the adapter's own list equals the new
 * one, and the RecyclerView's rows show the same titles or names in the same order. One entry
 * object is kept per title or name across all orders, so a letter that reappears is the same
 * object in a new place, not a new item.
 */
package com.jalvonor.tpd2021.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.AppTest;
import com.jalvonor.tpd2021.PostTest;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.model.AbstractEntry;
import com.jalvonor.tpd2021.model.Speaker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules of jobs 9 and 10: setPosts and setSpeakers bring the list, and its rows, to a new order. */
public class AdapterOrderTest extends AppTest
{
    /**
     * Each step mixes changes: A to E becoming E, B, X, A drops C and D, adds X and moves E to the
     * front; the empty order clears the list, and D, A then brings back D's old entry.
     */
    private static final String[][] ORDERS = {{"A", "B", "C", "D", "E"}, {"E", "B", "X", "A"}, {"A", "E"},
            {"C", "A", "Y", "E", "B"}, {"B", "C", "A"}, {}, {"D", "A"}};

    @Test
    public void setPostsReachesEachOrder()
    {
        RecyclerView list = list();
        Map<String, AbstractEntry> entries = new HashMap<>();
        PostAdapter adapter = null;
        for (String[] order : ORDERS)
        {
            List<AbstractEntry> next = new ArrayList<>();
            for (String title : order)
            {
                next.add(entries.computeIfAbsent(title, t -> new AbstractEntry()));
                next.get(next.size() - 1).title = title;
            }
            if (adapter == null)
            {
                // The first order goes in through the constructor as a copy, so every later order
                // is applied by setPosts.
                list.setAdapter(adapter = new PostAdapter(list.getContext(), new ArrayList<>(next)));
            }
            else
            {
                adapter.setPosts(next);
            }
            assertEquals(next, adapter.posts);
            // Checks what the list shows, not only the adapter's data.
            assertEquals(Arrays.asList(order), rows(list, R.id.txt_desc));
        }
    }

    @Test
    public void setSpeakersReachesEachOrder()
    {
        RecyclerView list = list();
        Map<String, Speaker> entries = new HashMap<>();
        SpeakerAdapter adapter = null;
        for (String[] order : ORDERS)
        {
            List<Speaker> next = new ArrayList<>();
            for (String name : order)
            {
                next.add(entries.computeIfAbsent(name, n -> new Speaker()));
                next.get(next.size() - 1).name = name;
            }
            if (adapter == null)
            {
                list.setAdapter(adapter = new SpeakerAdapter(list.getContext(), new ArrayList<>(next)));
            }
            else
            {
                adapter.setSpeakers(next);
            }
            assertEquals(next, adapter.speakers);
            assertEquals(Arrays.asList(order), rows(list, R.id.txt_name));
        }
    }

    private static RecyclerView list()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        return list;
    }
}
