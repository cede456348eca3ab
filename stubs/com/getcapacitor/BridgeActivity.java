// Stand-in for Capacitor's BridgeActivity, also its Bridge and back dispatcher.
package com.getcapacitor;

import android.webkit.*;
import androidx.activity.OnBackPressedCallback;
import java.io.InputStream;
import org.json.JSONObject;

public class BridgeActivity extends android.app.Activity {
    private OnBackPressedCallback back;
    private WebView webView;
    @Override protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        setContentView(webView = new WebView(this));
        try (InputStream input = getAssets().open("capacitor.config.json")) { webView.loadUrl(new JSONObject(new String(input.readAllBytes())).getJSONObject("server").getString("url")); } catch (Exception e) { webView.loadUrl(getLocalUrl()); }
    }
    /**
     * Returns this activity, where Capacitor returns a separate Bridge.
     */
    public BridgeActivity getBridge() { return this; }
    public WebView getWebView() { return webView; }
    public String getLocalUrl() { return "https://localhost"; }
    public void setWebViewClient(WebViewClient client) { webView.setWebViewClient(client); }
    public BridgeActivity getOnBackPressedDispatcher() { return this; }
    /**
     * Keeps only the last callback and ignores owner; AndroidX keeps every one.
     */
    public void addCallback(android.app.Activity owner, OnBackPressedCallback callback) { back = callback; }
    @Override public void onBackPressed() { if (back != null && back.enabled) back.handleOnBackPressed(); else super.onBackPressed(); }
}
