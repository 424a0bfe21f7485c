/*
 * Turns a team roster JSON response into plain fields: the current and neighbouring month date
 * strings and URLs, one store, a store map keyed by integer, a date list, an employee list, and a
 * rosters grid. Each key is read only when present and non-null; otherwise strings stay null and
 * collections stay empty. A single try wraps all parsing, so the first exception stops it and
 * keeps whatever was already filled. The getters hand out the field objects themselves.
 */
package com.belvinor.pinshiftstaff.helper;

import android.util.Log;

import com.belvinor.pinshiftstaff.model.Employee;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.RosterDate;
import com.belvinor.pinshiftstaff.model.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamRosterResult {

    /**
     * Its order fixes the inner index of rosters.
     */
    private ArrayList<RosterDate> dates = new ArrayList<>();
    private ArrayList<Employee> employees = new ArrayList<>();
    /**
     * The outer index follows the position in the "result" array and the inner index follows
     * dates, with each cell holding that row's Roster list for one date. For example, 2 result
     * items and 3 dates give 2 lists of 3 lists each.
     */
    private List<List<ArrayList<Roster>>> rosters = new ArrayList<>();
    /**
     * Integer.valueOf on a non-numeric key throws NumberFormatException, which ends parsing at
     * that point.
     */
    private HashMap<Integer, Store> stores = new HashMap<>();
    private Store store;
    /**
     * These strings are copied verbatim from the response and stay null when their keys are
     * absent.
     */
    private String strDateCurrent;
    private String strStartDateCurrentYmd;
    private String strEndDateCurrentYmd;
    private String strStartDatePrevMonthYmd;
    private String strEndDatePrevMonthYmd;
    private String strPrevMonth;
    private String strPrevUrl;
    private String strStartDateNextMonthYmd;
    private String strEndDateNextMonthYmd;
    private String strNextMonth;
    private String strNextUrl;

    /**
     * Leaves the lists and map empty and the strings null, for filling through the setters.
     */
    public TeamRosterResult() {}

    public TeamRosterResult(JSONObject response) {
        try {
            if (response.has("date_current_str") && !response.isNull("date_current_str")) {
                strDateCurrent = response.getString("date_current_str");
            }

            if (response.has("current_start_date_ymd") && !response.isNull("current_start_date_ymd")) {
                strStartDateCurrentYmd = response.getString("current_start_date_ymd");
            }

            if (response.has("current_end_date_ymd") && !response.isNull("current_end_date_ymd")) {
                strEndDateCurrentYmd = response.getString("current_end_date_ymd");
            }

            if (response.has("month_prev_start_date_ymd") && !response.isNull("month_prev_start_date_ymd")) {
                strStartDatePrevMonthYmd = response.getString("month_prev_start_date_ymd");
            }

            if (response.has("month_prev_end_date_ymd") && !response.isNull("month_prev_end_date_ymd")) {
                strEndDatePrevMonthYmd = response.getString("month_prev_end_date_ymd");
            }

            if (response.has("month_prev_str") && !response.isNull("month_prev_str")) {
                strPrevMonth = response.getString("month_prev_str");
            }

            if (response.has("month_prev_url") && !response.isNull("month_prev_url")) {
                strPrevUrl = response.getString("month_prev_url");
            }

            if (response.has("month_next_start_date_ymd") && !response.isNull("month_next_start_date_ymd")) {
                strStartDateNextMonthYmd = response.getString("month_next_start_date_ymd");
            }

            if (response.has("month_next_end_date_ymd") && !response.isNull("month_next_end_date_ymd")) {
                strEndDateNextMonthYmd = response.getString("month_next_end_date_ymd");
            }

            if (response.has("month_next_str") && !response.isNull("month_next_str")) {
                strNextMonth = response.getString("month_next_str");
            }

            if (response.has("month_next_url") && !response.isNull("month_next_url")) {
                strNextUrl = response.getString("month_next_url");
            }

            if (response.has("store") && !response.isNull("store")) {
                store = new Store(response.getJSONObject("store"));
            }

            // Entries whose value is not a JSON object are skipped without an error.
            if (response.has("stores") && !response.isNull("stores")) {
                Iterator<String> iterator = response.getJSONObject("stores").keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = response.getJSONObject("stores").get(key);
                    if (value instanceof JSONObject) {
                        stores.put(Integer.valueOf(key), new Store((JSONObject) value));
                    }
                }
            }

            // dates must be parsed before "result", because the rosters loop looks up each result
            // item by date.getValue().
            if (response.has("dates") && !response.isNull("dates")) {
                JSONArray datesJsonArray = response.getJSONArray("dates");
                for (int i = 0; i < datesJsonArray.length(); i++) {
                    JSONObject item = datesJsonArray.getJSONObject(i);

                    dates.add(new RosterDate(item));
                }
            }

            if (response.has("employees") && !response.isNull("employees")) {
                JSONArray employeesJsonArray = response.getJSONArray("employees");
                for (int i = 0; i < employeesJsonArray.length(); i++) {
                    JSONObject item = employeesJsonArray.getJSONObject(i);

                    employees.add(new Employee(item));
                }
            }

            if (response.has("result") && !response.isNull("result")) {
                JSONArray resultsJsonArray = response.getJSONArray("result");
                for( int i = 0 ; i < resultsJsonArray.length() ; i++ ){
                    JSONObject item = resultsJsonArray.getJSONObject(i);
                    List<ArrayList<Roster>> rostersList = new ArrayList<>();

                    // A date missing from an item still adds an empty list, so position k always
                    // lines up with dates.get(k).
                    for (RosterDate date: dates) {
                        ArrayList<Roster> rosterList = new ArrayList<>();
                        if (item.has(date.getValue()) && !item.isNull(date.getValue())) {
                            JSONArray itemJsonArray = item.getJSONArray(date.getValue());
                            for (int j = 0; j < itemJsonArray.length(); j++) {
                                JSONObject rosterItem = itemJsonArray.getJSONObject(j);

                                rosterList.add(new Roster(rosterItem));
                            }
                        }
                        rostersList.add(rosterList);
                    }

                    rosters.add(rostersList);
                }
            }

        } catch (Exception e) {
            // State is partial after a failure. For instance, a malformed third employee leaves
            // two employees and an empty rosters grid, since "result" is read afterwards.
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Returns the live list, so changes made through it alter this object.
     */
    public ArrayList<RosterDate> getDates() {
        return dates;
    }

    /**
     * Replacing dates does not rebuild rosters, so the caller must keep the two aligned.
     */
    public void setDates(ArrayList<RosterDate> dates) {
        this.dates = dates;
    }

    public ArrayList<Employee> getEmployees() {
        return employees;
    }

    public void setEmployees(ArrayList<Employee> employees) {
        this.employees = employees;
    }

    /**
     * Index as rosters.get(row).get(dateIndex) to reach the Roster list for one result row and
     * date.
     */
    public List<List<ArrayList<Roster>>> getRosters() {
        return rosters;
    }

    public void setRosters(List<List<ArrayList<Roster>>> rosters) {
        this.rosters = rosters;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    /**
     * The keys come from the numeric keys of the "stores" JSON object.
     */
    public HashMap<Integer, Store> getStores() {
        return stores;
    }

    public void setStores(HashMap<Integer, Store> stores) {
        this.stores = stores;
    }

    public String getStrDateCurrent() {
        return strDateCurrent;
    }

    public void setStrDateCurrent(String strDateCurrent) {
        this.strDateCurrent = strDateCurrent;
    }

    public String getStrStartDateCurrentYmd() {
        return strStartDateCurrentYmd;
    }

    public void setStrStartDateCurrentYmd(String strStartDateCurrentYmd) {
        this.strStartDateCurrentYmd = strStartDateCurrentYmd;
    }

    public String getStrEndDateCurrentYmd() {
        return strEndDateCurrentYmd;
    }

    public void setStrEndDateCurrentYmd(String strEndDateCurrentYmd) {
        this.strEndDateCurrentYmd = strEndDateCurrentYmd;
    }

    public String getStrStartDatePrevMonthYmd() {
        return strStartDatePrevMonthYmd;
    }

    public void setStrStartDatePrevMonthYmd(String strStartDatePrevMonthYmd) {
        this.strStartDatePrevMonthYmd = strStartDatePrevMonthYmd;
    }

    public String getStrEndDatePrevMonthYmd() {
        return strEndDatePrevMonthYmd;
    }

    public void setStrEndDatePrevMonthYmd(String strEndDatePrevMonthYmd) {
        this.strEndDatePrevMonthYmd = strEndDatePrevMonthYmd;
    }

    public String getStrPrevMonth() {
        return strPrevMonth;
    }

    public void setStrPrevMonth(String strPrevMonth) {
        this.strPrevMonth = strPrevMonth;
    }

    public String getStrPrevUrl() {
        return strPrevUrl;
    }

    public void setStrPrevUrl(String strPrevUrl) {
        this.strPrevUrl = strPrevUrl;
    }

    public String getStrStartDateNextMonthYmd() {
        return strStartDateNextMonthYmd;
    }

    public void setStrStartDateNextMonthYmd(String strStartDateNextMonthYmd) {
        this.strStartDateNextMonthYmd = strStartDateNextMonthYmd;
    }

    public String getStrEndDateNextMonthYmd() {
        return strEndDateNextMonthYmd;
    }

    public void setStrEndDateNextMonthYmd(String strEndDateNextMonthYmd) {
        this.strEndDateNextMonthYmd = strEndDateNextMonthYmd;
    }

    public String getStrNextMonth() {
        return strNextMonth;
    }

    public void setStrNextMonth(String strNextMonth) {
        this.strNextMonth = strNextMonth;
    }

    public String getStrNextUrl() {
        return strNextUrl;
    }

    public void setStrNextUrl(String strNextUrl) {
        this.strNextUrl = strNextUrl;
    }
}
