/*
 * Shows a map of event locations, with prev/next stepping and a text panel for the entry on
 * screen. onCreateView binds the views into static fields, empties the static locations list and
 * wires the two buttons. onActivityCreated then asks ContentLoader to load map data. initMap
 * reaches the map fragment through the saved child FragmentManager; once the map is ready it
 * stores the map and calls showLocations, which zooms to the first entry, fills the text panel and
 * drops a marker for each entry. Because this state is static, initMap and the buttons act on
 * whichever instance last ran onCreateView.
 */
package com.jalvonor.tpd2021.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalvonor.tpd2021.R;
import com.jalvonor.tpd2021.data.ContentLoader;
import com.jalvonor.tpd2021.data.DimensionUtil;
import com.jalvonor.tpd2021.model.MapLocation;
import com.view.setup.ViewSetup;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends Fragment
{

    /**
     * This class never adds to the list; showLocations and both button listeners read it by index,
     * with currentIndex marking the entry on screen.
     */
    public static List<MapLocation> locations;
    static TextView headerText;
    static TextView addressLine2Text;
    static TextView addressLine4Text;
    /**
     * Saved from getChildFragmentManager in onCreateView, and initMap uses it to find the map
     * fragment, so initMap needs onCreateView to have run first.
     */
    private static FragmentManager fragmentManager;
    private static FragmentActivity hostActivity;
    /**
     * Set only in onMapReady, yet the button listeners use it, so they rely on the map having been
     * made ready first.
     */
    private static GoogleMap googleMap;
    TextView addressLine1Text;

    private double latitude = 41.0;
    private double longitude = 29.0;
    private int currentIndex = 0;
    private TextView nextButton;
    private TextView prevButton;
    private RecyclerView recyclerView;
    private AQuery androidQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_location, container, false);
        androidQuery = new AQuery(getActivity());
        ViewSetup.setup(view);

        fragmentManager = getChildFragmentManager();
        hostActivity = getActivity();

        //Initialize views
        nextButton = view.findViewById(R.id.txt_next);
        prevButton = view.findViewById(R.id.txt_prev);
        headerText = view.findViewById(R.id.txt_header);
        addressLine1Text = view.findViewById(R.id.txt_addressline1);
        addressLine2Text = view.findViewById(R.id.txt_addressline2);
        addressLine4Text = view.findViewById(R.id.txt_addressline4);

        // Reset, with the index, on every view creation. showLocations reads entry 0, so the list
        // must be non-empty by the time the map is ready.
        locations = new ArrayList<>();
        currentIndex = 0;

        // Set button click listeners
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only while above index 0; at 0 a press does nothing. Each step adds a
                // marker for the new entry, zooms to it at 16.5 (closer than the 14.5 of the first
                // view) and rewrites the title, snippet and address lines.
                if (currentIndex > 0) {
                    currentIndex -= 1;
                    googleMap.addMarker(new MarkerOptions().title(locations.get(currentIndex).title)
                            .snippet(locations.get(currentIndex).snippet)
                            .position(new LatLng(locations.get(currentIndex).latitude, locations.get(currentIndex).longitude)));

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locations.get(currentIndex).latitude,
                            locations.get(currentIndex).longitude), 16.5f));

                    headerText.setText(locations.get(currentIndex).title);
                    addressLine2Text.setText(locations.get(currentIndex).snippet);
                    addressLine4Text.setText(locations.get(currentIndex).address);
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Advances only while a later entry exists. With 3 locations, presses move the
                // index from 0 to 1 to 2; at 2 the test 2 > 2 fails, so further presses are
                // ignored. An empty list also fails the test.
                if (locations.size() - 1 > currentIndex) {
                    currentIndex += 1;
                    googleMap.addMarker(new MarkerOptions().title(locations.get(currentIndex).title)
                            .snippet(locations.get(currentIndex).snippet)
                            .position(new LatLng(locations.get(currentIndex).latitude, locations.get(currentIndex).longitude)));

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locations.get(currentIndex).latitude,
                            locations.get(currentIndex).longitude), 16.5f));

                    headerText.setText(locations.get(currentIndex).title);
                    addressLine2Text.setText(locations.get(currentIndex).snippet);
                    addressLine4Text.setText(locations.get(currentIndex).address);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after onCreateView has filled the static fields that initMap
        // and showLocations read.
        new ContentLoader(getActivity()).loadMaps(getActivity(), recyclerView);
    }

    /**
     * Needs the child fragment manager saved by onCreateView and a SupportMapFragment with id map
     * in the layout. The map arrives asynchronously, so showLocations runs later in the ready
     * callback, not during this call.
     */
    public static void initMap() {
        ((SupportMapFragment) fragmentManager.findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap gMap) {

                        googleMap = gMap;
                        showLocations(gMap);
                    }
                });
    }

    public static void showLocations(GoogleMap gMap) {
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locations.get(0).latitude,
                locations.get(0).longitude), 14.5f));
        gMap.getUiSettings().setZoomControlsEnabled(true);
        // Bottom padding of 200 dp, converted to pixels for the host activity's screen, keeps the
        // map controls and the camera's centre clear of the lower part of the screen.
        gMap.setPadding(0, 0, 0, DimensionUtil.dpToPx(hostActivity, 200));
        gMap.getUiSettings().setMapToolbarEnabled(true);

        headerText.setText(locations.get(0).title);
        addressLine2Text.setText(locations.get(0).snippet);
        addressLine4Text.setText(locations.get(0).address);

        // Adds markers for all entries, including the first, while the text panel shows only entry
        // 0 until a button is pressed.
        for (int i = 0; i < locations.size(); i++) {
            gMap.addMarker(new MarkerOptions().title(locations.get(i).title)
                    .snippet(locations.get(i).snippet)
                    .position(new LatLng(locations.get(i).latitude, locations.get(i).longitude)));
        }
    }
}
