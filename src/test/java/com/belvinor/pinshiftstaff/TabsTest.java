package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.activity.DetectionActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The main tabs, the Roster tab and the Timeclock tab, after signing in. */
public class TabsTest extends AppTestBase {

    @Test
    public void bottomNavigationSwitchesTabsAndActionBarButtons() {
        TabbarActivity tabs = signIn();
        View team = tabs.findViewById(R.id.btn_action_bar_roster_team);
        View history = tabs.findViewById(R.id.btn_action_bar_timeclock_history);
        BottomNavigationView nav = tabs.findViewById(R.id.navigation);
        assertTrue(team.getVisibility() == View.VISIBLE && history.getVisibility() != View.VISIBLE);

        nav.setSelectedItemId(R.id.nav_timeclock);
        waitFor(() -> !tabs.getSupportFragmentManager().findFragmentByTag("2").isHidden());
        assertTrue(team.getVisibility() != View.VISIBLE && history.getVisibility() == View.VISIBLE);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("1").isHidden());

        nav.setSelectedItemId(R.id.nav_account);
        waitFor(() -> !tabs.getSupportFragmentManager().findFragmentByTag("3").isHidden());
        assertTrue(team.getVisibility() != View.VISIBLE && history.getVisibility() != View.VISIBLE);
    }

    @Test
    public void rosterTabShowsTodayUpcomingAndClockIn() {
        TabbarActivity tabs = signIn();
        waitFor(() -> text(tabs, R.id.tv_fragment_roster_code).equals("A"));
        assertEquals("09:00", text(tabs, R.id.tv_fragment_roster_start_time));
        assertEquals("Causeway Bay", text(tabs, R.id.tv_fragment_roster_store_name));
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.ENGLISH).format(new Date()), text(tabs, R.id.tv_fragment_roster_today_date));

        RecyclerView upcoming = tabs.findViewById(R.id.rv_fragment_roster_upcoming);
        waitFor(() -> upcoming.getChildCount() > 1);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.ENGLISH).format(tomorrow.getTime()),
                text(upcoming.getChildAt(0), R.id.tv_section_upcoming_header).trim());
        assertEquals("B", text(upcoming.getChildAt(1), R.id.tv_section_upcoming_shift_code));
        // A leave shows its times as HH:mm; a whole-day leave shows none.
        List<String> codes = texts(tabs, R.id.tv_section_upcoming_shift_code);
        List<String> starts = texts(tabs, R.id.tv_section_upcoming_start_time);
        assertEquals("09:00", starts.get(codes.indexOf("AL")));
        assertEquals("13:00", texts(tabs, R.id.tv_section_upcoming_end_time).get(codes.indexOf("AL")));
        assertEquals("-", starts.get(codes.indexOf("SL")));

        tabs.findViewById(R.id.btn_fragment_roster_clock_in).performClick();
        waitFor(() -> !tabs.getSupportFragmentManager().findFragmentByTag("2").isHidden());
    }

    @Test
    public void timeclockTabHandsItsPositionToDetection() {
        TabbarActivity tabs = timeclockTab();
        waitFor(() -> text(tabs, R.id.tv_fragment_timeclock_store_name).equals("Causeway Bay"));
        assertEquals("09:00", text(tabs, R.id.tv_fragment_timeclock_start_time));
        assertFalse(text(tabs, R.id.tv_fragment_timeclock_time).equals("-"));

        reportLocation(22.2802, 114.1838);
        tabs.findViewById(R.id.btn_fragment_timeclock_clockin).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetectionActivity.class.getName(), intent.getComponent().getClassName());
        LatLng latLng = intent.getParcelableExtra("latLng");
        assertEquals(22.2802, latLng.latitude, 1e-9);
        assertEquals(114.1838, latLng.longitude, 1e-9);
    }
}
