// Stand-in for Capacitor's BridgeWebViewClient.
package com.getcapacitor;

public class BridgeWebViewClient extends android.webkit.WebViewClient {
    public BridgeWebViewClient(BridgeActivity bridge) {}
}
