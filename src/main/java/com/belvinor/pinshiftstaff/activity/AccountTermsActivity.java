package com.belvinor.pinshiftstaff.activity;

import com.belvinor.pinshiftstaff.R;

/**
 * Shows the company server's terms page.
 */
public class AccountTermsActivity extends AccountWebsiteActivity {
    {
        titleId = R.string.terms;
        page = "terms";
    }
}
