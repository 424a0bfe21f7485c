/*
 * Shows one page of the company server in a WebView, titled by a custom action bar view. The two
 * subclasses set titleId and page in instance initialisers, which run before onCreate, so this
 * onCreate loads their page. The URL is the saved base address, which getCompanyBaseUrl makes end
 * in "/", followed by the page name, so the terms screen loads base + "terms". The Up button
 * finishes the screen.
 */
package com.belvinor.pinshiftstaff.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.belvinor.pinshiftstaff.R;
import com.belvinor.pinshiftstaff.networking.VolleyController;

/**
 * Shows the company server's website page; the terms and privacy screens show their own pages the
 * same way. The Up button closes it.
 */
public class AccountWebsiteActivity extends BaseActivity {

    /**
     * The field initialiser runs in this class's constructor; a subclass's instance initialiser
     * runs after it, so the subclass value wins.
     */
    protected int titleId = R.string.website;
    protected String page = "website";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_web);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_layout);
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView customActionTitle = actionBar.getCustomView().findViewById(R.id.tv_action_bar_title);
        customActionTitle.setText(titleId);

        WebView webView = findViewById(R.id.wv_activity_account_web);
        // A plain WebViewClient makes links the page follows load inside this WebView rather than
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(VolleyController.getCompanyBaseUrl(this) + page);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled above.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
