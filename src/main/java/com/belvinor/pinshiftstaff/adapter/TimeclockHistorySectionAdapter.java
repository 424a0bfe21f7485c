/*
 * One section of a sectioned RecyclerView, holding one day's timeclock entries. The library asks
 * getContentItemsTotal for the row count, builds holders from the two layouts through the
 * get*ViewHolder methods, then calls the bind methods, passing item positions that index into
 * itemList. The header turns the section's header string into a long, localised date. Each row
 * shows an entry's time and its store's name, drawn in that store's colour.
 */
package com.belvinor.pinshiftstaff.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.helper.LocaleManager;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.model.Timeclock;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeclockHistorySectionAdapter extends Section {
    /**
     * The constructor replaces this empty list with the caller's list, so the section reads the
     * caller's list directly.
     */
    ArrayList<Timeclock> itemList = new ArrayList<>();
    Activity activity;
    /**
     * Expected in yyyy-MM-dd form, the pattern onBindHeaderViewHolder parses.
     */
    String header;

    public TimeclockHistorySectionAdapter(Activity activity, ArrayList<Timeclock> itemList, String header) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.section_timeclock_history_item)
                .headerResourceId(R.layout.section_timeclock_history_header)
                .build());

        this.activity = activity;
        this.itemList = itemList;
        this.header = header;
    }

    @Override
    public int getContentItemsTotal() {
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new TimeclockHistoryItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was made by getItemViewHolder, so the cast matches the type it was built as.
        TimeclockHistoryItemViewHolder itemHolder = (TimeclockHistoryItemViewHolder) holder;

        Log.d(" itemList.get(position)", "onBindItemViewHolder: " + position);
        Timeclock item = itemList.get(position);
        itemHolder.tvTime.setText(item.getTime());
        Store store = item.getStore();
        // Without a store the store shows "-" in the time's colour, as in the layout.
        if (null != store) {
            itemHolder.tvStore.setText(store.getName(activity));
            // Color.parseColor takes a form such as "#RRGGBB" and throws IllegalArgumentException
            // on a string it cannot read.
            itemHolder.tvStore.setTextColor(Color.parseColor(store.getColor()));
        } else {
            itemHolder.tvStore.setText("-");
            // Resetting the colour matters because a recycled row may still carry the previous
            // store's colour.
            itemHolder.tvStore.setTextColor(itemHolder.tvTime.getTextColors());
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new TimeclockHistoryHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        TimeclockHistoryHeaderViewHolder headerHolder = (TimeclockHistoryHeaderViewHolder) holder;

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
        // locale given by LocaleManager.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", LocaleManager.getLocale(activity.getResources()));
        // For Chinese the order changes to year, month and then an unpadded day, with 年 and 日
        // after the year and day.
        if (LocaleManager.getLocale(activity.getResources()).getLanguage().equalsIgnoreCase("zh")) {
            dateFormat = new SimpleDateFormat("EEEE, yyyy年 MMMM d日", LocaleManager.getLocale(activity.getResources()));
        }
        String sDate = dateFormat.format(date);

        // Appends a fixed run of spaces after the formatted date text.
        headerHolder.tvHeader.setText(sDate + "                                                                   ");
    }
}
