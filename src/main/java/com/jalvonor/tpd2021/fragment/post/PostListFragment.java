/*
 * Lists posts in a vertical RecyclerView with a search field above it. onCreateView inflates the
 * layout, finds the list and the search field and gives the list a LinearLayoutManager;
 * onActivityCreated then hands both views to ContentLoader.loadPosts, which fills the list.
 */
package com.jalvonor.tpd2021.fragment.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class PostListFragment extends Fragment {


    /**
     * Bound to the host activity rather than this fragment's view, and not read anywhere else in
     * this class.
     */
    private AQuery $;

    private EditText searchEdit;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View windowView = inflater.inflate(R.layout.fragment_posts, container, false);
        $ = new AQuery(getActivity());
        ViewSetup.setup(windowView);

        searchEdit = windowView.findViewById(R.id.edt_search);
        recyclerView = windowView.findViewById(R.id.list_posts);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return windowView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so recyclerView and searchEdit are already found and the
        // list already has its layout manager when the loader receives them.
        new ContentLoader(getActivity())
                .loadPosts(getActivity(), recyclerView, searchEdit);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
