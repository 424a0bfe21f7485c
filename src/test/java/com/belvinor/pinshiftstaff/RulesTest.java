/*
 * Unit tests on the classes that parse the JSON the screens receive, run without the server:
 * history pages merged by date, team search parameters, team roster rows lined up with dates, and
 * the fields a Roster picks. The JSON is written in org.json's lenient syntax, with unquoted keys
 * and single quotes, which JSONObject accepts.
 */
package com.belvinor.pinshiftstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvinor.pinshiftstaff.helper.TeamRosterResult;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.TeamRosterSearchParam;
import com.belvinor.pinshiftstaff.model.TimeclockHistoryPaginatedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Rules the screens rest on: history paging, team search and parsing, roster hours and types. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void historyPagesAppendToTheirDatesInArrivalOrder() throws Exception {
        TimeclockHistoryPaginatedResult result = new TimeclockHistoryPaginatedResult();
        // Both pages hold 2026-12-01, so the second page's record must join that date's list
        // instead of making a new key.
        result.setTimeclockHistoryPaginatedResult(new JSONObject(
                "{timeclocks:{'2026-12-02':[{time:'13:58'},{time:'08:55'}],'2026-12-01':[{time:'13:58'}]}}"));
        result.setTimeclockHistoryPaginatedResult(new JSONObject(
                "{timeclocks:{'2026-12-01':[{time:'08:55'}],'2026-11-30':[{time:'13:58'}]}}"));
        // Keys keep arrival order across pages, not sorted order: newest date first as the pages
        // sent them.
        assertEquals(Arrays.asList("2026-12-02", "2026-12-01", "2026-11-30"),
                Arrays.asList(result.getPaginatedResult().getData().keySet().toArray()));
        assertEquals("08:55", result.getPaginatedResult().getData().get("2026-12-01").get(1).getTime());
        // The count is of records, not dates: 2 + 1 + 1 from the first page and 1 + 1 from the
        // second gives 5.
        assertEquals(5, result.getPaginatedResult().getDataCount());
        result.getPaginatedResult().clearData();
        assertEquals(0, result.getPaginatedResult().getDataCount());
    }

    @Test
    public void teamSearchSendsOnlyTheParametersThatAreSet() {
        TeamRosterSearchParam param = new TeamRosterSearchParam();
        // With nothing set the map is empty; set values come back as strings, so store id 2
        // becomes "2".
        assertTrue(param.getParams().isEmpty());
        param.setStartDate("2026-12-01");
        param.setStoreId(2);
        Map<String, String> expected = new HashMap<>();
        expected.put("start_date", "2026-12-01");
        expected.put("store_id", "2");
        assertEquals(expected, param.getParams());
    }

    @Test
    public void teamResultHasOneListPerDateInEveryRow() throws Exception {
        // Row 0 has shifts only on 2026-12-02; row 1 has them only on 2026-12-09, a date not in
        // dates, so each row still gets exactly one list per listed date.
        TeamRosterResult result = new TeamRosterResult(new JSONObject("{stores:{'2':{id:2,code:'MK'}},"
                + "dates:[{value:'2026-12-01'},{value:'2026-12-02',is_sun:true},{value:'2026-12-03'}],"
                + "employees:[{id:1},{id:2}],"
                + "result:[{'2026-12-02':[{code:'A',start:'09:00'},{code:'B',start:'13:00'}]},{'2026-12-09':[{code:'A'}]}]}"));
        assertEquals("MK", result.getStores().get(2).getCode());
        assertTrue(result.getDates().get(1).getSun());
        assertEquals(2, result.getRosters().size());
        for (int row = 0; row < 2; row++) {
            assertEquals(3, result.getRosters().get(row).size());
        }
        // A row's lists follow the order of dates, so index 1 is 2026-12-02, holding both shifts,
        // and row 1's entry there is empty.
        assertEquals(0, result.getRosters().get(0).get(0).size());
        assertEquals(2, result.getRosters().get(0).get(1).size());
        assertEquals(0, result.getRosters().get(1).get(1).size());
    }

    @Test
    public void rosterPutsHoursBeforeOrAfterAndNestedTypesOverrideCodeAndColour() throws Exception {
        // before_after 'before' routes the overtime and time-off hours to the before getters; the
        // nested shift_type's code and colour replace the top-level code 'A'.
        Roster before = new Roster(new JSONObject("{type:'shift',code:'A',start:'09:00',ot_before_hrs:1.5,"
                + "before_after:'before',ot_hrs:'0',timeoff_hrs:0.5,shift_type:{code:'N',color:'#000000'}}"));
        assertEquals("shift", before.getType());
        assertEquals("N", before.getCode());
        assertEquals("#000000", before.getColor());
        assertEquals("09:00", before.getStart_time());
        assertEquals(1.5, before.getOt_before_hrs(), 0);
        assertEquals(0.5, before.getTimeoff_before_hrs(), 0);
        assertNull(before.getOt_after_hrs());

        // Here start_time wins over start, the string ot_hrs '2' becomes 2.0 and the whole timeoff
        // 1 becomes 1.0, both on the after side; leave_type's code replaces the type, and the
        // before side stays null with an empty shift string.
        Roster after = new Roster(new JSONObject("{type:'leave',start_time:'x',start:'y',before_after:'after',"
                + "ot_hrs:'2',timeoff_hrs:1,leave_type:{code:'AL'}}"));
        assertEquals("leave", after.getType());
        assertEquals("AL", after.getCode());
        assertEquals("x", after.getStart_time());
        assertEquals(2.0, after.getOt_after_hrs(), 0);
        assertEquals(1.0, after.getTimeoff_after_hrs(), 0);
        assertNull(after.getTimeoff_before_hrs());
        assertEquals("", after.getShift_before_str());
    }
}
