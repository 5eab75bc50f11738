/*
 * Shows a full-screen advertisement inside a dialog. Arguments from newInstance are checked in
 * onCreate. onViewCreated configures the WebView and stores it in the webView field. Each onResume
 * then asks the ads manager for the title's ad and loads the script for the current orientation on
 * the main thread. The first finished page clears isOriginalPage, so every later navigation counts
 * as a click and opens BrowserActivity. A horizontal swipe wider than 200 pixels dismisses the
 * dialog. loadAd and dismissIfNotLoaded read the webView field, so they rely on onViewCreated
 * having run before the ad stream emits or completes.
 */
package se.synenia.media.reader.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import se.synenia.domain.model.InterstitialAd;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.BrowserActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.ads.AdsManager;
import se.synenia.media.reader.utils.SnackBarHelper;
import se.synenia.media.reader.utils.analytics.Analytics;

import unnamed.HtmlUtils;
import unnamed.Logger;
import unnamed.DefaultLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.uber.autodispose.AutoDispose;

public class InterstitialModalDialog extends ModalDialog {

    private String interstitialAdId;
    private int titleId;

    private WebView webView;
    /**
     * True until the first page finishes loading. While true, navigation requests go through to
     * the WebView instead of being treated as clicks.
     */
    private boolean isOriginalPage = true;

    /**
     * X positions captured on touch down and touch up. Null means no position has been recorded
     * yet for the current gesture.
     */
    private Float startSwipeX;
    private Float endSwipeX;

    /**
     * Read from the application singleton when the dialog object is constructed, before any
     * lifecycle callback.
     */
    private AdsManager adsManager = SyneniaReaderApplication.getInstance().adsManager;
    private Logger logger = new DefaultLogger(Log.ASSERT);

    public static final String TAG = InterstitialModalDialog.class.getSimpleName();

    public static final String ARG_FROM_RIGHT = "from_right";
    public static final String ARG_INTERSTITIAL_AD_ID = "ad_id";
    public static final String ARG_INTERSTITIAL_AD_TITLE_ID = "title_id";

