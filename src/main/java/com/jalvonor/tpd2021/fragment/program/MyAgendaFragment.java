package com.jalvonor.tpd2021.fragment.program;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvonor.tpd2021.data.ContentLoader;

/**
 * The program's day pages, holding only the sessions on the user's agenda.
 */
public class MyAgendaFragment extends ProgramFragment
{
    @Override
    protected void load(ContentLoader loader, ViewPager viewPager, TextView dayText)
    {
        loader.loadAgenda(getActivity(), viewPager, dayText, getChildFragmentManager(), "agenda");
    }
}
