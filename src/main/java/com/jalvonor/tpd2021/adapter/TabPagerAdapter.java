/*
 * Turns a map from day titles to program lists into schedule tabs. There is one page per key,
 * titled with that key, and each page is a ProgramFragment given that day's programs.
 */
package com.jalvonor.tpd2021.adapter;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalvonor.tpd2021.fragment.schedule.ProgramFragment;
import com.jalvonor.tpd2021.model.Program;

import java.util.ArrayList;
import java.util.HashMap;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem looks lists up here by title, so titles and keys must stay in step.
     */
    private HashMap<String, ArrayList<Program>> pageMap;
    private final ArrayList<String> titles;
    private TextView titleView;

    public TabPagerAdapter(FragmentManager fm, HashMap<String, ArrayList<Program>> pageMap, TextView titleView) {
        super(fm);
        titles = new ArrayList<>();
        this.titleView = titleView;
        this.pageMap = pageMap;
        // Tab order follows the map's key iteration: the loaders pass a LinkedHashMap in day order.
        for (String day : pageMap.keySet())
        {
            titles.add(day);
        }
        // Shows the first tab's title at once. An empty map has no first title, so get(0) throws
        // IndexOutOfBoundsException.
        this.titleView.setText(titles.get(0).toString());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time the pager asks for one, passing the day's ArrayList as a
        // Serializable under "program".
        Bundle args = new Bundle();
        args.putSerializable("program", pageMap.get(titles.get(position)));
        Fragment newFragment = new ProgramFragment();
        newFragment.setArguments(args);
        return newFragment;
    }
}
