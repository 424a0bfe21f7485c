// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps, which needs Google Play
// services on a device), written from this app's calls.
package com.google.android.gms.maps;

/**
 * Told when a MapView's map can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
