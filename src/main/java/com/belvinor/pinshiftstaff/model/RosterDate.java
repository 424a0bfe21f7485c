/*
 * Holds one calendar day of a roster, filled either from a JSONObject or from value, day and
 * weekday given directly. The four weekend and holiday flags start as false, so the plain
 * constructors, or a JSON object without those keys, leave them false rather than null.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import org.json.JSONObject;

public class RosterDate {
    private String value;
    private String day;
    private String weekday;
    private Boolean isSun = false;
    private Boolean isSat = false;
    private Boolean isPublicHol = false;
    private Boolean isStatHol = false;

    public RosterDate() {
    }

    public RosterDate(String value, String day, String weekday) {
        this.value = value;
        this.day = day;
        this.weekday = weekday;
    }

    /**
     * A key that is missing or JSON null leaves its field at its default: null for the strings,
     * false for the flags. A flag that cannot be read as a boolean throws, and the catch logs it;
     * parsing then stops, so only the keys read before it are set.
     */
    public RosterDate(JSONObject obj) {
        try {
            if (obj.has("value") && !obj.isNull("value")) {
                setValue(obj.getString("value"));
            }
            if (obj.has("day") && !obj.isNull("day")) {
                setDay(obj.getString("day"));
            }
            if (obj.has("weekday") && !obj.isNull("weekday")) {
                setWeekday(obj.getString("weekday"));
            }
            if (obj.has("is_sun") && !obj.isNull("is_sun")) {
                setSun(obj.getBoolean("is_sun"));
            }
            if (obj.has("is_sat") && !obj.isNull("is_sat")) {
                setSat(obj.getBoolean("is_sat"));
            }
            if (obj.has("is_public_hol") && !obj.isNull("is_public_hol")) {
                setPublicHol(obj.getBoolean("is_public_hol"));
            }
            if (obj.has("is_stat_hol") && !obj.isNull("is_stat_hol")) {
                setStatHol(obj.getBoolean("is_stat_hol"));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public Boolean getSun() {
        return isSun;
    }

    /**
     * Setters accept null, which replaces the false default, so the flag getters can return null
     * after such a call.
     */
    public void setSun(Boolean sun) {
        isSun = sun;
    }

    public Boolean getSat() {
        return isSat;
    }

    public void setSat(Boolean sat) {
        isSat = sat;
    }

    public Boolean getPublicHol() {
        return isPublicHol;
    }

    public void setPublicHol(Boolean publicHol) {
        isPublicHol = publicHol;
    }

    public Boolean getStatHol() {
        return isStatHol;
    }

    public void setStatHol(Boolean statHol) {
        isStatHol = statHol;
    }
}
