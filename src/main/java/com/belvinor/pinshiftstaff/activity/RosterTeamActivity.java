/*
 * Shows a month of one store's team roster in a table, loaded from the company server's
 * "shift/team/" endpoint. onCreate builds an empty table and starts the first load, keeping the
 * month and store buttons disabled until a response arrives. Each successful response replaces
 * teamRosterResult, rebinds the table, relabels the buttons, and rebuilds the store picker. It
 * also writes the server's current date range and store id back into teamRosterSearchParam. The
 * previous-month, next-month and store-picker actions each change that shared search state and
 * call loadData again, so every request builds on the last answer.
 */
package com.belvinor.pinshiftstaff.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.evrencoskun.tableview.TableView;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.adapter.RosterTeamTableAdapter;
import com.belvinor.pinshiftstaff.adapter.TableListenerRosterTeam;
import com.belvinor.pinshiftstaff.adapter.TableViewRosterTeam;
import com.belvinor.pinshiftstaff.helper.TeamRosterResult;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.model.TeamRosterSearchParam;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RosterTeamActivity extends AppCompatActivity {

    TextView tvCurrentMonth;

    Button btnPrevMonth;

    Button btnNextMonth;

    Button btnStore;

    TableView tableView;

    ProgressBar progressBar;

    TableViewRosterTeam tableViewRosterTeam;

    public RosterTeamTableAdapter adapter;
    /**
     * Built anew after each successful load and null before the first one, so the store button
     * stays disabled until it exists.
     */
    private OptionsPickerView pvStore;
    /**
     * Picker backing list, refilled from teamRosterResult.getStores() in that map's iteration
     * order; a picker index selects from this list.
     */
    ArrayList<Store> stores = new ArrayList<>();

    /**
     * Holds the last successful response; onCreate starts it as a no-arg TeamRosterResult so the
     * table has lists to bind before any data arrives.
     */
    TeamRosterResult teamRosterResult;
    TeamRosterSearchParam teamRosterSearchParam;
    /**
     * Null until the first response supplies the store, then follows the server's answer or the
     * picker choice.
     */
    Store store = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roster_team);

        progressBar = findViewById(R.id.progress_bar_team_roster);
        // loadData shows the bar, and every outcome of the request hides it again.
        progressBar.setVisibility(View.INVISIBLE);

        btnPrevMonth = findViewById(R.id.btn_activity_team_roster_prev_month);
        // Its dates come from a response, so it stays off until the first load succeeds.
        btnPrevMonth.setEnabled(false);
        btnPrevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamRosterResult != null) {
                    // Takes the previous month's start and end dates from the last response; the
                    // store id already in the search parameters is left as it is, so the same
                    // store is reloaded.
                    teamRosterSearchParam.setStartDate(teamRosterResult.getStrStartDatePrevMonthYmd());
                    teamRosterSearchParam.setEndDate(teamRosterResult.getStrEndDatePrevMonthYmd());
                    loadData();
                }
            }
        });

        btnNextMonth = findViewById(R.id.btn_activity_team_roster_next_month);
        btnNextMonth.setEnabled(false);
        btnNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (teamRosterResult != null) {
                    // Same as the previous-month button, but with the following month's range from
                    // the last response.
                    teamRosterSearchParam.setStartDate(teamRosterResult.getStrStartDateNextMonthYmd());
                    teamRosterSearchParam.setEndDate(teamRosterResult.getStrEndDateNextMonthYmd());
                    loadData();
                }
            }
        });

        btnStore = findViewById(R.id.btn_activity_team_roster_store);
        // pvStore is null until a load succeeds, and show() on it would fail, so the button is
        // only enabled after the picker has been built.
        btnStore.setEnabled(false);
        btnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvStore.show();
            }
        });

        tvCurrentMonth = findViewById(R.id.tv_activity_roster_team_current_month);

        // Both objects must exist before initializeTableView and loadData run, because those
        // methods read them.
        teamRosterResult = new TeamRosterResult();
        teamRosterSearchParam = new TeamRosterSearchParam();

        tableView = findViewById(R.id.table_activity_roster_team);
        initializeTableView();

        loadData();

    }

    private void initializeTableView() {
        // Create TableView View model class  to group view models of TableView
        tableViewRosterTeam = new TableViewRosterTeam();

        // Create TableView Adapter
        adapter = new RosterTeamTableAdapter(getApplicationContext());
        tableView.setAdapter(adapter);
        tableView.setIgnoreSelectionColors(true);

        tableView.setTableViewListener(new TableListenerRosterTeam());
        tableView.setHasFixedWidth(false);
        // The row header width is 100 dp converted to pixels; for example, a density of 2.0 gives
        // 200 px.
        tableView.setRowHeaderWidth((int)(100 * getResources().getDisplayMetrics().density));
        // The store is still null here; the first response sets the real one.
        adapter.setStore(store);
        // Binds whatever lists the no-arg TeamRosterResult holds, so the table is attached before
        // the first request returns.
        adapter.setAllItems(
                teamRosterResult.getDates(),
                teamRosterResult.getEmployees(),
                teamRosterResult.getRosters()
        );

    }

    private void loadData() {

        progressBar.setVisibility(View.VISIBLE);

        String url = VolleyController.getCompanyBaseUrl(getApplicationContext()) + "shift/team/";

        Uri.Builder builder = Uri.parse(url).buildUpon();

        // Null parameters give a bare URL. Otherwise each entry is appended as an encoded query
        // pair, in the map's iteration order.
        Map<String, String> searchParams = teamRosterSearchParam.getParams();
        if (searchParams != null) {
            for (Map.Entry<String, String> param : searchParams.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }

        String myUrl = builder.build().toString();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                myUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The response is accepted only if status equals "ok" (case ignored)
                            // and a non-null data object is present; any other reply just hides
                            // the progress bar without a message.
                            if (response.has("status") && !response.isNull("status")
                                    && response.getString("status").equalsIgnoreCase("ok")
                                    && response.has("data") && !response.isNull("data")
                            ) {
                                JSONObject data = response.getJSONObject("data");
                                teamRosterResult = new TeamRosterResult(data);
                                // The store named in the response replaces any earlier picker
                                // choice.
                                store = teamRosterResult.getStore();
                                adapter.setStore(store);
                                adapter.notifyDataSetChanged();

                                tvCurrentMonth.setText(teamRosterResult.getStrDateCurrent());
                                btnPrevMonth.setText(teamRosterResult.getStrPrevMonth());
                                btnNextMonth.setText(teamRosterResult.getStrNextMonth());
                                btnStore.setText(teamRosterResult.getStore().getName(getApplicationContext()));
                                // The range and store the server actually used are copied back, so
                                // the month buttons and the picker work from the server's values
                                // rather than the ones sent.
                                teamRosterSearchParam.setStartDate(teamRosterResult.getStrStartDateCurrentYmd());
                                teamRosterSearchParam.setEndDate(teamRosterResult.getStrEndDateCurrentYmd());
                                teamRosterSearchParam.setStoreId(teamRosterResult.getStore().getId());

                                // A fresh picker is built on each load. Its listener reads the
                                // stores field when an option is picked, so it sees the list
                                // filled below.
                                pvStore = new OptionsPickerBuilder(RosterTeamActivity.this, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        // The picker index is checked against the size of the
                                        // store map; the stores list is filled from that same map.
                                        if (teamRosterResult.getStores().size() > options1) {
                                            teamRosterSearchParam.setStoreId(stores.get(options1).getId());
                                            store = stores.get(options1);
                                            // The table is emptied before the reload, so the
                                            // previous store's rows are not shown while the new
                                            // request is running.
                                            adapter.setAllItems(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
                                            adapter.setStore(stores.get(options1));
                                            adapter.notifyDataSetChanged();
                                            loadData();
                                        }
                                    }
                                })
                                        .setContentTextSize(20)
                                        .setSelectOptions(0, 1)
                                        .isRestoreItem(true)
                                        .isCenterLabel(false)
                                        .build();

                                // The list is cleared and refilled rather than replaced, because
                                // the picker listener above refers to this same list object.
                                stores.clear();
                                if (teamRosterResult.getStores().size() > 0) {
                                    for (Map.Entry<Integer, Store> storeEntry: teamRosterResult.getStores().entrySet()) {
                                        stores.add(storeEntry.getValue());
                                    }
                                }

                                pvStore.setPicker(stores);

                                btnPrevMonth.setEnabled(true);
                                btnNextMonth.setEnabled(true);
                                btnStore.setEnabled(true);

                                // The adapter gets the full store map as well as the chosen store,
                                // then the dates, employees and rosters from this response.
                                adapter.setStores(teamRosterResult.getStores());
                                adapter.setAllItems(
                                        teamRosterResult.getDates(),
                                        teamRosterResult.getEmployees(),
                                        teamRosterResult.getRosters()
                                );
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.INVISIBLE);
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.INVISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors end here; the buttons keep whatever enabled
                // state they had.
                Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(),
                        Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.INVISIBLE);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The auth headers are supplied on every attempt, including retries.
                return VolleyController.getAuthHeader(getApplicationContext());
            }
        };

        // Uses a 10 second initial timeout with Volley's default retry count and backoff
        // multiplier. With the defaults of one retry and a multiplier of 1, the retry waits 10000
        // + 10000 × 1 = 20000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleyController.getInstance(getApplicationContext()).addToRequestQueue(jsonObjReq);

    }

}
