/*
 * Shows a web page inside the app in an embedded WebView, with an action bar offering back,
 * forward, refresh/stop and an optional share item. Two static launchers pass the title, link and
 * share flag as intent extras. onCreate reads the tracking settings, takes the title and link from
 * the intent or saved state, builds the views, then either restores saved WebView history or loads
 * the link through prepareLink, which adds a tracking query parameter for matching hosts. The
 * WebViewClient sends in-page navigation through prepareLink as well, keeps isLoading, the
 * progress bar and the title current, and rebuilds the menu on every page start and finish. The
 * WebChromeClient moves full-screen video into a separate container; while fullScreenVideoCallback
 * is set, back press and configuration changes treat the screen as being in video mode.
 */
package com.prilaria.ehapp.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.prilaria.base.dialog.ToastManager;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.utils.NetworkUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHActivity;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;

import java.lang.reflect.Method;

public class InternalWebViewActivity extends BaseEHActivity {
    private static final Logger LOG = Logger.getLogger(InternalWebViewActivity.class);

    private static final String ACTIVITY_TITLE_KEY = "ACTIVITY_TITLE_KEY";

    private static final String WEB_LINK_KEY = "WEB_LINK_KEY";

    private static final String SHOW_SHARE_KEY = "SHOW_SHARE_KEY";

    /**
     * Six seconds (1000 * 6 ms). After onPageStarted the progress bar is hidden after this delay
     * even if onPageFinished never arrives.
     */
    private static final long HIDE_PROGRESS_TIME = 1000 * 6;

    private String title;

    private String link;

    /**
     * Set once in initTracking. prepareLink appends trackingQueryParamKey=trackingQueryParamValue
     * to any URL whose host contains trackingHostPart.
     */
    private String trackingHostPart;
    private String trackingQueryParamKey;
    private String trackingQueryParamValue;

    /**
     * Taken only from the start intent and defaults to false, so widget launches, which never set
     * it, get no share item.
     */
    private boolean showShare;

    private View progressBar;
    private WebView webView;
    private FrameLayout videoContainer;
    /**
     * Non-null only while WebView shows a full-screen custom view; onBackPressed and
     * onConfigurationChanged test it to decide whether video mode is active.
     */
    private WebChromeClient.CustomViewCallback fullScreenVideoCallback;

