// Stand-in for Google Maps' GoogleMap, keeping its markers, camera, padding and UI settings: the real renderer needs Google Play services, which Robolectric lacks.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap
{
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final int[] padding = new int[4];
    private CameraUpdate lastCameraUpdate;

    GoogleMap()
    {
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateCamera(CameraUpdate update)
    {
        lastCameraUpdate = update;
    }

    public UiSettings getUiSettings()
    {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public List<Marker> getMarkers()
    {
        return Collections.unmodifiableList(markers);
    }

    public CameraUpdate getLastCameraUpdate()
    {
        return lastCameraUpdate;
    }

    /**
     * Left, top, right, bottom, as last given to setPadding.
     */
    public int[] getPadding()
    {
        return padding.clone();
    }
}
