/*
 * Shows the sponsor list. onCreateView inflates the layout and gives the list a vertical
 * LinearLayoutManager. onActivityCreated then passes the list to ContentLoader.loadSponsors, so
 * the list already exists with its layout manager when loading starts.
 */
package com.jalvonor.tpd2021.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class SponsorFragment extends Fragment
{


    private RecyclerView sponsorList;
    private ContentLoader sponsorHelper;
    private AQuery androidQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sponsor, container, false);
        androidQuery = new AQuery(getActivity());
        ViewSetup.setup(view);

        sponsorList = view.findViewById(R.id.list_sponsor);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        sponsorList.setLayoutManager(linearLayoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new ContentLoader is made on each activity creation and kept in sponsorHelper. It
        // receives the host activity both as its constructor argument and as the first
        // loadSponsors argument.
        sponsorHelper = new ContentLoader(getActivity());
        sponsorHelper.loadSponsors(getActivity(), sponsorList);
    }
}