    /**
     * Title id, ad id and slide direction are stored in the arguments bundle, so they are
     * available again when the system recreates the fragment.
     */
    public static InterstitialModalDialog newInstance(int titleId, String interstitialAdId, boolean isFromRight) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_INTERSTITIAL_AD_TITLE_ID, titleId);
        arguments.putString(ARG_INTERSTITIAL_AD_ID, interstitialAdId);
        arguments.putBoolean(ARG_FROM_RIGHT, isFromRight);

        InterstitialModalDialog dialog = new InterstitialModalDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle args = getArguments();
        // Without arguments there is nothing to show, so the dialog dismisses itself and returns
        // before any field is read.
        if (args == null) {
            dismiss();
            return;
        }

        interstitialAdId = getArguments().getString(ARG_INTERSTITIAL_AD_ID);
        // -1 marks a missing title id. Like a missing ad id, it causes a dismiss with a logged
        // error.
        titleId = getArguments().getInt(ARG_INTERSTITIAL_AD_TITLE_ID, -1);

        if (interstitialAdId == null) {
            Log.e(TAG, "InterstitialModalDialog closed. Arg: ad_id not provided");
            dismiss();
        } else if (titleId == -1) {
            Log.e(TAG, "InterstitialModalDialog closed. Arg: title_id not provided");
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is made again on every resume. Each emitted ad goes to loadAd, an error is
        // only logged, and completion goes to dismissIfNotLoaded. The subscription is bound to
        // scope through AutoDispose.
        adsManager.interstitialAd(titleId, interstitialAdId)
            .observeOn(AndroidSchedulers.mainThread())
            .as(AutoDispose.autoDisposable(scope))
            .subscribe(
                this::loadAd,
                this::logAdLoadFailure,
                this::dismissIfNotLoaded);
    }

    private void loadAd(InterstitialAd ad) {
        int orientation = getResources().getConfiguration().orientation;

        String portraitScript = ad.getScriptPortrait();
        String landscapeScript = ad.getScriptLandscape();

        // Prefers the script for the current orientation and falls back to the other one when it
        // is null. For example, in landscape with only a portrait script, the portrait script is
        // loaded.
        String script = (orientation == Configuration.ORIENTATION_PORTRAIT)
                ? (portraitScript != null) ? portraitScript : landscapeScript
                : (landscapeScript != null) ? landscapeScript : portraitScript;

        // Base64, so a '#' or '%' in the ad's HTML is not read as part of a URL.
        webView.loadData(Base64.encodeToString(wrap(script).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
    }

    /**
     * Runs when the ad stream completes. A WebView with no URL has had nothing loaded, so the
     * dialog closes instead of staying empty.
     */
    private void dismissIfNotLoaded() {
        if (webView.getUrl() == null) {
            dismiss();
        }
    }

    private void logAdLoadFailure(Throwable e) {
        Log.e(TAG, "Failed to load ad", e);
    }

    /**
     * Static entry points that forward to the private completion and error handlers.
     */
    public static void dismissIfNotLoaded(InterstitialModalDialog dialog) {
        dialog.dismissIfNotLoaded();
    }

    public static void onError(InterstitialModalDialog dialog, Throwable e) {
        dialog.logAdLoadFailure(e);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_interstitial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupWebView();
        setupContent();
    }

    /**
     * Assigns the webView field used by loadAd. A true from_right argument selects the
     * right-to-left window animation, and a false or absent one selects left-to-right.
     */
    private void setupContent() {
        TextView titleLabel = getView().findViewById(R.id.title_label_interstitial);
        webView = getView().findViewById(R.id.web_view_interstitial);
        titleLabel.setText(getString(R.string.advertisement));
        if (!getArguments().getBoolean(ARG_FROM_RIGHT)) {
            getDialog().getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimationFromLeftToRight;
        } else {
            getDialog().getWindow().getAttributes().windowAnimations =
                    R.style.DialogAnimationFromRightToLeft;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void setupWebView() {
        // The local variable shadows the field but finds the same view that setupContent later
        // stores in it.
        WebView webView = getView().findViewById(R.id.web_view_interstitial);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Acts only while the dialog still has a window. It marks later navigations as
                // user clicks and reports the ad as displayed.
                Dialog dialog = getDialog();
                if (dialog != null && dialog.getWindow() != null) {
                    isOriginalPage = false;
                    if (getArguments() != null) {
                        Analytics.sendInterstitialDisplayed(getContext(), getArguments());
                    }
                    // Resize back to fullscreen
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String
                    description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error only shows a snackbar. The dialog stays open.
                SnackBarHelper.showSnackBar(getString(R.string.toastmsg_request_failed));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    return shouldOverrideLoading(request.getUrl().toString());
                }
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String href) {
                return shouldOverrideLoading(href);
            }

            // Returning true cancels the WebView navigation and opens the link in BrowserActivity
            // under "extra_url". Returning false lets the WebView load the URL itself.
            private boolean shouldOverrideLoading(String href) {
                if (!isOriginalPage) { // It is a user click
                    Analytics.sendInterstitialSelected(getContext(), getArguments(), href);
                    Intent intent = new Intent(getContext(), BrowserActivity.class);
                    intent.putExtra("extra_url", href);
                    startActivity(intent);
                    return true;
                }
               return false;
            }

        });
        // Only down and up events are examined. Every other action returns false at once, so the
        // WebView still scrolls and taps normally. For example, down at x=500 and up at x=250
        // gives deltaX=250, which is over 200, so the dialog is dismissed and the event consumed.
        // A 150-pixel move falls through to false.
        webView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startSwipeX = event.getX();
                    endSwipeX = null;
                    break;
                case MotionEvent.ACTION_UP:
                    endSwipeX = event.getX();
                    break;
                default:
                    return false;
            }
            // endSwipeX is non-null only right after ACTION_UP, because ACTION_DOWN clears it.
            if (endSwipeX != null) {
                float deltaX = startSwipeX - endSwipeX;
                if (deltaX > 200.0F || deltaX < -200.0F) {
                    startSwipeX = null;
                    endSwipeX = null;
                    getDialog().dismiss();
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Wraps the ad fragment in a complete UTF-8 HTML document. The document has a device-width
     * viewport, border-box sizing and no body margin or padding.
     */
    private String wrap(String html) {
        return HtmlUtils.concat(
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta http-equiv=\"content-Type\" content=\"text/html; charset=UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>* {-webkit-box-sizing: border-box; -moz-box-sizing: border-box; box-sizing: border-box; } body { display: block; margin: 0; padding: 0; }</style></head><body>",
                html, "</body></html>");
    }
}
