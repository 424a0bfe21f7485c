/*
 * Chooses the first screen at launch from stored preferences. The very first launch goes to
 * language onboarding, later launches go to the tab screen when "loggedIn" is true, and the login
 * screen otherwise. Every branch finishes this activity, so Back does not return to the splash.
 */
package com.belvinor.pinshiftstaff.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.belvinor.pinshiftstaff.R;

import java.util.HashMap;

public class SplashScreenActivity extends BaseActivity {

    public static final String PREF_USER_FIRST_TIME = "pref_previously_started";

    HashMap<String, String> pushData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // An absent flag reads as false, which is how a first launch is recognised.
        boolean previouslyStarted = preferences.getBoolean(PREF_USER_FIRST_TIME, false);
        if (!previouslyStarted) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(PREF_USER_FIRST_TIME, Boolean.TRUE);
            // commit() writes the flag synchronously before onboarding starts, so even an
            // abandoned onboarding counts as a previous start.
            edit.commit();

            Intent intent = new Intent(this, OnboardLangActivity.class);
            startActivity(intent);
            finish();
        } else {
            // An absent "loggedIn" value reads as false and leads to the login screen.
            boolean isLoggedIn = preferences.getBoolean("loggedIn", false);
            if (isLoggedIn) {
                Intent intent = new Intent(getApplicationContext(), TabbarActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), AuthActivity.class);
                startActivity(intent);
                finish();
            }
        }


    }
}
