/*
 * Lets the user rate and review the session passed in as the "program" extra, storing the review
 * as a Parse object in the reviews table. Sending first queries for a row with the same user and
 * session. Only an empty result leads to saveReview; a match shows a warning dialog instead.
 * Results go to the user through showMessageDialog or to the log, and the form is cleared only
 * after a successful save.
 */
package com.jalvonor.tpd2021;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.jalvonor.tpd2021.model.Program;

import java.util.List;

public class ReviewActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.send_button) Button sendButton;
    @BindView(R.id.ratingBar) RatingBar ratingBar;
    @BindView(R.id.reviewText) EditText reviewText;

    private Program program;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.review));
        // Reads the Program object the caller placed in the extras. Only its objectId is used, to
        // build the session pointer for both the lookup and the saved review.
        program = (Program) getIntent().getExtras().get("program");
        sendButton.setOnClickListener(this);
    }

    private void sendReview()
    {
        // A rating of 0, meaning none chosen, or empty text ends the send silently, before the
        // button is disabled.
        if (ratingBar.getRating() == 0 || reviewText.getText().toString().isEmpty())
        {
            return;
        }
        // Looks for an earlier review by this user for this session first, so a duplicate is
        // refused with a warning instead of saved. The button stays off until this send ends, so
        // a second tap can't save a second review.
        sendButton.setEnabled(false);
        ParseQuery<ParseObject> query = ParseQuery.getQuery(getString(R.string.table_reviews));
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        // Points at the session row by id without fetching it. saveReview builds the same pointer,
        // so this lookup matches the rows it saves.
        query.whereEqualTo("session", ParseObject.createWithoutData(getString(R.string.table_program), program.objectId));
        query.findInBackground(new FindCallback<ParseObject>()
        {
            @Override
            public void done(List<ParseObject> list, ParseException e)
            {
                if (e == null)
                {
                    if (list.size() == 0)
                    {
                        // The button stays disabled on this path until saveReview's callback turns
                        // it back on.
                        saveReview();
                    }
                    else
                    {
                        sendButton.setEnabled(true);
                        showMessageDialog(getString(R.string.warning), getString(R.string.review_sent_already));
                    }
                }
                else
                {
                    // A failed lookup saves nothing. The button returns and the error is only
                    // logged, with no dialog shown.
                    sendButton.setEnabled(true);
                    Log.e("error", e.toString());
                }
            }
        });
    }

    private void saveReview()
    {
        ParseObject reviewObject = ParseObject.create(getString(R.string.table_reviews));
        reviewObject.put("user", ParseUser.getCurrentUser());
        reviewObject.put("session", ParseObject.createWithoutData(getString(R.string.table_program), program.objectId));
        reviewObject.put("review", reviewText.getText().toString());
        // RatingBar returns a float, and the cast drops any fraction, so 3.5 stars is saved as 3.
        reviewObject.put("rating", (int) ratingBar.getRating());
        reviewObject.saveInBackground(new SaveCallback()
        {
            @Override
            public void done(ParseException e)
            {
                sendButton.setEnabled(true);
                if (e == null)
                {
                    showMessageDialog(getString(R.string.notification), getString(R.string.review_received_success));
                    // Resetting the rating to 0 means an immediate second tap is stopped by the
                    // empty check in sendReview.
                    ratingBar.setRating(0f);
                    reviewText.setText(null);
                }
                else
                {
                    Log.e("error", e.toString());
                }
            }
        });
    }

    private void showMessageDialog(String title, String description)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(description);
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.send_button)
        {
            sendReview();
        }
    }
}
