/*
 * Lists speakers by name only and, on a tap, opens the file at the speaker's photoUrl in a
 * WebViewFragment. Each holder keeps the speaker last bound to it. onClick reads that speaker's
 * photoUrl, wraps it in a document viewer link when it ends in pdf, and asks the
 * NavigationActivity the adapter was built with to show the fragment. The adapter holds the
 * caller's list object and has no methods to change it.
 */
package com.jalvonor.tpd2021.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.fragment.WebViewFragment;
import com.jalvonor.tpd2021.model.Speaker;
import com.view.setup.ViewSetup;

import java.util.Collections;
import java.util.List;

public class SpeakerFileAdapter extends RecyclerView.Adapter<SpeakerFileAdapter.SpeakerFileViewHolder> {

    private LayoutInflater inflater;
    List<Speaker> speakers = Collections.emptyList();

    private Context context;
    private AQuery aq;

    public SpeakerFileAdapter(Context context, List<Speaker> speakers) {
        inflater = LayoutInflater.from(context);
        this.speakers = speakers;
        this.context = context;
        this.aq = new AQuery(this.context);
    }

    @Override
    public SpeakerFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSpeakerFileViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SpeakerFileViewHolder holder, int position) {
        bindSpeakerFileViewHolder(holder, position);
    }

    public SpeakerFileViewHolder createSpeakerFileViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.row_speaker_file_item, parent, false);
        return new SpeakerFileViewHolder(view);
    }

    public void bindSpeakerFileViewHolder(SpeakerFileViewHolder holder, int position) {
        Speaker current = speakers.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return speakers.size();
    }

    class SpeakerFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private Speaker speaker;

        public SpeakerFileViewHolder(View itemView) {
            super(itemView);
            ViewSetup.setup(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            itemView.setOnClickListener(this);
        }

        public void bind(Speaker speaker)
        {
            this.speaker = speaker;
            nameView.setText(this.speaker.name);
        }

        @Override
        public void onClick(View view) {
            // A null photoUrl makes the tap do nothing, but an empty one still opens the fragment
            // with an empty url.
            if (speaker.photoUrl != null) {
                Bundle args = new Bundle();
                String url = speaker.photoUrl;
                // PDF files are opened through the Google Drive viewer
                if (speaker.photoUrl.substring(speaker.photoUrl.lastIndexOf(".")+1,speaker.photoUrl.length()).equals("pdf")) {
                    url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + speaker.photoUrl;
                }
                args.putString("url", url);
                Fragment newFragment = new WebViewFragment();
                // The adapter's context is cast to NavigationActivity, so it must be the activity
                // the adapter was created with; the fragment's toString serves as the tag.
                newFragment.setArguments(args);
                ((NavigationActivity) context).replaceFragment(newFragment, newFragment.toString());
            }
        }
    }
}
