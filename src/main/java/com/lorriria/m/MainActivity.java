/*
 * Hosts the app's full-screen web view: on start it copies cookies saved in private preferences
 * into the cookie store, then loads the mobile home page, and on destroy it reads the cookies for
 * the shared cookie domain and saves them as one string. Both steps use the preference file
 * "cookie" and key "cookies", so the string that onDestroy saves is the one that the next onCreate
 * splits and replays. The back key walks the web view's history before it leaves the activity.
 */
package com.lorriria.m;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private WebView webview;

    private String getDomain(String url) {
        url = url.replace("http://", "").replace("https://", "");
        if (url.contains("/")) {
            int index = url.indexOf('/');
            url = url.substring(0, index);
        }
        return url;
    }

    /**
     * Splits the saved string on ';' and sets each name=value pair on the shared cookie domain;
     * nothing is set before any string has been saved, because the default is empty.
     */
    public void setCookies(String url) {
        Map<String, String> cookies = new HashMap<String, String>();
        SharedPreferences cookieInfo = getSharedPreferences("cookie", MODE_PRIVATE);
        String cookie = cookieInfo.getString("cookies", "");

        if (!TextUtils.isEmpty(cookie)) {
            String[] strCookie = cookie.split(";");
            for (int i = 0; i < strCookie.length; i++) {
                // Splits at the first '=' only, so a value that itself holds '=' stays whole:
                // "k=a=b" gives key "k" and value "a=b".
                int idx = strCookie[i].indexOf("=");
                String key = strCookie[i].substring(0, idx);
                String value = strCookie[i].substring(idx + 1);
                cookie = key + "=" + value;
                Log.i("cookie", cookie);
                CookieManager.getInstance().setCookie(".lorriria.com", cookie);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are set before the content view is attached, so the page is laid out full
        // screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webview = new WebView(this);
        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//显示放大缩小
        webSettings.setJavaScriptEnabled(true);//支持javascript
        // This later call overrides the true set above, so the wide viewport ends up off.
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Routes link loads through MyWebViewClient, which keeps them in this view and copies each
        // page's cookies to the shared domain.
        webview.setWebViewClient(new MyWebViewClient(this));

        Calendar calendar = Calendar.getInstance();//日历对象
        String a = calendar.get(Calendar.YEAR) + "";
        String b = (calendar.get(Calendar.MONTH) + 1) + "";
        String c = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String h = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String m = calendar.get(Calendar.MINUTE) + "";
        String s = calendar.get(Calendar.SECOND) + "";
        String time = a + b + c + h + m + s;

        // Cookies are replayed before loadUrl so that the first request already carries them.
        setCookies("https://m.lorriria.com/index.html?appsrc=android");
        try {
            webview.loadUrl("https://m.lorriria.com/index.html?appsrc=android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(webview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While history exists, back goes to the previous page; otherwise default handling closes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads back everything that MyWebViewClient and setCookies put on the shared domain
        // during this session.
        String cookie = CookieManager.getInstance().getCookie(".lorriria.com");
        SharedPreferences cookieInfo = getSharedPreferences("cookie", MODE_PRIVATE);
        SharedPreferences.Editor editor = cookieInfo.edit();
        editor.putString("cookies", cookie);
        // commit writes synchronously, so the string is stored before the activity is gone.
        editor.commit();
    }
}
