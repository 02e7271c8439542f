/*
 * Checks the review screen against the backend: sessions and users are created directly,
 * ReviewActivity is opened per session, and send fills the rating bar and text before pressing
 * send. Each outcome is read from the latest dialog, which the dialog helper waits for, checks and
 * dismisses, and then from the Review rows stored for the session. The dialogs are chained: each
 * call passes the previous dialog so the wait ends only on a newer one.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalvonor.tpd2021.model.Program;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * A review is saved once per user and session; an empty rating or text sends nothing.
 */
public class ReviewTest extends AppTest
{
    @Test
    public void reviewIsSavedOncePerUserAndSession() throws Exception
    {
        Backend.purge("Review", "Session");
        String keynote = Backend.create("Session", new JSONObject().put("name", "Keynote"));
        String panel = Backend.create("Session", new JSONObject().put("name", "Panel"));
        ParseUser user = signUpUser();

        // Zero stars with text, then four stars with empty text, are both expected to send
        // nothing; only the third send stores a row, which the count of 1 confirms.
        ReviewActivity review = open(keynote);
        send(review, 0, "Clear and useful");
        send(review, 4, "");
        send(review, 4, "Clear and useful");
        Dialog thanks = dialog(review, R.string.review_received_success, null);
        JSONArray rows = reviews(keynote);
        assertEquals(1, rows.length());
        assertEquals(user.getObjectId(), rows.getJSONObject(0).getJSONObject("user").getString("objectId"));
        assertEquals("Clear and useful", rows.getJSONObject(0).getString("review"));
        assertEquals(4, rows.getJSONObject(0).getInt("rating"));
        // After a successful send the rating bar is reset to 0.
        assertEquals(0, ((RatingBar) review.findViewById(R.id.ratingBar)).getRating(), 0);

        // A second review by the same user on the same session is refused with the already-sent
        // message and stores nothing.
        send(review, 2, "Again");
        Dialog refused = dialog(review, R.string.review_sent_already, thanks);
        assertEquals(1, reviews(keynote).length());

        // The Panel review comes from a separate activity. The dialog lookup is global, so the
        // keynote activity is passed only to resolve the message string.
        send(open(panel), 3, "Lively");
        Dialog panelThanks = dialog(review, R.string.review_received_success, refused);
        // Signing up a new user changes the current user, who may review Keynote once more, giving
        // two Keynote rows and one Panel row.
        signUpUser();
        send(review, 5, "Another view");
        dialog(review, R.string.review_received_success, panelThanks);
        assertEquals(2, reviews(keynote).length());
        assertEquals(1, reviews(panel).length());
    }

    /**
     * Only objectId is set on the Program, which is all the review flow is expected to need to
     * link the review to its session.
     */
    private static ReviewActivity open(String sessionId)
    {
        Program program = new Program();
        program.objectId = sessionId;
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReviewActivity.class).putExtra("program", program);
        return Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
    }

    private static void send(ReviewActivity review, int stars, String text)
    {
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) review.findViewById(R.id.reviewText)).setText(text);
        review.findViewById(R.id.send_button).performClick();
    }

    /**
     * Waits until the latest dialog is no longer previous, checks its message against the string
     * resource, then dismisses it. It returns the dialog so the next call can wait for a newer
     * one.
     */
    private static Dialog dialog(ReviewActivity review, int message, Dialog previous)
    {
        waitUntil("a new dialog", () -> ShadowDialog.getLatestDialog() != previous);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(review.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
        return dialog;
    }

    private static JSONArray reviews(String sessionId) throws Exception
    {
        return Backend.find("Review", new JSONObject().put("session", Backend.pointer("Session", sessionId)));
    }
}
