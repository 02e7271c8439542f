/*
 * Loads conference content from a Parse backend into Android views and runs account actions for
 * the signed-in user. Each load method builds a ParseQuery, runs it with findInBackground, maps
 * the rows into model objects and hands them to a RecyclerView adapter, a ViewPager adapter,
 * Session.getInstance() or static fields of LocationFragment. The schedule and agenda loaders
 * chain three queries (programs, the user's agenda rows, days), and each one starts inside the
 * previous callback so it can use the earlier results. Agenda row ids are how those loaders mark a
 * program as chosen; addAgendaItem writes such an id and removeAgendaItem takes one.
 */
package com.jalvonor.tpd2021.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.adapter.PostAdapter;
import com.jalvonor.tpd2021.adapter.SpeakerAdapter;
import com.jalvonor.tpd2021.adapter.SpeakerFileAdapter;
import com.jalvonor.tpd2021.adapter.SponsorAdapter;
import com.jalvonor.tpd2021.adapter.TabPagerAdapter;
import com.jalvonor.tpd2021.adapter.TimelineAdapter;
import com.jalvonor.tpd2021.fragment.LocationFragment;
import com.jalvonor.tpd2021.model.AbstractEntry;
import com.jalvonor.tpd2021.model.Action;
import com.jalvonor.tpd2021.model.MapLocation;
import com.jalvonor.tpd2021.model.Program;
import com.jalvonor.tpd2021.model.ProgramItem;
import com.jalvonor.tpd2021.model.Session;
import com.jalvonor.tpd2021.model.Speaker;
import com.jalvonor.tpd2021.model.SpeakerItem;
import com.jalvonor.tpd2021.register.SignupActivity;
import com.jalvonor.tpd2021.register.WelcomeFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps no state between calls apart from the three int settings, so each load method builds fresh
 * lists, queries and callbacks, and one instance can serve several screens. Every network result
 * arrives in a callback, so a caller's views change only after the method has returned.
 */
public class ContentLoader
{
    /**
     * Passed as both limits to compressBitmap when updateProfile uploads a new profile picture.
     */
    private int profileImageSize = 400;
    private int largeImageSize = 640;
    /**
     * Passed to setLimit on most list queries, so at most 750 rows come back from each. The
     * settings query, the maps query and the day query inside the agenda callbacks do not set it.
     */
    private int queryLimit = 750;

    /**
     * The check only warns: with no network a toast is shown, but construction finishes normally
     * and later load calls are not blocked.
     */
    public ContentLoader(Context context)
    {
        // check if internet is available or not
        boolean isInternetAvailable = CommonUtil.isNetworkAvailable(context);

        if (!isInternetAvailable)
        {
            DialogHelper.showToast(context, context.getString(R.string.internet_connection_error));
        }
    }

