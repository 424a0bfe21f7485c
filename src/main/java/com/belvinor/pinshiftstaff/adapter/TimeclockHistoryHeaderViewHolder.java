/*
 * Holds the single text view of a timeclock-history section header, looked up once from the
 * inflated header layout.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;

public class TimeclockHistoryHeaderViewHolder extends RecyclerView.ViewHolder {
    final TextView tvHeader;

    /**
     * Package-private, so it can only be built from this package, as
     * TimeclockHistorySectionAdapter does.
     */
    TimeclockHistoryHeaderViewHolder(View view) {
        super(view);

        tvHeader = view.findViewById(R.id.tv_section_timeclock_history_header);
    }
}
