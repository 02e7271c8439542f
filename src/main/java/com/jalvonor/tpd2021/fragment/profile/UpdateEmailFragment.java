/*
 * Lets the signed-in user change the account email. onActivityCreated prefills the email field
 * from the current ParseUser, and tapping the update row passes the typed email and password to
 * ContentLoader.updateAccount.
 */
package com.jalvonor.tpd2021.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.parse.ParseUser;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.view.setup.ViewSetup;

public class UpdateEmailFragment extends Fragment {
    private AQuery $;

    private EditText emailEdit;
    private EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View windowView = inflater.inflate(R.layout.fragment_update_profile_email,
                container, false);

        emailEdit = windowView.findViewById(R.id.edt_email);
        passwordEdit = windowView.findViewById(R.id.edt_password);
        // $ is bound to the activity, but the prefill below passes the EditText itself to id(), so
        // it does not depend on which root $ searches.
        $ = new AQuery(getActivity());
        ViewSetup.setup(windowView);

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no signed-in user or no stored email the field keeps its layout text, and the click
        // handler below is attached either way.
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            if (user.getEmail() != null) {
                $.id(emailEdit).text(user.getEmail().toString());
            }

        }
        $.id(R.id.ll_update_email).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEmail();
            }
        });
    }


    /**
     * Both fields are read at tap time and passed as typed; there is no check here for empty text.
     */
    private void updateEmail() {


        new ContentLoader(getActivity()).updateAccount(getActivity(),
                emailEdit.getText().toString(), passwordEdit.getText().toString());


    }

}
