/*
 * Holds the single text view of a search result row, which ButterKnife.bind fills from itemView as
 * the holder is built.
 */
package com.jalvonor.tpd2021.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvonor.tpd2021.R;

public class SearchResultView extends RecyclerView.ViewHolder {

    @BindView(R.id.textView) public TextView textView;

    public SearchResultView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
