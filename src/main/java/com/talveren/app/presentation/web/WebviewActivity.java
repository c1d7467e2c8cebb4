/*
 * Shows a web page inside the app, chosen from the launching intent, with a title bar, a progress
 * card and a close button. onCreate binds the views, then setupWebView reads the intent extras,
 * picks the title and loads the URL. PageClient keeps every navigation inside the WebView, reports
 * each page start to analytics and toggles the progress card. When the intent asks for it, a
 * bridge object is exposed to page scripts; the shared bridgeAllowed flag, recomputed at each page
 * start, decides whether the bridge answers. Closing, by button or back, can first reopen the
 * dashboard as a fresh task.
 */
package com.talveren.app.presentation.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveren.app.R;
import com.talveren.app.domain.entities.user.UserSummary;
import com.talveren.app.domain.repositories.PreferenceRepository;
import com.talveren.app.presentation.BaseActivity;
import com.talveren.app.presentation.TalverenApplication;
import com.talveren.app.presentation.common.Screen;
import com.talveren.app.presentation.dashboard.DashboardActivity;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import analytics.AnalyticsTracker;
import app.util.ConfigKey;
import timber.log.Timber;

public class WebviewActivity extends BaseActivity {

    @Inject
    public PreferenceRepository preferenceRepository;

    @Inject
    public AnalyticsTracker analytics;

    WebView webView;
    TextView titleView;
    View progressCard;
    ImageView closeButton;
    boolean redirectToDashboard = false;
    boolean jsEnabled = false;
    /**
     * Scheme and host of the starting URL, recorded only when the bridge is attached; while they
     * are null, every URL counts as untrusted.
     */
    String trustedScheme;
    String trustedHost;
    /**
     * Written on the UI thread and read by bridge methods, which the WebView calls on a background
     * thread, hence volatile; false until a trusted page is marked.
     */
    volatile boolean bridgeAllowed = false;

