/*
 * Screen that shows the health news feed of one health center, identified only by its title.
 * start() passes the title as an extra. onCreate restores it, preferring saved state, closes the
 * screen if it is empty, and sets it as the action bar title. onStart places a NewsFeedFragment
 * built for that title. A slide-in animation plays on entry, and the same reverse slide plays on
 * both the up and back exits.
 */
package com.prilaria.ehapp.healthcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHActivity;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.healthfeed.NewsFeedFragment;

public class HealthCenterActivity extends BaseEHActivity {

    private static final String TAG = HealthCenterActivity.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Used as the key for both the launch intent extra and the saved state bundle.
     */
    private static final String HEALTH_CENTER_TITLE_KEY = TAG + ".HEALTH_CENTER_TITLE_KEY";

    private String healthCenterTitle;

    public static void start(Context context, String healthCenterTitle) {
        LOG.d("start(): healthCenter - %s", healthCenterTitle);

        Intent intent = new Intent(context, HealthCenterActivity.class);
        intent.putExtra(HEALTH_CENTER_TITLE_KEY, healthCenterTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");

        // The enter animation is set right after super.onCreate, before the layout is inflated.
        overridePendingTransition(R.anim.enter_right, R.anim.shift_right_left);

        setContentView(R.layout.activity_health_center);

        // Must run before initActionBar, which reads the title, and before onStart builds the feed
        // fragment.
        restoreState(getIntent(), savedInstanceState);

        initActionBar(getSupportActionBar());
    }

    @Override
    public void onStart() {
        super.onStart();
        LOG.d("onStart(): add HealthCenterListener to healthCenterManager");

        // A new fragment is built for the current title on each start; replaceFragmentIfNeeded
        // decides whether it goes into the container.
        NewsFeedFragment healthFeedFragment = NewsFeedFragment.getHealthCenterInstance(healthCenterTitle);
        replaceFragmentIfNeeded(healthFeedFragment, R.id.heath_center_feed_container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;

        LOG.d("onOptionsItemSelected(): item - %s", item.getTitle());

        // The up arrow finishes the screen. The transition is overridden after finish so the
        // reverse slide applies to the exit.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.shift_left_right, R.anim.exit_right);
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(HEALTH_CENTER_TITLE_KEY, healthCenterTitle);

        LOG.d("onSaveInstanceState(): outState - %s", outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LOG.d("onBackPressed()");

        // Plays the same reverse slide as the up arrow.
        overridePendingTransition(R.anim.shift_left_right, R.anim.exit_right);
    }

    /**
     * The intent is read first, and a saved bundle then overwrites it, so after recreation the
     * saved title wins. A null or empty result sets the title to an empty string and finishes the
     * activity.
     */
    private void restoreState(Intent intent, Bundle savedInstanceState) {
        LOG.d("restoreState(): intent - %s", intent);
        LOG.d("restoreState(): savedState - %s", savedInstanceState);

        if (intent != null) {
            healthCenterTitle = intent.getStringExtra(HEALTH_CENTER_TITLE_KEY);
        }

        // saved state takes precedence over the launch intent
        if (savedInstanceState != null) {
            healthCenterTitle = savedInstanceState.getString(HEALTH_CENTER_TITLE_KEY);
        }

        if (TextUtils.isEmpty(healthCenterTitle)) {
            LOG.e("restoreState(): cannot restore health center, close activity");

            healthCenterTitle = "";
            finish();
        }
    }

    private void initActionBar(ActionBar ab) {
        LOG.d("initActionBar()");

        ab.setTitle(healthCenterTitle);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // Replaces the default up arrow with the app's back icon.
        ab.setHomeAsUpIndicator(R.drawable.ab_back_icon);
    }
}
