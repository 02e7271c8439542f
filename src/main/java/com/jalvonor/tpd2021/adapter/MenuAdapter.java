/*
 * Shows ListHeader entries as menu rows. onCreateViewHolder inflates layout_menu_item into a
 * MenuItemView, and onBindViewHolder fills its title and icon from the item at that position. A
 * listener given to setItemClickListener is attached at bind time, so it reaches only the rows
 * bound after it is set.
 */
package com.jalvonor.tpd2021.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.model.ListHeader;
import com.jalvonor.tpd2021.view.MenuItemView;

import java.util.List;

public class MenuAdapter extends BaseListAdapter<MenuItemView, ListHeader> {

    public MenuAdapter(List<ListHeader> items) {
        super(items);
    }

    public MenuItemView createMenuItemView(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_menu_item, parent, false);
        return new MenuItemView(view);
    }

    public void bindMenuItem(MenuItemView holder, int position) {
        ListHeader item = getItem(position);
        holder.titleTextView.setText(item.title);
        holder.imageView.setImageResource(item.icon);
        // With no listener set, the row keeps whatever click handler it already had.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public MenuItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MenuItemView holder, int position) {
        bindMenuItem(holder, position);
    }
}
