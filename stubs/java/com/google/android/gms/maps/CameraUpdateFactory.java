// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps, which needs Google
// Play services on a device), written from this app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes CameraUpdates.
 */
public class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Points the camera at latLng and keeps its zoom.
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    /**
     * Sets the camera's zoom and keeps its target.
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
