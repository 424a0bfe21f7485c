/*
 * Shows the employee's roster: today's date, today's shift with its times, neighbouring shift and
 * leave notes and store, plus a sectioned list of upcoming shifts. onRefresh is the single entry
 * point and runs on creation and on each swipe. It checks connectivity through TabbarActivity,
 * then fires two independent POST requests, shift/today and shift/upcoming, whose callbacks fill
 * the views. The upcoming reply is kept in the upcomings map, and reloadUpcomingTable turns it
 * into one adapter section per key. The swipe spinner is stopped only by the today-shift callbacks
 * or by the offline path in onRefresh.
 */
package com.belvinor.pinshiftstaff.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.adapter.UpcomingRosterSectionAdapter;
import com.belvinor.pinshiftstaff.helper.LocaleManager;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RosterFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Today-card views, bound once in onCreateView and reset to placeholders at the start of every
     * loadTodayShift.
     */
    TextView tvTodayDate, tvTodayShiftCode,
            tvTodayShiftStartTime, tvTodayShiftEndTime,
            tvTodayShiftBefore, tvTodayShiftAfter,
            tvTodayLeaveBefore , tvTodayLeaveAfter,
            tvTodayStoreCode, tvTodayStoreName, tvTodayStoreAddress;
    LinearLayout llTodayShiftCode;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last shift parsed from shift/today; replaced on every successful load.
     */
    Roster roster;

    RecyclerView rvUpcoming;

    SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Upcoming shifts grouped by the reply's keys. Because this is a TreeMap, sections come out in
     * ascending string order of the keys, not in server order. loadUpcomingShifts writes it and
     * reloadUpcomingTable reads it.
     */
    TreeMap<String, ArrayList<Roster>> upcomings = new TreeMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_roster, container, false);

        tvTodayDate = v.findViewById(R.id.tv_fragment_roster_today_date);
        llTodayShiftCode = v.findViewById(R.id.ll_fragment_roster_shift_code);
        tvTodayShiftCode = v.findViewById(R.id.tv_fragment_roster_code);
        tvTodayShiftStartTime = v.findViewById(R.id.tv_fragment_roster_start_time);
        tvTodayShiftEndTime = v.findViewById(R.id.tv_fragment_roster_end_time);
        tvTodayShiftBefore = v.findViewById(R.id.tv_fragment_roster_before);
        tvTodayShiftAfter = v.findViewById(R.id.tv_fragment_roster_after);
        tvTodayLeaveBefore = v.findViewById(R.id.tv_fragment_leave_before);
        tvTodayLeaveAfter = v.findViewById(R.id.tv_fragment_leave_after);
        tvTodayStoreCode = v.findViewById(R.id.tv_fragment_roster_store_code);
        tvTodayStoreName = v.findViewById(R.id.tv_fragment_roster_store_name);
        tvTodayStoreAddress = v.findViewById(R.id.tv_fragment_roster_store_address);


        // Switches TabbarActivity to its time-clock tab; the cast requires this fragment to be
        // hosted by TabbarActivity.
        Button clockin = v.findViewById(R.id.btn_fragment_roster_clock_in);
        clockin.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                ((TabbarActivity)getActivity()).changeFragment(R.id.nav_timeclock);
            }
        });



        // onRefresh runs before swipeRefreshLayout and sectionAdapter are assigned, so on the
        // first load its null checks skip the spinner. The request callbacks arrive later on the
        // main thread, by which time both fields are set.
        onRefresh();
        swipeRefreshLayout = v.findViewById(R.id.srl_fragment_roster);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Starts empty; sections are added only when the upcoming reply yields entries.
        sectionAdapter = new SectionedRecyclerViewAdapter();


        RecyclerView rv = v.findViewById(R.id.rv_fragment_roster_upcoming);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(false);
        rv.setNestedScrollingEnabled(true);
        rv.setAdapter(sectionAdapter);
        rv.setFocusable(false);//護Scrollview一齊scroll

        return v;
    }

    /**
     * Formats the current date with the app locale. When the locale's language is zh, the pattern
     * puts year, month and day with Chinese unit characters. Otherwise it shows weekday, two-digit
     * day, full month name and year.
     */
    private void loadTodayDate() {
        final Calendar todayCalendar = Calendar.getInstance();
        Date date = todayCalendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy", LocaleManager.getLocale(getResources()));
        if (LocaleManager.getLocale(getActivity().getResources()).getLanguage().equalsIgnoreCase("zh")) {
            sdf = new SimpleDateFormat("EEEE, yyyy年 MMMM d日", LocaleManager.getLocale(getResources()));
        }
        String dateShow = sdf.format(date);
        tvTodayDate.setText(dateShow);
    }

    private void loadTodayShift() {
        // Placeholders are set first, so a failed or non-ok reply leaves dashes and blank notes
        // instead of the previous shift.
        llTodayShiftCode.setBackgroundColor(Color.TRANSPARENT);
        tvTodayShiftCode.setText("-");
        tvTodayShiftStartTime.setText("-");
        tvTodayShiftEndTime.setText("-");
        tvTodayShiftBefore.setText("");
        tvTodayShiftAfter.setText("");
        tvTodayLeaveBefore.setText("");
        tvTodayLeaveAfter.setText("");
        tvTodayStoreCode.setText("-");
        tvTodayStoreName.setText("-");
        tvTodayStoreAddress.setText("-");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, VolleyController.getCompanyBaseUrl(getContext()) + "shift/today", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    Toast.makeText(getContext(), "Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // Views are filled only when status is ok (ignoring case) and a non-null
                        // shift object is present; any other reply just stops the spinner and
                        // leaves the placeholders.
                        if (response.has("status") && !response.isNull("status") && response.getString("status").equalsIgnoreCase("ok")
                                && response.has("shift") && !response.isNull("shift")) {
                            JSONObject shifts = response.getJSONObject("shift");
                            roster = new Roster(shifts);
                            tvTodayShiftCode.setText(roster.getCode());
                            // Color.parseColor throws IllegalArgumentException on a malformed
                            // colour. The catch below then stops the spinner, and views set before
                            // the failure keep their new values.
                            llTodayShiftCode.setBackgroundColor(Color.parseColor(roster.getColor()));
                            // Times are shown unless the shift spans the whole day. When the start
                            // contains T00:00:00 and the end contains T23:59:00, both times stay
                            // as dashes; the match ignores case.
                            if(!roster.getStart_time().toLowerCase().contains("T00:00:00".toLowerCase()) ||
                                    !roster.getEnd_time().toLowerCase().contains("T23:59:00".toLowerCase()) ) {
                                tvTodayShiftStartTime.setText(roster.getStart_time());
                                tvTodayShiftEndTime.setText(roster.getEnd_time());
                            }

                            tvTodayShiftBefore.setText(roster.getShift_before_str());
                            tvTodayShiftBefore.setTextColor(Color.parseColor(roster.getColor()));
                            tvTodayShiftAfter.setText(roster.getShift_after_str());
                            tvTodayShiftAfter.setTextColor(Color.parseColor(roster.getColor()));
                            tvTodayLeaveBefore.setText(roster.getLeave_before_str());
                            tvTodayLeaveAfter.setText(roster.getLeave_after_str());

                            // Without a store, the store fields keep their dashes.
                            Store store = roster.getStore();
                            if (store != null) {
                                tvTodayStoreCode.setText(store.getCode());
                                tvTodayStoreCode.setTextColor(Color.parseColor(store.getColor()));
                                tvTodayStoreName.setText(store.getName(getActivity()));
                                tvTodayStoreAddress.setText(store.getAddress(getActivity()));
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception ex) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP error only stops the spinner; the placeholders stay.
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Auth headers come from VolleyController, built when the queue runs the request.
                return VolleyController.getAuthHeader(getActivity());
            }
        };

        // Uses the same 10 second initial timeout with default retries and backoff as the other
        // requests.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance(getContext()).addToRequestQueue(request);
    }

    private void loadUpcomingShifts() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, VolleyController.getCompanyBaseUrl(getContext()) + "shift/upcoming", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    Toast.makeText(getContext(), "Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        if (response.has("status") && !response.isNull("status") && response.getString("status").equalsIgnoreCase("ok")
                                && response.has("rosters") && !response.isNull("rosters")) {
                            // The map is rebuilt from scratch on every ok reply, so keys missing
                            // from the new reply disappear.
                            upcomings.clear();
                            JSONObject rostersObj = response.getJSONObject("rosters");
                            if (rostersObj.length() > 0) {
                                Iterator<String> it = rostersObj.keys();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    ArrayList<Roster> rosters = new ArrayList<>();
                                    // A key whose array is empty is skipped. If reading its array
                                    // or any item throws, the key is still stored with the rosters
                                    // parsed before the failure, possibly none.
                                    try {
                                        JSONArray array = rostersObj.getJSONArray(key);
                                        if (array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                JSONObject obj = array.getJSONObject(i);
                                                Roster roster = new Roster(obj);
                                                rosters.add(roster);
                                            }
                                            upcomings.put(key, rosters);
                                        }
                                    } catch (Exception e) {
                                        upcomings.put(key, rosters);
                                    }

                                }
                            }
                            // When no sections result, the previously added sections are removed.
                            if (upcomings.size() > 0) {
                                reloadUpcomingTable();
                            } else {
                                sectionAdapter.removeAllSections();
                            }
                            // Runs after either branch; reloadUpcomingTable also notifies on its
                            // own.
                            sectionAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            // Errors on the upcoming request leave the previous sections and map in place.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyController.getAuthHeader(getActivity());
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Rebuilds the adapter from upcomings: it removes every section, then adds one
     * UpcomingRosterSectionAdapter per key in the map's sorted order. Each section gets this
     * fragment, that key's rosters and the key. It does nothing for an empty map; the caller
     * clears the sections in that case.
     */
    private void reloadUpcomingTable() {
        if (upcomings != null && upcomings.size() > 0) {
            sectionAdapter.removeAllSections();
            for (String key : upcomings.keySet()) {
                ArrayList<Roster> rosters = upcomings.get(key);
                sectionAdapter.addSection(new UpcomingRosterSectionAdapter(RosterFragment.this, rosters, key));
            }
            sectionAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh() {
        // Refresh items
        try {
            // isConnected can throw InterruptedException or IOException. Either exception, like
            // being offline, falls through to the toast and stops the spinner.
            if (((TabbarActivity) getActivity()).isConnected()) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(true);

                // The date is set at once; the two requests run in parallel and may complete in
                // either order.
                loadTodayDate();
                loadTodayShift();
                loadUpcomingShifts();
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(getActivity(), R.string.make_sure_connect_to_internet, Toast.LENGTH_LONG).show();
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

    }


}
