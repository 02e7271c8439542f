/*
 * Hosts one of the app's screens as a fragment in R.id.container, below a toolbar and an ad image
 * loaded from Session. The screen is chosen by the "position" extra. On first creation,
 * showFragment maps positions 0 to 8 to a fragment and a title. Any other value leaves the
 * container empty and the title unchanged. Fragments can push further screens through
 * replaceFragment, which adds to the back stack. Activity results and permission results are
 * passed on to each fragment the manager holds.
 */
package com.jalvonor.tpd2021;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.fragment.LocationFragment;
import com.jalvonor.tpd2021.fragment.SearchFragment;
import com.jalvonor.tpd2021.fragment.SponsorFragment;
import com.jalvonor.tpd2021.fragment.feed.FeedFragment;
import com.jalvonor.tpd2021.fragment.post.PostListFragment;
import com.jalvonor.tpd2021.fragment.profile.UpdateProfileFragment;
import com.jalvonor.tpd2021.fragment.program.MyAgendaFragment;
import com.jalvonor.tpd2021.fragment.program.ProgramFragment;
import com.jalvonor.tpd2021.fragment.speaker.SpeakerListFragment;
import com.jalvonor.tpd2021.model.Session;

import java.util.List;

public class NavigationActivity extends AppCompatActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.adImageView) ImageView adImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        AQuery aq = new AQuery(this);
        // Reads the ad image URL from the Session singleton only here, so a later change in
        // Session does not update this view.
        aq.id(adImageView).image(Session.getInstance().getAdImageUrl());
        // Runs only on first creation. After a recreate, the fragment manager restores the earlier
        // fragment itself, and adding one again would put a second copy in the container.
        if (savedInstanceState == null)
        {
            showFragment(getIntent().getExtras().getInt("position"));
        }
    }

    private void showFragment(int position)
    {
        Fragment fragment = null;
        String title = null;
        // Positions follow the order of MenuActivity's menu list. Position 9 (logout) and any
        // unknown value match no case, so both fragment and title stay null.
        switch (position)
        {
            case 0:
                fragment = new FeedFragment();
                title = getString(R.string.feed);
                break;
            case 1:
                fragment = new ProgramFragment();
                title = getString(R.string.program);
                break;
            case 2:
                fragment = new MyAgendaFragment();
                title = getString(R.string.myagenda);
                break;
            case 3:
                fragment = new PostListFragment();
                title = getString(R.string.posts);
                break;
            case 4:
                fragment = new SpeakerListFragment();
                title = getString(R.string.speaker);
                break;
            case 5:
                fragment = new LocationFragment();
                title = getString(R.string.map);
                break;
            case 6:
                fragment = new SponsorFragment();
                title = getString(R.string.sponsors);
                break;
            case 7:
                fragment = new SearchFragment();
                title = getString(R.string.search);
                break;
            case 8:
                fragment = new UpdateProfileFragment();
                title = getString(R.string.settings);
                break;
        }
        if (title != null)
        {
            setTitle(title);
        }
        if (fragment != null)
        {
            // Adds the fragment without a back stack entry, so Back from this first screen leaves
            // the activity. The fragment's toString serves as its tag.
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, fragment.toString()).disallowAddToBackStack().commit();
        }
    }

    public void replaceFragment(Fragment fragment, String backstack)
    {
        // Replaces the current screen and records the change under the given back stack name, so
        // Back pops to the previous fragment instead of closing the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.toString()).addToBackStack(backstack ).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes the result to every fragment the manager holds, so the fragment that made the
        // request receives it. Each fragment must check the request code itself.
        List<Fragment> currentFragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment: currentFragments)
        {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null)
        {
            for (Fragment fragment: fragmentList)
            {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