    /**
     * Shows timeline rows as SpeakerItem objects in a TimelineAdapter, each with its author's name
     * and profile picture URL. fetchIfNeeded is synchronous, so a user that did not arrive with
     * the row costs a network round trip inside the callback for that row.
     */
    public void loadTimeline(final Context context, final RecyclerView recyclerView)
    {
        // Clearing the adapter first empties the list while the query runs. If the query fails or
        // returns no rows, the list stays empty because no adapter is set afterwards.
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> queryTimeline = ParseQuery.getQuery(context.getString(R.string.table_timeline));
        // Newest first, so when the table holds more than 750 rows the oldest ones are left out.
        queryTimeline.orderByDescending("createdAt");
        // Including the user pointer brings the user data back with each row, so the fetchIfNeeded
        // calls below usually find it already present.
        queryTimeline.include(context.getString(R.string.column_user));
        queryTimeline.setLimit(queryLimit);

        queryTimeline.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                // The progress dialog is hidden on every outcome, before the result is checked.
                DialogHelper.hideProgress();
                // An error or an empty table ends here with no toast and no adapter.
                if(e == null && objects.size() > 0)
                {
                    List<SpeakerItem> mList = new ArrayList<>();

                    for(int i = 0; i < objects.size(); i++)
                    {
                        SpeakerItem timelineItem = new SpeakerItem();
                        String dataDate = null;

                        // createdAt is written as text in the device's default time zone and then
                        // parsed back with the same pattern. This gives the Date that
                        // formatTimeAgo turns into relative text for the item.
                        String tz = TimeZone.getDefault().getID();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        df.setTimeZone(TimeZone.getTimeZone(tz));
                        dataDate = df.format(objects.get(i).getCreatedAt());

                        CommonUtil commonUtil = new CommonUtil();
                        Date dataDate2 = commonUtil.parseTimestamp(dataDate, "yyyy-MM-dd HH:mm:ss");

                        // The relative text replaces dataDate and is stored in photoUrl below.
                        dataDate = CommonUtil.formatTimeAgo(dataDate2, context);

                        ParseObject user = null;

                        // Any ParseException from these fetches is printed and the row is still
                        // added, with content and time set. If the first fetch throws, name and
                        // job are not assigned here.
                        try
                        {
                            // fetchIfNeeded returns the row itself, so the user pointer is read
                            // from the same object whether or not a fetch was needed.
                            user = objects.get(i).fetchIfNeeded().getParseUser(context.getString(R.string.column_user));
                            timelineItem.name = "";
                            timelineItem.job = "";

                            if (user != null)
                            {
                                ParseFile profilePicture = user.fetchIfNeeded().getParseFile(context.getString(R.string.column_profile_picture));

                                if (profilePicture != null)
                                {
                                    // job carries the profile picture URL, not a job title, and
                                    // TimelineAdapter receives it in that field.
                                    timelineItem.job = user.fetchIfNeeded().getParseFile(context.getString(R.string.column_profile_picture)).getUrl();
                                }
                                else
                                {
                                    timelineItem.job = "";
                                }

                                // A user without a name gets an empty string, so name is never
                                // null once the user has been fetched.
                                if (user.fetchIfNeeded().getString(context.getString(R.string.column_name)) != null)
                                {
                                    timelineItem.name = user.fetchIfNeeded().getString(context.getString(R.string.column_name));
                                }
                                else
                                {
                                    timelineItem.name = "";
                                }
                            }

                        } catch (ParseException e1)
                        {
                            e1.printStackTrace();
                        }

                        // The post text goes into company and the relative time into photoUrl, so
                        // SpeakerItem fields carry timeline data under other names.
                        timelineItem.company = objects.get(i).getString("content");
                        timelineItem.photoUrl = dataDate;
                        mList.add(timelineItem);
                    }

                    TimelineAdapter adapter = new TimelineAdapter(context, mList);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Lists posts in a PostAdapter and sets up editText so that each change filters them by
     * description, title or authors. Unlike loadTimeline, it shows a toast when the table is empty
     * or the query fails.
     */
    public void loadPosts(final Context context, final RecyclerView recyclerView, final EditText editText)
    {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> queryPosts = ParseQuery.getQuery(context.getString(R.string.table_posts));
        // Ascending by sort, so only the first 750 rows in that order are loaded.
        queryPosts.orderByAscending("sort");
        queryPosts.setLimit(queryLimit);

        queryPosts.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                if(e == null)
                {
                    if (objects.size() > 0)
                    {
                        // Both lists hold the same entries. mListCopy goes to the adapter, while
                        // mListAll stays as the full set that every search starts from, so
                        // deleting characters from the query brings hidden posts back.
                        final List<AbstractEntry> mListCopy = new ArrayList<>();
                        final List<AbstractEntry> mListAll = new ArrayList<>();

                        for(int i = 0; i < objects.size(); i++)
                        {
                           AbstractEntry abstractEntry = new AbstractEntry();
                           String dataDate = null;

                           String tz = TimeZone.getDefault().getID();
                           SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                           df.setTimeZone(TimeZone.getTimeZone(tz));
                           dataDate = df.format(objects.get(i).getCreatedAt());

                           CommonUtil commonUtil = new CommonUtil();
                           Date dataDate2 = commonUtil.parseTimestamp(dataDate, "yyyy-MM-dd HH:mm:ss");

                           dataDate = CommonUtil.formatTimeAgo(dataDate2, context);

                           abstractEntry.description = objects.get(i).getString("descriptionText");
                           abstractEntry.date = dataDate;
                           abstractEntry.authors = objects.get(i).getString("authors");
                           abstractEntry.title = objects.get(i).getString("title");

                           // Posts without an attached file leave fileUrl at its default value.
                           if (objects.get(i).getParseFile("file") != null)
                           {
                               abstractEntry.fileUrl = objects.get(i).getParseFile("file").getUrl();
                           }

                           mListCopy.add(abstractEntry);
                           mListAll.add(abstractEntry);
                        }

                        final PostAdapter adapter = new PostAdapter(context, mListCopy);
                        recyclerView.setAdapter(adapter);

                        // The watcher captures mListAll, the adapter and the RecyclerView, so it
                        // keeps filtering the results of this load for as long as the EditText
                        // holds it.
                        editText.addTextChangedListener(new TextWatcher()
                        {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // An empty query matches every post, since any string contains the
                                // empty string. Typing "data" keeps only posts whose description,
                                // title or authors contain it after lowercasing.
                                final List<AbstractEntry> filteredModelList = filterPosts(mListAll, charSequence.toString());
                                adapter.setPosts(filteredModelList);
                                // Jumping to the top keeps the first match visible after the list
                                // shrinks or grows.
                                recyclerView.scrollToPosition(0);
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {

                            }
                        });
                    }
                    else
                    {
                        // An empty posts table gets its own message, separate from the one for
                        // query errors.
                        DialogHelper.showToast(context, context.getString(R.string.error_posts));
                    }
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }

            }
        });
    }

    /**
     * Stores the ad and splash image URLs from the settings table in Session, then runs action.
     * action runs only when the query succeeds with at least one row; on an error or an empty
     * table it is never called.
     */
    public void fetchSettings(final Context context, final Action action)
    {
        // No order or limit is set, so the row used below is whichever comes first in the result.
        ParseQuery<ParseObject> querySettings = ParseQuery.getQuery(context.getString(R.string.table_settings));

        querySettings.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                if(e == null && objects.size() > 0)
                {
                    // Only the first row is read; any further rows are ignored, and a missing file
                    // leaves the matching Session value as it was.
                    ParseFile adsFile = objects.get(0).getParseFile("bottom_ads");
                    if(adsFile != null)
                    {
                        Session.getInstance().setAdImageUrl(adsFile.getUrl());
                    }

                    ParseFile splashFile = objects.get(0).getParseFile("splash_screen_1080_1920");
                    if(splashFile != null)
                    {
                        Session.getInstance().setSplashImageUrl(splashFile.getUrl());
                    }

                    // action runs after both URLs are stored, so it can read them from Session.
                    action.run();
                }
            }
        });

    }

    /**
     * Builds one pager tab per day from three chained queries: programs with their day, the
     * current user's agenda rows, then all days ordered by sort. Every program of a day is listed,
     * and programs on the user's agenda carry the agenda row id in agendaEventId.
     */
    public void loadSchedule(final Context context, final ViewPager viewPager, final TextView headerDay, final FragmentManager fragmentManager, String type)
    {
        // The program callback fills this set with the names of days that own at least one
        // program, and the day callback reads it. It is a local that both callbacks capture, so
        // each call starts with an empty set.
        Set<String> addedSet = new HashSet<String>();
        // Programs are added first and day placeholders after them, and the whole list is sorted
        // by daySort before the tabs are built.
        final ArrayList<Program> mListWithAgenda = new ArrayList<>();

        // We build the query predicate
        ParseQuery<ParseObject> queryTracks = ParseQuery.getQuery(context.getString(R.string.table_program));
        queryTracks.include("day");
        // Programs come back in sort order. Because the later sort by day keeps equal days in
        // place, this order survives within each day.
        queryTracks.orderByAscending("sort");
        queryTracks.setLimit(queryLimit);

        // Query for new results from the network
        queryTracks.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(final List<ParseObject> list, ParseException e)
            {
                // The progress dialog is hidden once the first query answers, before the agenda
                // and day queries have run.
                DialogHelper.hideProgress();
                if (e == null)
                {
                    // With no programs at all, the else branch skips the agenda query and builds
                    // one empty tab per day.
                    if (list.size() > 0) {
                        ParseQuery<ParseObject> queryAgenda = ParseQuery.getQuery(context.getString(R.string.table_agenda));
                        queryAgenda.include("session");
                        queryAgenda.include("user");
                        queryAgenda.setLimit(queryLimit);
                        // Only agenda rows that point at the signed-in user are returned.
                        queryAgenda.whereEqualTo("user", ParseUser.getCurrentUser());

                        queryAgenda.findInBackground(new FindCallback<ParseObject>()
                        {
                            @Override
                            public void done(final List<ParseObject> agendaList, ParseException agendaException) {
                                // The program list is built even if the agenda query failed,
                                // because agendaException is checked only when idMap is filled.
                                for (int i = 0; i < list.size(); i++) {
                                    Program program = new Program();
                                    program.title = list.get(i).getString("name");
                                    program.objectId = list.get(i).getObjectId();

                                    if (list.get(i).getParseFile("pdf") != null) {
                                        program.pdfUrl = list.get(i).getParseFile("pdf").getUrl();
                                    }

                                    try {
                                        // include("day") on the query normally makes the day
                                        // available, so fetchIfNeeded need not fetch. A program
                                        // whose day can't be read, or that has no day, belongs to
                                        // no tab and is left out.
                                        program.daySort = list.get(i).fetchIfNeeded().getParseObject("day").getInt("sort");
                                        program.dayName = list.get(i).fetchIfNeeded().getParseObject("day").getString("name");
                                        addedSet.add(list.get(i).fetchIfNeeded().getParseObject("day").getString("name"));
                                    } catch (ParseException | NullPointerException e1) {
                                        e1.printStackTrace();
                                        continue;
                                    }

                                    // startDate and endDate are copied as the stored strings,
                                    // without parsing.
                                    program.startDate = list.get(i).getString("startDate");
                                    program.endDate = list.get(i).getString("endDate");
                                    mListWithAgenda.add(program);
                                }

                                // This day query sets no limit, unlike queryDay2 in the branch for
                                // an empty program table.
                                ParseQuery<ParseObject> queryDay = ParseQuery.getQuery(context.getString(R.string.table_day));
                                queryDay.orderByAscending("sort");
                                queryDay.findInBackground(new FindCallback<ParseObject>()
                                {
                                    @Override
                                    public void done(List<ParseObject> list, ParseException e)
                                    {
                                        HashMap<String, String> idMap = new HashMap<String, String>();
                                        // idMap maps a program's objectId to the objectId of the
                                        // current user's agenda row that points at it. That agenda
                                        // id becomes Program.agendaEventId and is the value
                                        // removeAgendaItem expects. If the agenda query failed or
                                        // returned nothing, no program is marked.
                                        if (agendaException == null && agendaList.size() > 0)
                                        {
                                            for (int i = 0; i < agendaList.size(); i++)
                                            {
                                                // A row that throws, whether a ParseException or any
                                                // other exception, is skipped and the loop goes on
                                                // to the next row. Only a ParseException is printed.
                                                try
                                                {
                                                    // Agenda rows came back with session included, so
                                                    // fetchIfNeeded usually returns the row without a
                                                    // network call.
                                                    ParseObject session = agendaList.get(i).fetchIfNeeded().getParseObject("session");

                                                    if (agendaList.get(i) != null && session != null)
                                                    {
                                                        // The key is the objectId of the row's session
                                                        // pointer, so a program is marked only when that
                                                        // pointer holds the program's own objectId. If two
                                                        // agenda rows point at the same session, the later
                                                        // row's id replaces the earlier one.
                                                        idMap.put( session.getObjectId(), agendaList.get(i).getObjectId());
                                                    }
                                                }
                                                catch (ParseException e1)
                                                {
                                                    e1.printStackTrace();
                                                }
                                                catch (Exception ex)
                                                {

                                                }
                                            }
                                        }

                                        // If the day query fails, no placeholders are added, but
                                        // tabs are still built from the programs already
                                        // collected.
                                        if (e == null)
                                        {
                                            for (int i = 0; i < list.size(); i++)
                                            {
                                                // addedSet holds the names of days that own at least
                                                // one program, so only days without programs get a
                                                // placeholder here. A placeholder has a day name and
                                                // sort but no title, objectId or agendaEventId.
                                                if (!addedSet.contains(list.get(i).getString("name")))
                                                {
                                                    Program program = new Program();
                                                    program.dayName = list.get(i).getString("name");
                                                    // The placeholder's daySort puts the empty day in
                                                    // its place among the others when the list is
                                                    // sorted.
                                                    program.daySort = list.get(i).getInt("sort");
                                                    mListWithAgenda.add(program);
                                                }
                                            }
                                        }

                                        // Collections.sort is stable, so only daySort changes the
                                        // order. For example P1 (day 2), P2 (day 1) and
                                        // placeholder X (day 3) become P2, P1, X, and programs of
                                        // one day keep their query order.
                                        Collections.sort(mListWithAgenda, new Comparator()
                                        {
                                            public int compare(Object o1, Object o2)
                                            {
                                                return compareByDay((Program) o1, (Program) o2);
                                            }

                                            //Defined Comparator to sort Day wise
                                            public int compareByDay(Program p1, Program p2)
                                            {
                                                // Subtraction works as a comparison only while day
                                                // sort values are small enough that their difference
                                                // fits in an int.
                                                return p1.daySort - p2.daySort;
                                            }
                                        });

                                        // Any type other than "schedule" leaves the pager
                                        // untouched, so the three queries run without a visible
                                        // result.
                                        if (type.equals("schedule"))
                                        {
                                            // A LinkedHashMap keeps the order in which day names
                                            // are first put, which after the sort is ascending
                                            // daySort, so tabs appear in day order. Putting an
                                            // existing key again replaces its list but keeps its
                                            // position.
                                            LinkedHashMap<String, ArrayList<Program>> mMap = new LinkedHashMap<String, ArrayList<Program>>();

                                            for (int i = 0; i < mListWithAgenda.size(); i++)
                                            {
                                                // Marks are set as the outer loop reaches each
                                                // program. Every day list holds the same Program
                                                // objects, so a mark set on a later pass still shows
                                                // in lists built earlier.
                                                if (idMap.containsKey(mListWithAgenda.get(i).objectId))
                                                {
                                                    mListWithAgenda.get(i).agendaEventId = idMap.get(mListWithAgenda.get(i).objectId);
                                                }
                                                // The whole day list is rebuilt for each program of
                                                // that day and put under the same key, so the last
                                                // rebuild wins, and every rebuild holds the same
                                                // programs. For a day with programs A and B, the
                                                // pass for A and the pass for B both produce [A, B].
                                                ArrayList<Program> programList = new ArrayList<>();
                                                for (int j = 0; j < mListWithAgenda.size(); j++)
                                                {
                                                    if (mListWithAgenda.get(i).dayName.equals(mListWithAgenda.get(j).dayName)) {
                                                        {
                                                            // Placeholders have no title, so a day without
                                                            // programs maps to an empty list and still gets a
                                                            // tab.
                                                            if(mListWithAgenda.get(j).title != null) {
                                                                programList.add(mListWithAgenda.get(j));
                                                            }
                                                        }
                                                    }
                                                }
                                                mMap.put(mListWithAgenda.get(i).dayName, programList);
                                            }

                                            // TabPagerAdapter receives the map and the header
                                            // TextView, and the map's key order becomes the tab
                                            // order.
                                            viewPager.setAdapter(new TabPagerAdapter(fragmentManager, mMap, headerDay));

                                            // tabTitles copies the keys in the same order, so a
                                            // pager position indexes the matching day name.
                                            ArrayList<String> tabTitles = new ArrayList<>();
                                            for (String key : mMap.keySet())
                                            {
                                                tabTitles.add(key);
                                            }

                                            // onPageScrolled reports the leftmost visible page, so
                                            // the header shows that day's name during and after a
                                            // swipe.
                                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                            {
                                                @Override
                                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                                {
                                                    headerDay.setText(tabTitles.get(position).toString());
                                                }

                                                @Override
                                                public void onPageSelected(int position)
                                                {

                                                }

                                                @Override
                                                public void onPageScrollStateChanged(int state)
                                                {

                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        // Runs when the program table is empty: the day rows alone decide the
                        // tabs, each with an empty program list. This branch builds tabs whatever
                        // the type argument is.
                        ParseQuery<ParseObject> queryDay2 = ParseQuery.getQuery(context.getString(R.string.table_day));
                        queryDay2.include("day");
                        queryDay2.setLimit(queryLimit);
                        queryDay2.orderByAscending("sort");

                        queryDay2.findInBackground(new FindCallback<ParseObject>()
                        {
                            @Override
                            public void done(List<ParseObject> days, ParseException e)
                            {
                                if (e == null)
                                {
                                    LinkedHashMap<String, ArrayList<Program>> mMap2 = new LinkedHashMap<String, ArrayList<Program>>();

                                    for (int i = 0; i < days.size(); i++)
                                    {
                                        // Days with the same name collapse into one tab, since the
                                        // name is the map key.
                                        mMap2.put(days.get(i).getString("name"), new ArrayList<Program>());
                                    }

                                    // The same TabPagerAdapter is used here, with every list
                                    // empty.
                                    viewPager.setAdapter(new TabPagerAdapter(fragmentManager, mMap2, headerDay));
                                    ArrayList<String> tabTitles = new ArrayList<>();

                                    for (String key : mMap2.keySet())
                                    {
                                        tabTitles.add(key);
                                    }

                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                    {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                        {
                                            headerDay.setText(tabTitles.get(position).toString());
                                        }

                                        @Override
                                        public void onPageSelected(int position)
                                        {

                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state)
                                        {

                                        }
                                    });

                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs the same three-query chain as loadSchedule, but each day's tab lists only the programs
     * on the current user's agenda, and the pager is bound only when type is "agenda". Unlike
     * loadSchedule, it never calls hideProgress.
     */
    public void loadAgenda(final Context context, final ViewPager viewPager, final TextView headerDay, final FragmentManager fragmentManager, String type)
    {
        Set<String> addedSet = new HashSet<String>();
        final ArrayList<Program> mListWithAgenda = new ArrayList<>();

        // We build the query predicate
        ParseQuery<ParseObject> queryTracks = ParseQuery.getQuery(context.getString(R.string.table_program));
        queryTracks.include("day");
        queryTracks.setLimit(queryLimit);
        queryTracks.orderByAscending("sort");

        // Query for new results from the network
        queryTracks.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(final List<ParseObject> list, ParseException e)
            {
                if (e == null)
                {
                    // With no programs, no agenda row can match, so the else branch builds one
                    // empty tab per day.
                    if (list.size() > 0) {
                        ParseQuery<ParseObject> queryAgenda = ParseQuery.getQuery(context.getString(R.string.table_agenda));
                        queryAgenda.include("session");
                        queryAgenda.include("user");
                        queryAgenda.setLimit(queryLimit);
                        queryAgenda.whereEqualTo("user", ParseUser.getCurrentUser());

                        queryAgenda.findInBackground(new FindCallback<ParseObject>()
                        {
                            @Override
                            public void done(final List<ParseObject> agendaList, ParseException agendaException) {
                                // Program rows become Program objects the same way as in
                                // loadSchedule, and programs whose day can't be read are skipped.
                                for (int i = 0; i < list.size(); i++) {
                                    Program program = new Program();
                                    program.title = list.get(i).getString("name");
                                    program.objectId = list.get(i).getObjectId();

                                    if (list.get(i).getParseFile("pdf") != null) {
                                        program.pdfUrl = list.get(i).getParseFile("pdf").getUrl();
                                    }

                                    try {
                                        program.daySort = list.get(i).fetchIfNeeded().getParseObject("day").getInt("sort");
                                        program.dayName = list.get(i).fetchIfNeeded().getParseObject("day").getString("name");
                                        addedSet.add(list.get(i).fetchIfNeeded().getParseObject("day").getString("name"));
                                    } catch (ParseException | NullPointerException e1) {
                                        e1.printStackTrace();
                                        continue;
                                    }

                                    program.startDate = list.get(i).getString("startDate");
                                    program.endDate = list.get(i).getString("endDate");
                                    mListWithAgenda.add(program);
                                }

                                ParseQuery<ParseObject> queryDay = ParseQuery.getQuery(context.getString(R.string.table_day));
                                queryDay.orderByAscending("sort");
                                queryDay.findInBackground(new FindCallback<ParseObject>()
                                {
                                    @Override
                                    public void done(List<ParseObject> list, ParseException e) {
                                        HashMap<String, String> idMap = new HashMap<String, String>();
                                        // idMap is filled the same way as in loadSchedule: the key
                                        // is the session pointer's objectId and the value is the
                                        // agenda row id.
                                        if (agendaException == null && agendaList.size() > 0) {
                                            for (int i = 0; i < agendaList.size(); i++) {
                                                try {
                                                    ParseObject session = agendaList.get(i).fetchIfNeeded().getParseObject("session");

                                                    if (agendaList.get(i) != null && session != null) {
                                                        idMap.put(session.getObjectId(), agendaList.get(i).getObjectId());
                                                    }
                                                } catch (ParseException e1) {
                                                    e1.printStackTrace();
                                                } catch (Exception ex) {

                                                }
                                            }
                                        }

                                        if (e == null) {
                                            for (int i = 0; i < list.size(); i++) {
                                                // Days without programs get a placeholder, and its
                                                // null agendaEventId keeps it out of every day list.
                                                if (!addedSet.contains(list.get(i).getString("name"))) {
                                                    Program program = new Program();
                                                    program.dayName = list.get(i).getString("name");
                                                    program.daySort = list.get(i).getInt("sort");
                                                    mListWithAgenda.add(program);
                                                }
                                            }
                                        }

                                        Collections.sort(mListWithAgenda, new Comparator() {
                                            public int compare(Object o1, Object o2) {
                                                return compareByDay((Program) o1, (Program) o2);
                                            }

                                            //Defined Comparator to sort Day wise
                                            public int compareByDay(Program p1, Program p2) {
                                                return p1.daySort - p2.daySort;
                                            }
                                        });

                                        // Unlike loadSchedule, each day's list holds only programs
                                        // on the current user's agenda (non-null agendaEventId). Other
                                        // days still appear, with an empty list.
                                        if (type.equals("agenda")) {
                                            LinkedHashMap<String, ArrayList<Program>> mMap = new LinkedHashMap<String, ArrayList<Program>>();

                                            // Each pass may create the day's entry, merge newly
                                            // marked programs into it, or leave it as it is; no
                                            // pass removes an entry.
                                            for (int i = 0; i < mListWithAgenda.size(); i++) {
                                                ArrayList<Program> programList = new ArrayList<>();
                                                if (idMap.containsKey(mListWithAgenda.get(i).objectId)) {
                                                    mListWithAgenda.get(i).agendaEventId = idMap.get(mListWithAgenda.get(i).objectId);

                                                    // The agendaEventId values are assigned only as the
                                                    // outer loop reaches each program, so this scan
                                                    // picks up only those programs of the same day that
                                                    // were marked on earlier passes. A program marked
                                                    // later is added on its own pass through the merge
                                                    // below.
                                                    for (int j = 0; j < mListWithAgenda.size(); j++) {
                                                        if (mListWithAgenda.get(i).dayName.equals(mListWithAgenda.get(j).dayName)) {
                                                            if (mListWithAgenda.get(j).agendaEventId != null) {
                                                                programList.add(mListWithAgenda.get(j));
                                                            }
                                                        }
                                                    }

                                                    // Trace for one day with P1 and P3 on the agenda and
                                                    // P2 not: P1's pass puts [P1], P2's pass finds the
                                                    // key and keeps it, and P3's pass scans [P1, P3] and
                                                    // adds only P3, giving [P1, P3]. The contains check
                                                    // keeps a program that is already listed from being
                                                    // added twice.
                                                    if (mMap.get(mListWithAgenda.get(i).dayName) != null) {
                                                        ArrayList<Program> arrayListPre = mMap.get(mListWithAgenda.get(i).dayName);
                                                        for (int k = 0; k < programList.size(); k++) {
                                                            if (!arrayListPre.contains(programList.get(k))) {
                                                                arrayListPre.add(programList.get(k));
                                                            }
                                                        }

                                                        // Putting the merged list back under the same key
                                                        // keeps the day's original tab position.
                                                        mMap.put(mListWithAgenda.get(i).dayName, arrayListPre);
                                                    } else {
                                                        mMap.put(mListWithAgenda.get(i).dayName, programList);
                                                    }
                                                } else {
                                                    // A program that is not on the agenda still makes
                                                    // sure its day has a key. Every day with a program
                                                    // or a placeholder therefore gets a tab, empty if
                                                    // nothing on it was chosen, and an existing list is
                                                    // put back unchanged.
                                                    if (mMap.get(mListWithAgenda.get(i).dayName) != null) {
                                                        ArrayList<Program> arrayListPre = mMap.get(mListWithAgenda.get(i).dayName);
                                                        mMap.put(mListWithAgenda.get(i).dayName, arrayListPre);
                                                    } else {
                                                        mMap.put(mListWithAgenda.get(i).dayName, programList);
                                                    }
                                                }
                                            }

                                            viewPager.setAdapter(new TabPagerAdapter(fragmentManager, mMap, headerDay));

                                            ArrayList<String> tabTitles = new ArrayList<>();
                                            for (String key : mMap.keySet()) {
                                                tabTitles.add(key);
                                            }

                                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                @Override
                                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                                    headerDay.setText(tabTitles.get(position).toString());
                                                }

                                                @Override
                                                public void onPageSelected(int position) {

                                                }

                                                @Override
                                                public void onPageScrollStateChanged(int state) {

                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        // As in loadSchedule, this branch binds empty day tabs whatever the type
                        // argument is.
                        ParseQuery<ParseObject> queryDay2 = ParseQuery.getQuery(context.getString(R.string.table_day));
                        queryDay2.include("day");
                        queryDay2.setLimit(queryLimit);
                        queryDay2.orderByAscending("sort");

                        queryDay2.findInBackground(new FindCallback<ParseObject>()
                        {
                            @Override
                            public void done(List<ParseObject> days, ParseException e)
                            {
                                if (e == null)
                                {
                                    LinkedHashMap<String, ArrayList<Program>> mMap2 = new LinkedHashMap<String, ArrayList<Program>>();

                                    for (int i = 0; i < days.size(); i++)
                                    {
                                        mMap2.put(days.get(i).getString("name"), new ArrayList<Program>());
                                    }

                                    viewPager.setAdapter(new TabPagerAdapter(fragmentManager, mMap2, headerDay));
                                    ArrayList<String> tabTitles = new ArrayList<>();

                                    for (String key : mMap2.keySet())
                                    {
                                        tabTitles.add(key);
                                    }

                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                                    {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                                        {
                                            headerDay.setText(tabTitles.get(position).toString());
                                        }

                                        @Override
                                        public void onPageSelected(int position)
                                        {

                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state)
                                        {

                                        }
                                    });

                                }
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Saves an agenda row for the current user that points at the session with the given id. On
     * success, the new row's objectId is written into program.agendaEventId, which is the value later
     * passed to removeAgendaItem. On failure, the program is left unchanged.
     */
    public void addAgendaItem(final Context context, String id, final Program program)
    {
        // The row is created locally and gets its objectId only when the background save succeeds.
        final ParseObject agendaObject = new ParseObject(context.getString(R.string.table_agenda));

        // The pointer is built from the id alone, with no fetch, and its class name is the literal
        // "Session" rather than a resource string.
        final ParseObject programObject = ParseObject.createWithoutData("Session", id);
        agendaObject.put(context.getString(R.string.column_program), programObject);
        // The row belongs to whoever is signed in at the time of the call.
        agendaObject.put(context.getString(R.string.column_user), ParseUser.getCurrentUser());

        agendaObject.saveInBackground(new SaveCallback()
        {
            @Override
            public void done(ParseException e)
            {
                if (e == null)
                {
                    // After this assignment the caller's Program carries the id that
                    // removeAgendaItem needs, without reloading the agenda.
                    program.agendaEventId = agendaObject.getObjectId();
                    DialogHelper.showToast(context, context.getString(R.string.agenda_adding_successful));
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Deletes the agenda row with the given id. deleteEventually queues the delete and sends it
     * when the network allows, so when offline the callback and its toast may come long after the
     * call.
     */
    public void removeAgendaItem(final Context context, String agendaID)
    {
        // Deleting needs only the id, so the row is referenced without being fetched.
        final ParseObject agendaObject = ParseObject.createWithoutData(context.getString(R.string.table_agenda), agendaID);

        agendaObject.deleteEventually(new DeleteCallback()
        {
            @Override
            public void done(ParseException e)
            {
                if (e == null)
                {
                    DialogHelper.showToast(context, context.getString(R.string.agenda_removed_successful));
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Lists sponsors in a SpponsorAdapter in sort order and reports an empty table or a failed
     * query by toast.
     */
    public void loadSponsors(final Context context, final RecyclerView recyclerView)
    {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> querySponsors = ParseQuery.getQuery(context.getString(R.string.table_sponsor));
        querySponsors.orderByAscending("sort");
        querySponsors.setLimit(queryLimit);

        querySponsors.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                // The progress dialog is hidden on every outcome, before the result is checked.
                DialogHelper.hideProgress();
                if(e == null)
                {
                    if (objects.size() > 0)
                    {
                        List<ProgramItem> mList = new ArrayList<ProgramItem>();

                        for(int i = 0; i < objects.size(); i++)
                        {
                            ProgramItem programItem = new ProgramItem();
                            // Starting from an empty string keeps the image URL non-null when a
                            // sponsor has no image.
                            programItem.speaker = "";

                            if (objects.get(i).getParseFile("image") != null)
                            {
                                programItem.speaker = objects.get(i).getParseFile("image").getUrl();
                            }

                            // ProgramItem fields carry sponsor data: time holds the sponsor type,
                            // title the name and room the link, with a missing url turned into an
                            // empty string.
                            programItem.time = objects.get(i).getString("type");
                            programItem.title = objects.get(i).getString("name");
                            programItem.room = objects.get(i).getString("url") != null ? objects.get(i).getString("url") : "";
                            mList.add(programItem);
                        }

                        SponsorAdapter adapter = new SponsorAdapter(context, mList);
                        recyclerView.setAdapter(adapter);
                    }
                    else
                    {
                        DialogHelper.showToast(context, context.getString(R.string.error_sponsor));
                    }
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }

    /**
     * Loads map points ordered by name and passes them to LocationFragment through its static
     * fields.
     */
    public void loadMaps(final Context context, final RecyclerView recyclerView)
    {
        ParseQuery<ParseObject> queryMap = ParseQuery.getQuery(context.getString(R.string.table_maps));
        // No limit is set on this query.
        queryMap.orderByAscending("name");

        queryMap.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> list, ParseException e)
            {
                DialogHelper.hideProgress();
                if(e == null)
                {
                    if (list.size() > 0)
                    {
                        List<MapLocation> mListMarkers = new ArrayList<>();

                        for(int i = 0; i < list.size(); i++)
                        {
                            MapLocation mapLocation = new MapLocation();
                            mapLocation.title = list.get(i).getString("title");
                            mapLocation.snippet = list.get(i).getString("address");
                            // snippet takes the address column and address takes the number
                            // column.
                            mapLocation.address = list.get(i).getString("number");
                            mapLocation.latitude = list.get(i).getDouble("lat");
                            mapLocation.longitude = list.get(i).getDouble("lon");
                            mListMarkers.add(mapLocation);
                        }

                        // The static list is replaced before initMap is called.
                        LocationFragment.locations = mListMarkers;
                        LocationFragment.initMap();
                    }
                    else
                    {
                        DialogHelper.showToast(context, context.getString(R.string.error_maps));
                    }
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " +  e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Lists speakers in a SpeakerAdapter in sort order and filters them by name as editText
     * changes. An error or an empty table leaves the list empty, with no toast.
     */
    public void loadSpeakers(final Context context, final RecyclerView recyclerView, final EditText editText)
    {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> querySpeakers = ParseQuery.getQuery(context.getString(R.string.table_speakers));
        querySpeakers.orderByAscending("sort");
        querySpeakers.setLimit(queryLimit);

        querySpeakers.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                if(e == null && objects.size() > 0)
                {
                    // As in loadPosts, mListAll is the unfiltered source and mListCopy is the
                    // adapter's starting list.
                    final List<Speaker> mListCopy = new ArrayList<>();
                    final List<Speaker> mListAll = new ArrayList<>();

                    for(int i = 0; i < objects.size(); i++)
                    {
                        Speaker speaker = new Speaker();
                        speaker.setName(objects.get(i).getString("name"));

                        if (objects.get(i).getParseFile("image") != null)
                        {
                            speaker.photoUrl = objects.get(i).getParseFile("image").getUrl();
                        }
                        else
                        {
                            speaker.photoUrl = "";
                        }

                        speaker.name = objects.get(i).getString("name");
                        speaker.company = objects.get(i).getString("company");
                        speaker.job = objects.get(i).getString("job");
                        speaker.bio = objects.get(i).getString("bio");
                        speaker.objectId = objects.get(i).getObjectId();
                        // role is set to an empty string for every speaker loaded here.
                        speaker.role = "";
                        mListCopy.add(speaker);
                        mListAll.add(speaker);
                    }

                    final SpeakerAdapter adapter = new SpeakerAdapter(context, mListCopy);
                    recyclerView.setAdapter(adapter);

                    editText.addTextChangedListener(new TextWatcher()
                    {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            // Each change filters from the full list, so a shorter query widens
                            // the result again.
                            final List<Speaker> filteredModelList = filterSpeakers(mListAll, charSequence.toString());
                            adapter.setSpeakers(filteredModelList);
                            recyclerView.scrollToPosition(0);
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Lists the files of one speaker: rows whose speaker pointer holds the given id, in sort
     * order. The Speaker model carries the data, with photoUrl holding the PDF URL (or an empty
     * string) and name holding the session name.
     */
    public void loadSpeakerDetail(final Context context, String id, final RecyclerView recyclerView)
    {
        recyclerView.setAdapter(null);
        ParseQuery<ParseObject> queryFiles = ParseQuery.getQuery(context.getString(R.string.table_speaker_detail));
        // Matching on a pointer built from the id needs no fetch of the speaker itself.
        queryFiles.whereEqualTo("speaker", ParseObject.createWithoutData("Speaker", id));
        queryFiles.orderByAscending("sort");
        queryFiles.setLimit(queryLimit);

        queryFiles.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> objects, ParseException e)
            {
                // An error, or no files for this speaker, leaves the list empty with no toast.
                if(e == null && objects.size() > 0)
                {
                    List<Speaker> mList = new ArrayList<>();
                    for(int i = 0; i < objects.size(); i++)
                    {
                        Speaker speaker = new Speaker();

                        if (objects.get(i).getParseFile("pdf") != null)
                        {
                            speaker.photoUrl = objects.get(i).getParseFile("pdf").getUrl();
                        }
                        else
                        {
                            speaker.photoUrl = "";
                        }

                        speaker.name = objects.get(i).getString("session_name");
                        mList.add(speaker);
                    }

                    SpeakerFileAdapter adapter = new SpeakerFileAdapter(context, mList);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Does a case-insensitive substring match on name using the default locale, so "ann" keeps
     * "Joanna" and "ANNE". A speaker with a null name would throw here, because toLowerCase is
     * called on every name.
     */
    private List<Speaker> filterSpeakers(List<Speaker> models, String query)
    {
        final String lowerCaseQuery = query.toLowerCase();

        final List<Speaker> filteredModelList = new ArrayList<>();
        for (Speaker model : models)
        {
            final String text = model.name.toLowerCase();
            if (text.contains(lowerCaseQuery))
            {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * A post matches if its description, title or authors contain the query. Lowercasing uses the
     * Turkish locale, where "I" becomes dotless "ı" and "İ" becomes "i", so the query "IŞIK"
     * becomes "ışık" and matches a title "Işık". All three fields must be non-null.
     */
    private List<AbstractEntry> filterPosts(List<AbstractEntry> models, String query)
    {
        final String lowerCaseQuery = query.toLowerCase(new Locale("tr", "TR"));

        final List<AbstractEntry> filteredModelList = new ArrayList<>();
        for (AbstractEntry model : models)
        {
            final String text = model.description.toLowerCase(new Locale("tr", "TR"));
            final String text2 = model.title.toLowerCase(new Locale("tr", "TR"));
            final String text3 = model.authors.toLowerCase(new Locale("tr", "TR"));

            if (text.contains(lowerCaseQuery) || text2.contains(lowerCaseQuery) || text3.contains(lowerCaseQuery))
            {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Creates a ParseUser whose username and email are both the given email. On success it moves
     * on through WelcomeFragment.goToMenu; on failure the server's message is shown as a toast.
     */
    public void signUp(final Context context, String email, String password, String fullName)
    {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword(password);
        user.setEmail(email);

        // The full name goes into the column named by column_name, which is the column
        // loadTimeline reads as the author's name.
        user.put(context.getString(R.string.column_name), fullName);

        user.signUpInBackground(new SignUpCallback()
        {
            @Override
            public void done(ParseException e)
            {
                DialogHelper.hideProgress();
                if (e == null)
                {
                    // The fragment is created only to call goToMenu with the given context; it is
                    // not attached to any activity here.
                    WelcomeFragment welcomeFragment = new WelcomeFragment();
                    welcomeFragment.goToMenu(context);
                }
                else
                {
                    DialogHelper.showToast(context, e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Asks for confirmation before logging out, and only the positive button logs out.
     */
    public void confirmLogout(final Activity activity)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertStyle);

        dialog.setTitle(activity.getString(R.string.logout));
        dialog.setMessage(R.string.logout_text);
        dialog.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The dialog is dismissed before the logout starts, so it is gone while the
                // request runs.
                dialogInterface.cancel();
                ParseUser.logOutInBackground(new LogOutCallback()
                {
                    @Override
                    public void done(ParseException e)
                    {
                        // The sign-up screen opens whether or not the logout reported an error,
                        // since e is not checked.
                        Intent startupIntent = new Intent(activity, SignupActivity.class);
                        // CLEAR_TASK together with NEW_TASK clears the task the sign-up activity
                        // starts in before launching it, so Back cannot return to the earlier
                        // screens.
                        startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(startupIntent);
                    }
                });
            }
        });

        dialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * Writes name, company, position and phone number to the current user, uploads a compressed
     * profile picture when bitmap is given, then saves the user in the background while a progress
     * dialog shows. A signed-in user is required, because the result of getCurrentUser is used at
     * once.
     */
    public void updateProfile(final Context context, String name, String companyName, String position, long phoneNumber ,Bitmap bitmap)
    {
        DialogHelper.showProgress(context, context.getString(R.string.profile_info_updating));

        ParseUser user = ParseUser.getCurrentUser();
        user.put(context.getString(R.string.column_name), name);
        user.put(context.getString(R.string.column_company_name), companyName);
        // The phone number is stored as a long, not as text.
        user.put(context.getString(R.string.column_phonenumber), phoneNumber);
        user.put(context.getString(R.string.column_position), position);

        if (bitmap != null)
        {
            ImagePicker imagePicker = new ImagePicker();
            // The bitmap is compressed with profileImageSize as both limits before upload.
            ParseFile file = new ParseFile(context.getString(R.string.profile_picture_name),
                    imagePicker.compressBitmap(bitmap, profileImageSize, profileImageSize).toByteArray());

            try
            {
                // file.save() runs synchronously on the calling thread. If it throws, the picture
                // is left out, but the other fields are still saved below, and the picture column
                // is the one loadTimeline reads for its URL.
                file.save();
                user.put(context.getString(R.string.column_profile_picture), file);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        // hideProgress in the callback closes the dialog opened at the start, on success or
        // failure.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                DialogHelper.hideProgress();
                if (e == null)
                {
                    DialogHelper.showToast(context, context.getString(R.string.profile_info_successful));
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.getMessage().toString());
                }
            }
        });
    }

    /**
     * Sets username and email to the same address, as signUp does, and saves in the background. An
     * empty password keeps the current one; password must be non-null, since equals is called on
     * it.
     */
    public void updateAccount(final Context context, String email, String password)
    {
        DialogHelper.showProgress(context, context.getString(R.string.profile_info_updating));
        ParseUser user = ParseUser.getCurrentUser();
        user.setUsername(email);
        if (!password.equals(""))
        {
            user.setPassword(password);
        }
        user.setEmail(email);
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                DialogHelper.hideProgress();
                if (e == null)
                {
                    DialogHelper.showToast(context, context.getString(R.string.profile_info_successful));
                }
                else
                {
                    DialogHelper.showToast(context, context.getString(R.string.an_error_occured) + " " + e.toString());
                }
            }
        });
    }
}
