// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps, which needs Google
// Play services on a device), written from this app's calls.
package com.google.android.gms.maps.model;

/**
 * Where a marker goes on a GoogleMap and the title it shows.
 */
public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
