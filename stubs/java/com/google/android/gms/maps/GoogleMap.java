// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps, which needs Google Play services
// on a device), written from this app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of a MapView: keeps its markers and where its camera points and how far it is zoomed.
 */
public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;

    GoogleMap() {
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    /**
     * With no map drawn there is nothing to animate, so the camera moves at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }
}
