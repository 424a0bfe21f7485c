// Stand-in for com.evrencoskun.tableview.adapter.AbstractTableAdapter (TableView library, not
// available to this build), written from this app's calls.
package com.evrencoskun.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the column header, row header and cell items of a TableView and makes and binds their
 * views. cellItems.get(row).get(column) is the cell of that row and column.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    private List<CH> columnHeaderItems = new ArrayList<>();
    private List<RH> rowHeaderItems = new ArrayList<>();
    private List<List<C>> cellItems = new ArrayList<>();
    private TableView tableView;

    /**
     * Called by TableView.setAdapter, so item changes reach the table showing them.
     */
    public void setTableView(TableView tableView) {
        this.tableView = tableView;
    }

    public List<CH> getColumnHeaderItems() {
        return columnHeaderItems;
    }

    public List<RH> getRowHeaderItems() {
        return rowHeaderItems;
    }

    public List<List<C>> getCellItems() {
        return cellItems;
    }

    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        this.columnHeaderItems = columnHeaderItems;
        this.rowHeaderItems = rowHeaderItems;
        this.cellItems = cellItems;
        notifyDataSetChanged();
    }

    /**
     * Shows the current items anew.
     */
    public void notifyDataSetChanged() {
        if (tableView != null) {
            tableView.refresh();
        }
    }

    public abstract View onCreateCornerView(ViewGroup parent);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, CH columnHeaderItem, int column);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, RH rowHeaderItem, int row);

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, C cellItem, int column, int row);

    public abstract int getColumnHeaderItemViewType(int column);

    public abstract int getRowHeaderItemViewType(int row);

    public abstract int getCellItemViewType(int column);
}
