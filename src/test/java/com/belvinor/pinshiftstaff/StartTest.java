/*
 * Checks where the launcher routes and the first-run flow. Every launch() call starts the splash
 * again against the same default preferences: the first run opens language choice, a later run
 * opens sign in, and once loggedIn is set it opens the tabs. Onboarding is walked from the
 * language list through the pager to sign in. Sign in is checked by what a right and a wrong
 * password leave in the preferences.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.activity.AuthActivity;
import com.belvinor.pinshiftstaff.activity.OnboardLangActivity;
import com.belvinor.pinshiftstaff.activity.OnboardPagerActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.helper.LocaleManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Launch routing, onboarding and sign in, from the launcher. */
public class StartTest extends AppTestBase {

    @Test
    public void launchRoutesByFirstRunAndLogin() {
        // The first launch leaves the first run marked as done, so the second launch goes to sign
        // in.
        assertTrue(launch() instanceof OnboardLangActivity);
        assertTrue(launch() instanceof AuthActivity);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("loggedIn", true).commit();
        assertTrue(launch() instanceof TabbarActivity);
    }

    @Test
    public void onboardingSavesLanguageAndEndsInSignIn() {
        Activity lang = launch();
        RecyclerView list = lang.findViewById(R.id.rv_onboard_lang_table);
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.tvLang)).getText().toString());
        assertEquals("繁體中文", ((TextView) list.getChildAt(1).findViewById(R.id.tvLang)).getText().toString());
        assertEquals("简体中文", ((TextView) list.getChildAt(2).findViewById(R.id.tvLang)).getText().toString());
        // Tapping the second row saves Traditional Chinese and starts the pager.
        list.getChildAt(1).performClick();
        assertEquals(LocaleManager.LANGUAGE_KEY_TRAD_CHINESE, LocaleManager.getLanguagePref(app));

        Activity pages = next();
        assertTrue(pages instanceof OnboardPagerActivity);
        // The pager, created after the choice is saved, already runs in the zh locale.
        assertEquals("zh", pages.getResources().getConfiguration().locale.getLanguage());
        Button btnNext = pages.findViewById(R.id.btn_activity_onboard_pager_next);
        // The pager has three pages: two taps move forward, and the third finishes it and opens
        // sign in.
        btnNext.performClick();
        btnNext.performClick();
        assertFalse(pages.isFinishing());
        btnNext.performClick();
        assertTrue(pages.isFinishing());
        assertTrue(next() instanceof AuthActivity);
    }

    @Test
    public void signInSavesLoginAndOpensTabs() {
        TabbarActivity tabs = signIn();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("loggedIn", false));
        // A sign in saves a token, the employee JSON holding the staff code, and the company URL
        // that was entered.
        assertTrue(prefs.getString("access_token", "").length() > 0);
        assertTrue(prefs.getString("employee", "").contains("\"S01\""));
        assertEquals(server.getBaseUrl(), prefs.getString("company_url", null));
        assertTrue(tabs != null);
    }

    @Test
    public void wrongPasswordIsRefusedWithServerMessage() {
        final Activity auth = signIn("wrong");
        // The server's refusal shows as a non-empty toast; the auth screen stays and loggedIn
        // stays false.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(auth.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("loggedIn", false));
    }
}
