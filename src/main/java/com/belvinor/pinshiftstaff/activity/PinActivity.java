/*
 * Clocks the staff member in with a PIN plus whatever detection data the launching intent carries.
 * clockIn builds a flat map of strings from the PIN and the optional extras: method, store id,
 * beacon id, latitude and longitude, and photo. It posts the map as JSON to "timeclock" under the
 * saved base URL, with the saved Bearer token. On an "ok" response that includes a timeclock
 * object, it opens CheckedActivity with the parsed Timeclock and closes. Other answers and
 * failures show a toast and leave the screen open for another try.
 */
package com.belvinor.pinshiftstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.model.Beacon;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.model.Timeclock;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes the staff member's PIN and clocks in with what DetectionActivity found (method, store,
 * beacon, position, photo), then shows the record in CheckedActivity.
 */
public class PinActivity extends BaseActivity {

    EditText etPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        etPin = findViewById(R.id.et_activity_pin_pin);
        Button btnSubmit = findViewById(R.id.btn_activity_pin_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clockIn();
            }
        });
    }

    private void clockIn() {
        // Only the extras that were given are sent; "check anyway" gives none.
        Map<String, String> params = new HashMap<String, String>();
        // The PIN goes untrimmed, exactly as typed.
        params.put("pin", etPin.getText().toString());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "method" extra is cast to String, so whatever screen launches this one must put
            // a String there.
            if (extras.getSerializable("method") != null) {
                params.put("method", (String) extras.getSerializable("method"));
            }
            Store store = (Store) extras.getSerializable("store");
            // A store with no id adds no store_id.
            if (store != null && store.getId() != null) {
                params.put("store_id", store.getId().toString());
            }
            Beacon beacon = (Beacon) extras.getSerializable("beacon");
            if (beacon != null) {
                // The id is sent as text, so beacon 7 becomes "7".
                params.put("beacon_id", String.valueOf(beacon.getId()));
            }
            LatLng latLng = extras.getParcelable("latLng");
            if (latLng != null) {
                // Double.toString gives the decimal form, so a latitude of 22.28 is sent as
                // "22.28".
                params.put("lat", Double.toString(latLng.latitude));
                params.put("lng", Double.toString(latLng.longitude));
            }
            if (extras.getString("strPhoto") != null) {
                params.put("photo", extras.getString("strPhoto"));
            }
        }

        // Every value in the map is a String, so the JSON body carries only strings, such as
        // {"pin":"1234","lat":"22.28"}.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, VolleyController.getCompanyBaseUrl(this) + "timeclock", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both conditions are needed: an "ok" status with no timeclock record is
                    // treated like a refusal and shows the message.
                    if (response.has("status") && !response.isNull("status") && response.getString("status").equalsIgnoreCase("ok")
                            && response.has("timeclock") && !response.isNull("timeclock")) {
                        Intent intent = new Intent(PinActivity.this, CheckedActivity.class);
                        // Timeclock is Serializable, which lets the parsed record travel as an
                        // intent extra.
                        intent.putExtra("timeclock", new Timeclock(response.getJSONObject("timeclock")));
                        startActivity(intent);
                        // Finishing keeps Back from CheckedActivity from returning to PIN entry.
                        finish();
                    } else {
                        Toast.makeText(PinActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PinActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PinActivity.this, "Error: " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it sends the request, so the header uses the token saved at
            // sign-in. With no saved token the map is empty and no Authorization header is sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return VolleyController.getAuthHeader(PinActivity.this);
            }
        };

        // The timeout and retry policy are the same as for sign in: 10 seconds per attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance(this).addToRequestQueue(request);
    }
}
