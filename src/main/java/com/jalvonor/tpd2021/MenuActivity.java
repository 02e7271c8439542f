/*
 * Shows the home menu as a vertical RecyclerView of ten labelled icons, built by getMenuItems and
 * rendered by MenuAdapter. A tap reads the adapter position of the tapped row. Position 9, the
 * last row, is handed to ContentLoader.confirmLogout. Every other position goes to
 * NavigationActivity as the "position" extra, which chooses the screen to open there. The list
 * order is therefore shared with NavigationActivity.showFragment, which maps 0 to 8 onto
 * fragments.
 */
package com.jalvonor.tpd2021;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvonor.tpd2021.adapter.MenuAdapter;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.jalvonor.tpd2021.model.ListHeader;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends AppCompatActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private MenuAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Fills toolbar and recyclerView. It must follow setContentView, because the views are
        // found in the inflated layout, and it must come before the fields are used below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.home));
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        List<ListHeader> headerList = getMenuItems();
        adapter = new MenuAdapter(headerList);
        adapter.setItemClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Gives the tapped row's index in the list from getMenuItems. For example, the
                // third row, My agenda, gives 2.
                int pos = recyclerView.getChildAdapterPosition(v);
                // Index 9 is the tenth item, the logout row, so reordering or adding items means
                // changing this number.
                if (pos == 9)
                {
                    ContentLoader loader = new ContentLoader(MenuActivity.this);
                    loader.confirmLogout(MenuActivity.this);
                }
                else
                {
                    Intent intent = new Intent(MenuActivity.this, NavigationActivity.class);
                    // NavigationActivity reads this with getInt("position"), so the key and the
                    // int type must match there.
                    intent.putExtra("position", pos);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MenuActivity.this.startActivity(intent);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the menu in display order. Each index is the position passed on a tap, so entries 0
     * to 8 must line up with the cases in NavigationActivity.showFragment, and entry 9 must match
     * the logout check.
     */
    private List<ListHeader> getMenuItems()
    {
        return new ArrayList<ListHeader>()
        {{
            add(new ListHeader(MenuActivity.this.getString(R.string.feed), R.drawable.ic_home));
            add(new ListHeader(MenuActivity.this.getString(R.string.program), R.drawable.ic_schedule));
            add(new ListHeader(MenuActivity.this.getString(R.string.myagenda), R.drawable.ic_calendar));
            add(new ListHeader(MenuActivity.this.getString(R.string.posts), R.drawable.ic_networking));
            add(new ListHeader(MenuActivity.this.getString(R.string.speaker), R.drawable.ic_speaker));
            add(new ListHeader(MenuActivity.this.getString(R.string.map), R.drawable.ic_map));
            add(new ListHeader(MenuActivity.this.getString(R.string.sponsors), R.drawable.ic_sponsor));
            add(new ListHeader(MenuActivity.this.getString(R.string.search), R.drawable.ic_search));
            add(new ListHeader(MenuActivity.this.getString(R.string.settings), R.drawable.ic_settings));
            add(new ListHeader(MenuActivity.this.getString(R.string.logout), R.drawable.ic_logout));
        }};
    }
}
