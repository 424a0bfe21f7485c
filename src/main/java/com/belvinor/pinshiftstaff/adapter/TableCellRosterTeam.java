/*
 * Declares an empty class with no members; TableColumnHeaderRosterTeam extends it.
 */
package com.belvinor.pinshiftstaff.adapter;

public class TableCellRosterTeam {
}
