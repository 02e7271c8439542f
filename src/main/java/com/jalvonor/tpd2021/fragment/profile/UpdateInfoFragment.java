/*
 * Edits the signed-in user's name, company, position, phone number and profile photo.
 * onActivityCreated fills the fields from the current ParseUser's columns, whose names come from
 * string resources, and wires the save row and the photo. Tapping the photo checks storage and
 * camera permissions before ImagePicker shows its source dialog; a granted permission request
 * calls pickPhoto again. The picked image returns through onActivityResult, is scaled to 400 by
 * 400 and kept in the photo field. Saving parses the phone text and sends every field and that
 * bitmap to ContentLoader.updateProfile.
 */
package com.jalvonor.tpd2021.fragment.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.jalvonor.tpd2021.data.ImagePicker;
import com.jalvonor.tpd2021.data.PermissionHelper;
import com.view.setup.ViewSetup;

public class UpdateInfoFragment extends Fragment {
    private AQuery $;

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText positionEdit;
    private EditText companyEdit;

    private PermissionHelper permissionHelper;
    /**
     * Static, so one value is shared by every instance of this fragment; onActivityResult reads it
     * to choose its branch, and it starts as the gallery source.
     */
    public static int pickerType = ImagePicker.SOURCE_GALLERY;

    private ImageView photoView;
    private ImagePicker imagePicker;
    /**
     * Stays null until onActivityResult decodes a picture, and is passed to updateProfile as it
     * is, null included.
     */
    private Bitmap photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View windowView = inflater.inflate(R.layout.fragment_update_profile_info,
                container, false);

        nameEdit = windowView.findViewById(R.id.edt_name);
        companyEdit = windowView.findViewById(R.id.edt_companyname);
        positionEdit = windowView.findViewById(R.id.edt_title);
        phoneEdit = windowView.findViewById(R.id.edt_phone);

        photoView = windowView.findViewById(R.id.img_photo);

        $ = new AQuery(getActivity());
        ViewSetup.setup(windowView);

        imagePicker = new ImagePicker();
        permissionHelper = new PermissionHelper();

        return windowView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            // Each column is checked for null before toString(), since calling it on a missing
            // value would throw; fields without a stored value keep their layout text.
            if (user.get(getString(R.string.column_name)) != null) {
                $.id(nameEdit).text(user.get(getString(R.string.column_name)).toString());
            }
            if (user.get(getString(R.string.column_company_name)) != null) {
                $.id(companyEdit).text(user.get(getString(R.string.column_company_name)).toString());
            }
            if (user.get(getString(R.string.column_position)) != null) {
                $.id(positionEdit).text(user.get(getString(R.string.column_position)).toString());
            }
            if (user.get(getString(R.string.column_phonenumber)) != null) {
                // a stored phone number of 0 means none was entered
                $.id(phoneEdit).text(user.get(getString(R.string.column_phonenumber)).toString().equals("0") ? "" : user.get(getString(R.string.column_phonenumber)).toString());
            }
            // The stored file's URL is handed to AQuery, which loads the image into photoView.
            if (user.get(getString(R.string.column_profile_picture)) != null) {
                ParseFile photofile = user.getParseFile(getString(R.string.column_profile_picture));
                $.id(photoView).image(photofile.getUrl().toString());
            }

        }
        $.id(R.id.ll_update).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });
        $.id(photoView).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhoto();
            }
        });
    }

    private void pickPhoto() {
        // The && short-circuits, so the camera check runs only once the storage check returns
        // true, and the dialog shows only when both return true.
        if (permissionHelper.ensureStoragePermissions(getActivity()) && permissionHelper.ensureCameraPermission(getActivity())) {
            imagePicker.showImageSourceDialog(UpdateInfoFragment.this);
        }
    }

    private void saveProfile() {
       // Starts at 0, so an empty phone field saves 0, which onActivityCreated later shows back as
       // an empty field.
       long phoneNumber=0;

        if(!phoneEdit.getText().toString().equals("")){
           // Only the digits are kept, so "+90 555-12" is saved as 9055512. A field with no digits,
           // or with more than a long holds, is refused and nothing is saved.
           try {
               phoneNumber= Long.parseLong(phoneEdit.getText().toString().replaceAll("[^0-9]", ""));
           } catch (NumberFormatException e) {
               Toast.makeText(getActivity(), getString(R.string.phone_error), Toast.LENGTH_LONG).show();
               return;
           }
        }


        // The text fields are sent as typed, empty strings included, and photo is sent whether or
        // not a new picture was picked.
        new ContentLoader(getActivity()).updateProfile(getActivity(),nameEdit.getText().toString(),
                companyEdit.getText().toString(),positionEdit.getText().toString(),phoneNumber,photo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picture that ImagePicker's camera (121) or gallery (122) request returns is taken.
        if (resultCode != Activity.RESULT_OK || (requestCode != ImagePicker.REQUEST_CAMERA && requestCode != ImagePicker.REQUEST_GALLERY)) {
            return;
        }
        // Both branches act alike: decode the returned Uri scaled to 400 by 400, and if that
        // throws any exception, decode ImagePicker's file at the same size instead, then show the
        // bitmap in photoView.
        if (pickerType == ImagePicker.SOURCE_GALLERY) {
            try {
                photo = imagePicker.decodeScaledUri(getActivity(), data, 400, 400);
                $.id(photoView).image(photo);
            } catch (Exception ex) {
                photo = imagePicker.decodeScaledFile(getActivity(), 400, 400);
                $.id(photoView).image(photo);
            }
        } else {
            try {
                photo = imagePicker.decodeScaledUri(getActivity(), data, 400, 400);
                $.id(photoView).image(photo);
            } catch (Exception ex) {
                photo = imagePicker.decodeScaledFile(getActivity(), 400, 400);
                $.id(photoView).image(photo);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial of either request ends in the same toast, and a grant of either retries
        // pickPhoto, which runs both checks again, so the dialog opens only once both are granted.
        switch (requestCode) {
            case PermissionHelper.REQUEST_STORAGE: {
                if (permissionHelper.allGranted(grantResults)) {
                    pickPhoto();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access photo", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case PermissionHelper.REQUEST_CAMERA: {
                if (permissionHelper.allGranted(grantResults)) {
                    pickPhoto();
                } else {
                    Toast.makeText(getActivity(), "Permission Denied, You cannot access photo", Toast.LENGTH_LONG).show();
                }
                break;
            }

            // Request codes this fragment does not handle go to the base implementation.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
