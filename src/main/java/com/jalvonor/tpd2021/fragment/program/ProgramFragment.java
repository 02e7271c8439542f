/*
 * Shows the program as day pages in a ViewPager with a label for the current day. Sessions are
 * loaded through the overridable load method, which MyAgendaFragment replaces to show only the
 * sessions on the user's agenda.
 */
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

public class ProgramFragment extends Fragment
{
    private TextView dayText;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_program, container, false);
        ViewSetup.setup(windowView);

        dayText = windowView.findViewById(R.id.txt_day);
        viewPager = windowView.findViewById(R.id.viewpager_days);

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Called after onCreateView, so both views exist when they are passed on.
        load(new ContentLoader(getActivity()), viewPager, dayText);
    }

    protected void load(ContentLoader loader, ViewPager viewPager, TextView dayText)
    {
        // The child fragment manager is used because the day pages are nested inside this
        // fragment.
        loader.loadSchedule(getActivity(), viewPager, dayText, getChildFragmentManager(), "schedule");
    }
}
