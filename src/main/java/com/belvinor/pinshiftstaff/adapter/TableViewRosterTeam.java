/*
 * Builds fixed sample data for the roster-team table on each call: five Employee row headers, five
 * RosterDate column headers and a five-by-five grid of cells. The grid sizes match the header
 * counts, so outer index i and inner index j line up with row header i and column header j. Each
 * getter builds fresh lists, so callers cannot change one another's data.
 */
package com.belvinor.pinshiftstaff.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinor.pinshiftstaff.model.Employee;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.RosterDate;

import java.util.ArrayList;
import java.util.List;

public class TableViewRosterTeam {


    @NonNull
    public List<List<ArrayList<Roster>>> getCellList() {
        List<List<ArrayList<Roster>>> lCellList = new ArrayList<>();
        // Creating cell list of 5 rows and 5 columns, one per row and column header
        for (int i = 0; i < 5; i++) {
            List<ArrayList<Roster>> lColumnList = new ArrayList<>();
            for (int j = 0; j < 5; j++) {
                // Each cell is a list so that it can hold several Roster entries; here every cell
                // holds one identical entry.
                ArrayList<Roster> lArrCellObject = new ArrayList<>();
                lArrCellObject.add(new Roster(1, "A"));

                lColumnList.add(lArrCellObject);
            }
            lCellList.add(lColumnList);
        }

        return lCellList;
    }

    @Nullable
    public ArrayList<Employee> getRowHeaderList() {
        // Five entries, which matches the five outer lists built by getCellList.
        ArrayList<Employee> lRowHeaderList = new ArrayList<>();

        lRowHeaderList.add(new Employee(1, "S01", "Ross", "ross"));
        lRowHeaderList.add(new Employee(2, "S02", "Monica", "monica"));
        lRowHeaderList.add(new Employee(3, "S03", "Rachel", "rachel"));
        lRowHeaderList.add(new Employee(4, "S04", "Joey", "joey"));
        lRowHeaderList.add(new Employee(5, "S05", "Chandler", "chandler"));

        return lRowHeaderList;
    }

    @Nullable
    public ArrayList<RosterDate> getColumnHeaderList() {
        // Five entries, which matches the five inner lists that getCellList builds per outer list.
        ArrayList<RosterDate> lColumnHeaderList = new ArrayList<>();

        lColumnHeaderList.add(new RosterDate("2020-01-01", "1", "Wed"));
        lColumnHeaderList.add(new RosterDate("2020-01-02", "2", "Thu"));
        lColumnHeaderList.add(new RosterDate("2020-01-03", "3", "Fri"));
        lColumnHeaderList.add(new RosterDate("2020-01-04", "4", "Sat"));
        lColumnHeaderList.add(new RosterDate("2020-01-05", "5", "Sun"));


        return lColumnHeaderList;
    }


}
