/*
 * Binds SearchFragment's search box and result list from its inflated view, and clears them on
 * unbind. The constructor fills both fields and fails if either view is missing or of the wrong
 * type. unbind nulls them, and a second call throws IllegalStateException.
 */
package com.jalvonor.tpd2021.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvonor.tpd2021.R;

public class SearchFragment_ViewBinding implements Unbinder
{

    private SearchFragment fragment;

    public SearchFragment_ViewBinding(SearchFragment fragment, View view) {
        this.fragment = fragment;

        fragment.searchEditText = Utils.findRequiredViewAsType(view, R.id.searchEditText, "field 'searchEditText'", EditText.class);
        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.searchEditText = null;
        fragment.recyclerView = null;
    }
}
