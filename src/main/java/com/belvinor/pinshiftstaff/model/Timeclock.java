/*
 * Holds one clock-in record: the date-time text, the time text and the store. The strings are kept
 * as the server sends them, with no format check. Each key is read only when it is present and not
 * null.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One clock-in record from the server JSON; missing or null keys leave fields null.
 */
public class Timeclock implements Serializable {
    private String datetime;
    private String time;
    private Store store;

    public Timeclock(JSONObject obj) {
        try {
            if (obj.has("datetime") && !obj.isNull("datetime")) {
                setDatetime(obj.getString("datetime"));
            }
            if (obj.has("time") && !obj.isNull("time")) {
                setTime(obj.getString("time"));
            }
            // If "store" is not a JSON object, getJSONObject throws, the error is logged, and
            // store stays null while datetime and time are already set.
            if (obj.has("store") && !obj.isNull("store")) {
                setStore(new Store(obj.getJSONObject("store")));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }
}
