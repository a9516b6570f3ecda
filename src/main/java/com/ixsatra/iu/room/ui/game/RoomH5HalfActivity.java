/*
 * Shows the url extra in a JavaScript-enabled WebView, in a window that spans the full width and
 * half the screen height and sits at the bottom.
 */
package com.ixsatra.iu.room.ui.game;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** A web page (a game or a page the room links to) in the lower part of the screen: extra url. */
public class RoomH5HalfActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Half the height: a screen 2400 pixels tall gives a window 1200 pixels tall.
        getWindow().setLayout(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels / 2);
        getWindow().setGravity(android.view.Gravity.BOTTOM);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
