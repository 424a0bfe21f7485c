/*
 * Caches the views of one timeclock-history row: the row's root view plus the time and store text
 * views, found once so that binding does not search the layout again.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;

public class TimeclockHistoryItemViewHolder extends RecyclerView.ViewHolder {
    final View rootView;
    /**
     * Not final, so they can be reassigned after construction.
     */
    TextView tvTime, tvStore;

    public TimeclockHistoryItemViewHolder(View view) {
        super(view);

        rootView = view;
        tvTime = view.findViewById(R.id.tv_section_timeclock_history_time);
        tvStore = view.findViewById(R.id.tv_section_timeclock_history_store);
    }
}
