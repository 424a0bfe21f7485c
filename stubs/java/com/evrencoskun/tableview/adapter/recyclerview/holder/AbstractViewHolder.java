// Stand-in for com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder
// (TableView library, not available to this build), written from this app's calls.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the view of one column header, row header or cell of a TableView.
 */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