    /**
     * Compares both scheme and host with the start page's, ignoring case, port and path. For
     * example, a start page of scheme https on host H accepts a later page with scheme HTTPS on
     * host h, but rejects http on the same host.
     */
    private boolean isTrustedUrl(String url) {
        if (url == null || trustedHost == null) return false;
        Uri uri = Uri.parse(url);
        return trustedHost.equalsIgnoreCase(uri.getHost())
                && trustedScheme != null && trustedScheme.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Exposed to page scripts as AndroidAppInterface; every getter returns null, and handleAction
     * does nothing, unless the current page passed the trust check.
     */
    private class WebInterface {
        UserSummary userSummary;

        public WebInterface(){
            // The summary is fetched once, when the bridge is built, not on each call.
            this.userSummary = preferenceRepository.getUserSummary();
        }

        @JavascriptInterface
        public String getCurrentCourseId(){
            if (!bridgeAllowed) return null;
            return userSummary.getCurrentCourseId();
        }

        @JavascriptInterface
        public String getUserEmail(){
            if (!bridgeAllowed) return null;
            return userSummary.getEmail();
        }

        @JavascriptInterface
        public String getUserId(){
            if (!bridgeAllowed) return null;
            return userSummary.getUserId();
        }

        @JavascriptInterface
        public String getUserName(){
            if (!bridgeAllowed) return null;
            return userSummary.getUserName();
        }

        @JavascriptInterface
        public String getUserMobile(){
            if (!bridgeAllowed) return null;
            return userSummary.getPhone();
        }

        @JavascriptInterface
        public void handleAction(String deepLink){
            if (!bridgeAllowed) return;
            openDeepLink(deepLink, Screen.WEB_VIEW);
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false makes the WebView load every link itself rather than handing it to
            // another app; the String overload serves older platform versions.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recomputed at every page start, so navigating to another host revokes bridge access
            // and returning to the start host restores it.
            bridgeAllowed = isTrustedUrl(url);
            trackPageLoad(url);
            showProgress(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only pages whose URL contains the site's domain get the hiding script, run through a
            // javascript: URL once the page has finished.
            if (url.contains("learning-app.example")) {
                // Hide the site's ad bar and chat widget inside the app
                String javascript = "javascript:(function() { " +
                        "document.getElementById('mordern_adbar_wrap').style.display='none';"+
                        "document.getElementById('tawkchat-minified-box').style.display='none';}" +
                        ")()";

                view.loadUrl(javascript);
            }

            showProgress(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
        }
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_title);
        progressCard = findViewById(R.id.card_progress);
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeScreen();
            }
        });
    }

    private void setupWebView() {
        Intent intent = getIntent();

        if (intent == null) {
            closeScreen();
            return;
        }

        // Every extra is optional; boolean extras default to false.
        String url = intent.getStringExtra("extra.url");

        String title = intent.getStringExtra("extra.title");
        redirectToDashboard = intent.getBooleanExtra("extra.redirecttodashboard", false);
        jsEnabled = intent.getBooleanExtra("extra.isjs", false);

        // The chat URL comes from remote config, with a built-in fallback when the value is null
        // or empty. It both replaces the URL when start_chat is set and identifies the chat page
        // for the title.
        String liveChatUrl = ((TalverenApplication) getApplication()).getFirebaseRemoteConfig().getString(ConfigKey.Chat.get());
        if (liveChatUrl == null || liveChatUrl.isEmpty()) {
            liveChatUrl = "https://www.learning-app.example/direct-chat";
        }

        if (intent.getBooleanExtra("start_chat", false)) {
            url = liveChatUrl;
        }

        // Title priority is the explicit extra, then the chat URL (exact match, ignoring case),
        // then the two policy pages (substring match), else the URL itself. Example: with no title
        // and start_chat true, the title is the chat_with_us string.
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }
        else if (url != null && url.equalsIgnoreCase(liveChatUrl)) {
            titleView.setText(R.string.chat_with_us);
        }
        else if (url != null && url.contains("https://www.learning-app.example/privacy-policy/")) {
            titleView.setText("PRIVACY POLICY");
        }
        else if (url != null && url.contains("https://www.learning-app.example/refund-cancellation-policy/")) {
            titleView.setText("CANCELLATION REFUND POLICY");
        }
        else {
            titleView.setText(url);
        }

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new PageClient());

        // With a null URL, the trusted scheme and host stay null, so the bridge is attached but
        // never answers.
        if (jsEnabled) {
            if (url != null) {
                Uri startUri = Uri.parse(url);
                trustedScheme = startUri.getScheme();
                trustedHost = startUri.getHost();
            }
            // The start page is the trusted one; each later page is checked as it starts.
            bridgeAllowed = isTrustedUrl(url);
            webView.addJavascriptInterface(new WebInterface(), "AndroidAppInterface");
        }

        WebSettings webSettings = webView.getSettings();
        // JavaScript is switched on for every page; jsEnabled only decides whether the bridge is
        // attached.
        webSettings.setJavaScriptEnabled(true);

        webView.loadUrl(url);
    }

    private void showProgress(boolean show) {
        if (show) progressCard.setVisibility(View.VISIBLE);
        else progressCard.setVisibility(View.GONE);
    }

    public void trackPageLoad(String url) {
        Map<String, Object> props = new HashMap<>();
        props.put("url", url);

        // Analytics is field-injected and may be null, in which case only the debug log is
        // written.
        if (analytics != null) {
            analytics.trackEvent(
                "web_page_loaded", props,
                AnalyticsTracker.AnalyticsEventType.ALL
            );
        }

        Timber.d("Analytics Web Page" + url);
    }

    public void closeScreen() {
        // The dashboard starts as the root of a new task, clearing the existing back stack, with a
        // slide-down exit animation; this activity finishes either way.
        if (redirectToDashboard) {
            Intent intent = new Intent(this, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);
            overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_slide_down);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        emptyHook();

        // Views must be bound before setupWebView, which writes to titleView and calls
        // closeScreen.
        initViews();
        setupWebView();
    }
}
