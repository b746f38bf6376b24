package com.prilaria.ehapp.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthcenter.details.DetailsType;
import com.prilaria.ehapp.healthcenter.details.HealthCenterDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

/** The web view as the screens start it: startWithLink from a screen, then the activity it asks for. */
@RunWith(RobolectricTestRunner.class)
public class InternalWebViewActivityTest {

    /**
     * getNextStartedActivity removes the intent from the caller's queue, so each call reads the
     * next start only once.
     */
    private static String loadedUrl(Activity caller) {
        Intent started = shadowOf(caller).getNextStartedActivity();
        InternalWebViewActivity activity = Robolectric.buildActivity(InternalWebViewActivity.class, started).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.internal_web_view)).getLastLoadedUrl();
    }

    private static String openArticle(String link) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InternalWebViewActivity.startWithLink(screen, "Article", link, true);
        return loadedUrl(screen);
    }

    @Test
    public void addsTheTrackingParameterOnTheTrackedHostOnly() {
        assertEquals("http://127.0.0.1:18080/news/a?id=1&xid=app-phone", openArticle("http://127.0.0.1:18080/news/a?id=1"));
        // localhost points at the same server but is not the tracked host, so its link loads
        // unchanged.
        assertEquals("http://localhost:18080/news/a", openArticle("http://localhost:18080/news/a"));
    }

    /**
     * A minimal main-frame GET request in which hasGesture is always the opposite of redirect, so
     * a redirect looks like server-driven navigation and anything else like a user's tap.
     */
    private static WebResourceRequest request(final String url, final boolean redirect) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return redirect; }
            @Override public boolean hasGesture() { return !redirect; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void serverRedirectIsFollowedByTheWebViewAndATappedLinkIsTracked() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        InternalWebViewActivity.startWithLink(screen, "Article", "http://127.0.0.1:18080/news/a", true);
        InternalWebViewActivity activity = Robolectric.buildActivity(InternalWebViewActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.internal_web_view);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // Returning false leaves the redirect to the WebView itself, so the last loaded URL is
        // still the first page with its parameter.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1:18080/news/b", true)));
        assertEquals("http://127.0.0.1:18080/news/a?xid=app-phone", shadowOf(webView).getLastLoadedUrl());

        // Returning true means the client handled the tap itself, by loading the link with the
        // tracking parameter added.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://127.0.0.1:18080/news/c", false)));
        assertEquals("http://127.0.0.1:18080/news/c?xid=app-phone", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletFeedbackPageGetsTheTabletValue() {
        HealthCenter center = new HealthCenter();
        center.setTitle("Asthma");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller is a details screen opened on BASICS, whose menu holds the feedback entry.
        HealthCenterDetailsActivity.start(caller, DetailsType.BASICS, center);
        HealthCenterDetailsActivity details = Robolectric.buildActivity(HealthCenterDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // clickMenuItem goes through the activity's options-item handling, which starts the web
        // view from the details screen.
        shadowOf(details).clickMenuItem(R.id.navigation_menu_feedback);

        // loadedUrl takes the start recorded on the details activity, the one that handled the
        // menu entry.
        assertEquals("http://127.0.0.1:18080/web/feedback?xid=app-tablet", loadedUrl(details));
    }
}
