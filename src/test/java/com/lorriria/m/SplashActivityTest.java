/*
 * Robolectric test of the launch flow: the launcher intent opens a splash that shows a bundled
 * asset page while a second, hidden WebView loads the site. The splash finishes and starts
 * MainActivity only when that WebView reports 100 percent progress, and a repeated 100 must start
 * nothing more.
 */
package com.lorriria.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Activity start(Intent intent) throws Exception {
        // Resolves the intent's target class so the same helper launches both the launcher
        // activity and whatever the splash starts.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherShowsSplashThenOpensMainWhenPreloadIsDone() throws Exception {
        Activity splash = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorriria.m"));
        WebView shown = (WebView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/lorriria.html", shadowOf(shown).getLastLoadedUrl());

        // The preloading WebView is read from the private field, since it is not the one in the
        // content view.
        WebView preload = ReflectionHelpers.getField(splash, "webview");
        assertEquals("https://m.lorriria.com/index.html?appsrc=android", shadowOf(preload).getLastLoadedUrl());
        WebChromeClient chrome = shadowOf(preload).getWebChromeClient();
        // 99 is one below the threshold, so no activity starts and the splash stays open.
        chrome.onProgressChanged(preload, 99);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        chrome.onProgressChanged(preload, 100);
        assertTrue(splash.isFinishing());
        assertTrue(start(shadowOf(splash).getNextStartedActivity()) instanceof MainActivity);
        // getNextStartedActivity already consumed the first intent, so null here proves no second
        // MainActivity was queued.
        chrome.onProgressChanged(preload, 100);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
