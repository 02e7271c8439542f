/*
 * Shows Program entries as rows sorted by start time. Each row has a title, an hour range, a
 * running-now marker, and buttons to add or remove an agenda entry and to open a review screen.
 * Each holder keeps the program it was last bound to, and its click handlers read that field when
 * tapped, so a recycled row acts on its current program. Tapping the row itself opens its pdfUrl
 * in a WebViewFragment inside the NavigationActivity the adapter was built with.
 */
package com.jalvonor.tpd2021.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.ReviewActivity;
import com.jalvonor.tpd2021.TKRCD;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.jalvonor.tpd2021.fragment.WebViewFragment;
import com.jalvonor.tpd2021.model.Program;
import com.view.setup.ViewSetup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    private LayoutInflater inflater;
    List<Program> items = Collections.emptyList();

    private Context context;
    private AQuery aq;
    private ContentLoader eventHelper;

    public ProgramAdapter(Context context, List<Program> items) {
        inflater = LayoutInflater.from(context);
        // Sorts the caller's list in place by comparing startDate strings as text. With the same
        // format and offset, text order matches time order: a start hour "09" sorts before "14" on
        // the same day. An empty list skips the sort.
        if (items.size() > 0) {
            Collections.sort(items, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByDate((Program) o1, (Program) o2);
                }

                public int compareByDate(Program p1, Program p2) {
                    return p1.startDate.compareTo(p2.startDate);
                }
            });
        }
        this.items = items;
        this.context = context;
        this.aq = new AQuery(this.context);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProgramViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        bindProgramViewHolder(holder, position);
    }

    public ProgramViewHolder createProgramViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_program_item, parent, false);
        return new ProgramViewHolder(view);
    }

    public void bindProgramViewHolder(ProgramViewHolder holder, int position) {
        // Position indexes the sorted list, so row order is start order.
        Program current = items.get(position);
        holder.bind(current);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView hallNameView;
        private TextView venueNameView;
        private TextView speakersView;
        private View statusView;
        private Program program;
        private TextView hourView;
        private ImageView addEventButton;
        private ImageView reviewEventButton;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            ViewSetup.setup(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            hallNameView = itemView.findViewById(R.id.txt_hallname);
            venueNameView = itemView.findViewById(R.id.txt_venuename);
            speakersView = itemView.findViewById(R.id.txt_speakers);
            hourView = itemView.findViewById(R.id.txt_hour);
            addEventButton = itemView.findViewById(R.id.add_event_button);
            reviewEventButton = itemView.findViewById(R.id.review_event_button);
            statusView = itemView.findViewById(R.id.statusView);
            // The row itself handles clicks through onClick below, and the two buttons get their
            // own listeners in bind.
            itemView.setOnClickListener(this);
        }

        public void bind(Program program) {
            // Stored first so that the click handlers set below see this program.
            this.program = program;
            nameView.setText(program.title);

            // XXX reads an ISO 8601 offset such as +03:00 or Z.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
            // A parse failure shows no hours and the grey marker, not what the recycled row showed
            // before.
            try {
                Date now = new Date();
                Date startDate = fmt.parse(program.startDate);
                Date endDate = fmt.parse(program.endDate);
                // Green marker while the session is running
                if (now.after(startDate) && now.before(endDate)) {
                    statusView.setBackground(ContextCompat.getDrawable(TKRCD.getAppContext(), R.drawable.oval_green_bg));
                } else {
                    statusView.setBackground(ContextCompat.getDrawable(TKRCD.getAppContext(), R.drawable.oval_gray_bg));
                }
                // Calendar.getInstance uses the device's default time zone, so the hours are shown
                // in that zone. A start of 09:05 and an end of 10:30 there gives "09:05 - 10:30".
                Calendar start = Calendar.getInstance();
                start.setTime(startDate);
                Calendar end = Calendar.getInstance();
                end.setTime(endDate);
                hourView.setText(String.format("%02d:%02d - %02d:%02d",
                        start.get(Calendar.HOUR_OF_DAY),
                        start.get(Calendar.MINUTE),
                        end.get(Calendar.HOUR_OF_DAY),
                        end.get(Calendar.MINUTE)));

            } catch (ParseException e)
            {
                statusView.setBackground(ContextCompat.getDrawable(TKRCD.getAppContext(), R.drawable.oval_gray_bg));
                hourView.setText("");
            }

            // The icon reflects agendaEventId at bind time: a set id means the program is in the
            // agenda, and the button offers removal.
            if (this.program.agendaEventId != null) {
                aq.id(addEventButton).image(R.drawable.remove_event_icon);
            } else {
                aq.id(addEventButton).image(R.drawable.add_event_icon);
            }

            reviewEventButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    intent = new Intent(TKRCD.getAppContext(), ReviewActivity.class);
                    // The flag is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("program", ProgramViewHolder.this.program);
                    TKRCD.getAppContext().startActivity(intent);
                }
            });

            addEventButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap makes a new ContentLoader and stores it in the adapter-wide
                    // eventHelper field, which all rows share.
                    eventHelper = new ContentLoader(context);
                    // The same agendaEventId test as in bind picks the action, so the button
                    // toggles between remove and add.
                    if (ProgramViewHolder.this.program.agendaEventId != null) {
                        eventHelper.removeAgendaItem(context, ProgramViewHolder.this.program.agendaEventId);
                        // Clearing the id on the model itself makes later binds of this program
                        // show the add icon.
                        ProgramViewHolder.this.program.agendaEventId = null;
                        aq.id(addEventButton).image(R.drawable.add_event_icon);
                    } else {
                        eventHelper.addAgendaItem(context, ProgramViewHolder.this.program.objectId, ProgramViewHolder.this.program);
                        aq.id(addEventButton).image(R.drawable.remove_event_icon);
                    }

                }
            });

        }

        @Override
        public void onClick(View view) {
            // Rows without a pdfUrl do nothing on click.
            if (program.pdfUrl != null) {
                Bundle args = new Bundle();
                String url = program.pdfUrl;
                // PDF files are opened through the Google Drive viewer
                if (program.pdfUrl.substring(program.pdfUrl.lastIndexOf(".")+1,program.pdfUrl.length()).equals("pdf")) {
                    url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + program.pdfUrl;
                }
                args.putString("url", url);
                // The adapter's context is cast to NavigationActivity to show the fragment, which
                // is tagged with its own toString.
                Fragment newFragment = new WebViewFragment();
                newFragment.setArguments(args);
                ((NavigationActivity) context).replaceFragment(newFragment, newFragment.toString());
            }
        }
    }
}
