/*
 * Holds the employee record the server sends. It is built either from JSON, key by key, or
 * directly from its four values. The JSON constructor copies a key only when it is present and not
 * JSON null, so a partial object leaves the other fields null. A parse failure is logged rather
 * than thrown, which means a half-filled Employee can come out of it.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Employee from the server JSON. Fields are named as the JSON keys, because the signed-in employee
 * is also saved as JSON and read back with Gson.
 */
public class Employee implements Serializable {
    private Integer id;
    private String code;
    private String display_name;
    private String store_position_name;

    public Employee(JSONObject obj) {
        try {
            // Keys are read in this order, so if "id" holds something that is not a number, getInt
            // throws and code, display_name and store_position_name are never read.
            if (obj.has("id") && !obj.isNull("id")) {
                setId(obj.getInt("id"));
            }
            if (obj.has("code") && !obj.isNull("code")) {
                setCode(obj.getString("code"));
            }
            if (obj.has("display_name") && !obj.isNull("display_name")) {
                setDisplay_name(obj.getString("display_name"));
            }
            if (obj.has("store_position_name") && !obj.isNull("store_position_name")) {
                setStore_position_name(obj.getString("store_position_name"));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * The values are stored as given, without checks, and any of them may be null.
     */
    public Employee(Integer id, String code, String display_name, String store_position_name) {
        this.id = id;
        this.code = code;
        this.display_name = display_name;
        this.store_position_name = store_position_name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getStore_position_name() {
        return store_position_name;
    }

    public void setStore_position_name(String store_position_name) {
        this.store_position_name = store_position_name;
    }
}
