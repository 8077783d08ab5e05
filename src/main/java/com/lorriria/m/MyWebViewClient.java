/*
 * Keeps navigation inside the web view and, after each page loads, copies the cookies visible for
 * that page's URL onto the shared cookie domain, where MainActivity reads them back.
 */
package com.lorriria.m;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class MyWebViewClient extends WebViewClient {

    Activity activity;
    TextView textView;
    String url;
    WebView view;

    public MyWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading here keeps clicked links in this view.
        view.loadUrl(url);
        return true;
    }

    public void onPageFinished(WebView view, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String pageCookies = cookieManager.getCookie(url);
        if (pageCookies != null) {
            for (String cookie : pageCookies.split(";")) {
                // trim removes the space that follows each ';' separator.
                cookieManager.setCookie(".lorriria.com", cookie.trim());
            }
        }
        super.onPageFinished(view, url);
    }
}
