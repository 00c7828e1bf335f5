/* Stand-in for the Maps SDK (see GoogleMap.java). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
