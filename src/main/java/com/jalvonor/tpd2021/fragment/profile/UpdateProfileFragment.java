/*
 * Hosts the profile editing screen as two tabs in a ViewPager backed by TabPagerAdapter2 and the
 * child fragment manager, with a TabLayout showing the tab titles. Activity results and permission
 * results delivered to this fragment are passed on to every child fragment, so the pages can react
 * to photo picks and permission answers.
 */
package com.jalvonor.tpd2021.fragment.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.adapter.TabPagerAdapter2;
import com.view.setup.ViewSetup;

import java.util.ArrayList;
import java.util.List;

public class UpdateProfileFragment extends Fragment {


    private ViewPager viewPager;
    private List<String> tabTitles;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View windowView = inflater.inflate(R.layout.update_profile_fragment, container, false);
        ViewSetup.setup(windowView);

        // Titles are added in tab order, edit-profile first and email-and-password second, and the
        // adapter receives this list.
        tabTitles = new ArrayList<>();

        tabTitles.add(getString(R.string.menu_editprofile));
        tabTitles.add(getString(R.string.menu_emailpassword));

        viewPager = windowView.findViewById(R.id.viewpager_container);
        // The child fragment manager makes the pages children of this fragment, which is why
        // getFragments() in the result callbacks below finds them.
        viewPager.setAdapter(new TabPagerAdapter2(getChildFragmentManager(), tabTitles));

        TabLayout tabs = windowView.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // forward the result to the pages of the view pager
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Each child receives every result regardless of request code, so each page must filter by
        // code itself, as UpdateInfoFragment does.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        List<Fragment> fragmentList = getChildFragmentManager().getFragments();

        // A null list is skipped, and with no pages attached nothing is forwarded.
        if (fragmentList != null) {
            for (Fragment child : fragmentList) {
                child.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }
}
