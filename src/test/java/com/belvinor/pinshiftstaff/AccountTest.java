/*
 * Checks the Account tab against the test server. accountTab, which every test starts from, signs
 * in, selects the account item in the bottom navigation and confirms the employee's name and code
 * are shown. One test opens each web page screen and checks the URL it loads and that Up finishes
 * it. Another picks the second language and expects the tabs to restart in it. Two more log out,
 * once with the server up and once with it stopped, and expect the saved sign-in state to be
 * cleared and sign in to open. With the server up the old token must then be refused; with it down
 * an error toast must appear.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.belvinor.pinshiftstaff.activity.AccountPrivacyActivity;
import com.belvinor.pinshiftstaff.activity.AccountTermsActivity;
import com.belvinor.pinshiftstaff.activity.AccountWebsiteActivity;
import com.belvinor.pinshiftstaff.activity.AuthActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.helper.LocaleManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** The Account tab: employee, web pages, language and logout. */
public class AccountTest extends AppTestBase {

    private TabbarActivity accountTab() {
        TabbarActivity tabs = signIn();
        ((BottomNavigationView) tabs.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_account);
        waitFor(() -> true);
        // These values must match the employee that signIn logs in as.
        assertEquals("Chan Tai Man", text(tabs, R.id.tv_fragment_account_name));
        assertEquals("S01", text(tabs, R.id.tv_fragment_account_code));
        return tabs;
    }

    @Test
    public void websiteTermsAndPrivacyShowTheServerPages() {
        TabbarActivity tabs = accountTab();
        // The three arrays are parallel. For i = 1 the test clicks the terms button, expects
        // AccountTermsActivity, and expects base + "terms" to be loaded.
        int[] buttons = {R.id.btn_fragment_account_website, R.id.btn_fragment_account_terms, R.id.btn_fragment_account_privacy};
        Class<?>[] screens = {AccountWebsiteActivity.class, AccountTermsActivity.class, AccountPrivacyActivity.class};
        String[] pages = {"website", "terms", "privacy"};
        for (int i = 0; i < 3; i++) {
            tabs.findViewById(buttons[i]).performClick();
            Activity page = next();
            assertEquals(screens[i], page.getClass());
            WebView webView = page.findViewById(R.id.wv_activity_account_web);
            // The activity appends "/" to the saved address when it is missing, so this exact
            // match holds only if getBaseUrl already ends in "/".
            assertEquals(server.getBaseUrl() + pages[i], shadowOf(webView).getLastLoadedUrl());
            // Clicking home goes through onOptionsItemSelected, which returns true and calls
            // finish.
            assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void languagePickerSavesLanguageAndRestartsTabsInIt() {
        TabbarActivity tabs = accountTab();
        tabs.findViewById(R.id.btn_fragment_account_lang).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the picker's second entry, which the test expects to be traditional Chinese.
        // The choice is applied only when the positive button is clicked.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The saved language is checked only after a new activity has been started.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LocaleManager.LANGUAGE_KEY_TRAD_CHINESE, LocaleManager.getLanguagePref(app));

        Activity restarted = next();
        assertTrue(restarted instanceof TabbarActivity);
        // CLEAR_TOP must be set on the restart intent so the new tabs replace the existing ones
        // rather than being stacked on top of them.
        assertTrue((restarted.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A date containing "年" shows the restarted screen formats in Chinese. The store name
        // comes from a request, so the test waits for it.
        assertTrue(text(restarted, R.id.tv_fragment_roster_today_date).contains("年"));
        waitFor(() -> text(restarted, R.id.tv_fragment_roster_store_name).equals("銅鑼灣店"));
    }

    @Test
    public void logoutEndsTheTokenAndOpensSignIn() throws Exception {
        TabbarActivity tabs = accountTab();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The token is read before logout so the old value can be used afterwards to check the
        // server no longer accepts it.
        String token = prefs.getString("access_token", null);
        tabs.findViewById(R.id.btn_account_logout).performClick();
        // The account fragment is removed right after the click, so the logout response is handled
        // with the fragment gone.
        closeAccountTab(tabs);
        assertTrue(next() instanceof AuthActivity);
        // The default of true makes the assertion fail if the flag is merely missing; logout must
        // store it as false.
        assertFalse(prefs.getBoolean("loggedIn", true));
        assertNull(prefs.getString("employee", null));

        // This is a direct HTTP call outside Volley, using the old token. waitFor repeats it until
        // the server answers 401.
        URL beacons = new URL(server.getBaseUrl() + "beacons");
        waitFor(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) beacons.openConnection();
                connection.setRequestProperty("Authorization", "Bearer " + token);
                return connection.getResponseCode() == 401;
            } catch (Exception e) {
                // Checked exceptions from the connection are wrapped so the lambda can throw them.
                throw new RuntimeException(e);
            }
        });
        // A fresh launch must open sign in as well, and the saved token is expected to become
        // null.
        assertTrue(launch() instanceof AuthActivity);
        waitFor(() -> prefs.getString("access_token", null) == null);
    }

    @Test
    public void logoutWithTheServerDownStillSignsOutAndShowsTheError() throws Exception {
        TabbarActivity tabs = accountTab();
        // With the server stopped, the logout request fails. The app must still open sign in and
        // then show a toast starting with "Error".
        server.stop();
        tabs.findViewById(R.id.btn_account_logout).performClick();
        closeAccountTab(tabs);
        assertTrue(next() instanceof AuthActivity);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // This restart undoes the stop above.
        server.restart();
    }

    /** The answer to a logout comes after the tabs have closed. */
    private static void closeAccountTab(TabbarActivity tabs) {
        FragmentManager fm = tabs.getSupportFragmentManager();
        // commitNow removes the fragment tagged "3" synchronously, before the test goes on to take
        // the next started activity.
        fm.beginTransaction().remove(fm.findFragmentByTag("3")).commitNow();
    }
}
