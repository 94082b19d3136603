package com.ads.admob.saas;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ads.manager.util.AdSdkUtil;

/**
 * The SDK's H5 page (AdLoadController.startH5Activity): a web view on the ad server's H5 module
 * page of the module group, for the user (extras "moduleGroupId" and "userId").
 */
public class SaasH5Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this page instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(AdSdkUtil.getAdRequestUrl(this) + "/h5/module?moduleGroupId="
                + Uri.encode(getIntent().getStringExtra("moduleGroupId"))
                + "&userId=" + Uri.encode(getIntent().getStringExtra("userId")));
    }
}
