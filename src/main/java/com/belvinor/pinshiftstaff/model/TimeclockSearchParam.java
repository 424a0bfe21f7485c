/*
 * Carries an optional page number and turns it into a string map of parameters. It can be built
 * from a JSON array, a JSON object, a page value, another instance, or nothing.
 */
package com.belvinor.pinshiftstaff.model;

import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeclockSearchParam implements Serializable {
    private Integer page;

    /**
     * A new map is built on each call: page 3 gives {page=3}, and a null page gives an empty map.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (page != null) {
            params.put("page", page.toString());
        }
        return params;
    }

    /**
     * Only the first element is read; a null or empty array leaves page null. A first element that
     * is not an object throws, and the catch logs it.
     */
    public TimeclockSearchParam(JSONArray timeclockSearchParamRawJsonArray) {
        try {
            if (timeclockSearchParamRawJsonArray != null && timeclockSearchParamRawJsonArray.length() > 0) {
                JSONObject obj = timeclockSearchParamRawJsonArray.getJSONObject(0);
                if (obj != null
                        && obj.has("page") && !obj.isNull("page")) {
                    setPage(obj.getInt("page"));
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public TimeclockSearchParam(JSONObject timeclockSearchParamRaw) {
        try {
            if (timeclockSearchParamRaw.has("page") && !timeclockSearchParamRaw.isNull("page")) {
                setPage(timeclockSearchParamRaw.getInt("page"));
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    public TimeclockSearchParam(Integer page) {
        this.page = page;
    }

    /**
     * getPage is called outside any catch, so a null sp throws.
     */
    public TimeclockSearchParam(TimeclockSearchParam sp) {
        this(sp.getPage());
    }

    public TimeclockSearchParam() {
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

}
