/*
 * Checks MenuActivity's list and logout. The first test expects ten rows whose titles and icons
 * match two parallel arrays index by index. Tapping row 3 must start NavigationActivity with
 * position 3. The second test taps the logout row twice. Declining keeps the user and starts
 * nothing. Confirming signs the user out and starts SignupActivity with a cleared task.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.jalvonor.tpd2021.register.SignupActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main menu's rows, a row opening its screen, and logout. */
@Config(qualifiers = "w400dp-h1000dp")
public class MenuTest extends AppTest
{
    /**
     * Row i must show TITLES[i] and ICONS[i], so both arrays follow the menu's order.
     */
    private static final int[] TITLES = {R.string.feed, R.string.program, R.string.myagenda, R.string.posts,
            R.string.speaker, R.string.map, R.string.sponsors, R.string.search, R.string.settings, R.string.logout};
    private static final int[] ICONS = {R.drawable.ic_home, R.drawable.ic_schedule, R.drawable.ic_calendar,
            R.drawable.ic_networking, R.drawable.ic_speaker, R.drawable.ic_map, R.drawable.ic_sponsor,
            R.drawable.ic_search, R.drawable.ic_settings, R.drawable.ic_logout};

    /**
     * The application context is used both to read strings and to see which activities were
     * started.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void rowsShowTitlesAndIconsAndOpenTheirScreen()
    {
        // The tall w400dp-h1000dp screen lays out all ten rows, so
        // findViewHolderForAdapterPosition finds a holder for each one.
        RecyclerView list = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++)
        {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(app.getString(TITLES[i]), ((TextView) row.itemView.findViewById(R.id.titleTextView)).getText().toString());
            ImageView icon = row.itemView.findViewById(R.id.imageView);
            // Compares the resource id the icon's drawable was created from, not its pixels.
            assertEquals(ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Row 3 opens NavigationActivity with its own index as the position extra.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("position", -1));
    }

    @Test
    public void logoutAsksThenSignsOutToSignUp() throws Exception
    {
        signUpUser();
        RecyclerView list = Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.recyclerView);

        // Row 9, the last one, is logout.
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Waiting for the dialog to close lets the negative button's work finish before checking
        // that nothing changed.
        waitUntil("the dialog to close", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second tap shows a new dialog, so the latest one is fetched again.
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.logout_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the sign-up screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the menu from the back stack, so Back can't return to
        // it after logout.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(ParseUser.getCurrentUser());
    }
}
