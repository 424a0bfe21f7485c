/*
 * Shows a time clock screen with today's date, a clock that updates every second, today's shift
 * fetched from the server, and the device's current position on a map. Its clock-in button opens
 * DetectionActivity with the last known position. onCreateView wires the views and calls
 * onRefresh, which checks connectivity through TabbarActivity and then fills the date, time and
 * shift. A background TimeRunner thread keeps the clock current. getMapAsync leads to onMapReady,
 * which registers GPS and network updates; onLocationChanged then stores the fix in latLng, which
 * the click handler reads. onResume registers location updates again and onPause removes them.
 */
package com.belvinor.pinshiftstaff.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.activity.DetectionActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.helper.LocaleManager;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh, map-ready and location listener, so one registration of this
 * serves both location providers.
 */
public class TimeclockFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OnMapReadyCallback, LocationListener {

    private final long MIN_TIME = 1000;
    private final long MIN_DIST = 5;

    /**
     * Filled by onRefresh and the shift response; the store and time labels fall back to "-" when
     * there is no shift.
     */
    TextView tvTodayDate, tvCurrentTime, tvStoreName, tvStartTime, tvEndTime;
    Button btnClockIn;

    private LocationManager locationManager;
    private LocationListener locationListener;
    private GoogleMap map;
    MapView mapView;
    /**
     * Last fix from either provider, updated even before the map is ready; it stays null until the
     * first fix arrives, and the click handler sends it as it is.
     */
    private LatLng latLng;
    private Thread timeThread;

