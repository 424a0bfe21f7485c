/*
 * Opens the two screens reached from the tab bar's action buttons and checks them against the
 * sample data. Timeclock history shows date sections, loads further pages on scroll to the bottom,
 * asks again after a failed page and reloads on swipe. The team roster grid shows a month of day
 * headers coloured for holidays, the rosters at this and other stores, month navigation and a
 * store picker. Network answers arrive on the main looper, so the tests scroll, idle the looper
 * past the load delay and then waitFor the adapter count or a text.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvinor.pinshiftstaff.activity.RosterTeamActivity;
import com.belvinor.pinshiftstaff.activity.TabbarActivity;
import com.belvinor.pinshiftstaff.activity.TimeclockHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Timeclock history and team roster, opened from the tabs' action bar. */
public class ScreensTest extends AppTestBase {

    @Test
    public void historyShowsDateSectionsLoadsPagesOnScrollAndReloadsOnSwipe() throws Exception {
        TabbarActivity tabs = timeclockTab();
        tabs.findViewById(R.id.btn_action_bar_timeclock_history).performClick();
        Activity history = next();
        assertTrue(history instanceof TimeclockHistoryActivity);
        RecyclerView list = history.findViewById(R.id.rv_activity_timeclock_history);
        // Paging is judged by the adapter's item count; the first page gives 15.
        waitFor(() -> list.getAdapter().getItemCount() == 15);

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The newest section is yesterday's, formatted in English as the header shows it.
        assertEquals(new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.ENGLISH).format(yesterday.getTime()),
                texts(history, R.id.tv_section_timeclock_history_header).get(0).trim());
        assertEquals("13:58", texts(history, R.id.tv_section_timeclock_history_time).get(0));
        assertEquals("Causeway Bay", texts(history, R.id.tv_section_timeclock_history_store).get(0));

        // Pages 2 and 3 hold 10 and 3 records; page 4 is empty and ends the paging.
        NestedScrollView scroll = history.findViewById(R.id.nested_scroll_view_activity_timeclock_history);
        View progress = history.findViewById(R.id.progress_bar_activity_timeclock_history);
        // A next page that fails to load is asked for again on the next scroll to the bottom.
        server.stop();
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the failure the progress bar hides and an error toast shows.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        server.restart();
        // Scrolling back to the top makes the next scroll to the bottom a new scroll change that
        // can trigger loading again.
        scroll.scrollTo(0, 0);
        // Expected counts after each scroll to the bottom: 30, then 35, then still 35 because the
        // empty fourth page adds nothing.
        for (int count : new int[]{30, 35, 35}) {
            // Draining the looper first lets layout finish, so the measured heights used for the
            // bottom position are current.
            waitFor(() -> true);
            scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(() -> list.getAdapter().getItemCount() == count
                    && progress.getVisibility() != View.VISIBLE);
        }

        ((SwipeRefreshLayout.OnRefreshListener) history).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void teamRosterShowsStoreMonthPagesAndChangesStore() {
        TabbarActivity tabs = signIn();
        tabs.findViewById(R.id.btn_action_bar_roster_team).performClick();
        Activity team = next();
        assertTrue(team instanceof RosterTeamActivity);
        Calendar today = Calendar.getInstance();
        String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(today.getTime());
        waitFor(() -> text(team, R.id.tv_activity_roster_team_current_month).equals(month));
        assertEquals("Causeway Bay", text(team, R.id.btn_activity_team_roster_store));
        // Causeway Bay's grid has three staff rows, led by the signed-in employee.
        assertEquals(3, texts(team, R.id.tv_cell_row_header_name).size());
        assertEquals("Chan Tai Man", texts(team, R.id.tv_cell_row_header_name).get(0));

        // Sundays and public holidays (days +5 and +12 of the sample) are red.
        int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<View> dayHeaders = all(team.getWindow().getDecorView(), R.id.tv_cell_column_header_day, new ArrayList<>());
        assertEquals(days, dayHeaders.size());
        int red = team.getResources().getColor(R.color.red);
        Calendar day = (Calendar) today.clone();
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            // The offset counts days from today: if today is the 10th, the 15th has offset 5 and
            // must be red.
            int offset = d - today.get(Calendar.DAY_OF_MONTH);
            boolean holiday = day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || offset == 5 || offset == 12;
            assertEquals("day " + d, holiday, ((TextView) dayHeaders.get(d - 1)).getCurrentTextColor() == red);
        }

        // Today: S01 has shift A here; S03 works at Mong Kok, shown dark gray with its code.
        List<View> cells = all(team.getWindow().getDecorView(), R.id.rv_cell_roster_team, new ArrayList<>());
        // Cells run row by row with days cells per staff row, so row r's cell for day d sits at r
        // * days + d - 1.
        int todayIndex = today.get(Calendar.DAY_OF_MONTH) - 1;
        waitFor(() -> ((RecyclerView) cells.get(todayIndex)).getChildCount() == 1);
        assertEquals("A", text(((RecyclerView) cells.get(todayIndex)).getChildAt(0), R.id.tv_adapter_row_roster_code));
        // The third row's cell for today holds a roster at another store, shown with that store's
        // code.
        View otherStore = ((RecyclerView) cells.get(2 * days + todayIndex)).getChildAt(0);
        assertEquals("MK", text(otherStore, R.id.tv_adapter_row_roster_code));
        assertEquals(team.getResources().getColor(R.color.colorDarkGray),
                ((android.graphics.drawable.ColorDrawable) otherStore.getBackground()).getColor());
        // S02 works at Mong Kok, then here: both rosters share the cell's height.
        RecyclerView twoStores = (RecyclerView) cells.get(days + todayIndex);
        assertEquals(2, twoStores.getChildCount());
        assertEquals(twoStores.getChildAt(1).getLayoutParams().height, twoStores.getChildAt(0).getLayoutParams().height);

        team.findViewById(R.id.btn_activity_team_roster_prev_month).performClick();
        Calendar prev = (Calendar) today.clone();
        // Setting the 1st before going back a month keeps the label's month clear of day-of-month
        // clamping.
        prev.set(Calendar.DAY_OF_MONTH, 1);
        prev.add(Calendar.MONTH, -1);
        waitFor(() -> text(team, R.id.tv_activity_roster_team_current_month)
                .equals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(prev.getTime())));
        assertEquals(prev.getActualMaximum(Calendar.DAY_OF_MONTH), texts(team, R.id.tv_cell_column_header_day).size());

        team.findViewById(R.id.btn_activity_team_roster_store).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the store picker is Mong Kok; it takes effect only once the positive button is
        // clicked.
        shadowOf(picker).clickOnItem(1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(team, R.id.btn_activity_team_roster_store).equals("Mong Kok"));
        assertEquals("Cheung Mei Ling", texts(team, R.id.tv_cell_row_header_name).get(0));
    }
}
