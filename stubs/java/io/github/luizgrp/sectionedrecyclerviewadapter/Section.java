// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.Section
// (SectionedRecyclerViewAdapter library, not available to this build), written from this app's calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a SectionedRecyclerViewAdapter: a header followed by getContentItemsTotal()
 * items, each shown in a view inflated from the section's layouts.
 */
public abstract class Section {

    final int itemResourceId;
    final int headerResourceId;

    public Section(SectionParameters sectionParameters) {
        itemResourceId = sectionParameters.itemResourceId;
        headerResourceId = sectionParameters.headerResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * position is the item's index within this section, from 0.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
