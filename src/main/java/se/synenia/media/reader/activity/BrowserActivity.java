/*
 * Shows one web page in a WebView with JavaScript on; an intent without the URL extra finishes the
 * activity before anything loads, and the close button finishes it too.
 */
package se.synenia.media.reader.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import se.synenia.media.reader.R;

import unnamed.ClickRouter;

/**
 * Shows the page at the "extra_url" extra (a link followed from an ad) in the app, with a close
 * button above it.
 */
public class BrowserActivity extends BaseFragmentActivity {

    public static final String EXTRA_URL = "extra_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        findViewById(R.id.browser_close_button).setOnClickListener(new ClickRouter(this, 1));

        WebView webView = findViewById(R.id.browser_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void close(View view) {
        finish();
    }

    /**
     * Static entry point that finishes the given activity.
     */
    public static void onBrowserViewClicked(BrowserActivity activity, View view) {
        activity.close(view);
    }
}
