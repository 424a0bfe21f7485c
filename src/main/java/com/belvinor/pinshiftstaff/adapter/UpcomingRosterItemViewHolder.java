/*
 * Caches the views of one upcoming-roster row: the root view, six text views for the shift code,
 * start time, end time, before text, after text and store name, and the layout behind the shift
 * code. They are found once so that binding only sets their text and colour.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;

public class UpcomingRosterItemViewHolder extends RecyclerView.ViewHolder {
    final View rootView;
    TextView tvShiftCode, tvShiftStartTime, tvShiftEndTime, tvShiftBefore, tvShiftAfter, tvShiftStore;
    /**
     * Its background takes the roster entry's colour, which frames the shift code.
     */
    LinearLayout llShiftCode;

    public UpcomingRosterItemViewHolder(View view) {
        super(view);

        rootView = view;
        tvShiftCode = view.findViewById(R.id.tv_section_upcoming_shift_code);
        tvShiftStartTime = view.findViewById(R.id.tv_section_upcoming_start_time);
        tvShiftEndTime = view.findViewById(R.id.tv_section_upcoming_end_time);
        tvShiftBefore = view.findViewById(R.id.tv_section_upcoming_before);
        tvShiftAfter = view.findViewById(R.id.tv_section_upcoming_after);
        tvShiftStore = view.findViewById(R.id.tv_section_upcoming_store_name);
        llShiftCode = view.findViewById(R.id.ll_section_upcoming_shift_code);
    }
}
