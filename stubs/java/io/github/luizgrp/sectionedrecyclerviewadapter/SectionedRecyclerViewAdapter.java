// Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
// (SectionedRecyclerViewAdapter library, not available to this build), written from this app's calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each added section, in the order added, as its header followed by its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /**
     * The index of the section at this position and the position within it, 0 being its header.
     */
    private int[] locate(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int size = 1 + sections.get(i).getContentItemsTotal();
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No item at this position");
    }

    /**
     * Section i's header has view type 2 * i and its items 2 * i + 1.
     */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return 2 * at[0] + (at[1] == 0 ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == 0) {
            sections.get(at[0]).onBindHeaderViewHolder(holder);
        } else {
            sections.get(at[0]).onBindItemViewHolder(holder, at[1] - 1);
        }
    }
}
