/*
 * Hosts a details fragment for one health center and one section, both chosen by the caller
 * through start(). The section travels as an enum ordinal and the center as a Parcelable; onCreate
 * reads them back in restoreState, and onStart hands them to the fragment declared in the layout.
 * The tablet fragment can switch sections by itself, so onStop and onSaveInstanceState copy its
 * current section back, and a restart or recreation shows that same section. A resource boolean
 * chooses tablet or handset behaviour, which changes the transitions, the action bar title and
 * whether a menu appears.
 */
package com.prilaria.ehapp.healthcenter.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.utils.AppRaterUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHActivity;
import com.prilaria.ehapp.EHApplication;
import com.prilaria.ehapp.R;
import com.prilaria.ehapp.webview.InternalWebViewActivity;

public class HealthCenterDetailsActivity extends BaseEHActivity {
    private static final String TAG = HealthCenterDetailsActivity.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * One key serves both the launch intent and the saved-state bundle; the TAG prefix keeps it
     * apart from extras that other components use.
     */
    private static final String DETAILS_TYPE_EXTRA = TAG.concat(".DETAILS_TYPE_EXTRA");
    private static final String HEALTH_CENTER_EXTRA = TAG.concat(".HEALTH_CENTER_EXTRA");


    private BaseDetailsFragment detailsFragment;

    private HealthCenter healthCenter;
    /**
     * Starts as NONE, so a launch without the extra reaches the NONE check in restoreState and
     * closes the screen.
     */
    private DetailsType type = DetailsType.NONE;

    private boolean isTablet;

    /**
     * Stores the ordinal instead of the enum, so start and restoreState both depend on
     * DetailsType's declaration order; reordering the constants changes which section an
     * already-built intent opens.
     */
    public static void start(Context context, DetailsType type, HealthCenter healthCenter) {
        LOG.d("start(): type - %s", type);
        Intent intent = new Intent(context, HealthCenterDetailsActivity.class);
        intent.putExtra(DETAILS_TYPE_EXTRA, type.ordinal());
        intent.putExtra(HEALTH_CENTER_EXTRA, healthCenter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("onCreate()");

        // Read from resources, so the device's resource qualifiers decide the value and it is not
        // computed here.
        isTablet = getResources().getBoolean(R.bool.is_tablet_device);

        if (isTablet) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.enter_right, R.anim.shift_right_left);
        }

        // The layout must contain a BaseDetailsFragment with id health_center_details_fragment,
        // because initUI looks it up by that id and casts it.
        setContentView(R.layout.activity_health_center_details);

        restoreState(getIntent(), savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LOG.d("onCreateOptionsMenu(): inflate R.menu.navigation");
        // Handsets get no options menu; returning false tells the framework not to show one.
        if (isTablet) {
            getMenuInflater().inflate(R.menu.navigation, menu);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LOG.d("onOptionsItemSelected(): item - " + item.getTitle());
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow only calls finish, so it gets the same exit transition as the finish
            // override.
            case android.R.id.home:
                finish();
                break;
            case R.id.navigation_menu_rate_the_app:
                onRateTheAppClick();
                break;
            case R.id.navigation_menu_feedback:
                onFeedbackClick();
                break;
            default:
                LOG.d("onOptionsItemSelected(): unknown menu item id %x", item.getItemId());
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LOG.d("onStart()");
        initUI();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LOG.d("onStart()");
        // Copies back the section the fragment now shows, so the next onStart shows that section
        // and not the one from the intent. For example: opened on SYMPTOMS, the user taps
        // TREATMENT on a tablet, leaves the screen and returns, and TREATMENT is shown again.
        type = detailsFragment.getDetailsType();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra; restoreState reads the bundle after the
        // intent, so this value wins when the activity is recreated.
        outState.putInt(DETAILS_TYPE_EXTRA, detailsFragment.getDetailsType().ordinal());
        LOG.d("onSaveInstanceState(): outState - %s", outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LOG.d("onBackPressed()");
        if (isTablet) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.shift_left_right, R.anim.exit_right);
        }
    }

    @Override
    public void finish() {
        // Every finish path, including the up arrow and the early exits in restoreState, gets the
        // device-specific exit transition here.
        super.finish();
        LOG.d("finish()");
        if (isTablet) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.shift_left_right, R.anim.exit_right);
        }
    }

    /**
     * Reads the intent first, then lets the saved bundle override the section, then checks that
     * both a section and a center were found.
     */
    private void restoreState(Intent intent, Bundle savedState) {
        if (intent != null) {
            LOG.d("restoreState(): intent - %s", intent);
            // A missing extra gives NONE's ordinal; a value outside the enum's range would throw
            // ArrayIndexOutOfBoundsException from the values() lookup.
            type = DetailsType.values()[intent.getIntExtra(DETAILS_TYPE_EXTRA, DetailsType.NONE.ordinal())];
            healthCenter = intent.getParcelableExtra(HEALTH_CENTER_EXTRA);
        }
        if (savedState != null) {
            type = DetailsType.values()[savedState.getInt(DETAILS_TYPE_EXTRA, DetailsType.NONE.ordinal())];
        }

        // Either missing piece asks the activity to close, and the two checks run independently of
        // each other.
        if (type == DetailsType.NONE) {
            LOG.e("restoreState(): type is NONE, cannot restore state, close activity");
            finish();
        }
        if (healthCenter == null) {
            LOG.e("restoreState(): healthCenter is NULL, cannot restore state, close activity");
            finish();
        }
    }

    private void initUI() {
        LOG.d("initUI()");
        initActionBar(getSupportActionBar());

        // Skips the fragment when the center is missing, which is the case where restoreState has
        // already called finish.
        if (healthCenter != null) {
            detailsFragment = (BaseDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.health_center_details_fragment);
            detailsFragment.showDetails(type, healthCenter, false);
        }
    }

    private void initActionBar(ActionBar actionBar) {
        LOG.d("initActionBar()");
        // Tablets title the bar with the center's name, since their fragment has its own section
        // tabs; handsets title it with the current section's name.
        if (isTablet && healthCenter != null) {
            actionBar.setTitle(healthCenter.getTitle());
        } else {
            actionBar.setTitle(getContentTitle());
        }
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ab_back_icon);
    }

    private void onRateTheAppClick() {
        LOG.d("onRateTheAppClick()");
        AppRaterUtils.rateTheApp(this);
    }

    private void onFeedbackClick() {
        LOG.d("onFeedbackClick()");
        // Get feedback url
        EHProperties props = EHApplication.getAppProperties(this);
        String title = getString(R.string.internal_web_view_feedback_title);
        // The feedback address is read from the application properties under this key and opened
        // in the in-app web view with a localized title.
        String feedbackUrl = props.getProperty("application.feedback_url");
        InternalWebViewActivity.startWithLink(this, title, feedbackUrl, true);
    }

    /**
     * Maps the activity's own type field, from the intent or saved state, to a section title using
     * the same table as BaseDetailsFragment.getContentTitle. NONE, type and unmatched values fall
     * back to the basics title.
     */
    private int getContentTitle() {
        int titleRes = R.string.health_center_details_basics;
        switch (type) {
            case BASICS:
                break;
            case SYMPTOMS:
                titleRes = R.string.health_center_details_symptoms;
                break;
            case DIAGNOSIS:
                titleRes = R.string.health_center_details_diagnosis;
                break;
            case TREATMENT:
                titleRes = R.string.health_center_details_treatment;
                break;
            default:
                LOG.e("getContentTitle(): unhandled details type - %s, return BASICS title", type);
                break;
        }

        return titleRes;
    }

}
