/*
 * Holds one roster entry, either parsed from a JSONObject or built through one of two field
 * constructors, and exposes each field through plain getters and setters. The JSON constructor
 * first copies the flat keys. It then lets a nested shift_type, or failing that leave_type,
 * replace code and color, and falls back to start and end for missing times. Last, it routes the
 * generic ot_hrs and timeoff_hrs into the before or after slot that before_after names. Every step
 * goes through the setters, so later steps overwrite values set by earlier ones. A nested store
 * object becomes a Store, which is also Serializable, so the whole Roster can be serialized.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class Roster implements Serializable {
    private Integer id;
    private String code;
    /**
     * Times are kept as the raw JSON strings; RosterStartComparator orders rosters by comparing
     * start_time as text.
     */
    private String start_time;
    private String end_time;
    private String color;
    private String type;
    /**
     * These four fields may hold null, but their getters turn null into an empty string.
     */
    private String shift_before_str;
    private String shift_after_str;
    private String leave_before_str;
    private String leave_after_str;
    /**
     * Hour fields are boxed and stay null when absent, so unboxing an unset value throws
     * NullPointerException.
     */
    private Double ot_before_hrs;
    private Double ot_after_hrs;
    private Double comp_before_hrs;
    private Double comp_after_hrs;
    private Double timeoff_before_hrs;
    private Double timeoff_after_hrs;
    private Store store;
    /**
     * Read from its own key and not taken from store, so either can be set without the other.
     */
    private Integer store_id;

    /**
     * Each key is read only when present and not JSON null, so missing keys leave fields null. A
     * value that cannot be read as the requested type throws, and the catch logs it. The object is
     * then left partly filled: fields set before that key keep their values, and all later steps
     * are skipped.
     */
    public Roster(JSONObject obj) {
        try {
            if (obj.has("id") && !obj.isNull("id")) {
                setId(obj.getInt("id"));
            }
            if (obj.has("code") && !obj.isNull("code")) {
                setCode(obj.getString("code"));
            }
            if (obj.has("start_time") && !obj.isNull("start_time")) {
                setStart_time(obj.getString("start_time"));
            }
            if (obj.has("end_time") && !obj.isNull("end_time")) {
                setEnd_time(obj.getString("end_time"));
            }
            if (obj.has("color") && !obj.isNull("color")) {
                setColor(obj.getString("color"));
            }
            if (obj.has("type") && !obj.isNull("type")) {
                setType(obj.getString("type"));
            }
            if (obj.has("shift_before_str") && !obj.isNull("shift_before_str")) {
                setShift_before_str(obj.getString("shift_before_str"));
            }
            if (obj.has("shift_after_str") && !obj.isNull("shift_after_str")) {
                setShift_after_str(obj.getString("shift_after_str"));
            }
            if (obj.has("leave_before_str") && !obj.isNull("leave_before_str")) {
                setLeave_before_str(obj.getString("leave_before_str"));
            }
            if (obj.has("leave_after_str") && !obj.isNull("leave_after_str")) {
                setLeave_after_str(obj.getString("leave_after_str"));
            }
            if (obj.has("ot_before_hrs") && !obj.isNull("ot_before_hrs")) {
                setOt_before_hrs(obj.getDouble("ot_before_hrs"));
            }
            if (obj.has("ot_after_hrs") && !obj.isNull("ot_after_hrs")) {
                setOt_after_hrs(obj.getDouble("ot_after_hrs"));
            }
            if (obj.has("comp_before_hrs") && !obj.isNull("comp_before_hrs")) {
                setComp_before_hrs(obj.getDouble("comp_before_hrs"));
            }
            if (obj.has("comp_after_hrs") && !obj.isNull("comp_after_hrs")) {
                setComp_after_hrs(obj.getDouble("comp_after_hrs"));
            }
            if (obj.has("timeoff_before_hrs") && !obj.isNull("timeoff_before_hrs")) {
                setTimeoff_before_hrs(obj.getDouble("timeoff_before_hrs"));
            }
            if (obj.has("timeoff_after_hrs") && !obj.isNull("timeoff_after_hrs")) {
                setTimeoff_after_hrs(obj.getDouble("timeoff_after_hrs"));
            }
            if (obj.has("store") && !obj.isNull("store")) {
                // Store's constructor catches its own errors, so bad fields inside store still
                // give a partial Store; a store value that is not an object throws here instead.
                setStore(new Store(obj.getJSONObject("store")));
            }

            // a nested shift or leave type overrides code and color
            if (obj.has("shift_type") && !obj.isNull("shift_type")) {
                // Only one branch runs, so when both shift_type and leave_type are present the
                // leave_type values are ignored. A nested object lacking code or color keeps the
                // flat value.
                JSONObject shiftObj = obj.getJSONObject("shift_type");
                if (shiftObj.has("code") && !shiftObj.isNull("code")) {
                    setCode(shiftObj.getString("code"));
                }
                if (shiftObj.has("color") && !shiftObj.isNull("color")) {
                    setColor(shiftObj.getString("color"));
                }
            } else if (obj.has("leave_type") && !obj.isNull("leave_type")) {
                JSONObject leaveObj = obj.getJSONObject("leave_type");
                if (leaveObj.has("code") && !leaveObj.isNull("code")) {
                    setCode(leaveObj.getString("code"));
                }
                if (leaveObj.has("color") && !leaveObj.isNull("color")) {
                    setColor(leaveObj.getString("color"));
                }
            }
            // fall back to "start"/"end" when no explicit times are given
            if (getStart_time() == null && obj.has("start") && !obj.isNull("start")) {
                // Applies only while start_time is still null, so
                // {"start_time":"09:00","start":"10:00"} keeps 09:00.
                setStart_time(obj.getString("start"));
            }
            if (getEnd_time() == null && obj.has("end") && !obj.isNull("end")) {
                setEnd_time(obj.getString("end"));
            }
            if (obj.has("store_id") && !obj.isNull("store_id")) {
                setStore_id(obj.getInt("store_id"));
            }

            // generic ot/timeoff hours are assigned to the before or after slot
            if (obj.has("before_after") && !obj.isNull("before_after")) {
                // Matched case-insensitively; any other value leaves the hour fields as read
                // above. Values taken here overwrite the matching ot_*_hrs and timeoff_*_hrs
                // already set.
                String beforeAfter = obj.getString("before_after");
                if (beforeAfter.equalsIgnoreCase("before")) {
                    if (obj.has("ot_hrs") && !obj.isNull("ot_hrs")) {
                        // Read as text and skipped only when it equals "0", so a flat
                        // ot_before_hrs survives that case, while "1.5" is parsed and overwrites
                        // it with 1.5. A non-numeric string makes parseDouble throw
                        // NumberFormatException; the catch logs it and timeoff_hrs is never read.
                        String otStr = obj.getString("ot_hrs");
                        if (!otStr.equalsIgnoreCase("0")) {
                            setOt_before_hrs(Double.parseDouble(otStr));
                        }
                    }
                    if (obj.has("timeoff_hrs") && !obj.isNull("timeoff_hrs")) {
                        // No zero check here, so 0 is stored and replaces any flat
                        // timeoff_before_hrs.
                        setTimeoff_before_hrs(obj.getDouble("timeoff_hrs"));
                    }
                } else if (beforeAfter.equalsIgnoreCase("after")) {
                    if (obj.has("ot_hrs") && !obj.isNull("ot_hrs")) {
                        // Same rules as the before branch, writing the after slots.
                        String otStr = obj.getString("ot_hrs");
                        if (!otStr.equalsIgnoreCase("0")) {
                            setOt_after_hrs(Double.parseDouble(otStr));
                        }
                    }
                    if (obj.has("timeoff_hrs") && !obj.isNull("timeoff_hrs")) {
                        setTimeoff_after_hrs(obj.getDouble("timeoff_hrs"));
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Only id and code are set; every other field stays null.
     */
    public Roster(Integer id, String code) {
        this.id = id;
        this.code = code;
    }

    /**
     * Sets every field except store_id, which stays null until setStore_id is called.
     */
    public Roster(Integer id, String code, String start_time, String end_time, String color, String type, String shift_before_str, String shift_after_str, String leave_before_str, String leave_after_str, Double ot_before_hrs, Double ot_after_hrs, Double comp_before_hrs, Double comp_after_hrs, Double timeoff_before_hrs, Double timeoff_after_hrs, Store store) {
        this.id = id;
        this.code = code;
        this.start_time = start_time;
        this.end_time = end_time;
        this.color = color;
        this.type = type;
        this.shift_before_str = shift_before_str;
        this.shift_after_str = shift_after_str;
        this.leave_before_str = leave_before_str;
        this.leave_after_str = leave_after_str;
        this.ot_before_hrs = ot_before_hrs;
        this.ot_after_hrs = ot_after_hrs;
        this.comp_before_hrs = comp_before_hrs;
        this.comp_after_hrs = comp_after_hrs;
        this.timeoff_before_hrs = timeoff_before_hrs;
        this.timeoff_after_hrs = timeoff_after_hrs;
        this.store = store;
    }

    public Integer getId() {
        return id;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null becomes an empty string so callers can show or concatenate the value without a null
     * check; the same rule holds for the other three *_str getters.
     */
    public String getShift_before_str() {
        return shift_before_str != null ? shift_before_str : "";
    }

    public void setShift_before_str(String shift_before_str) {
        this.shift_before_str = shift_before_str;
    }

    public String getShift_after_str() {
        return shift_after_str != null ? shift_after_str : "";
    }

    public void setShift_after_str(String shift_after_str) {
        this.shift_after_str = shift_after_str;
    }

    public String getLeave_before_str() {
        return leave_before_str != null ? leave_before_str : "";
    }

    public void setLeave_before_str(String leave_before_str) {
        this.leave_before_str = leave_before_str;
    }

    public String getLeave_after_str() {
        return leave_after_str != null ? leave_after_str : "";
    }

    public void setLeave_after_str(String leave_after_str) {
        this.leave_after_str = leave_after_str;
    }

    public Double getOt_before_hrs() {
        return ot_before_hrs;
    }

    public void setOt_before_hrs(Double ot_before_hrs) {
        this.ot_before_hrs = ot_before_hrs;
    }

    public Double getOt_after_hrs() {
        return ot_after_hrs;
    }

    public void setOt_after_hrs(Double ot_after_hrs) {
        this.ot_after_hrs = ot_after_hrs;
    }

    public Double getComp_before_hrs() {
        return comp_before_hrs;
    }

    public void setComp_before_hrs(Double comp_before_hrs) {
        this.comp_before_hrs = comp_before_hrs;
    }

    public Double getComp_after_hrs() {
        return comp_after_hrs;
    }

    public void setComp_after_hrs(Double comp_after_hrs) {
        this.comp_after_hrs = comp_after_hrs;
    }

    public Double getTimeoff_before_hrs() {
        return timeoff_before_hrs;
    }

    public void setTimeoff_before_hrs(Double timeoff_before_hrs) {
        this.timeoff_before_hrs = timeoff_before_hrs;
    }

    public Double getTimeoff_after_hrs() {
        return timeoff_after_hrs;
    }

    public void setTimeoff_after_hrs(Double timeoff_after_hrs) {
        this.timeoff_after_hrs = timeoff_after_hrs;
    }

    public Integer getStore_id() {
        return store_id;
    }

    public void setStore_id(Integer store_id) {
        this.store_id = store_id;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

}
