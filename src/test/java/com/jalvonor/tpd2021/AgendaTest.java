/*
 * Checks the day-grouped screens against backend rows. The first test seeds three days, sessions
 * on two of them plus one with no day, and agenda rows for two users. It then opens position 2 and
 * expects a tab for every day and only the signed-up user's sessions under Monday. The second test
 * shows that days with no sessions still get tabs on both positions 1 and 2, ordered by their sort
 * field.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My agenda and the day grouping of loadAgenda and loadSchedule: only the user's sessions, a tab for every day.
 */
@Config(qualifiers = "h1000dp")
public class AgendaTest extends AppTest
{
    @Test
    public void agendaHoldsOnlyTheUsersSessionsByDay() throws Exception
    {
        Backend.purge("Agenda", "Session", "Day");
        String mon = day("Mon", 1);
        String tue = day("Tue", 2);
        day("Wed", 3);
        String talk = ProgramTest.session("Talk", mon, 1, "2021-05-14T09:00:00+03:00", "2021-05-14T10:00:00+03:00", null);
        String panel = ProgramTest.session("Panel", mon, 2, "2021-05-14T10:00:00+03:00", "2021-05-14T11:00:00+03:00", null);
        String lunch = ProgramTest.session("Lunch", mon, 3, "2021-05-14T12:00:00+03:00", "2021-05-14T13:00:00+03:00", null);
        String workshop = ProgramTest.session("Workshop", tue, 1, "2021-05-15T09:00:00+03:00", "2021-05-15T10:00:00+03:00", null);
        // signUpUser makes this user the current one, so the agenda screen shows this user's rows.
        String me = signUpUser().getObjectId();
        // The other user is made straight on the backend with a nanoTime-unique name, so the
        // current user stays the one signed up above.
        String other = Backend.create("_User", new JSONObject().put("username", "other" + System.nanoTime()).put("password", "secret"));
        ProgramTest.agenda(other, talk);
        ProgramTest.agenda(other, workshop);
        ProgramTest.agenda(me, panel);
        ProgramTest.agenda(me, lunch);
        // This session has no day field, so no day tab can hold it, while it still sits in the
        // user's agenda.
        ProgramTest.agenda(me, Backend.create("Session", new JSONObject().put("name", "No day").put("sort", 4)));

        NavigationActivity activity = ProgramTest.open(2);
        ViewPager pager = activity.findViewById(R.id.viewpager_days);
        // Wed has no sessions at all but still gets a tab, and the tabs follow the sort values 1,
        // 2, 3.
        assertEquals(Arrays.asList("Mon", "Tue", "Wed"), titles(pager));
        assertEquals("Mon", text(activity.getWindow().getDecorView(), R.id.txt_day));
        RecyclerView mine = ProgramTest.page(pager, 0, 2);
        assertEquals("Panel", ProgramTest.name(mine, 0));
        assertEquals("Lunch", ProgramTest.name(mine, 1));
        // A session already in the user's agenda shows the remove icon on its row.
        assertEquals(R.drawable.remove_event_icon, ProgramTest.agendaIcon(mine, 0));
        ProgramTest.page(pager, 1, 0);
        ProgramTest.page(pager, 2, 0);
    }

    @Test
    public void withoutSessionsEveryDayKeepsATab() throws Exception
    {
        Backend.purge("Agenda", "Session", "Day");
        // Tue is created before Mon, so the Mon, Tue order checked below can only come from the
        // sort field, not from the order of creation.
        day("Tue", 2);
        day("Mon", 1);
        // Both positions run the same check, so each day-grouped screen must keep empty days.
        for (int position : new int[] {1, 2})
        {
            ViewPager pager = ProgramTest.open(position).findViewById(R.id.viewpager_days);
            assertEquals(Arrays.asList("Mon", "Tue"), titles(pager));
            ProgramTest.page(pager, 1, 0);
        }
    }

    /**
     * Creates a Day row and returns its objectId, which sessions point at.
     */
    private static String day(String name, int sort) throws Exception
    {
        return Backend.create("Day", new JSONObject().put("name", name).put("sort", sort));
    }

    /**
     * Reads the pager adapter's page titles in page order, as the tab labels.
     */
    private static List<String> titles(ViewPager pager)
    {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
        {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return titles;
    }
}
