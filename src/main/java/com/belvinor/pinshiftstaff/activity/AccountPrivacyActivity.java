package com.belvinor.pinshiftstaff.activity;

import com.belvinor.pinshiftstaff.R;

/**
 * Shows the company server's privacy page.
 */
public class AccountPrivacyActivity extends AccountWebsiteActivity {
    {
        titleId = R.string.privacy;
        page = "privacy";
    }
}
