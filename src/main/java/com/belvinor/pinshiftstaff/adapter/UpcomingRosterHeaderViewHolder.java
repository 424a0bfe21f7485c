/*
 * Holds the single text view of an upcoming-roster section header, looked up once from the
 * inflated header layout.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;

public class UpcomingRosterHeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView tvHeader;

    /**
     * Package-private, so only code in this package, such as UpcomingRosterSectionAdapter, can
     * build it.
     */
    UpcomingRosterHeaderViewHolder(View view) {
        super(view);

        tvHeader = view.findViewById(R.id.tv_section_upcoming_header);
    }
}
