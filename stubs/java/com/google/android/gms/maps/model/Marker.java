// Stand-in for Google Maps' Marker: the real renderer needs Google Play services, which Robolectric lacks.
package com.google.android.gms.maps.model;

public final class Marker
{
    private final String title;
    private final String snippet;
    private final LatLng position;

    public Marker(MarkerOptions options)
    {
        if (options.getPosition() == null)
        {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        title = options.getTitle();
        snippet = options.getSnippet();
        position = options.getPosition();
    }

    public String getTitle()
    {
        return title;
    }

    public String getSnippet()
    {
        return snippet;
    }

    public LatLng getPosition()
    {
        return position;
    }
}
