package com.jalvonor.tpd2021.fragment.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class MyAgendaFragment extends Fragment
{
    private TextView dayText;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_program, container, false);
        ViewSetup.setup(windowView);

        dayText = (TextView) windowView.findViewById(R.id.txt_day);
        viewPager = (ViewPager) windowView.findViewById(R.id.viewpager_days);

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        new ContentLoader(getActivity())
                .loadAgenda(getActivity(), viewPager, dayText, getChildFragmentManager(), "agenda");
    }
}