    /**
     * True between onPageStarted and onPageFinished. It picks both the refresh item's icon and
     * whether onRefresh stops or reloads.
     */
    private boolean isLoading;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity context. It sends no share
     * flag. With no network only a toast is shown, and an empty link starts nothing.
     */
    public static void startWithLinkFromWidget(Context context, String title, String link) {
        LOG.d("startFromWidget(): context - " + context);
        if (!NetworkUtils.hasNetworkConnection(context)) {
            ToastManager.showNewsFeedErrorToast(context);
            LOG.w("startWithLink(): cannot start webView activity, no internet connection");
        } else if (!TextUtils.isEmpty(link)) {
            LOG.d("startWithLink(): link - " + link);
            Intent intent = new Intent(context, InternalWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(ACTIVITY_TITLE_KEY, title);
            intent.putExtra(WEB_LINK_KEY, link);
            context.startActivity(intent);
        } else {
            LOG.e("startWithLink(): link is null or empty, no need to start activity!!!!");
        }
    }

    /**
     * Same checks as the widget launcher, but it starts in the caller's task and passes showShare
     * through.
     */
    public static void startWithLink(Context context, String title, String link, boolean showShare) {
        if (!NetworkUtils.hasNetworkConnection(context)) {
            ToastManager.showNewsFeedErrorToast(context);
            LOG.w("startWithLink(): cannot start webView activity, no internet connection");
        } else if (!TextUtils.isEmpty(link)) {
            LOG.d("startWithLink(): link - " + link);
            Intent intent = new Intent(context, InternalWebViewActivity.class);
            intent.putExtra(ACTIVITY_TITLE_KEY, title);
            intent.putExtra(WEB_LINK_KEY, link);
            intent.putExtra(SHOW_SHARE_KEY, showShare);
            context.startActivity(intent);
        } else {
            LOG.e("startWithLink(): link is null or empty, no need to start activity!!!!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("initUI()");

        // Entry animation, paired with the shift_bottom/exit_bottom transition used on each exit
        // path.
        overridePendingTransition(R.anim.enter_bottom, R.anim.shift_top);

        setContentView(R.layout.activity_internal_web_view);

        // Must run before loadLink, because prepareLink reads the tracking fields it sets.
        initTracking();

        // Runs before initUI because initActionBar shows the title chosen here.
        restoreState(getIntent(), savedInstanceState);

        initUI();

        // Needs the saved bundle to decide between restoring history and loading the link fresh.
        loadLink(savedInstanceState);
    }

    /**
     * Runs again after every supportInvalidateOptionsMenu call, so the icons follow the current
     * history and loading state. It relies on webView having been assigned in initUI.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LOG.d("onCreateOptionsMenu()");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.internal_webview, menu);

        MenuItem backItem = menu.findItem(R.id.internal_web_view_menu_move_back);
        backItem.setEnabled(webView.canGoBack());
        // The icon is picked from the enabled state just set, so a disabled item also looks
        // disabled.
        backItem.setIcon(backItem.isEnabled() ? R.drawable.ic_action_previous_item : R.drawable.ic_action_previous_item_disabled);

        MenuItem forwardItem = menu.findItem(R.id.internal_web_view_menu_move_forward);
        forwardItem.setEnabled(webView.canGoForward());
        forwardItem.setIcon(forwardItem.isEnabled() ? R.drawable.ic_action_next_item : R.drawable.ic_action_next_item_disabled);

        MenuItem refreshItem = menu.findItem(R.id.internal_web_view_menu_refresh);
        refreshItem.setIcon(isLoading ? R.drawable.ic_action_stop_refresh : R.drawable.ic_action_refresh);

        // The share item comes from the inflated menu each time, so it is removed on every rebuild
        // when sharing is off.
        if (!showShare) {
            menu.removeItem(R.id.internal_web_view_menu_share);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.d("onResume(): resume WebView");
        // Before Honeycomb, WebView.onResume is looked up and called by reflection; any failure
        // there is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        } else {
            try {
                Method m = WebView.class.getMethod("onResume");
                m.setAccessible(true);
                m.invoke(webView);
            } catch (Exception e) {
                LOG.e(e, "onResume(): while resuming WebView");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LOG.d("onPause(): pause WebView");
        // Mirrors onResume: direct call from Honeycomb on, reflection before that, with failures
        // only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        } else {
            try {
                Method m = WebView.class.getMethod("onPause");
                m.setAccessible(true);
                m.invoke(webView);
            } catch (Exception e) {
                LOG.e(e, "onPause(): while pausing WebView");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.d("onDestroy(): release WebView");
        // Releases the WebView's resources; the null check covers the field never having been
        // assigned.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.d("onOptionsItemSelected(): item - " + item.getTitle());
        boolean result;
        switch (item.getItemId()) {
            // Up closes the activity with the same reverse animation used by back press. Items not
            // listed fall through to super.
            case android.R.id.home:
                LOG.d("onOptionsItemSelected(): home up button click");
                finish();
                overridePendingTransition(R.anim.shift_bottom, R.anim.exit_bottom);
                result = true;
                break;
            case R.id.internal_web_view_menu_refresh:
                onRefresh();
                result = true;
                break;
            case R.id.internal_web_view_menu_move_back:
                onMoveBack();
                result = true;
                break;
            case R.id.internal_web_view_menu_move_forward:
                onMoveForward();
                result = true;
                break;
            case R.id.internal_web_view_menu_share:
                onShare();
                result = true;
                break;
            default:
                LOG.w("onOptionsItemSelected(): unhandled item - " + item.getTitle());
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.d("onConfigurationChanged(): newConfig - " + newConfig);
        webView.invalidate();
        // Initial scale is 1 in landscape and 0 (the WebView default) in portrait, the same rule
        // initUI applies at start.
        webView.setInitialScale(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
        // After 100 ms on the WebView's queue, rebuilds the menu and shows the action bar again
        // only when no full-screen video is active.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LOG.d("onConfigurationChanged(): supportInvalidateOptionsMenu");
                supportInvalidateOptionsMenu();
                changeActionBarVisibility(fullScreenVideoCallback == null);
            }
        }, 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ACTIVITY_TITLE_KEY, title);
        outState.putString(WEB_LINK_KEY, link);
        // Stores the WebView's back/forward list, which loadLink later restores instead of
        // reloading the link.
        webView.saveState(outState);
        LOG.d("onSaveInstanceState(): outState - " + outState);
    }

    @Override
    public void onBackPressed() {
        // Handles back in priority order: leave full-screen video first, then step back in WebView
        // history, and only then close the activity.
        if (fullScreenVideoCallback != null) {
            // onHideCustomView releases the callback, empties the video container and shows the
            // action bar again.
            webChromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            LOG.d("onBackPressed(): go back in webView");
            webView.goBack();
        } else {
            super.onBackPressed();
            LOG.d("onBackPressed(): call super");
            overridePendingTransition(R.anim.shift_bottom, R.anim.exit_bottom);
        }
    }

    /**
     * Reads tracking parameters from properties files
     */
    private void initTracking() {
        // The query value depends on the is_tablet_device resource, so tablets and phones send
        // different values under the same key.
        EHProperties props = EHApplication.getAppProperties(this);
        trackingHostPart = props.getProperty("web_view.tracking.host_part");
        trackingQueryParamKey = props.getProperty("web_view.tracking.query_key");
        trackingQueryParamValue = getResources().getBoolean(R.bool.is_tablet_device)
                ? props.getProperty("web_view.tracking.tablet.query_value")
                : props.getProperty("web_view.tracking.phone.query_value");

        LOG.d("initTracking(): trackingQueryParamKey - %s, trackingQueryParamValue - %s, trackingHostPart - %s",
                trackingQueryParamKey, trackingQueryParamValue, trackingHostPart);
    }

    /**
     * Restores a state after rotation, configuration changes or validate start parameters
     *
     * @param intent            an intent that starts the activity
     * @param savedInstanceState a state saved on rotation or configuration changes
     */
    private void restoreState(Intent intent, Bundle savedInstanceState) {
        LOG.d("restoreState(): intent - " + intent);
        LOG.d("restoreState(): savedInstanceState - " + savedInstanceState);

        // Restore params
        if (intent != null) {
            title = intent.getStringExtra(ACTIVITY_TITLE_KEY);
            link = intent.getStringExtra(WEB_LINK_KEY);
            showShare = intent.getBooleanExtra(SHOW_SHARE_KEY, false);
        }
        // Values written by onSaveInstanceState replace the intent extras, so a recreated activity
        // keeps what it saved.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(ACTIVITY_TITLE_KEY);
            link = savedInstanceState.getString(WEB_LINK_KEY);
        }

        // Validation
        if (TextUtils.isEmpty(title)) {
            LOG.w("restoreState(): title is EMPTY, use default title");
            title = getString(R.string.internal_web_view_forgot_default_title);
        }
        // finish() only schedules the close; onCreate still goes on to initUI and loadLink, and
        // loadLink finishes again when it has neither a link nor saved history.
        if (TextUtils.isEmpty(link)) {
            LOG.w("restoreState(): link is EMPTY, something went wrong, close activity");
            finish();
        }
    }

    private void initUI() {
        LOG.d("initUI()");

        // Init views
        progressBar = findViewById(R.id.internal_web_view_progress);
        videoContainer = (FrameLayout) findViewById(R.id.internal_web_view_video_container);

        webView = (WebView) findViewById(R.id.internal_web_view);
        // client and webChromeClient are field initializers, so they already exist when onCreate
        // reaches this point.
        webView.setWebViewClient(client);
        webView.setWebChromeClient(webChromeClient);
        webView.setInitialScale(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);

        initActionBar(getSupportActionBar());
        setupWebView(webView.getSettings());
    }

    private void initActionBar(android.support.v7.app.ActionBar ab) {
        // Init ActionBar UI
        ab.setTitle(title);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ab_back_icon);
    }

    /**
     * Enables JavaScript, turns off the app cache, and uses a wide viewport with overview mode so
     * pages open zoomed out to the screen width. Pinch zoom is built in, and from Honeycomb on the
     * on-screen zoom buttons are hidden.
     */
    private void setupWebView(WebSettings settings) {
        LOG.d("setupWebView()");
        settings.setAppCacheEnabled(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
    }

    private void loadLink(Bundle savedInstanceState) {
        // WebView.restoreState returns null when the bundle holds no WebView state, and then the
        // link is loaded fresh. Restored pages are not passed through prepareLink again.
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            LOG.d("initUI(): restore webView state");
        } else if (!TextUtils.isEmpty(link)) {
            LOG.d("initUI(): load url");
            // load url only if have valid link and no saved state with a history to restore
            webView.loadUrl(prepareLink(link));
        } else {
            LOG.e("initUI(): don't have savedState and url, finish activity");
            finish();
            overridePendingTransition(R.anim.shift_bottom, R.anim.exit_bottom);
        }
    }

    private void onRefresh() {
        LOG.d("onRefresh(): isLoading - " + isLoading);
        // A single menu item toggles between stopping the current load and reloading the page.
        if (isLoading) {
            webView.stopLoading();
        } else {
            webView.reload();
        }
    }

    private void onMoveBack() {
        if (webView.canGoBack()) {
            LOG.d("onMoveBack(): open previous page");
            webView.goBack();
        } else {
            LOG.w("onMoveBack(): cannot move back");
        }
    }

    private void onMoveForward() {
        if (webView.canGoForward()) {
            LOG.d("onMoveForward(): open next page");
            webView.goForward();
        } else {
            LOG.w("onMoveForward(): cannot move forward");
        }
    }

    /**
     * Shares the page currently shown, falling back to the start link before the WebView reports
     * any URL. The resolveActivity check keeps startActivity from being called when no app can
     * take the chooser.
     */
    private void onShare() {
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            LOG.w("onShare(): webView does not contain url yet, use link from start intent");
            url = link;
        }
        LOG.d("onShare(): url - " + url);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        shareIntent.setType("text/plain");
        Intent chooserIntent = Intent.createChooser(shareIntent, getString(R.string.internal_web_share_dialog_title));
        if (chooserIntent.resolveActivity(getPackageManager()) != null) {
            LOG.d("onShare(): create chooser dialog");
            startActivity(chooserIntent);
        } else {
            LOG.e("onShare(): cannot fine app that can handle share intent - " + shareIntent);
        }
    }

