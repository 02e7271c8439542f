/*
 * Shows the timeline as a vertical list, handing the list to ContentLoader once the host activity
 * is ready.
 */
package com.jalvonor.tpd2021.fragment.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class FeedFragment extends Fragment
{
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_feed, container, false);
        ViewSetup.setup(windowView);

        recyclerView = windowView.findViewById(R.id.list_feed);
        // Set before any adapter arrives; a RecyclerView without a layout manager shows nothing.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView is already set; the load starts again whenever
        // the view is recreated.
        new ContentLoader(getActivity()).loadTimeline(getActivity(), recyclerView);
    }
}
