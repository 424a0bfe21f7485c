/*
 * Runs the onboarding pages in a ViewPager. The page count comes from titles, and the same
 * position indexes texts, so texts needs at least as many entries. The adapter inflates each page
 * when the pager asks for it and removes it when the pager drops it. A page change relabels the
 * button, and a click moves one page on or, past the last page, opens sign in and closes
 * onboarding.
 */
package com.belvinor.pinshiftstaff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvinor.pinshiftstaff.R;

/**
 * Onboarding pages, each a title and a line of text. The button moves to the next page and, on
 * the last one, opens the sign in screen.
 */
public class OnboardPagerActivity extends BaseActivity {

    final int[] titles = {R.string.onboard_title_1, R.string.onboard_title_2, R.string.onboard_title_3};
    final int[] texts = {R.string.onboard_text_1, R.string.onboard_text_2, R.string.onboard_text_3};

    ViewPager viewPager;
    Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_pager);

        viewPager = findViewById(R.id.vp_activity_onboard_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key object, so identity is
                // enough to match a view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The page is inflated with attachToRoot false because the adapter adds it to the
                // container itself on the next lines.
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_onboard, container, false);
                ((TextView) page.findViewById(R.id.tv_page_onboard_title)).setText(titles[position]);
                ((TextView) page.findViewById(R.id.tv_page_onboard_text)).setText(texts[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // btnNext is assigned further down, which is in time because this listener runs only when
        // the selected page changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages, position 2 shows get_started, and returning to 0 or 1 shows
                // next again.
                btnNext.setText(position == titles.length - 1 ? R.string.get_started : R.string.next);
            }
        });

        btnNext = findViewById(R.id.btn_activity_onboard_pager_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On page 1 of 3, next is 2 and the pager moves. On page 2, next is 3, which is
                // not below the count, so sign in opens and finish drops onboarding from the back
                // stack.
                int next = viewPager.getCurrentItem() + 1;
                if (next < titles.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    startActivity(new Intent(OnboardPagerActivity.this, AuthActivity.class));
                    finish();
                }
            }
        });
    }
}
