/*
 * Loads the user's timeclock history from the server page by page and shows it as one list section
 * per date. onRefresh and refresh reset the query to page 1, clear the held data and start a
 * first-page load. Scrolling the NestedScrollView to its very bottom waits 2 seconds, raises the
 * page number and loads more. The hasMoreData and loading flags decide whether a bottom scroll may
 * start another load. loadTimeclockHistory sends an authenticated Volley GET and hands a valid
 * response to searchResult; reloadSectionTable then rebuilds the sections from searchResult's
 * data.
 */
package com.belvinor.pinshiftstaff.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.adapter.TimeclockHistorySectionAdapter;
import com.belvinor.pinshiftstaff.model.PaginatedResult;
import com.belvinor.pinshiftstaff.model.Timeclock;
import com.belvinor.pinshiftstaff.model.TimeclockHistoryPaginatedResult;
import com.belvinor.pinshiftstaff.model.TimeclockSearchParam;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class TimeclockHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    NestedScrollView nestedScrollView;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    protected Handler handler;
    /**
     * Becomes false when a load-more response carries an empty "timeclocks" object, and refresh
     * sets it back to true; while it is false, reaching the bottom starts no request.
     */
    private boolean hasMoreData = true;
    /**
     * True from the moment a load-more is scheduled until its response or error is handled.
     * Without it, every scroll event at the bottom during the 2 second delay would queue another
     * page bump.
     */
    private boolean loading;
    SwipeRefreshLayout swipeRefreshLayout;
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Holds both the query (page and request params) and the data loaded so far; the scroll
     * listener, the loader and refresh all read and change this one object.
     */
    public TimeclockHistoryPaginatedResult searchResult = new TimeclockHistoryPaginatedResult();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_timeclock_history);


        // Action Bar.
        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces every display option with only the custom-view flag, so the
        // home-as-up flag must be set after it, as below, or it would be cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_layout);

        // Add a back button to the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The title view lives inside the custom layout set just above, so this lookup only works
        // after setCustomView.
        TextView customActionTitle = actionBar.getCustomView().findViewById(R.id.tv_action_bar_title);
        customActionTitle.setText(R.string.timeclock_hostories);

        recyclerView = findViewById(R.id.rv_activity_timeclock_history);

        nestedScrollView = findViewById(R.id.nested_scroll_view_activity_timeclock_history);

        // Swipe down to refresh.
        swipeRefreshLayout = findViewById(R.id.srl_activity_timeclock_history);
        swipeRefreshLayout.setOnRefreshListener(this);

        progressBar = findViewById(R.id.progress_bar_activity_timeclock_history);
        progressBar.setVisibility(View.INVISIBLE);

        // The adapter must exist before onRefresh runs, because refresh calls notifyDataSetChanged
        // on it.
        sectionAdapter = new SectionedRecyclerViewAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setAdapter(sectionAdapter);
        recyclerView.setFocusable(false);

        // Starts the first load at page 1, and shows the refresh spinner only when a connection is
        // found.
        onRefresh();


        // Handle nested scrollview scroll down to load more timeclocks.
        handler = new Handler();
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when scrollY equals the child's height minus the
                // viewport's height, the largest possible offset. For example, a 3000 px child in
                // a 1200 px viewport gives 1800. Only an exact match triggers a load.
                if(scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                        && hasMoreData
                        && !loading) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Keeps the list positioned at its last loaded item, index getDataCount() - 1,
                    // while the next page is fetched.
                    recyclerView.scrollToPosition(searchResult.getPaginatedResult().getDataCount() - 1);

                    // After 2000 ms the page goes from null to 1, or up by one (for example 2 to
                    // 3), before the load-more request is sent.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (searchResult.getQuery().getPage() == null) {
                                searchResult.getQuery().setPage(1);
                            } else {
                                searchResult.getQuery().setPage(searchResult.getQuery().getPage() + 1);
                            }

                            loadTimeclockHistory(true);
                        }
                    }, 2000);

                    // Set at once, not inside the delayed runnable, so bottom-scroll events during
                    // the delay are ignored.
                    loading = true;
                }
            }
        });
    }

    /*
     * Load timeclock history into the recyclerview.
     */
    private void loadTimeclockHistory(Boolean isLoadMore) {

        // The URL is the company base URL plus "timeclock/history", with every entry of the
        // query's params map added as a query parameter; a null map adds none.
        Uri.Builder builtUri = Uri.parse(VolleyController.getCompanyBaseUrl(TimeclockHistoryActivity.this)
                + "timeclock/history")
                .buildUpon();

        Map<String, String> params = searchResult.getQuery().getParams();

        if (params != null) {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builtUri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        // Convert the given Uri into a string.
        String timeclockUrlString = builtUri.build().toString();

        // Request a json response from the provided url
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                timeclockUrlString,
                null,  // Already included the parameters in the url above.
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Throw an error if the response can't fetch the data.
                        if (response == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Couldn't fetch the items! Pleas try again.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            // Only proceed when "status" is "ok" and "timeclocks" is present;
                            // otherwise the spinners stop and a next page is asked for again.
                            if (!response.has("status")
                                    || response.isNull("status")
                                    || !response.getString("status").equalsIgnoreCase("ok")
                                    || !response.has("timeclocks")
                                    || response.isNull("timeclocks")) {
                                swipeRefreshLayout.setRefreshing(false);
                                stepBackPage(isLoadMore);
                                return;
                            }

                            // The response is handed to searchResult first, so the section rebuild
                            // below reads the new data.
                            searchResult.setTimeclockHistoryPaginatedResult(response);

                            // A first-page load always rebuilds the sections. A load-more rebuilds
                            // them only when the returned "timeclocks" object has at least one
                            // key; otherwise it marks that there is no more data, so later bottom
                            // scrolls stop asking.
                            if (! isLoadMore) {
                                swipeRefreshLayout.setRefreshing(false);
                                loading = false;
                                reloadSectionTable();
                            } else {
                                // JSONObject.length() counts keys, so an empty "timeclocks" object
                                // means the page brought nothing new.
                                if (response.getJSONObject("timeclocks").length() > 0) {
                                    reloadSectionTable();
                                } else {
                                    hasMoreData = false;
                                    sectionAdapter.notifyItemInserted(searchResult.getPaginatedResult().getDataCount() - 1);
                                }

                                loading = false;
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                            sectionAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);

                        } catch (Exception exception) {
                            Toast.makeText(getApplicationContext(), "Error: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                            swipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.INVISIBLE);
                            loading = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // display a toast when there is an error response.
                        Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                        stepBackPage(isLoadMore);
                    }
                }
        ) {
            // Each attempt of this request carries the auth headers built by VolleyController.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyController.getAuthHeader(TimeclockHistoryActivity.this.getApplicationContext());
            }

        };

        // Increased the default time-out, retries etc, To avoid the time-out result.
        int socketTimeout = 10 * 1000; // 10 seconds
        // Every attempt may wait up to 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonRequest.setRetryPolicy(retryPolicy);

        // Add json request to request queue.
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
    }

    /**
     * After a next page failed to arrive: hides its progress bar and steps back, so the next scroll
     * to the bottom asks for that page again.
     */
    private void stepBackPage(Boolean isLoadMore) {
        if (isLoadMore) {
            // Only a load-more has moved the page forward, so only then is one subtracted. For
            // example, a failed page 3 falls back to 2, and the next bottom scroll asks for 3
            // again.
            searchResult.getQuery().setPage(searchResult.getQuery().getPage() - 1);
            loading = false;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds every section from the data map, one TimeclockHistorySectionAdapter per date key,
     * in the map's own iteration order. When the data is null or empty, the current sections are
     * left on screen.
     */
    private void reloadSectionTable() {
        if (searchResult.getPaginatedResult().getData() != null
                && searchResult.getPaginatedResult().getData().size() > 0) {
            // The data holds every loaded page, so the old sections are dropped first; otherwise
            // each date would appear once for every reload.
            sectionAdapter.removeAllSections();
            for (String date : searchResult.getPaginatedResult().getData().keySet()) {
                ArrayList<Timeclock> timeclocks = searchResult.getPaginatedResult().getData().get(date);

                TimeclockHistorySectionAdapter sectionItem = new TimeclockHistorySectionAdapter(
                        TimeclockHistoryActivity.this,
                        timeclocks,
                        date);

                sectionAdapter.addSection(sectionItem);

            }
            sectionAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Option Item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button click.
        switch (item.getItemId()) {
            // This is the id sent by the action bar's up button, which was turned on in onCreate.
            case android.R.id.home:
                // Go back to previous activity.
                TimeclockHistoryActivity.this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Swipe to refresh timeclock history.
     */
    @Override
    public void onRefresh() {

        // isConnected can throw InterruptedException or IOException; either is printed and then
        // handled like having no connection.
        try {
            // If network connected, start loading data.
            if(isConnected()){
                // Show the refreshing indicator.
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                refresh();
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached when there is no connection or the check threw; the spinner is stopped so it
        // does not keep turning.
        Toast.makeText(this, R.string.make_sure_connect_to_internet,Toast.LENGTH_LONG).show();
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Resets the paging state for a fresh first-page load: hasMoreData becomes true, searchResult
     * and its query are created if missing, the page is set to 1, and the held data is cleared
     * before requesting.
     */
    private void refresh() {
        hasMoreData = true;

        if (searchResult == null) {
            searchResult = new TimeclockHistoryPaginatedResult();
        }

        TimeclockSearchParam timeclockSearchParam = searchResult.getQuery();

        if (timeclockSearchParam == null) {
            timeclockSearchParam = new TimeclockSearchParam();
            searchResult.setQuery(timeclockSearchParam);
        }

        timeclockSearchParam.setPage(1);

        PaginatedResult timeclocks = searchResult.getPaginatedResult();

        if (timeclocks == null) {
            timeclocks = new PaginatedResult();
        }

        // Clearing the data means the next rebuild starts from page 1 alone and does not keep rows
        // from earlier pages.
        timeclocks.clearData();

        sectionAdapter.notifyDataSetChanged();

        loadTimeclockHistory(false);
    }
}
