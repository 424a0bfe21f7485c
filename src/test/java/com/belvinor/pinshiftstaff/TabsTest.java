/*
 * Checks the tabs screen after sign in. Its three fragments, tagged "1", "2" and "3" for Roster,
 * Timeclock and Account, are hidden and shown rather than replaced, and the action bar shows the
 * team button on Roster and the history button on Timeclock. A recreate must keep the three
 * fragments and stop the old clock thread, found by its $TimeRunner stack frame. The Roster tab
 * shows today's shift, upcoming shifts and leave, empties on refresh after the server cancels
 * rosters, and its clock-in button switches to Timeclock. The Timeclock tab passes the reported
 * position to detection in the intent's "latLng" extra.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvinor.pinshiftstaff.activity.DetectionActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The main tabs, the Roster tab and the Timeclock tab, after signing in. */
public class TabsTest extends AppTestBase {

    @Test
    public void bottomNavigationSwitchesTabsAndActionBarButtons() {
        // A snapshot taken before sign in, so the clock thread the tabs start can be told apart
        // from any earlier ones.
        Set<Thread> before = clockThreads();
        TabbarActivity tabs = signIn();
        View team = tabs.findViewById(R.id.btn_action_bar_roster_team);
        View history = tabs.findViewById(R.id.btn_action_bar_timeclock_history);
        BottomNavigationView nav = tabs.findViewById(R.id.navigation);
        assertTrue(team.getVisibility() == View.VISIBLE && history.getVisibility() != View.VISIBLE);

        nav.setSelectedItemId(R.id.nav_timeclock);
        // Switching tabs only hides the other fragments, so every tag can still be found.
        waitFor(() -> !tabs.getSupportFragmentManager().findFragmentByTag("2").isHidden());
        assertTrue(team.getVisibility() != View.VISIBLE && history.getVisibility() == View.VISIBLE);
        assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("1").isHidden());

        nav.setSelectedItemId(R.id.nav_account);
        waitFor(() -> !tabs.getSupportFragmentManager().findFragmentByTag("3").isHidden());
        assertTrue(team.getVisibility() != View.VISIBLE && history.getVisibility() != View.VISIBLE);

        // Recreated, as after a rotation: the same three tabs, Account still shown, the old clock stopped.
        Set<Thread> clocks = clockThreads();
        clocks.removeAll(before);
        // Exactly one clock thread must have been started by the tabs.
        assertEquals(1, clocks.size());
        // recreate rebuilds the activity the way a rotation does; the fragments come back by tag,
        // three and not six.
        TabbarActivity again = (TabbarActivity) controllers.get(tabs).recreate().get();
        FragmentManager fm = again.getSupportFragmentManager();
        assertEquals(3, fm.getFragments().size());
        assertTrue(again.findViewById(R.id.btn_action_bar_roster_team).getVisibility() != View.VISIBLE);
        // The clock thread of the destroyed activity must end instead of running on.
        waitFor(() -> clocks.stream().noneMatch(Thread::isAlive));
        ((BottomNavigationView) again.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_roster);
        waitFor(() -> !fm.findFragmentByTag("1").isHidden());
        assertTrue(fm.findFragmentByTag("3").isHidden());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_action_bar_roster_team).getVisibility());
    }

    private static Set<Thread> clockThreads() {
        Set<Thread> threads = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            // A thread counts as a clock thread when any frame on its stack belongs to a class
            // whose name ends in $TimeRunner.
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith("$TimeRunner"))) {
                threads.add(thread);
            }
        });
        return threads;
    }

    @Test
    public void rosterTabShowsTodayUpcomingAndClockIn() throws Exception {
        TabbarActivity tabs = signIn();
        waitFor(() -> text(tabs, R.id.tv_fragment_roster_code).equals("A"));
        assertEquals("09:00", text(tabs, R.id.tv_fragment_roster_start_time));
        assertEquals("Causeway Bay", text(tabs, R.id.tv_fragment_roster_store_name));
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.ENGLISH).format(new Date()), text(tabs, R.id.tv_fragment_roster_today_date));

        RecyclerView upcoming = tabs.findViewById(R.id.rv_fragment_roster_upcoming);
        // More than one child means the section header and at least one shift row are laid out.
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
        // The whole-day SL row shows "-" instead of times.
        assertEquals("-", starts.get(codes.indexOf("SL")));
        // The AL row's view, reused for the whole-day SL row, keeps none of AL's times.
        List<View> codeViews = all(upcoming, R.id.tv_section_upcoming_shift_code, new ArrayList<>());
        RecyclerView.ViewHolder reused = upcoming.findContainingViewHolder(codeViews.get(codes.indexOf("AL")));
        int slPosition = upcoming.findContainingViewHolder(codeViews.get(codes.indexOf("SL"))).getAdapterPosition();
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) upcoming.getAdapter()).onBindViewHolder(reused, slPosition);
        assertEquals("-", text(reused.itemView, R.id.tv_section_upcoming_start_time));
        assertEquals("-", text(reused.itemView, R.id.tv_section_upcoming_end_time));

        // Once every shift is cancelled, a swipe empties the list.
        server.cancelRosters();
        ((SwipeRefreshLayout.OnRefreshListener) tabs.getSupportFragmentManager().findFragmentByTag("1")).onRefresh();
        waitFor(() -> upcoming.getAdapter().getItemCount() == 0);

        tabs.findViewById(R.id.btn_fragment_roster_clock_in).performClick();
        // The roster tab's clock-in button switches to the Timeclock tab rather than opening
        // another screen.
        waitFor(() -> !tabs.getSupportFragmentManager().findFragmentByTag("2").isHidden());
    }

    @Test
    public void timeclockTabHandsItsPositionToDetection() {
        TabbarActivity tabs = timeclockTab();
        waitFor(() -> text(tabs, R.id.tv_fragment_timeclock_store_name).equals("Causeway Bay"));
        assertEquals("09:00", text(tabs, R.id.tv_fragment_timeclock_start_time));
        // The clock has written a time, so the text is no longer "-".
        assertFalse(text(tabs, R.id.tv_fragment_timeclock_time).equals("-"));

        reportLocation(22.2802, 114.1838);
        tabs.findViewById(R.id.btn_fragment_timeclock_clockin).performClick();

        // The intent is read without next(), so detection is never built; only its target class
        // and extras are checked.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetectionActivity.class.getName(), intent.getComponent().getClassName());
        LatLng latLng = intent.getParcelableExtra("latLng");
        assertEquals(22.2802, latLng.latitude, 1e-9);
        assertEquals(114.1838, latLng.longitude, 1e-9);
    }
}