    /**
     * Replaced on every successful shift/today response.
     */
    Roster roster;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timeclock, container, false);

        tvTodayDate = view.findViewById(R.id.tv_fragment_timeclock_date);
        tvCurrentTime = view.findViewById(R.id.tv_fragment_timeclock_time);
        tvStoreName = view.findViewById(R.id.tv_fragment_timeclock_store_name);
        tvStartTime = view.findViewById(R.id.tv_fragment_timeclock_start_time);
        tvEndTime = view.findViewById(R.id.tv_fragment_timeclock_end_time);
        mapView = view.findViewById(R.id.map_view_fragment_timeclock);

        swipeRefreshLayout = view.findViewById(R.id.srl_fragment_timeclock);
        swipeRefreshLayout.setOnRefreshListener(this);

        btnClockIn = view.findViewById(R.id.btn_fragment_timeclock_clockin);
        btnClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LatLng is Parcelable, so it can travel as an intent extra under the key
                // "latLng".
                Intent intent = new Intent(getActivity(), DetectionActivity.class);
                intent.putExtra("latLng", latLng);
                startActivity(intent);
            }
        });

        // Runs after all findViewById calls because onRefresh touches btnClockIn and
        // swipeRefreshLayout.
        onRefresh();

        // This thread loops until onDestroyView interrupts it; each new view starts its own.
        timeThread = new Thread(new TimeRunner());
        timeThread.start();

        // MapView needs its lifecycle forwarded by hand; onCreate must come before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Until the user grants the permission, startLocationalService only catches a
        // SecurityException, so updates begin on the next onResume or onMapReady after the grant.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);

        return view;
    }

    /**
     * Formats the date with the current resource locale, writing the weekday and month in full
     * with a two-digit day, for example "Monday, 03 March 2025". Any "zh" language, simplified or
     * traditional, switches to year, month, day order with the Chinese year and day suffixes and
     * an unpadded day.
     */
    private void loadTodayDate() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM yyyy", LocaleManager.getLocale(getResources()));
        if (LocaleManager.getLocale(getActivity().getResources()).getLanguage().equalsIgnoreCase("zh")) {
            formatter = new SimpleDateFormat("EEEE, yyyy年 MMMM d日", LocaleManager.getLocale(getResources()));
        }
        String time = formatter.format(currentTime);
        tvTodayDate.setText(time);
    }

    /**
     * isConnected can throw the two checked exceptions caught below; either exception falls
     * through to the offline path. Online, it enables the button and starts the spinner, which the
     * shift request's callbacks later stop.
     */
    @Override
    public void onRefresh() {
        try {
            if (((TabbarActivity) getActivity()).isConnected()) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                btnClockIn.setEnabled(true);
                btnClockIn.setAlpha(1f);

                loadTodayDate();
                displayTime();
                loadTodayShift();

                // Skips the offline handling below, which dims and disables the clock-in button
                // and shows a toast.
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnClockIn.setEnabled(false);
        btnClockIn.setAlpha(0.5f);

        Toast.makeText(getActivity(), R.string.make_sure_connect_to_internet, Toast.LENGTH_LONG).show();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called from the TimeRunner thread, so the TextView update is posted to the UI thread.
     * "HH:mm" gives a 24-hour clock, for example 14:05. Exceptions inside the runnable, such as
     * getResources on a detached fragment, are swallowed.
     */
    public void displayTime() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", LocaleManager.getLocale(getResources()));
                    tvCurrentTime.setText(dateFormat.format(currentTime));
                } catch (final Exception e) {
                }
            }
        });
    }

    /**
     * Resets the three labels first so values from an earlier refresh do not survive a failed or
     * empty response. It then POSTs with no body to the company base URL plus "shift/today",
     * sending the auth headers.
     */
    private void loadTodayShift() {
        tvStoreName.setText("-");
        tvStartTime.setText("-");
        tvEndTime.setText("-");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                VolleyController.getCompanyBaseUrl(getContext()) + "shift/today", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response == null) {
                            Toast.makeText(getContext(), "Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            if (response.has("status")
                                    && !response.isNull("status")
                                    && response.getString("status").equalsIgnoreCase("ok")
                                    && response.has("shift")
                                    && !response.isNull("shift")) {

                                JSONObject jsonObject = response.getJSONObject("shift");

                                roster = new Roster(jsonObject);

                                // Times are shown unless the shift spans the whole day. A start
                                // containing "T00:00:00" together with an end containing
                                // "T23:59:00" leaves both labels at "-", while a start at
                                // "T09:00:00" shows both times. Lowercasing both sides makes the
                                // match case-insensitive.
                                if ( ! roster.getStart_time().toLowerCase().contains("T00:00:00".toLowerCase())
                                        || ! roster.getEnd_time().toLowerCase().contains("T23:59:00".toLowerCase())) {
                                    tvStartTime.setText(roster.getStart_time());
                                    tvEndTime.setText(roster.getEnd_time());
                                }

                                Store store = roster.getStore();
                                if (store != null) {
                                    tvStoreName.setText(store.getName(getActivity()));
                                    // Color.parseColor throws IllegalArgumentException on an
                                    // unrecognised string; the catch below then stops the spinner.
                                    tvStoreName.setTextColor(Color.parseColor(store.getColor()));
                                }

                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (Exception e) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        ) {

            /** Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyController.getAuthHeader(getActivity());
            }

        };

        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 10000; // 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Goes through the app-wide Volley queue, which delivers both listeners on the main
        // thread.
        VolleyController.getInstance(getContext()).addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers for updates on every resume; the map's own onResume waits until onMapReady has
        // set map, because onMapReady performs the first one.
        startLocationalService();
        if (map != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // One removeUpdates call covers both the GPS and network registrations because both used
        // this same listener.
        locationManager.removeUpdates(this);
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the TimeRunner loop for this view.
        timeThread.interrupt();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Resumes the MapView first once the map is ready; later resumes come in onResume.
        mapView.onResume();

        map = googleMap;
        // Called from both here and onResume; the same listener is registered again, and
        // onLocationChanged marks the position once map is set.
        startLocationalService();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix before onMapReady is kept for clock-in; there is no map yet to mark it on.
        if (map == null) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            return;
        }
        // Removes the previous marker so only the latest fix is marked.
        map.clear();

        latLng = new LatLng(location.getLatitude(), location.getLongitude());

        map.addMarker(new MarkerOptions().position(latLng).title("Current location"));
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The camera jumps to the fix first, then animates to zoom level 17.
        map.animateCamera(CameraUpdateFactory.zoomTo(17));

    }

    /**
     * Empty bodies are here only to satisfy the LocationListener interface.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Refreshes the clock once per second. Thread.sleep clears the interrupt flag when it throws,
     * so the catch sets the flag again; the while condition then sees it and the loop ends. Any
     * other exception is ignored and the loop continues.
     */
    class TimeRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    displayTime();

                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing while the fragment has no activity. A minimum time of 0 and a distance of 0
     * request every update, and both providers feed onLocationChanged, so latLng holds whichever
     * fix arrived last.
     */
    private void startLocationalService() {
        if (getActivity() != null) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
}
