/*
 * Implements the TableView touch listener for the roster-team table, with every callback body left
 * empty. Clicks, double-clicks and long presses on cells, column headers and row headers are all
 * accepted and ignored, so attaching this listener adds no behaviour to the table. Any reaction to
 * a touch has to be written into the matching method below, using the column and row indices that
 * the table passes in.
 */
package com.belvinor.pinshiftstaff.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.listener.ITableViewListener;

public class TableListenerRosterTeam implements ITableViewListener {

    public TableListenerRosterTeam() {

    }

    /**
     * The column and row arguments are the table's indices of the touched cell, which is the
     * position needed to look an item up in the cell lists.
     */
    @Override
    public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onCellDoubleClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {

    }

    @Override
    public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onColumnHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {

    }

    @Override
    public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

    @Override
    public void onRowHeaderDoubleClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

    @Override
    public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {

    }

}
