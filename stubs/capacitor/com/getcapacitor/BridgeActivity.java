/*
 * Stand-in for Capacitor's BridgeActivity, the host runtime of the web app, which is not rebuilt
 * here: it shows one WebView with the app's id "webview" and loads the start page. No bridge, no
 * plug-ins.
 */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setId(getResources().getIdentifier("webview", "id", getPackageName()));
        setContentView(webView);
        webView.loadUrl("https://localhost");
    }
}
