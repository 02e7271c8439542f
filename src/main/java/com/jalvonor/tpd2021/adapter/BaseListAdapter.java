/*
 * Keeps a private copy of a list of items for RecyclerView adapters and leaves view creation and
 * binding to subclasses. Subclasses read rows through getItem and attach the shared click
 * listener.
 */
package com.jalvonor.tpd2021.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends RecyclerView.ViewHolder, V> extends RecyclerView.Adapter<T> {

    /**
     * Filled once by the constructor's addAll, so later changes to the caller's list are not seen
     * here.
     */
    private List<V> items = new ArrayList<>();
    protected View.OnClickListener itemClickListener;

    public BaseListAdapter(List<V> items) {
        this.items.addAll(items);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    // Returns null when the position is out of range
    public V getItem(int position)
    {
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
