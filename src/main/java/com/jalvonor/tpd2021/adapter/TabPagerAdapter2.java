/*
 * Supplies the profile-editing tabs to a ViewPager, with titles taken from the constructor's list
 * and the page count equal to its size.
 */
package com.jalvonor.tpd2021.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvonor.tpd2021.fragment.profile.UpdateEmailFragment;
import com.jalvonor.tpd2021.fragment.profile.UpdateInfoFragment;

import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter
{
    private final List<String> titles;

    public TabPagerAdapter2(FragmentManager fm, List<String> titles)
    {
        // Only the visible page is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }

    @Override
    public int getCount()
    {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        // Position 0 builds the info form; every other position, including any beyond a second
        // title, builds the e-mail form.
        if (position == 0)
        {
            return new UpdateInfoFragment();
        }
        return new UpdateEmailFragment();
    }
}
