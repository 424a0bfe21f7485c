/*
 * Declares an empty subclass of TableCellRosterTeam with no members of its own.
 */
package com.belvinor.pinshiftstaff.adapter;

public class TableColumnHeaderRosterTeam extends TableCellRosterTeam {
}
