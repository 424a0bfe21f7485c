// Stand-in for com.google.android.gms.maps.MapView (Google Maps, which needs Google Play services
// on a device), written from this app's calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * View holding one GoogleMap. It draws no map; the map keeps the markers and camera it is given.
 */
public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is no map state to restore.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * There are no map tiles to resume loading.
     */
    public void onResume() {
    }

    /**
     * Nor is there a map to pause, free or trim.
     */
    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /**
     * Hands the map to the callback on the main thread, after the current call returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
