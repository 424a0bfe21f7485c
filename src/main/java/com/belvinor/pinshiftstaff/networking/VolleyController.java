package com.belvinor.pinshiftstaff.networking;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's one Volley request queue and the company server's address and auth header,
 * both saved at sign-in.
 */
public class VolleyController {

    public static final String COMPANY_URL_KEY = "company_url";

    private static VolleyController instance;
    private final RequestQueue requestQueue;

    private VolleyController(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyController getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyController(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * The saved company address, always ending in "/" so that paths such as "shift/today" can be
     * appended.
     */
    public static String getCompanyBaseUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(COMPANY_URL_KEY, "");
        return url.endsWith("/") ? url : url + "/";
    }

    public static Map<String, String> getAuthHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        String token = PreferenceManager.getDefaultSharedPreferences(context).getString("access_token", null);
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }
}
