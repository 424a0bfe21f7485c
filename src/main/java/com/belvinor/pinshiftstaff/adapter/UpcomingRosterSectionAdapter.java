/*
 * One section of a sectioned RecyclerView, listing the roster entries under one date header. The
 * library asks getContentItemsTotal for the row count, builds holders from the two layouts, then
 * binds each position of itemList. A row shows the shift code on the entry's colour, start and end
 * times, before and after texts, and the store name. Leave entries show times cut to HH:mm, or "-"
 * for full-day leave. Other entries show their time strings unchanged. The header turns the
 * section's yyyy-MM-dd string into a long, localised date, as in the timeclock section.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.helper.LocaleManager;
import com.belvinor.pinshiftstaff.model.Roster;
import com.belvinor.pinshiftstaff.model.Store;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpcomingRosterSectionAdapter extends Section {
    /**
     * The constructor replaces this empty list with the caller's list, so positions index the
     * caller's list directly.
     */
    ArrayList<Roster> itemList = new ArrayList<>();
    /**
     * Supplies the context for store names and the resources for the header locale.
     */
    Fragment fragment;
    String header;

    public UpcomingRosterSectionAdapter(Fragment fragment, ArrayList<Roster> itemList, String header) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.section_upcoming_item)
                .headerResourceId(R.layout.section_upcoming_header)
                .build());

        this.fragment = fragment;
        this.itemList = itemList;
        this.header = header;
    }

    @Override
    public int getContentItemsTotal() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new UpcomingRosterItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        UpcomingRosterItemViewHolder itemHolder = (UpcomingRosterItemViewHolder) holder;

        Roster item = itemList.get(position);
        itemHolder.tvShiftCode.setText(item.getCode());
        // Color.parseColor takes a form such as "#RRGGBB" and throws IllegalArgumentException on a
        // string it cannot read.
        itemHolder.llShiftCode.setBackgroundColor(Color.parseColor(item.getColor()));
        // The type is compared case-insensitively, so "Leave" and "LEAVE" also take this branch.
        if (item.getType().equalsIgnoreCase("leave")) {
            // A reused row first drops the times of the row it showed before.
            itemHolder.tvShiftStartTime.setText("-");
            itemHolder.tvShiftEndTime.setText("-");
            // Full day means start at midnight and end at 23:59, with either a "T" or a space
            // before the time; lowering both sides makes "t" match "T" as well.
            if ((item.getStart_time().toLowerCase().contains("T00:00:00".toLowerCase()) &&
                    item.getEnd_time().toLowerCase().contains("T23:59:00".toLowerCase()))
                    ||
                    (item.getStart_time().toLowerCase().contains(" 00:00:00".toLowerCase()) &&
                            item.getEnd_time().toLowerCase().contains(" 23:59:00".toLowerCase()))
            ) {
                // Full-day leave: no start or end time is set
            } else {
                // A value like "<date> 09:30:00" splits on the space into two parts, and the first
                // five characters of the second part give "09:30"; a value with any other number
                // of parts leaves the "-" in place.
                String arr[] = item.getStart_time().split(" ");
                if (arr.length == 2) {
                    itemHolder.tvShiftStartTime.setText(arr[1].substring(0, 5));
                }

                String arr1[] = item.getEnd_time().split(" ");
                if (arr1.length == 2) {
                    itemHolder.tvShiftEndTime.setText(arr1[1].substring(0, 5));
                }
            }
        } else {
            // Non-leave entries show the raw strings, with no splitting or trimming.
            itemHolder.tvShiftStartTime.setText(item.getStart_time());
            itemHolder.tvShiftEndTime.setText(item.getEnd_time());
        }

        // Each label joins the leave text and the shift text, with leave first and no separator.
        itemHolder.tvShiftBefore.setText(item.getLeave_before_str() + item.getShift_before_str());
        itemHolder.tvShiftAfter.setText(item.getLeave_after_str() + item.getShift_after_str());
        Store store = item.getStore();
        // Without a store the store name shows "-", as in the layout.
        if (null != store) {
            // store.getName needs a Context, taken here from the fragment.
            itemHolder.tvShiftStore.setText(store.getName(fragment.getContext()));
        } else {
            itemHolder.tvShiftStore.setText("-");
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new UpcomingRosterHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        UpcomingRosterHeaderViewHolder headerHolder = (UpcomingRosterHeaderViewHolder) holder;

        // Built without a locale, so it uses the device default, which is enough for this
        // all-numeric pattern.
        SimpleDateFormat inputPatternParser = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = inputPatternParser.parse(header);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Renders the full weekday name, two-digit day, full month name and four-digit year in the
        // locale that LocaleManager reads from the fragment's resources.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", LocaleManager.getLocale(fragment.getResources()));
        // For Chinese the order changes to year, month and then an unpadded day, with 年 and 日
        // after the year and day.
        if (LocaleManager.getLocale(fragment.getResources()).getLanguage().equalsIgnoreCase("zh")) {
            dateFormat = new SimpleDateFormat("EEEE, yyyy年 MMMM d日", LocaleManager.getLocale(fragment.getResources()));
        }
        String sDate = dateFormat.format(date);

        // Appends a fixed run of spaces after the formatted date text, the same padding as the
        // timeclock header.
        headerHolder.tvHeader.setText(sDate + "                                                                   ");
    }
}
