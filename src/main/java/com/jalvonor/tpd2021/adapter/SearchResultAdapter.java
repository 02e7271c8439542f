/*
 * Shows a mixed list of search results in a single row layout, with section headers between
 * groups. getItemViewType picks a type constant from each item's runtime class. bindSearchResult
 * uses that type to cast the item and pick its label: the name field, the display name, the title
 * or the file name. Every type except headers gets the shared click listener.
 */
package com.jalvonor.tpd2021.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.parse.ParseObject;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.model.AbstractEntry;
import com.jalvonor.tpd2021.model.FileItem;
import com.jalvonor.tpd2021.model.ListHeader;
import com.jalvonor.tpd2021.model.Speaker;
import com.jalvonor.tpd2021.view.SearchResultView;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SearchResultView, Object> {

    private Context context;
    /**
     * These constants are what getItemViewType returns, and RecyclerView keeps a separate holder
     * pool for each value.
     */
    private static int TYPE_HEADER = 1;
    private static int TYPE_PARSE_OBJECT = 2;
    private static int TYPE_SPEAKER = 3;
    private static int TYPE_FILE = 4;
    private static int TYPE_POST = 5;

    public SearchResultAdapter(Context context, List<Object> items) {
        super(items);
        this.context = context;
    }

    public SearchResultView createSearchResultView(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
        return new SearchResultView(view);
    }

    public void bindSearchResult(SearchResultView holder, int position) {
        // Each branch casts getItem to the class that getItemViewType matched for that position,
        // so the two methods must test the same classes.
        if (getItemViewType(position) == TYPE_PARSE_OBJECT) {
            ParseObject item = (ParseObject) getItem(position);
            holder.textView.setText(item.get("name").toString());
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == TYPE_SPEAKER) {
            Speaker item = (Speaker) getItem(position);
            holder.textView.setText(item.getDisplayName());
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == TYPE_POST) {
            AbstractEntry item = (AbstractEntry) getItem(position);
            holder.textView.setText(item.title);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(itemClickListener);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            // Section headers are not clickable
            ListHeader item = (ListHeader) getItem(position);
            holder.textView.setText(item.title);
            // RecyclerView reuses a holder only for the view type it was created for. So this gray
            // background stays within header rows, and those holders never receive the click
            // listener.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.statusGray));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else if (getItemViewType(position) == TYPE_FILE)
        {
            FileItem item = (FileItem) getItem(position);
            holder.textView.setText(item.name);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount(){
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order and the first match wins, so an item that is an instance of
        // more than one of these classes gets the earlier type.
        if (getItem(position) instanceof ParseObject)
        {
            return TYPE_PARSE_OBJECT;
        } else if (getItem(position) instanceof Speaker) {
            return TYPE_SPEAKER;
        } else if (getItem(position) instanceof FileItem) {
            return TYPE_FILE;
        } else if (getItem(position) instanceof AbstractEntry) {
            return TYPE_POST;
        }
        // Anything else is treated as a header, including ListHeader and the null that getItem
        // returns past the end.
        return TYPE_HEADER;
    }

    @Override
    public SearchResultView onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchResultView(parent,viewType);
    }

    @Override
    public void onBindViewHolder(SearchResultView holder, int position) {
        bindSearchResult(holder,position);
    }
}
