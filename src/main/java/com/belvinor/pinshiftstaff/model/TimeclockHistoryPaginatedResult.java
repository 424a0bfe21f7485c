/*
 * Accumulates timeclock history across pages. It keeps the search query next to a PaginatedResult
 * and merges each response page into that result's date map. A date already held reuses its
 * existing list, so a day split over two pages ends up as one list. Dates stay in the order they
 * were first seen. This class never clears the data; clearData on PaginatedResult does that.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The timeclock history query and the records its pages have brought so far.
 */
public class TimeclockHistoryPaginatedResult implements Serializable {
    private TimeclockSearchParam query = new TimeclockSearchParam();
    private PaginatedResult paginatedResult = new PaginatedResult();

    public TimeclockSearchParam getQuery() {
        return query;
    }

    public void setQuery(TimeclockSearchParam query) {
        this.query = query;
    }

    public PaginatedResult getPaginatedResult() {
        return paginatedResult;
    }

    /**
     * Adds a page's "timeclocks" ({"yyyy-MM-dd": [record, ...]}) to the data; records of a date
     * already held are appended to it.
     */
    public void setTimeclockHistoryPaginatedResult(JSONObject response) {
        try {
            if (response.has("timeclocks") && !response.isNull("timeclocks")) {
                JSONObject timeclocks = response.getJSONObject("timeclocks");
                Iterator<String> it = timeclocks.keys();
                while (it.hasNext()) {
                    String date = it.next();
                    // If page one brings date D with two records and page two brings D with one
                    // more, the second call finds D's list and appends to it. D then holds three
                    // records, and getDataCount rises by one.
                    ArrayList<Timeclock> list = paginatedResult.getData().get(date);
                    if (list == null) {
                        list = new ArrayList<>();
                        paginatedResult.getData().put(date, list);
                    }
                    JSONArray array = timeclocks.getJSONArray(date);
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new Timeclock(array.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            // A malformed entry stops the merge at that point. Records added before it stay, and
            // the rest of the page is dropped.
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }
}
