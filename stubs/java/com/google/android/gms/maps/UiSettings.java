// Stand-in for Google Maps' UiSettings, keeping the switches it is given: the real renderer needs Google Play services, which Robolectric lacks.
package com.google.android.gms.maps;

public final class UiSettings
{
    private boolean zoomControlsEnabled = false;
    private boolean mapToolbarEnabled = true;

    UiSettings()
    {
    }

    public void setZoomControlsEnabled(boolean enabled)
    {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled()
    {
        return zoomControlsEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled)
    {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled()
    {
        return mapToolbarEnabled;
    }
}
