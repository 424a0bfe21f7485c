/*
 * Builds the account screen: it shows the stored employee's name and code, offers a wheel picker
 * to switch the app language, opens the website, terms and privacy screens, and logs out. All
 * wiring happens inside onCreateView. The picker callback and the logout handler both read and
 * write the default SharedPreferences, which hold the "employee" JSON and "access_token". Changing
 * language saves the new locale through LocaleManager and restarts TabbarActivity. Logging out
 * posts to the company's logout endpoint, clears local login state at once and jumps to
 * AuthActivity without waiting for the reply.
 */
package com.belvinor.pinshiftstaff.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.activity.AccountPrivacyActivity;
import com.belvinor.pinshiftstaff.activity.AccountTermsActivity;
import com.belvinor.pinshiftstaff.activity.AccountWebsiteActivity;
import com.belvinor.pinshiftstaff.activity.AuthActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.helper.LocaleManager;
import com.belvinor.pinshiftstaff.model.Employee;
import com.belvinor.pinshiftstaff.model.Language;
import com.belvinor.pinshiftstaff.networking.VolleyController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountFragment extends Fragment {

    /**
     * Filled once in onCreateView from the cached employee; they keep the layout's own text when
     * no employee is stored.
     */
    TextView tvName, tvCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account, container, false);

        tvName = v.findViewById(R.id.tv_fragment_account_name);
        tvCode = v.findViewById(R.id.tv_fragment_account_code);
        // The employee is cached as Gson JSON under "employee". When the key is absent, getString
        // yields null, Gson returns null for a null string, and the name and code are left
        // untouched.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        Gson gson = new Gson();
        String json = mPrefs.getString("employee", null);
        Employee employee = gson.fromJson(json, Employee.class);
        if (employee != null) {
            tvName.setText(employee.getDisplay_name());
            tvCode.setText(employee.getCode());
        }

        // Each label below is found by resource name at runtime and read through a context built
        // on a copy of the current configuration. If a name is missing, getIdentifier returns 0
        // and getString throws Resources.NotFoundException, so every looked-up name must exist in
        // the string resources.
        Configuration config = new Configuration(getResources().getConfiguration());
        String packageName = getActivity().getPackageName();
        int id = getResources().getIdentifier("lang_selection", "string", packageName);
        String title_str = getActivity().createConfigurationContext(config).getResources().getString(id);
        id = getResources().getIdentifier("cancel", "string", packageName);
        String cancel_str = getActivity().createConfigurationContext(config).getResources().getString(id);
        id = getResources().getIdentifier("done", "string", packageName);
        String done_str = getActivity().createConfigurationContext(config).getResources().getString(id);

        // List order fixes the picker rows: index 0 is en, 1 is zh-rHK, 2 is zh-rCN. These codes
        // must match the cases tested by the button-label switch below.
        final ArrayList<Language> langs = new ArrayList<>();

        id = getResources().getIdentifier("zh_rHK", "string", packageName);
        String zh_rHK = getActivity().createConfigurationContext(config).getResources().getString(id);

        id = getResources().getIdentifier("zh_rCN", "string", packageName);
        String zh_rCN = getActivity().createConfigurationContext(config).getResources().getString(id);


        id = getResources().getIdentifier("en", "string", packageName);
        String en = getActivity().createConfigurationContext(config).getResources().getString(id);

        langs.add(new Language("en", en));
        langs.add(new Language("zh-rHK", zh_rHK));
        langs.add(new Language("zh-rCN", zh_rCN));

        // options1 is the picked row in langs. Example: picking row 2 gives code zh-rCN. If the
        // stored preference already equals it, ignoring case, nothing happens. Otherwise the
        // locale is saved and TabbarActivity is started with NEW_TASK and CLEAR_TOP, so the
        // screens are rebuilt with the new strings.
        final OptionsPickerView pvLang = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // The size check keeps an out-of-range row index from throwing.
                if (langs.size() > options1) {
                    String code = langs.get(options1).getCode();
                    if (code.equalsIgnoreCase(LocaleManager.getLanguagePref(getActivity())))
                        return;
                    LocaleManager.setNewLocale(getActivity(), code);
                    Intent intent = new Intent(getActivity(), TabbarActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        })
                .setTitleText(title_str)
                .setContentTextSize(20)//设置滚轮文字大小
                .setSelectOptions(0, 1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setCancelText(cancel_str)
                .setSubmitText(done_str)
                .build();
        pvLang.setPicker(langs);

        final Button btn_lang = v.findViewById(R.id.btn_fragment_account_lang);
        // Any stored preference other than the two Chinese codes, including en, labels the button
        // with the English entry.
        String lang = LocaleManager.getLanguagePref(getActivity());
        switch (lang) {
            case "zh-rHK":
                btn_lang.setText(zh_rHK);
                break;
            case "zh-rCN":
                btn_lang.setText(zh_rCN);
                break;
            default:
                btn_lang.setText(en);
                break;
        }
        btn_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvLang.show();
            }
        });


        Button btn_website = v.findViewById(R.id.btn_fragment_account_website);
        btn_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountWebsiteActivity.class);
                startActivity(intent);
            }
        });

        Button btn_terms = v.findViewById(R.id.btn_fragment_account_terms);
        btn_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountTermsActivity.class);
                startActivity(intent);
            }
        });

        Button btn_privacy = v.findViewById(R.id.btn_fragment_account_privacy);
        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountPrivacyActivity.class);
                startActivity(intent);
            }
        });

        Button btn_logout = v.findViewById(R.id.btn_account_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored access token goes into the JSON body as "token" only when the key
                // exists; otherwise the body is an empty JSON object.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                if (mPrefs.contains("access_token"))
                    params.put("token", mPrefs.getString("access_token", null));

                JSONObject parameters = new JSONObject(params);
                // Posts to the company base URL plus "logout". A null response only shows a toast,
                // using the fragment's context.
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, VolleyController.getCompanyBaseUrl(getContext()) + "logout", parameters, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            Toast.makeText(getContext(), "Couldn't fetch the items! Pleas try again.", Toast.LENGTH_LONG).show();
                        } else {
                            // On a response, "access_token" is cleared. This may run after the
                            // fragment has been detached, so the button's context is used.
                            try {
                                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                                prefsEditor.putString("access_token", null);
                                prefsEditor.commit();
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(view.getContext(), "Error: " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Headers are built when the queue runs the request, possibly after the
                        // fragment is gone, so the clicked button's context is used here as in the
                        // listeners.
                        return VolleyController.getAuthHeader(view.getContext());
                    }
                };
                //Adding request to volley request queue
                request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Sets a 10 second initial timeout with Volley's default retry count and backoff
                // multiplier.
                VolleyController.getInstance(getContext()).addToRequestQueue(request);

                // Local login state is cleared right after queuing, without waiting for the
                // server: loggedIn becomes false and the cached employee is removed. commit writes
                // synchronously, so AuthActivity starts with the new values already stored.
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                prefsEditor.putBoolean("loggedIn", false);
                prefsEditor.putString("employee", null);
                prefsEditor.commit();

                // Starting AuthActivity as a new task and then calling finishAffinity closes every
                // activity of this task, so Back cannot return to the logged-in screens.
                Intent intent = new Intent(getContext(), AuthActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finishAffinity();

            }
        });

        return v;
    }


}
