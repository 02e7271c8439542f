/*
 * Shows sponsor rows in a RecyclerView, each with a name, a type label and a logo, and opens a
 * sponsor's link inside the app when its row is tapped. Each holder keeps the item it was last
 * bound to, so a tap acts on the row now on screen. Logos load through one AQuery instance shared
 * by all rows, with a placeholder when no URL is given. Links open in a WebViewFragment pushed
 * through NavigationActivity, so the constructor's context must be that activity.
 */
package com.jalvonor.tpd2021.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.fragment.WebViewFragment;
import com.jalvonor.tpd2021.model.ProgramItem;
import com.view.setup.ViewSetup;

import java.util.List;

/**
 * Sponsor rows carried in ProgramItem: title is the name, time the type, speaker the logo URL
 * and room the link.
 */
public class SponsorAdapter extends RecyclerView.Adapter<SponsorAdapter.SponsorViewHolder>
{
    private LayoutInflater inflater;
    private List<ProgramItem> sponsors;

    private Context context;
    /**
     * Created once per adapter and reused by every holder for logo loading.
     */
    private AQuery aq;

    public SponsorAdapter(Context context, List<ProgramItem> sponsors)
    {
        inflater = LayoutInflater.from(context);
        this.sponsors = sponsors;
        this.context = context;
        this.aq = new AQuery(context);
    }

    @Override
    public SponsorViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.row_sponsor_item, parent, false);
        return new SponsorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SponsorViewHolder holder, int position)
    {
        holder.bind(sponsors.get(position));
    }

    @Override
    public int getItemCount()
    {
        return sponsors.size();
    }

    class SponsorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameView;
        private TextView typeView;
        private ImageView logoView;
        /**
         * Replaced on each bind, so after recycling a tap opens the link of the row currently
         * shown, not an earlier one.
         */
        private ProgramItem sponsor;

        public SponsorViewHolder(View itemView)
        {
            super(itemView);
            ViewSetup.setup(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            typeView = itemView.findViewById(R.id.txt_type);
            logoView = itemView.findViewById(R.id.img_logo);
            itemView.setOnClickListener(this);
        }

        public void bind(ProgramItem sponsor)
        {
            this.sponsor = sponsor;
            nameView.setText(sponsor.title);
            typeView.setText(sponsor.time);

            // Both branches set an image, so a recycled row never keeps the previous sponsor's
            // logo; a null or empty URL gets the placeholder.
            if (sponsor.speaker != null && !sponsor.speaker.isEmpty())
            {
                aq.id(logoView).image(sponsor.speaker);
            }
            else
            {
                aq.id(logoView).image(R.drawable.no_picture);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Rows without a link ignore the tap.
            if (sponsor.room != null && !sponsor.room.isEmpty())
            {
                // The cast that follows fails unless the adapter was built with NavigationActivity
                // as its context; the fragment's toString serves as its tag.
                Bundle args = new Bundle();
                args.putString("url", sponsor.room);
                Fragment newFragment = new WebViewFragment();
                newFragment.setArguments(args);
                ((NavigationActivity) context).replaceFragment(newFragment, newFragment.toString());
            }
        }
    }
}
