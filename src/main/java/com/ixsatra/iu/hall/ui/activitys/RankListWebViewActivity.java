/*
 * Shows one web page full screen. open() passes the URL as an intent extra. onCreate builds a
 * WebView in code as the whole content view, turns on JavaScript for the page and loads the URL.
 */
package com.ixsatra.iu.hall.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** The charm and wealth rank lists: a web page. */
public class RankListWebViewActivity extends AppCompatActivity {
    private static final String URL = "url";

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, RankListWebViewActivity.class).putExtra(URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // Reads the URL under the same key that open() wrote.
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
