/*
 * Robolectric tests that run MainActivity through one ActivityController and check its WebView:
 * start URL and settings, the fullscreen flag, cookies restored from and saved to the "cookie"
 * preferences, links kept in the app, cookie copying on page finish, and back-key history. Every
 * test calls start() first, because the activity and its WebView exist only after setup() has
 * driven create, start and resume.
 */
package com.lorriria.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String SITE = "https://m.lorriria.com/index.html?appsrc=android";

    /**
     * JUnit makes a new test instance per test, so each test gets its own activity, and destroy()
     * later acts on the same one start() built.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private WebView start() {
        MainActivity activity = controller.setup().get();
        // Expects the WebView to be the sole content view, so it is child 0 of
        // android.R.id.content.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    @Test
    public void startLoadsSiteFullscreenWithSavedCookies() {
        // commit() writes synchronously, so the saved string is in place before onCreate reads it,
        // as if left by an earlier session.
        prefs().edit().putString("cookies", "sid=42; lang=zh").commit();
        WebView webview = start();
        assertEquals(SITE, shadowOf(webview).getLastLoadedUrl());
        assertTrue(webview.getSettings().getJavaScriptEnabled());
        assertFalse(webview.getSettings().getAllowFileAccess());
        assertTrue(shadowOf(webview).getWebViewClient() instanceof MyWebViewClient);
        assertTrue((controller.get().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Both pairs of the saved "sid=42; lang=zh" string must come back under the domain key
        // .lorriria.com.
        String cookies = CookieManager.getInstance().getCookie(".lorriria.com");
        assertTrue(cookies, cookies.contains("sid=42") && cookies.contains("lang=zh"));
    }

    @Test
    public void startWithNothingSavedSetsNoCookie() {
        assertEquals(SITE, shadowOf(start()).getLastLoadedUrl());
        // Null shows no cookie at all was set when the preference is absent.
        assertNull(CookieManager.getInstance().getCookie(".lorriria.com"));
    }

    @Test
    public void linkStaysInTheApp() {
        WebView webview = start();
        String link = "http://m.lorriria.com/item.html";
        // A true result means the client handled the URL, and the last loaded URL shows it opened
        // in this WebView.
        assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link));
        assertEquals(link, shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void pageFinishedCopiesItsCookieToSite() {
        WebView webview = start();
        String page = "http://pay.example.com/done";
        // A cookie on an unrelated page must reappear unchanged under the site domain once that
        // page finishes.
        CookieManager.getInstance().setCookie(page, "order=7");
        shadowOf(webview).getWebViewClient().onPageFinished(webview, page);
        assertEquals("order=7", CookieManager.getInstance().getCookie(".lorriria.com"));
    }

    @Test
    public void backKeyWalksHistoryOnlyWhenThereIsOne() {
        WebView webview = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history, goBack must not be called.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, shadowOf(webview).getGoBackInvocations());

        // Two entries give one step back, so the key must be consumed and goBack called once.
        shadowOf(webview).pushEntryToHistory("http://m.lorriria.com/a.html");
        shadowOf(webview).pushEntryToHistory("http://m.lorriria.com/b.html");
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
    }

    @Test
    public void closingSavesSiteCookies() {
        start();
        CookieManager.getInstance().setCookie(".lorriria.com", "sid=42");
        // destroy() runs pause, stop and destroy, after which the site cookie must be stored under
        // the key start-up reads.
        controller.destroy();
        assertEquals("sid=42", prefs().getString("cookies", null));
    }
}
