/*
 * Hosts the roster, timeclock and account screens in one container. It switches between them by
 * hiding and showing fragments rather than replacing them, so each keeps its state. The fragments
 * are tagged "1", "2" and "3", and activeFragment tracks the visible one so the next switch knows
 * what to hide. Two action-bar buttons follow the tab: team roster shows only with the roster tab
 * and timeclock history only with the timeclock tab. After recreation the fragments are found
 * again by tag instead of being added a second time.
 */
package com.belvinor.pinshiftstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.fragment.AccountFragment;
import com.belvinor.pinshiftstaff.fragment.RosterFragment;
import com.belvinor.pinshiftstaff.fragment.TimeclockFragment;

public class TabbarActivity extends BaseActivity {

    /**
     * These instances are used on a fresh start; after recreation they are swapped for the
     * restored fragments found by tag.
     */
    Fragment fragmentRoster = new RosterFragment();
    Fragment fragmentTimeclock = new TimeclockFragment();
    Fragment fragmentAccount = new AccountFragment();
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Roster is the first tab shown, which matches the initial button visibility set below.
     */
    Fragment activeFragment = fragmentRoster;
    Button btnTimeclockHistory;
    Button btnRosterTeam;

    private ActionBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbar);

        toolbar = getSupportActionBar();
        // Only the custom view is shown, so the action bar displays the inflated logo layout and
        // its buttons.
        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        toolbar.setCustomView(R.layout.action_bar_logo);

        btnTimeclockHistory = findViewById(R.id.btn_action_bar_timeclock_history);
        // Hidden at first because the roster tab, not the timeclock tab, is the first one shown.
        btnTimeclockHistory.setVisibility(View.INVISIBLE);
        btnTimeclockHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TimeclockHistoryActivity.class);
                startActivity(intent);
            }
        });

        btnRosterTeam = findViewById(R.id.btn_action_bar_roster_team);
        btnRosterTeam.setVisibility(View.VISIBLE);
        btnRosterTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), RosterTeamActivity.class);
                startActivity(intent);
            }
        });

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // A recreated activity (after a rotation, say) gets the three fragments back, each still
        // hidden or shown, so they are taken up again rather than added twice.
        if (savedInstanceState != null) {
            fragmentAccount = fm.findFragmentByTag("3");
            fragmentTimeclock = fm.findFragmentByTag("2");
            fragmentRoster = fm.findFragmentByTag("1");
            // The visible fragment is found by checking timeclock first, then account, and falling
            // back to roster when both are hidden.
            activeFragment = !fragmentTimeclock.isHidden() ? fragmentTimeclock
                    : !fragmentAccount.isHidden() ? fragmentAccount : fragmentRoster;
            btnRosterTeam.setVisibility(activeFragment == fragmentRoster ? View.VISIBLE : View.INVISIBLE);
            btnTimeclockHistory.setVisibility(activeFragment == fragmentTimeclock ? View.VISIBLE : View.INVISIBLE);
            // Returning here skips the add transactions below, which would otherwise put duplicate
            // fragments into the container.
            return;
        }

        // Account and timeclock are added already hidden and roster is added visible, so only
        // roster shows at start.
        fm.beginTransaction().add(R.id.activity_tabbar_content_container, fragmentAccount, "3").hide(fragmentAccount).commit();
        fm.beginTransaction().add(R.id.activity_tabbar_content_container, fragmentTimeclock, "2").hide(fragmentTimeclock).commit();
        fm.beginTransaction().add(R.id.activity_tabbar_content_container, fragmentRoster, "1").commit();

    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each case sets the toolbar buttons for its tab, hides the current fragment, shows
            // the chosen one, and then records it as active.
            switch (item.getItemId()) {
                case R.id.nav_roster:
                    btnRosterTeam.setVisibility(View.VISIBLE);
                    btnTimeclockHistory.setVisibility(View.INVISIBLE);
                    fm.beginTransaction().hide(activeFragment).show(fragmentRoster).commit();
                    activeFragment = fragmentRoster;
                    return true;
                case R.id.nav_timeclock:
                    btnRosterTeam.setVisibility(View.INVISIBLE);
                    btnTimeclockHistory.setVisibility(View.VISIBLE);
                    fm.beginTransaction().hide(activeFragment).show(fragmentTimeclock).commit();
                    activeFragment = fragmentTimeclock;
                    return true;
                case R.id.nav_account:
                    btnRosterTeam.setVisibility(View.INVISIBLE);
                    btnTimeclockHistory.setVisibility(View.INVISIBLE);
                    fm.beginTransaction().hide(activeFragment).show(fragmentAccount).commit();
                    activeFragment = fragmentAccount;
                    return true;
            }
            // Returning false for an unknown item tells BottomNavigationView not to mark it as
            // selected.
            return false;
        }
    };

    /**
     * Performs the same fragment swap as the navigation listener, but leaves the toolbar buttons
     * and the bottom bar's selected item as they are; an unknown id does nothing.
     */
    public void changeFragment(int id) {
        switch (id) {
            case R.id.nav_roster:
                fm.beginTransaction().hide(activeFragment).show(fragmentRoster).commit();
                activeFragment = fragmentRoster;
                break;
            case R.id.nav_timeclock:
                fm.beginTransaction().hide(activeFragment).show(fragmentTimeclock).commit();
                activeFragment = fragmentTimeclock;
                break;
            case R.id.nav_account:
                fm.beginTransaction().hide(activeFragment).show(fragmentAccount).commit();
                activeFragment = fragmentAccount;
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }
}
