/*
 * Shows the speaker list with a search box; both views go to ContentLoader.loadSpeakers once the
 * activity exists.
 */
package com.jalvonor.tpd2021.fragment.speaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class SpeakerListFragment extends Fragment
{
    private EditText searchEdit;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_speakers, container, false);
        ViewSetup.setup(windowView);

        searchEdit = windowView.findViewById(R.id.edt_search);
        recyclerView = windowView.findViewById(R.id.list_speakers);
        // Set here so the list can show rows as soon as an adapter is attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The search field is passed along with the list; this fragment itself does nothing with
        // typed text.
        new ContentLoader(getActivity()).loadSpeakers(getActivity(), recyclerView, searchEdit);
    }
}
