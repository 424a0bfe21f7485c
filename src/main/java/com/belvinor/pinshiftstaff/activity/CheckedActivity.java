/*
 * Shows a confirmation screen after a clock event. It reads a Timeclock from the launching
 * intent's "timeclock" extra, fills the store name and datetime text views when those values
 * exist, and closes itself three seconds later.
 */
package com.belvinor.pinshiftstaff.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.model.Store;
import com.belvinor.pinshiftstaff.model.Timeclock;

public class CheckedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checked);

        Bundle extras = this.getIntent().getExtras();
        if (extras!=null) {
            // A missing extra gives null here, so the views keep their layout text.
            Timeclock timeclock = (Timeclock) extras.getSerializable("timeclock");
            if (timeclock!=null) {
                TextView tvStore = this.findViewById(R.id.tv_activity_checked_store);
                TextView tvDatetime = this.findViewById(R.id.tv_activity_checked_datetime);

                Store store = timeclock.getStore();
                if (store!=null) {
                    tvStore.setText(store.getName(this));
                }

                tvDatetime.setText(timeclock.getDatetime());
            }
        }

        // The Handler is created on the UI thread, so finish runs there 3000 ms after onCreate,
        // whether or not any text was set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }
}
