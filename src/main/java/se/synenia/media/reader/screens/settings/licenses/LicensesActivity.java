/*
 * Shows the bundled open-source license text in a WebView under a top bar tinted with the stored
 * top bar color, with the status bar set to a darker shade of that color. onCreate sets the layout
 * and colors, then configures the WebView and loads the text from getLicensesString as
 * base64-encoded HTML. Back navigation goes through onBackPressed, which adds a slide-out
 * animation, whether it comes from the system or from the home button.
 */
package se.synenia.media.reader.screens.settings.licenses;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.utils.ColorUtils;
import se.synenia.media.reader.utils.Preferences;

public class LicensesActivity extends BaseFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        setStatusBarColor();

        ConstraintLayout topBar = findViewById(R.id.licenses_top_bar);
        topBar.setBackgroundColor(Preferences.getTopbarColor());
        topBar.findViewById(R.id.licenses_home_button).setOnClickListener(this::onHomeButtonPressed);

        WebView webView = findViewById(R.id.licenses_webview);
        WebSettings settings = webView.getSettings();
        // Nothing is cached and network images are blocked, so the page renders only what is in
        // the asset text.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setSaveFormData(false);
        // Text renders at 70 percent of its normal size.
        settings.setTextZoom(70);
        // Base64, so a '#', '%' or '©' in the text is not read as part of a URL.
        webView.loadData(Base64.encodeToString(getLicensesString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separator and any layout
     * must come from the HTML markup. On an IOException the screen navigates back. Because the
     * return sits in finally, the caller still gets a string holding whatever was read before the
     * failure, possibly empty.
     */
    private String getLicensesString() {
        StringBuilder returnString = new StringBuilder();

        try {
            InputStream fIn = getAssets().open("open_source_licenses.txt");
            BufferedReader input = new BufferedReader(new InputStreamReader(fIn, StandardCharsets.UTF_8));
            String line;
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
            input.close();
        } catch (IOException e) {
            LicensesActivity.this.onBackPressed();
        } finally {
            return returnString.toString();
        }
    }

    private void onHomeButtonPressed(android.view.View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void setStatusBarColor() {
        // The status bar uses the top bar color run through ColorUtils.darken with 0.15.
        int statusBarColor = ColorUtils.darken(Preferences.getTopbarColor(), 0.15d);
        Window window = getWindow();
        // The window must draw system bar backgrounds, with translucent status cleared, for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(statusBarColor);
    }
}
