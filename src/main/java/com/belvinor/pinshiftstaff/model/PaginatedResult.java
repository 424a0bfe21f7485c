package com.belvinor.pinshiftstaff.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Timeclock records held so far, keyed by date in the order the dates arrived.
 */
public class PaginatedResult implements Serializable {
    private LinkedHashMap<String, ArrayList<Timeclock>> data = new LinkedHashMap<>();

    public LinkedHashMap<String, ArrayList<Timeclock>> getData() {
        return data;
    }

    /**
     * The number of records held, over all dates.
     */
    public int getDataCount() {
        int count = 0;
        for (ArrayList<Timeclock> timeclocks : data.values()) {
            count += timeclocks.size();
        }
        return count;
    }

    public void clearData() {
        data.clear();
    }
}
