/*
 * Shows timeline posts in a RecyclerView, each with the author's name, the post text, a time label
 * and the author's picture. The fields of each SpeakerItem are read as the class comment maps
 * them, not by their names. Pictures load through one AQuery instance shared by all rows, with a
 * placeholder when no URL is set.
 */
package com.jalvonor.tpd2021.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.model.SpeakerItem;
import com.view.setup.ViewSetup;

import java.util.List;

/**
 * Timeline rows carried in SpeakerItem: name is the author, job the author's picture URL,
 * company the post text and photoUrl the time-ago label.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.TimelineViewHolder>
{
    private LayoutInflater inflater;
    private List<SpeakerItem> items;
    /**
     * One loader shared by every holder.
     */
    private AQuery aq;

    public TimelineAdapter(Context context, List<SpeakerItem> items)
    {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.aq = new AQuery(context);
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.row_timeline_item, parent, false);
        return new TimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimelineViewHolder holder, int position)
    {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    class TimelineViewHolder extends RecyclerView.ViewHolder
    {
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private ImageView photoView;

        public TimelineViewHolder(View itemView)
        {
            super(itemView);
            ViewSetup.setup(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            contentView = itemView.findViewById(R.id.txt_content);
            timeView = itemView.findViewById(R.id.txt_time);
            photoView = itemView.findViewById(R.id.img_photo);
        }

        public void bind(SpeakerItem item)
        {
            nameView.setText(item.name);
            contentView.setText(item.company);
            // The label is shown as given; nothing here computes the time.
            timeView.setText(item.photoUrl);

            // Both branches set an image, so a recycled row drops the previous author's picture; a
            // null or empty URL shows the placeholder.
            if (item.job != null && !item.job.isEmpty())
            {
                aq.id(photoView).image(item.job);
            }
            else
            {
                aq.id(photoView).image(R.drawable.no_picture);
            }
        }
    }
}
