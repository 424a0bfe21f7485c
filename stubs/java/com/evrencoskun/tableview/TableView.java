// Stand-in for com.evrencoskun.tableview.TableView (TableView library, not available to this
// build), written from this app's calls.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.util.List;

/**
 * Table that scrolls both ways: a first row of the corner view and the column headers, then one
 * row per row item with its row header and its cells. Every refresh rebuilds all rows through the
 * adapter.
 */
public class TableView extends FrameLayout {

    private final TableLayout table;
    private AbstractTableAdapter<?, ?, ?> adapter;
    private ITableViewListener listener;
    private int rowHeaderWidth;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new TableLayout(context);
        HorizontalScrollView horizontal = new HorizontalScrollView(context);
        horizontal.addView(table);
        ScrollView vertical = new ScrollView(context);
        vertical.addView(horizontal);
        addView(vertical);
    }

    public void setAdapter(AbstractTableAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        adapter.setTableView(this);
        refresh();
    }

    /**
     * Nothing is ever drawn as selected, so there are no selection colors to ignore.
     */
    public void setIgnoreSelectionColors(boolean ignoreSelectionColors) {
    }

    public void setTableViewListener(ITableViewListener listener) {
        this.listener = listener;
    }

    /**
     * Columns always take the width of their widest view.
     */
    public void setHasFixedWidth(boolean hasFixedWidth) {
    }

    /**
     * Width in pixels of the corner view and of every row header.
     */
    public void setRowHeaderWidth(int rowHeaderWidth) {
        this.rowHeaderWidth = rowHeaderWidth;
        refresh();
    }

    /**
     * Rebuilds the table from the adapter's current items.
     */
    public void refresh() {
        table.removeAllViews();
        if (adapter != null) {
            build(adapter);
        }
    }

    private <CH, RH, C> void build(AbstractTableAdapter<CH, RH, C> adapter) {
        List<CH> columnHeaders = adapter.getColumnHeaderItems();
        List<RH> rowHeaders = adapter.getRowHeaderItems();
        List<List<C>> cells = adapter.getCellItems();

        TableRow headerRow = new TableRow(getContext());
        addToRow(headerRow, adapter.onCreateCornerView(headerRow), true);
        for (int column = 0; column < columnHeaders.size(); column++) {
            AbstractViewHolder holder = adapter.onCreateColumnHeaderViewHolder(headerRow,
                    adapter.getColumnHeaderItemViewType(column));
            adapter.onBindColumnHeaderViewHolder(holder, columnHeaders.get(column), column);
            listen(holder, column, -1);
            addToRow(headerRow, holder.itemView, false);
        }
        table.addView(headerRow);

        for (int row = 0; row < rowHeaders.size(); row++) {
            TableRow tableRow = new TableRow(getContext());
            AbstractViewHolder rowHeader = adapter.onCreateRowHeaderViewHolder(tableRow,
                    adapter.getRowHeaderItemViewType(row));
            adapter.onBindRowHeaderViewHolder(rowHeader, rowHeaders.get(row), row);
            listen(rowHeader, -1, row);
            addToRow(tableRow, rowHeader.itemView, true);
            for (int column = 0; column < columnHeaders.size(); column++) {
                AbstractViewHolder cell = adapter.onCreateCellViewHolder(tableRow,
                        adapter.getCellItemViewType(column));
                adapter.onBindCellViewHolder(cell, cells.get(row).get(column), column, row);
                listen(cell, column, row);
                addToRow(tableRow, cell.itemView, false);
            }
            table.addView(tableRow);
        }
    }

    private void addToRow(TableRow row, View view, boolean rowHeaderColumn) {
        row.addView(view);
        if (rowHeaderColumn && rowHeaderWidth > 0) {
            view.getLayoutParams().width = rowHeaderWidth;
        }
    }

    /**
     * Reports clicks and long presses to the listener set at that time. A column of -1 marks a
     * row header, a row of -1 a column header.
     */
    private void listen(final AbstractViewHolder holder, final int column, final int row) {
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (row < 0) {
                listener.onColumnHeaderClicked(holder, column);
            } else if (column < 0) {
                listener.onRowHeaderClicked(holder, row);
            } else {
                listener.onCellClicked(holder, column, row);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener == null) {
                return false;
            }
            if (row < 0) {
                listener.onColumnHeaderLongPressed(holder, column);
            } else if (column < 0) {
                listener.onRowHeaderLongPressed(holder, row);
            } else {
                listener.onCellLongPressed(holder, column, row);
            }
            return true;
        });
    }
}
