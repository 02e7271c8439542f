/*
 * Shows one list of program sessions, taken from the "program" argument, in a vertical
 * RecyclerView.
 */
package com.jalvonor.tpd2021.fragment.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.adapter.ProgramAdapter;
import com.jalvonor.tpd2021.model.Program;
import com.view.setup.ViewSetup;

import java.util.ArrayList;

public class ProgramFragment extends Fragment
{
    private ArrayList<Program> programs;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The caller must put an ArrayList of Program under "program"; another list type makes the
        // cast throw, and a missing key leaves the list null for the adapter.
        programs = (ArrayList<Program>) getArguments().getSerializable("program");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_program_list, container, false);
        ViewSetup.setup(windowView);

        RecyclerView recyclerView = windowView.findViewById(R.id.list_program);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is built with each new view, always over the same list.
        recyclerView.setAdapter(new ProgramAdapter(getActivity(), programs));

        return windowView;
    }
}
