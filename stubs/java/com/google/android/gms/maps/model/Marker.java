// Stand-in for Google Maps' Marker: the real renderer needs Google Play services, which Robolectric lacks.
package com.google.android.gms.maps.model;

public final class Marker
{
    private final MarkerOptions options;

    public Marker(MarkerOptions options)
    {
        this.options = options;
    }

    public String getTitle()
    {
        return options.getTitle();
    }

    public String getSnippet()
    {
        return options.getSnippet();
    }

    public LatLng getPosition()
    {
        return options.getPosition();
    }
}
