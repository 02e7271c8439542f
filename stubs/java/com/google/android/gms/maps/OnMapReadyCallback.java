// Stand-in for Google Maps' OnMapReadyCallback: the real renderer needs Google Play services, which Robolectric lacks.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
    void onMapReady(GoogleMap googleMap);
}
