/*
 * Shows the onboarding language choices in a RecyclerView. Tapping a row applies that locale
 * through LocaleManager, starts OnboardPagerActivity and finishes this screen, so Back does not
 * return to it.
 */
package com.belvinor.pinshiftstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.adapter.OnboardLangRowAdapter;
import com.belvinor.pinshiftstaff.helper.LocaleManager;

import java.util.ArrayList;

public class OnboardLangActivity extends BaseActivity {

    RecyclerView recyclerView;
    ArrayList<String> langs = new ArrayList<>();
    private OnboardLangRowAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_lang);

        // The order of these entries fixes the row positions, so the adapter position indexes this
        // list directly; the region variants use Android's "-r" resource qualifier form.
        langs.add("en");
        langs.add("zh-rHK");
        langs.add("zh-rCN");

        recyclerView = findViewById(R.id.rv_onboard_lang_table);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new OnboardLangRowAdapter(this, langs);
        mAdapter.setOnItemClickListener(new OnboardLangRowAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                String lang = langs.get(position);
                // The choice is applied before OnboardPagerActivity is started, so it is in place
                // before the next screen is created.
                LocaleManager.setNewLocale(OnboardLangActivity.this, lang);

                Intent intent = new Intent(OnboardLangActivity.this, OnboardPagerActivity.class);
                startActivity(intent);
                finish();
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
