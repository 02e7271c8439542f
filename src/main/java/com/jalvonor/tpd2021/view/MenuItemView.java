/*
 * Caches the title and image views of one menu row, so the adapter can fill them without searching
 * the layout again.
 */
package com.jalvonor.tpd2021.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvonor.tpd2021.R;

public class MenuItemView extends RecyclerView.ViewHolder {
    @BindView(R.id.titleTextView) public TextView titleTextView;
    @BindView(R.id.imageView) public ImageView imageView;

    public MenuItemView(View itemView) {
        super(itemView);
        // Fills both annotated fields from itemView before the holder is used.
        ButterKnife.bind(this, itemView);
    }
}
