/*
 * Shows a local splash page while a second web view, never put on screen, loads the mobile home
 * page; when that load reports full progress, it opens MainActivity and finishes itself. onDestroy
 * releases both views.
 */
package com.lorriria.m;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class SplashActivity extends AppCompatActivity {

    private WebView webview;
    private WebView webviewsplash;

    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webviewsplash = new WebView(this);
        WebSettings settingssplash = webviewsplash.getSettings();
        settingssplash.setJavaScriptEnabled(true);

        webview = new WebView(this);
        WebSettings settingsloads = webview.getSettings();
        settingsloads.setJavaScriptEnabled(true);
        settingsloads.setCacheMode(WebSettings.LOAD_DEFAULT);

        webviewsplash.loadUrl("file:///android_asset/lorriria.html");
        // Only the splash view is attached; webview loads off screen.
        setContentView(webviewsplash);
        webview.loadUrl("https://m.lorriria.com/index.html?appsrc=android");
        webview.setWebChromeClient(new WebChromeClient(){
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The isFinishing check stops MainActivity from being started twice, since
                // progress can reach 100 more than once.
                if(newProgress >= 100 && !isFinishing()){//当进度大于或等于100时，就可做自己想做的事了
                    Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                    //开启新的Acticity
                    SplashActivity.this.startActivity(intent);
                    //关闭当前的Activity
                    SplashActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both views are destroyed before super.onDestroy, so their resources are released
        // together with the activity.
        webview.destroy();
        webviewsplash.destroy();
        super.onDestroy();
    }
}
