/*
 * Base for the navigation side-menu fragments: it keeps the list of health center names, the
 * selected menu page and the chosen health center, and hands the list to the subclass through
 * handleHealthList. onAttach requires the host activity to implement NavigationListener and
 * creates the HealthCenterManager. onStart subscribes to the manager and either loads the list or
 * reuses the cached one, and onStop unsubscribes. onDetach drops both references. The selection
 * state survives recreation through the saved-instance bundle.
 */
package com.prilaria.ehapp.navigation.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.prilaria.base.healthcenter.HealthCenter;
import com.prilaria.base.healthcenter.HealthCenterManager;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.BaseEHFragment;
import com.prilaria.ehapp.navigation.NavigationActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavigationFragment extends BaseEHFragment implements HealthCenterManager.HealthCenterListener {
    private static final String TAG = NavigationActivity.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    private static final String HEALTH_LIST_KEY = TAG.concat(".HEALTH_LIST_KEY");
    private static final String MENU_ITEM_KEY = TAG.concat(".MENU_ITEM_KEY");
    private static final String HEALTH_CENTER_KEY = TAG.concat(".HEALTH_CENTER_KEY");
    private static final String HEALTH_CENTER_VISIBILITY_KEY = TAG.concat(".HEALTH_CENTER_VISIBILITY_KEY");

    // region Data
    private final ArrayList<String> healthList = new ArrayList<String>();
    /**
     * Selected page and, for HEALTH_CENTER, the chosen center name; subclasses change these on
     * clicks, and they are saved and restored with the instance state.
     */
    protected MenuPage menuItem = MenuPage.HEALTH_FEED;
    protected String healthCenter;
    /**
     * Restored from the value isHealthListVisible() returned at save time; nothing in this class
     * reads it.
     */
    protected boolean isHealthCenterExpanded;
    // endregion

    protected NavigationListener navigationListener;
    /**
     * Created in onAttach and cleared in onDetach, so it can only be used between those callbacks,
     * which covers onStart and onStop.
     */
    private HealthCenterManager healthCenterManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LOG.d("onAttach()");

        // The cast makes a host that does not implement NavigationListener fail at attach time
        // rather than on the first menu click.
        try {
            navigationListener = (NavigationListener) activity;
            LOG.d("onAttach(): get navigation listener");
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        healthCenterManager = new HealthCenterManager(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LOG.d("onCreate()");
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LOG.d("onViewCreated(): set null as OnCLickListener to intercept clicks on fragment empty area");
        // Passing null still marks the root view clickable, so taps on empty areas of the menu are
        // consumed instead of reaching the content under the drawer.
        view.setOnClickListener(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        LOG.d("onStart(): add HealthCenterListener to healthCenterManager");
        // Registered here and removed in onStop, so the subscription matches the started lifetime
        // of the fragment.
        healthCenterManager.setHealthCenterListener(this);
        // An empty cache means nothing was loaded or restored yet; a cached list, from an earlier
        // load or the saved bundle, is pushed to the subclass without another load.
        if (healthList.isEmpty()) {
            LOG.d("onStart(): healthList is EMPTY, load it!");
            healthCenterManager.loadHealthList();
        } else {
            LOG.d("onStart(): healthList is NOT EMPTY, update UI!");
            handleHealthList(healthList);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        LOG.d("onStop(): remove HealthCenterListener from healthCenterManager");
        healthCenterManager.removeHealthCenterListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the list itself lets a recreated fragment skip reloading it in onStart; the page
        // is stored as its ordinal, e.g. HEALTH_CENTER as 1.
        outState.putStringArrayList(HEALTH_LIST_KEY, healthList);
        outState.putInt(MENU_ITEM_KEY, menuItem.ordinal());
        outState.putString(HEALTH_CENTER_KEY, healthCenter);
        outState.putBoolean(HEALTH_CENTER_VISIBILITY_KEY, isHealthListVisible());
        LOG.d("onSaveInstanceState(): outState - %s", outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LOG.d("onDetach(): release navigation listener and HealthCenterManager object");
        navigationListener = null;
        healthCenterManager = null;
    }

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onLoadHealthCenter(HealthCenter healthCenter) {

    }

    @Override
    public void onLoadHealthList(List<String> healthList) {
        LOG.d("onLoadHealthList(): healthList - %s", healthList);
        // Clearing first replaces rather than appends, so a second load does not duplicate names,
        // and the cache lets a later onStart reuse the list.
        this.healthList.clear();
        this.healthList.addAll(healthList);
        handleHealthList(healthList);
    }

    private void restoreState(Bundle savedState) {
        LOG.d("onCreateAnimation(): savedState - %s", savedState);
        if (savedState != null) {
            healthList.addAll(savedState.getStringArrayList(HEALTH_LIST_KEY));
            // Reverses the ordinal saved in onSaveInstanceState, e.g. 1 back to HEALTH_CENTER, so
            // reordering the MenuPage constants would change what a saved bundle restores.
            menuItem = MenuPage.values()[savedState.getInt(MENU_ITEM_KEY)];
            healthCenter = savedState.getString(HEALTH_CENTER_KEY);
            isHealthCenterExpanded = savedState.getBoolean(HEALTH_CENTER_VISIBILITY_KEY);
        }
    }

    /**
     * Called from onStart with the cached list or from onLoadHealthList with the fresh one;
     * subclasses show it in their menu views.
     */
    protected abstract void handleHealthList(List<String> healthList);

    /**
     * Whether the health list is currently visible; for phone navigation it is always visible.
     */
    protected abstract boolean isHealthListVisible();

    /**
     * Interface definition for a callback to be invoked when some item was clicked.
     */
    public interface NavigationListener {
        /**
         * Fire when navigation user clicks 'My health feed' menu item.
         */
        void openHealthFeed();

        /**
         * Fire when navigation user clicks 'Health Center' menu item.
         */
        void openHealthCenter(String healthCenter);
    }
}
