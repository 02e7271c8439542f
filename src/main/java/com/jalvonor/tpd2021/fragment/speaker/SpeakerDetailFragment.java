/*
 * Shows one speaker's name, title, company, bio and photo from the fragment arguments, plus a list
 * that ContentLoader fills using the speaker's object id. Arguments are read in onCreate, views
 * are found in onCreateView, and the texts are set in onActivityCreated, which relies on both
 * earlier steps.
 */
package com.jalvonor.tpd2021.fragment.speaker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class SpeakerDetailFragment extends Fragment
{
    /**
     * Bound to this fragment's root view, so each id lookup searches only that view; recreated
     * with every new view.
     */
    private AQuery $;

    private String name;
    private String title;
    private String company;
    private String bio;
    private String photoUrl;
    private String objectId;

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        name = bundle.getString("name");
        title = bundle.getString("title");
        company = bundle.getString("company");
        bio = bundle.getString("bio");
        photoUrl = bundle.getString("photo_url");
        // Any key missing from the bundle leaves its field null.
        objectId = bundle.getString("object_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View windowView = inflater.inflate(R.layout.fragment_speaker_detail, container, false);
        $ = new AQuery(windowView);
        ViewSetup.setup(windowView);

        recyclerView = windowView.findViewById(R.id.list_files);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        $.id(R.id.txt_name).text(name);
        $.id(R.id.txt_title).text(title);
        $.id(R.id.txt_company).text(company);
        $.id(R.id.txt_bio).text(bio);

        // A null or empty photo URL shows the placeholder instead.
        if (photoUrl != null && !photoUrl.isEmpty())
        {
            $.id(R.id.img_photo).image(photoUrl);
        }
        else
        {
            $.id(R.id.img_photo).image(R.drawable.no_picture);
        }

        // The object id from the arguments selects which speaker's entries load into the list.
        new ContentLoader(getActivity()).loadSpeakerDetail(getActivity(), objectId, recyclerView);
    }
}