    private String prepareLink(String url) {
        Uri uri = Uri.parse(url);
        LOG.d("prepareLink(): url - %s, host - %s", url, uri.getHost());
        if (uri.getHost() != null && uri.getHost().contains(trackingHostPart)) {
            LOG.d("prepareLink(): add tracking parameter");
            url = uri.buildUpon().appendQueryParameter(trackingQueryParamKey, trackingQueryParamValue).toString();
        } else {
            LOG.w("prepareLink(): link host is not related to EH, do not add tracking parameter");
        }

        LOG.d("prepareLink(): url - " + url);
        return url;
    }

    /**
     * Used by the video callbacks and after configuration changes, so the bar is hidden exactly
     * while full-screen video is shown.
     */
    private void changeActionBarVisibility(boolean isVisible) {
        LOG.d("changeActionBarVisibility(): isVisible - %b", isVisible);
        if (isVisible) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }

    private final WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.d("shouldOverrideUrlLoading(): url - " + url);

            // Every navigation but a server redirect from Android 7 on (see below) is loaded here
            // through prepareLink, so links followed inside the page also get the tracking
            // parameter. Returning true stops WebView's own load. With no connection the tap is
            // dropped and a toast is shown.
            if (NetworkUtils.hasNetworkConnection(InternalWebViewActivity.this)) {
                view.loadUrl(prepareLink(url));
            } else {
                ToastManager.showNewsFeedErrorToast(InternalWebViewActivity.this);
                LOG.w("shouldOverrideUrlLoading(): cannot open link %s, no internet connection", link);
            }

