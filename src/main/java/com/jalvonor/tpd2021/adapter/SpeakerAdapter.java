/*
 * Shows speakers as rows with name, job, company and photo, and opens a SpeakerDetailFragment for
 * the tapped one. Each holder keeps the speaker last bound to it, and its click handler sends that
 * speaker's fields as arguments. setSpeakers edits the held list in place through removeAt,
 * insertAt and moveItem. Each of these sends the matching RecyclerView notification, so only the
 * changed rows update.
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
import com.androidquery.callback.ImageOptions;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.fragment.speaker.SpeakerDetailFragment;
import com.jalvonor.tpd2021.fragment.speaker.SpeakerListFragment;
import com.jalvonor.tpd2021.model.Speaker;
import com.view.setup.ViewSetup;

import java.util.Collections;
import java.util.List;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder> {

    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list object, so the update methods change
     * that same list.
     */
    List<Speaker> speakers = Collections.emptyList();

    private Context context;
    private AQuery aq;

    public SpeakerAdapter(Context context, List<Speaker> speakers) {
        inflater = LayoutInflater.from(context);
        this.speakers = speakers;
        this.context = context;
        this.aq = new AQuery(this.context);
    }

    @Override
    public SpeakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpeakerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SpeakerViewHolder holder, int position) {
        bindSpeakerViewHolder(holder, position);
    }

    public SpeakerViewHolder createSpeakerViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_speaker_item, parent, false);
        return new SpeakerViewHolder(view);
    }

    public void bindSpeakerViewHolder(SpeakerViewHolder holder, int position) {
        Speaker current = speakers.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    // Brings the shown list to the new contents: removals first, then insertions, then moves
    public void setSpeakers(List<Speaker> speakers) {
        removeMissing(speakers);
        addNew(speakers);
        moveExisting(speakers);
    }

    private void removeMissing(List<Speaker> newSpeakers) {
        // Counts down so that a removal never shifts an index the loop has yet to visit.
        for (int i = this.speakers.size() - 1; i >= 0; i--) {
            if (!newSpeakers.contains(this.speakers.get(i))) {
                removeAt(i);
            }
        }
    }

    private void addNew(List<Speaker> newSpeakers) {
        for (int i = 0, count = newSpeakers.size(); i < count; i++) {
            Speaker speaker = newSpeakers.get(i);
            if (!this.speakers.contains(speaker)) {
                // After the removals, all earlier new speakers are already present, so with
                // distinct entries i never exceeds the list size here.
                insertAt(i, speaker);
            }
        }
    }

    private void moveExisting(List<Speaker> newSpeakers) {
        // Works from the last target index down and asks indexOf afresh each time, because earlier
        // moves shift the other speakers.
        for (int i = newSpeakers.size() - 1; i >= 0; i--) {
            Speaker speaker = newSpeakers.get(i);
            int fromPosition = speakers.indexOf(speaker);
            if (fromPosition >= 0 && fromPosition != i) {
                moveItem(fromPosition, i);
            }
        }
    }

    public Speaker removeAt(int position) {
        Speaker speaker = this.speakers.remove(position);
        notifyItemRemoved(position);
        return speaker;
    }

    public void insertAt(int position, Speaker speaker) {
        speakers.add(position, speaker);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final Speaker speaker = speakers.remove(fromPosition);
        speakers.add(toPosition, speaker);
        notifyItemMoved(fromPosition, toPosition);
    }

    public class SpeakerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView titleView;
        private TextView companyView;
        private ImageView photoView;
        private Speaker speaker;



        public SpeakerViewHolder(View itemView) {
            super(itemView);
            ViewSetup.setup(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            titleView = itemView.findViewById(R.id.txt_title);
            companyView = itemView.findViewById(R.id.txt_company);
            photoView = itemView.findViewById(R.id.img_photo);
            itemView.setOnClickListener(this);
        }

        public void bind(Speaker speaker)
        {
            this.speaker = speaker;
            nameView.setText(this.speaker.name);
            titleView.setText(this.speaker.job);
            companyView.setText(this.speaker.company);

            ImageOptions options = new ImageOptions();
            // The fade-in applies to images fetched over the network, and targetWidth 150 is
            // passed to AQuery along with it.
            options.animation = AQuery.FADE_IN_NETWORK;
            options.targetWidth = 150;

            // A null or empty URL shows the no_picture drawable, which also replaces any photo
            // left from the row's previous speaker.
            if (this.speaker.photoUrl != null && !this.speaker.photoUrl.isEmpty())
            {
                aq.id(photoView).image(speaker.photoUrl, options) ;
            }
            else
            {
                photoView.setImageResource(R.drawable.no_picture);
            }
        }

        @Override
        public void onClick(View view) {
            // These are the argument keys for the detail fragment; linkedin_url and object_id are
            // sent along with the visible fields.
            Bundle args = new Bundle();
            args.putString("name", speaker.name);
            args.putString("title", speaker.job);
            args.putString("company", speaker.company);
            args.putString("bio", speaker.bio);
            args.putString("photo_url", speaker.photoUrl);
            args.putString("linkedin_url", speaker.linkedinUrl);
            args.putString("object_id", speaker.objectId);
            Fragment newFragment = new SpeakerDetailFragment();
            // The tag given below is the list fragment's class string, not the detail fragment's.
            // The adapter's context must be a NavigationActivity for the cast.
            newFragment.setArguments(args);
            ((NavigationActivity) context).replaceFragment(newFragment, SpeakerListFragment.class.toString());
        }
    }
}
