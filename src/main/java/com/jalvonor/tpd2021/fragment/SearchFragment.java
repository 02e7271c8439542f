/*
 * Searches three Parse tables as the user types and lists the matches under group headers. Each
 * text change either clears the results when the box is empty, or, from two characters on, starts
 * a chain that runs in order: the program query, then the speaker query, then the post query, each
 * started from the previous callback, and finally showResults. Every callback first checks
 * isCurrent, so a chain for stale text ends without touching the stored lists. Results live in the
 * fields programs, speakers and posts, and showResults rebuilds the whole list and adapter from
 * them each time.
 */
package com.jalvonor.tpd2021.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.jalvonor.tpd2021.NavigationActivity;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.adapter.SearchResultAdapter;
import com.jalvonor.tpd2021.data.CommonUtil;
import com.jalvonor.tpd2021.fragment.speaker.SpeakerDetailFragment;
import com.jalvonor.tpd2021.fragment.speaker.SpeakerListFragment;
import com.jalvonor.tpd2021.fragment.post.PostDetailFragment;
import com.jalvonor.tpd2021.model.AbstractEntry;
import com.jalvonor.tpd2021.model.FileItem;
import com.jalvonor.tpd2021.model.ListHeader;
import com.jalvonor.tpd2021.model.Speaker;
import com.jalvonor.tpd2021.view.LineDividerDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class SearchFragment extends Fragment
{

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@BindView(R.id.searchEditText)
	EditText searchEditText;

	private List<Speaker> speakers = new ArrayList<>();
	private List<FileItem> files = new ArrayList<>();
	private List<ParseObject> programs = new ArrayList<>();
	private List<AbstractEntry> posts = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		ButterKnife.bind(this, view);

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchText = searchEditText.getText().toString();
				// Empty text clears programs, speakers and posts and redraws at once, leaving an
				// empty list.
				if (searchText.isEmpty()) {
					speakers.clear();
					programs.clear();
					posts.clear();
					showResults();
				}

				// Searches start from two characters. A single character neither searches nor
				// clears, so the list from the last search stays on screen.
				if (searchText.length() >= 2)
					searchPrograms(searchText);
			}
		});

		return view;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	/**
	 * First link of the chain. search_text is kept so each callback can compare it with the box's
	 * current text.
	 */
	private void searchPrograms(final String search_text) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery(getString(R.string.table_program));
		// Check whether any part of the program name contains the search term
		query.whereMatches("name", "(?i).*" + Pattern.quote(search_text) + ".*", "i");
		// At most 100 matches, ordered by the sort column. Pattern.quote above keeps characters
		// such as . or + in the typed term literal, and (?i) makes the match ignore case.
		query.setLimit(100);
		query.orderByAscending("sort");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// A chain for text that has since changed, or for a screen the user has left, stops.
				if (!isCurrent(search_text))
					return;

				// On error the old programs list is kept and the chain still goes on to speakers,
				// so a failed table does not stop the other searches.
				if (e == null) {
					if (objects.size() <= 0) {
						objects = new ArrayList<>();
					}

					programs = objects;
				}
				// Something went wrong.
				else {
					Log.e("error", e.toString());
				}

				// Check for speakers.
				searchSpeakers(search_text);
			}
		});
	}

	/**
	 * True only while the fragment is attached and the box still holds the text this chain started
	 * with. Typing abc quickly starts chains for ab and abc; when the results for ab arrive the
	 * box reads abc, so that chain stops. The isAdded test also keeps getString and getActivity
	 * from running after the fragment has left its activity.
	 */
	private boolean isCurrent(String search_text) {
		return isAdded() && search_text.equals(searchEditText.getText().toString());
	}

	private void searchSpeakers(String search_text) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery(getString(R.string.table_speakers));
		// Check whether any part of the speaker name contains the search term
		query.whereMatches("name", "(?i).*" + Pattern.quote(search_text) + ".*", "i");
		query.setLimit(100);


		query.orderByAscending("sort");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (!isCurrent(search_text))
					return;

				// Each row becomes a Speaker in a fresh list that replaces the field only at the
				// end. A missing image gives an empty photoUrl, and linkedinUrl is always empty.
				if (e == null) {
					List<Speaker> speakersList = new ArrayList<>();
					for (ParseObject object : objects) {

						Speaker speaker = new Speaker();
						speaker.setName(object.getString("name"));

						speaker.photoUrl = object.getParseFile("image") != null ?
								object.getParseFile("image").getUrl() : "";
						speaker.name = object.getString("name");
						speaker.company = object.getString("company");
						speaker.job = object.getString("job");
						speaker.bio = object.getString("bio");
						speaker.objectId = object.getObjectId();
						speaker.linkedinUrl = "";

						speakersList.add(speaker);
					}

					speakers = speakersList;
				}
				// Something went wrong.
				else {
					Log.e("error", e.toString());
				}

				// Check for posts.
				searchPosts(search_text);
			}
		});
	}

	/**
	 * Last query of the chain. A post matches if its title, descriptionText or authors contains
	 * the term, ignoring case, through the OR of three queries on the same table.
	 */
	private void searchPosts(final String search_text) {

		ParseQuery<ParseObject> query_title = ParseQuery.getQuery(getString(R.string.table_abstracts));
		ParseQuery<ParseObject> query_desc = ParseQuery.getQuery(getString(R.string.table_abstracts));
		ParseQuery<ParseObject> query_author = ParseQuery.getQuery(getString(R.string.table_abstracts));

		query_title.whereMatches("title", "(?i).*" + Pattern.quote(search_text) + ".*");
		query_desc.whereMatches("descriptionText", "(?i).*" + Pattern.quote(search_text) + ".*");
		query_author.whereMatches("authors", "(?i).*" + Pattern.quote(search_text) + ".*");

		List<ParseQuery<ParseObject>> search = new ArrayList<ParseQuery<ParseObject>>() {{
			add(query_title);
			add(query_desc);
			add(query_author);
		}};

		ParseQuery<ParseObject> query = ParseQuery.or(search);
		query.setLimit(100);
		query.orderByAscending("sort");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(final List<ParseObject> objects, ParseException e) {
				if (!isCurrent(search_text))
					return;

				if (e == null) {

					// This local list shadows the field of the same name, so the field is assigned
					// through SearchFragment.this further down.
					List<AbstractEntry> posts = new ArrayList<>();

					for (ParseObject object : objects) {

						AbstractEntry post = new AbstractEntry();

						// createdAt is written as a yyyy-MM-dd HH:mm:ss string in the device's
						// default time zone, turned back into a Date by CommonUtil with the same
						// pattern, and then turned into the relative age text stored in post.date.
						String timeZoneId = TimeZone.getDefault().getID();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
						String timestamp = dateFormat.format(object.getCreatedAt());

						CommonUtil helper = new CommonUtil();
						Date date = helper.parseTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");

						timestamp = CommonUtil.formatTimeAgo(date, getActivity());

						post.description = object.getString("descriptionText");
						post.date = timestamp;
						post.authors = object.getString("authors");
						post.title = object.getString("title");

						// fileUrl stays null when the post has no file.
						if (object.getParseFile("file") != null)
							post.fileUrl = object.getParseFile("file").getUrl();

						posts.add(post);
					}

					SearchFragment.this.posts = posts;
				}
				// Something went wrong.
				else {
					Log.e("error", e.toString());
				}

				// Runs whether or not the post query failed, so the screen shows whatever groups
				// were last stored.
				showResults();
			}
		});
	}

	/**
	 * Flattens the groups into one list. For each non-empty group it adds a ListHeader and then
	 * that group's items, in the order programs, speakers, files, posts. With 2 programs, no
	 * speakers and 1 post the list is header, program, program, header, post: five rows. A new
	 * adapter and layout manager are set on each call.
	 */
	private void showResults() {
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		// Add all the results
		final List<Object> items = new ArrayList<>();

		if (programs.size() > 0) {
			items.add(new ListHeader(getString(R.string.program), 0));
			items.addAll(programs);
		}

		if (speakers.size() > 0) {
			items.add(new ListHeader(getString(R.string.speaker), 0));
			items.addAll(speakers);
		}

		if (files.size() > 0) {
			items.add(new ListHeader(getString(R.string.speaker_files), 0));
			items.addAll(files);
		}

		if (posts.size() > 0) {
			items.add(new ListHeader(getString(R.string.posts), 0));
			items.addAll(posts);
		}

		SearchResultAdapter adapter = new SearchResultAdapter(getActivity(), items);
		adapter.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The adapter holds this same items list, so the clicked row's adapter position
				// indexes it directly. A ListHeader row matches none of the branches below, so
				// clicking it does nothing.
				int position = recyclerView.getChildAdapterPosition(view);
				Object item = items.get(position);

				if (item != null) {
					// Parse object
					if (item instanceof ParseObject) {
						ParseObject object = (ParseObject) item;
						Bundle bundle = new Bundle();

						// A program opens in WebViewFragment with its pdf URL wrapped in the
						// Google Drive viewer address. Without a pdf, the url argument is an empty
						// string.
						ParseFile file = object.getParseFile("pdf");
						String url = "";

						if (file != null && file.getUrl() != null) {
							url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + file.getUrl();
						}

						bundle.putString("url", url);

						WebViewFragment webViewFragment = new WebViewFragment();
						webViewFragment.setArguments(bundle);
						((NavigationActivity) getActivity()).replaceFragment(webViewFragment, webViewFragment.toString());
					}
					// Speaker item
					else if (item instanceof Speaker) {
						Speaker speaker = (Speaker) item;
						Bundle bundle = new Bundle();

						// Speaker fields go to SpeakerDetailFragment under these keys, and job is
						// sent as title.
						bundle.putString("name", speaker.name);
						bundle.putString("title", speaker.job);
						bundle.putString("company", speaker.company);
						bundle.putString("bio", speaker.bio);
						bundle.putString("photo_url", speaker.photoUrl);
						bundle.putString("linkedin_url", speaker.linkedinUrl);
						bundle.putString("object_id", speaker.objectId);

						// The detail screen is added under the tag of SpeakerListFragment's class
						// name, not its own.
						SpeakerDetailFragment speakerDetailFragment = new SpeakerDetailFragment();
						speakerDetailFragment.setArguments(bundle);

						((NavigationActivity) getActivity()).replaceFragment(speakerDetailFragment, SpeakerListFragment.class.toString());
					}
					// Post item
					else if (item instanceof AbstractEntry) {
						AbstractEntry entry = (AbstractEntry) item;

						Bundle bundle = new Bundle();
						// Post detail gets the file URL, title, description and authors; the
						// relative date is not passed.
						bundle.putString("fileurl", entry.fileUrl);
						bundle.putString("header", entry.title);
						bundle.putString("content", entry.description);
						bundle.putString("author", entry.authors);

						PostDetailFragment postDetailFragment = new PostDetailFragment();
						postDetailFragment.setArguments(bundle);

						((NavigationActivity) getActivity()).replaceFragment(postDetailFragment, postDetailFragment.toString());
					} else if (item instanceof FileItem) {
						FileItem entry = (FileItem) item;
						Bundle bundle = new Bundle();

						String url = "";

						// A file item with no url gets an empty url argument instead of the viewer
						// address.
						if (entry.url != null) {
							url = "https://drive.google.com/viewerng/viewer?embedded=true&url=" + entry.url;
						}

						bundle.putString("url", url);

						WebViewFragment webViewFragment = new WebViewFragment();
						webViewFragment.setArguments(bundle);
						((NavigationActivity) getActivity()).replaceFragment(webViewFragment, webViewFragment.toString());
					}
				}
			}
		});

		RecyclerView.ItemDecoration dividerItemDecoration = new LineDividerDecoration(getActivity());

		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);
		// showResults runs after every search, so the divider is added only while none exists;
		// otherwise dividers would stack up.
		if (recyclerView.getItemDecorationCount() == 0)
			recyclerView.addItemDecoration(dividerItemDecoration);
	}
}
