/*
 * Signs a staff member in against a company server whose address the user types. login trims that
 * address and makes it end in "/", then posts the code and password as JSON to its "login" path
 * through the shared Volley queue. A response whose status is "ok" stores the address, access
 * token, employee JSON and a loggedIn flag in the default shared preferences, where
 * VolleyController later reads the base URL and Bearer token. It then replaces this screen with
 * TabbarActivity. Any other answer, or a network error, is shown as a toast.
 */
package com.belvinor.pinshiftstaff.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sign in: the company server's address, the staff code and the password. A successful login
 * saves the address, token and employee, then opens the main tabs.
 */
public class AuthActivity extends BaseActivity {

    EditText etUrl, etCode, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        etUrl = findViewById(R.id.et_activity_auth_url);
        etCode = findViewById(R.id.et_activity_auth_code);
        etPassword = findViewById(R.id.et_activity_auth_password);

        Button btnLogin = findViewById(R.id.btn_activity_auth_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        String url = etUrl.getText().toString().trim();
        // An address already ending in "/" is kept as it is, and any other gets one appended, so
        // "login" and later paths join onto it. It is final so the listener below can save it.
        final String companyUrl = url.endsWith("/") ? url : url + "/";

        Map<String, String> params = new HashMap<String, String>();
        // The code is trimmed, but the password is sent exactly as typed, spaces included.
        params.put("code", etCode.getText().toString().trim());
        params.put("password", etPassword.getText().toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, companyUrl + "login", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The status must be present, non-null and equal to "ok" in any case. Anything
                    // else shows the server's "message", or an empty toast when there is none,
                    // since optString returns "" for a missing key.
                    if (response.has("status") && !response.isNull("status") && response.getString("status").equalsIgnoreCase("ok")) {
                        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(AuthActivity.this).edit();
                        prefsEditor.putString(VolleyController.COMPANY_URL_KEY, companyUrl);
                        prefsEditor.putString("access_token", response.getString("access_token"));
                        // If "employee" or "access_token" is missing, the getter throws into the
                        // catch below before commit, so nothing from this response is saved.
                        prefsEditor.putString("employee", response.getJSONObject("employee").toString());
                        prefsEditor.putBoolean("loggedIn", true);
                        // commit writes synchronously, so the address and token are stored before
                        // TabbarActivity starts and its requests read them.
                        prefsEditor.commit();

                        startActivity(new Intent(AuthActivity.this, TabbarActivity.class));
                        // Finishing keeps Back from the tabs from returning to sign in.
                        finish();
                    } else {
                        Toast.makeText(AuthActivity.this, response.optString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(AuthActivity.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(AuthActivity.this, "Error: " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Each attempt gets a 10 second timeout, with Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyController.getInstance(this).addToRequestQueue(request);
    }
}
