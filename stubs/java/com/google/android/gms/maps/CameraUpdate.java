// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, which needs Google Play
// services on a device), written from this app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A change of camera: a new target, a new zoom, or both. A null target or a NaN zoom leaves that
 * part as it is.
 */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
