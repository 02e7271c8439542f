/*
 * Checks the map screen at position 5. With no Map rows it must toast that there are no locations.
 * After three rows are seeded out of name order, the first location shown is the one whose name
 * sorts first. The markers, camera target, padding and zoom controls are then checked on the map,
 * and previous and next step through the locations, with each actual move adding one marker.
 */
package com.jalvonor.tpd2021;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalvonor.tpd2021.fragment.LocationFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map of the event's locations, stepped through with previous and next. */
public class MapTest extends AppTest
{
    @Test
    public void mapShowsLocationsAndStepsThroughThem() throws Exception
    {
        Backend.purge("Map");
        open();
        // The first opening has an empty Map class, so only the toast can appear.
        waitUntil("the no-locations toast", () -> "There are no locations yet.".equals(ShadowToast.getTextOfLatestToast()));

        // Rows are created as b, c, a, so the expected Lobby, Hall, Park order follows the name
        // field, not creation.
        Backend.create("Map", row("b", "Hall", "Main St 1", "B-2", 41.1, 29.1));
        Backend.create("Map", row("c", "Park", "Park Rd 3", "C-3", 41.2, 29.2));
        Backend.create("Map", row("a", "Lobby", "Main St 1", "A-1", 41.0, 29.0));
        NavigationActivity activity = open();
        View page = shown(activity, LocationFragment.class).getView();
        waitUntil("the first location", () -> "Lobby".equals(text(page, R.id.txt_header)));
        // A one-element array lets the callback store the map; the lines after it read the map at
        // once, so the callback has already run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) shown(activity, LocationFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);

        List<String> markers = new ArrayList<>();
        for (Marker marker : map[0].getMarkers())
        {
            markers.add(marker.getTitle() + " " + marker.getSnippet() + " " + marker.getPosition().latitude);
        }
        assertEquals(Arrays.asList("Lobby Main St 1 41.0", "Hall Main St 1 41.1", "Park Park Rd 3 41.2"), markers);
        assertEquals("41.0 29.0", target(map[0]));
        // Expects 200 dp turned into pixels and rounded, for example 400 at density 2.0.
        assertEquals(Math.round(200 * activity.getResources().getDisplayMetrics().density), map[0].getPadding()[3]);
        assertTrue(map[0].getUiSettings().isZoomControlsEnabled());

        // Each step is the button, the expected header, address, number and marker count. Prev at
        // the first row and next at the last row change nothing, so the count stays at 3 and 5.
        // Each real move adds one marker: 3 becomes 4, 5 and then 6.
        String[][] steps = {{"prev", "Lobby", "Main St 1", "A-1", "3"}, {"next", "Hall", "Main St 1", "B-2", "4"},
                {"next", "Park", "Park Rd 3", "C-3", "5"}, {"next", "Park", "Park Rd 3", "C-3", "5"},
                {"prev", "Hall", "Main St 1", "B-2", "6"}};
        for (String[] step : steps)
        {
            page.findViewById(step[0].equals("next") ? R.id.txt_next : R.id.txt_prev).performClick();
            assertEquals(Arrays.asList(step).subList(1, 5), Arrays.asList(text(page, R.id.txt_header),
                    text(page, R.id.txt_addressline2), text(page, R.id.txt_addressline4), "" + map[0].getMarkers().size()));
        }
        // After the last step back, the camera is on Hall, at zoom 16.5.
        assertEquals("41.1 29.1", target(map[0]));
        assertEquals(16.5f, map[0].getLastCameraUpdate().getZoom(), 0);
    }

    private static String target(GoogleMap map)
    {
        LatLng target = map.getLastCameraUpdate().getTarget();
        return target.latitude + " " + target.longitude;
    }

    private static NavigationActivity open()
    {
        return Robolectric.buildActivity(NavigationActivity.class, new Intent().putExtra("position", 5)).setup().get();
    }

    /**
     * Builds a Map row; name sets the order and the other fields fill the page and the marker.
     */
    private static JSONObject row(String name, String title, String address, String number, double lat, double lon) throws Exception
    {
        return new JSONObject().put("name", name).put("title", title).put("address", address)
                .put("number", number).put("lat", lat).put("lon", lon);
    }
}
