/*
 * Hosts the game in the Capacitor web view, pads its root for system bars and cutouts, and injects
 * a bundled connectivity script when a page from the online host or localhost finishes loading. A
 * background thread polls a status endpoint and passes the result to that script on the UI thread.
 * A main-frame load error from the online host sends the view to the bundled game page. onDestroy
 * sets the closed flag and stops the executor so no further checks or reports run.
 */
package eu.renmenix.app;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainActivity extends BridgeActivity {
    private static final String ONLINE = "https://game-host.example/";
    /**
     * One thread runs the status checks one after another, off the UI thread.
     */
    private final ScheduledExecutorService network = Executors.newSingleThreadScheduledExecutor();
    /**
     * Volatile because onDestroy writes it on the UI thread and checkNetwork reads it on the
     * network thread.
     */
    private volatile boolean closed = false;
    private WebView web;
    private String controller;
    private String home;

    @Override public void onCreate(Bundle bundle) { super.onCreate(bundle);
        if (getBridge() == null) return;
        web = getBridge().getWebView();
        // The bundled page, used as the offline URL and as the fallback after load errors.
        home = getBridge().getLocalUrl() + "/game.html";
        web.setBackgroundColor(Color.rgb(7, 19, 33));
        ViewGroup root = (ViewGroup) web.getParent();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets safe = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            // The insets are returned unconsumed, so child views still receive them.
            v.setPadding(safe.left, safe.top, safe.right, safe.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
        // The script is capped at 131072 bytes. If it cannot be read, only the optional-chained
        // configure call is injected, which does nothing when the controller object is absent.
        try (InputStream input = getAssets().open("public/native-connectivity.js")) { controller = readText(input, 131072); } catch (Exception e) { controller = ""; }
        getBridge().setWebViewClient(new BridgeWebViewClient(getBridge()) {
            // The script is injected after each finished page because navigation resets page
            // scripts. JSONObject.quote makes the URLs valid JS string literals. The isShutdown
            // check keeps execute from being rejected after onDestroy.
            @Override public void onPageFinished(WebView view, String url) { super.onPageFinished(view, url); Uri u = Uri.parse(url); if ("game-host.example".equals(u.getHost()) || "localhost".equals(u.getHost())) { view.evaluateJavascript(controller + ";window.AxisNativeConnection?.configure({offlineURL:" + JSONObject.quote(home) + ",onlineURL:" + JSONObject.quote(ONLINE) + "});", null); if (!network.isShutdown()) network.execute(MainActivity.this::checkNetwork); } }
            // Falls back to the bundled page when the online site cannot be loaded
            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { super.onReceivedError(view, request, error); if (request.isForMainFrame() && "game-host.example".equals(request.getUrl().getHost())) view.post(() -> view.loadUrl(home)); }
        });
        // The first check runs after 1 s, then 6 s after each check ends, so slow checks never
        // overlap.
        network.scheduleWithFixedDelay(this::checkNetwork, 1, 6, TimeUnit.SECONDS);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) { @Override public void handleOnBackPressed() { if (web.canGoBack()) web.goBack(); else finish(); } });
    }

    /**
     * Each read is limited to the room left, so the output never exceeds maxBytes. With 4096, two
     * 2048-byte reads fill it and the loop stops.
     */
    private static String readText(InputStream input, int maxBytes) throws IOException { ByteArrayOutputStream output = new ByteArrayOutputStream(); byte[] bytes = new byte[2048]; int count; while (output.size() < maxBytes && (count = input.read(bytes, 0, Math.min(bytes.length, maxBytes - output.size()))) != -1) output.write(bytes, 0, count); return output.toString("UTF-8"); }

    // Checks the status endpoint and reports reachability to the page's connectivity controller
    private void checkNetwork() {
        if (closed) return;
        boolean reachable = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("https://game-host.example/api/app-status").openConnection();
            // With redirects off, a 3xx response counts as unreachable instead of being followed.
            connection.setConnectTimeout(3000); connection.setReadTimeout(3000); connection.setInstanceFollowRedirects(false); connection.setUseCaches(false); connection.setRequestProperty("Cache-Control", "no-cache");
            // Only a 200 response whose JSON has service "game-service" counts as reachable.
            // Timeouts and parse errors leave it false.
            if (connection.getResponseCode() == 200) try (InputStream input = connection.getInputStream()) { reachable = "game-service".equals(new JSONObject(readText(input, 4096)).optString("service")); }
        } catch (Exception ignored) {
        } finally { if (connection != null) connection.disconnect(); }
        boolean result = reachable;
        // Closed is checked again because the activity may be destroyed before this runs.
        runOnUiThread(() -> { if (!closed && web != null) web.evaluateJavascript("window.AxisNativeConnection?.report(" + result + ");", null); });
    }

    /**
     * The flag is set before shutdownNow, so an interrupted check in progress does not report.
     */
    @Override public void onDestroy() { closed = true; network.shutdownNow(); super.onDestroy(); }
}
