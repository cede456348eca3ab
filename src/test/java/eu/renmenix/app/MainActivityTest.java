/*
 * Robolectric tests for MainActivity, run against the stub bridge, where the bridge is the
 * activity and owns the WebView. Each test builds the activity with start() and calls the WebView
 * client's callbacks itself through the shadow. It then reads back the last loaded URL or
 * evaluated script. The status tests need GameHost, or a socket that stays silent, on port 443,
 * and check() polls until a report call is evaluated.
 */
package eu.renmenix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String ONLINE = "https://game-host.example/", HOME = "https://localhost/game.html", REPORT = "window.AxisNativeConnection?.report(";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView web;
    ShadowWebView shadow;

    void start() { activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get(); web = activity.getBridge().getWebView(); shadow = shadowOf(web); }
    void finished(String url) { shadow.getWebViewClient().onPageFinished(web, url); }
    /**
     * Idles the main looper first, so scripts that callbacks post count before the last one is
     * read.
     */
    String script() { shadowOf(Looper.getMainLooper()).idle(); return shadow.getLastEvaluatedJavascript(); }
    /**
     * check() and shutdown already destroy the activity, so a second destroy is skipped.
     */
    @After public void stop() { if (!activity.isDestroyed()) controller.destroy(); }

    @Test public void launch() {
        start();
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).setInsets(WindowInsets.Type.displayCutout(), Insets.of(30, 0, 0, 0)).build());
        // Expected padding per side: left 30 from the cutout, top 24 and bottom 48 from the system
        // bars, right 0.
        assertEquals(List.of(Color.rgb(7, 19, 33), ONLINE, 30, 24, 0, 48), List.of(shadow.getBackgroundColor(), shadow.getLastLoadedUrl(), root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), root.getPaddingBottom()));
    }

    @Test public void controllerInjection() throws Exception {
        start();
        // A page from another origin must get no script at all.
        finished("https://example.org/");
        assertNull(shadow.getLastEvaluatedJavascript());
        for (String url : List.of(HOME, ONLINE)) {
            // Resets the last script to empty, so each pass has to inject it again.
            web.evaluateJavascript("", null);
            finished(url);
            // Slashes in both URLs must arrive escaped as \/.
            assertEquals(new String(activity.getAssets().open("public/native-connectivity.js").readAllBytes()) + ";window.AxisNativeConnection?.configure({offlineURL:\"https:\\/\\/localhost\\/game.html\",onlineURL:\"https:\\/\\/game-host.example\\/\"});", shadow.getLastEvaluatedJavascript());
        }
    }

    @Test public void offlineFallback() {
        start();
        for (String url : List.of(ONLINE + "app.js", "https://example.org/", ONLINE)) {
            // The proxy answers getUrl with the URL and every other call with true unless the URL
            // ends in .js, so the app.js error counts as a subresource error.
            shadow.getWebViewClient().onReceivedError(web, (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : !url.endsWith(".js")),
                    new WebResourceError() { public int getErrorCode() { return 0; } public CharSequence getDescription() { return ""; } });
            script();
            // Only the main-frame error on the online URL loads the offline page; the app.js and
            // example.org errors leave ONLINE loaded.
            assertEquals(url.equals(ONLINE) ? HOME : ONLINE, shadow.getLastLoadedUrl());
        }
    }

    @Test public void statusCheck() throws Exception {
        // The 302 row expects false even though /moved answers 200 with the game body, so a
        // redirect must not pass.
        for (String[] answer : new String[][] {{"200", GameHost.GAME, "true"}, {"200", "{\"service\":\"other\"}", "false"}, {"200", "not json", "false"}, {"302", GameHost.GAME, "false"}}) {
            var host = GameHost.start(Integer.parseInt(answer[0]), answer[1]);
            try { assertEquals(REPORT + answer[2] + ");", check()); } finally { host.stop(0); }
        }
        // With the server stopped nothing answers on 443, and the report must be false.
        assertEquals(REPORT + "false);", check());
    }

    @Test public void back() {
        start();
        shadow.pushEntryToHistory(ONLINE); shadow.pushEntryToHistory(HOME);
        activity.onBackPressed();
        // With two history entries, the first press calls goBack once and keeps the activity; the
        // second press finishes it.
        assertEquals(List.of(1, false), List.of(shadow.getGoBackInvocations(), activity.isFinishing()));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test public void shutdown() throws Exception {
        // This socket never accepts, so the status check gets no answer while the activity is
        // destroyed.
        try (var silent = new java.net.ServerSocket(443)) {
            start(); finished(ONLINE);
            Thread.sleep(300);
            controller.destroy(); finished(ONLINE);
            Thread.sleep(3500);
            // No report may be evaluated after destruction, even 3.5 s later.
            assertFalse(script().startsWith(REPORT));
        }
    }

    String check() throws Exception {
        start(); finished(ONLINE);
        // Polls at most 100 times, 50 ms apart (about 5 s), for a report call.
        for (int i = 0; i < 100 && !script().startsWith(REPORT); i++) Thread.sleep(50);
        controller.destroy();
        return script();
    }
}
