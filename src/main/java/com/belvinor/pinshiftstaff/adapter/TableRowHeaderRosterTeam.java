/*
 * Row-header cell type that adds nothing to the roster-team cell it extends.
 */
package com.belvinor.pinshiftstaff.adapter;

public class TableRowHeaderRosterTeam extends TableCellRosterTeam {

    public TableRowHeaderRosterTeam() {
    }
}