            return true;
        }

        // From Android 7 on, a server redirect is told apart and left to WebView, which follows it
        // without adding it to the history; reloading it here would trap the back button.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return !request.isRedirect() && shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LOG.d("onPageStarted(): url - " + url);

            // Read by onCreateOptionsMenu and onRefresh; the menu rebuild below picks up the new
            // value.
            isLoading = true;

            progressBar.setVisibility(View.VISIBLE);
            // Each page start posts another fallback; onPageFinished removes every pending post of
            // this runnable.
            progressBar.postDelayed(hideProgressTask, HIDE_PROGRESS_TIME);

            // At start the WebView may still report the previous title or none; an empty title
            // leaves the current one in place.
            updateTitle(view.getTitle());

            // Rebuilds the menu so refresh becomes stop and back/forward reflect the new history
            // entry.
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LOG.d("onPageFinished(): url - %s", url);

            isLoading = false;

            progressBar.setVisibility(View.GONE);
            // Removes the pending six-second fallback, since the bar is already hidden here.
            progressBar.removeCallbacks(hideProgressTask);

            updateTitle(view.getTitle());

            supportInvalidateOptionsMenu();
        }

        // Empty page titles are ignored, so the title from the intent or the default string stays
        // until the page supplies one.
        private void updateTitle(String title) {
            LOG.d("updateTitle(): title - %s", title);
            if (TextUtils.isEmpty(title)) {
                LOG.w("updateTitle(): title is EMPTY, do not set it");
            } else {
                // Example: a page titled with this fixed privacy-policy string, shown while the
                // bar reads the terms-of-use title, keeps the terms-of-use title. Any other
                // current title is replaced.
                if (TextUtils.equals(title, "Everyday Health Privacy Policy")) {
                    // Keep the terms of use title if it is already shown for this page
                    String termsOfUseTitle = getString(R.string.internal_web_view_terms_of_use_title);
                    if (TextUtils.equals(getSupportActionBar().getTitle(), termsOfUseTitle)) {
                        title = termsOfUseTitle;
                    }
                }
                getSupportActionBar().setTitle(title);
            }
        }
    };

    /**
     * Posted by onPageStarted and removed by onPageFinished; any exception while hiding is only
     * logged.
     */
    private final Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            LOG.d("hideProgressTask(): hide!");

            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                LOG.e(e, "hideProgressTask(): while hide progress");
            }
        }
    };

    /**
     * Puts the WebView's full-screen view into videoContainer, which sits apart from the WebView,
     * and restores the normal layout when WebView asks to hide it.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            LOG.d("onShowCustomView()");
            try {
                fullScreenVideoCallback = callback;
                // Clears any earlier child first, so the container holds only the newest
                // full-screen view.
                videoContainer.removeAllViews();
                videoContainer.addView(view);
                videoContainer.setVisibility(View.VISIBLE);
                changeActionBarVisibility(false);
            } catch (Exception e) {
                LOG.e(e, "onShowCustomView(): failed to show fullscreen view view");
            }
        }

        @Override
        public void onHideCustomView() {
            LOG.d("onHideCustomView()");
            try {
                // Notifies WebView that the custom view is gone and clears the callback, so back
                // press and configuration changes return to normal handling. Without a callback it
                // still resets the container and the action bar.
                if (fullScreenVideoCallback != null) {
                    fullScreenVideoCallback.onCustomViewHidden();
                    fullScreenVideoCallback = null;
                }
                videoContainer.removeAllViews();
                videoContainer.setVisibility(View.GONE);
                changeActionBarVisibility(true);
            } catch (Exception e) {
                LOG.e(e, "onHideCustomView(): failed to hide fullscreen view view");
            }
        }
    };
}
