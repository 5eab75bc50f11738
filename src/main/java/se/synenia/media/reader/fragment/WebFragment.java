/*
 * A fragment whose whole view is a WebView. newInstance packs the URL and a header map into the
 * arguments. onCreateView inflates the binding and turns on JavaScript and DOM storage, and
 * onViewCreated reads the arguments back and loads the page with those headers. onDestroyView
 * destroys the WebView and drops the binding, so the binding is only usable between onCreateView
 * and onDestroyView.
 */
package se.synenia.media.reader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import se.synenia.media.reader.databinding.FragmentWebBinding;
import se.synenia.media.reader.usermanager.UserManager;

/**
 * A tab that shows one web page, requested with the given extra HTTP headers. Links opened from
 * the page stay in the tab.
 */
public class WebFragment extends Hilt_WebFragment {
    /**
     * Argument keys; onViewCreated must read with the same keys newInstance writes.
     */
    private static final String ARG_URL = "arg_url";
    private static final String ARG_EXTRA_HTTP_HEADERS = "arg_extra_http_headers";

    @Inject
    UserManager userManager;

    /**
     * Null before onCreateView and after onDestroyView.
     */
    private FragmentWebBinding binding;

    public static WebFragment newInstance(@Nullable Map<String, String> extraHttpHeaders, String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        // A HashMap copy, so the headers can be kept in the fragment's saved state.
        args.putSerializable(ARG_EXTRA_HTTP_HEADERS,
                extraHttpHeaders == null ? new HashMap<>() : new HashMap<>(extraHttpHeaders));
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentWebBinding.inflate(inflater, container, false);
        WebView webView = binding.getRoot();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        // The unchecked cast holds because newInstance always stores a HashMap of strings, empty
        // rather than null when no headers were given.
        Map<String, String> headers = (Map<String, String>) args.getSerializable(ARG_EXTRA_HTTP_HEADERS);
        binding.getRoot().loadUrl(args.getString(ARG_URL), headers);
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the binding is cleared, because after that it can no
        // longer be reached.
        binding.getRoot().destroy();
        binding = null;
        super.onDestroyView();
    }
}
