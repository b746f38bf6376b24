package com.prilaria.ehapp.navigation.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

import java.util.List;

/**
 * Manage navigation menu for handset devices.<br/>
 * Handsets has very simple logic:
 * <ul>
 * <li>Display both 'my health feed' and 'health center' menu items</li>
 * <li>Display health list</li>
 * <li>Clear health center list selection in case if 'my health feed' menu item click</li>
 * </ul>
 */
public class PhoneNavigationFragment extends BaseNavigationFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = PhoneNavigationFragment.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    // region Views
    private ListView list;
    private MenuAdapter adapter;
    private CheckedTextView healthFeedView;
    private CheckedTextView healthCenterView;
    // endregion


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.d("onCreateView()");
        return inflater.inflate(R.layout.fragment_navigation_phone, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The view exists only from this point; onStart runs later, so the adapter is ready for
        // handleHealthList.
        super.onActivityCreated(savedInstanceState);

        LOG.d("onActivityCreated()");
        initUI(getView());
    }

    @Override
    public String getFragmentTag() {
        LOG.d("getFragmentTag(): TAG - %s", TAG);
        return TAG;
    }

    @Override
    public void onClick(View v) {
        LOG.d("onClick()");
        switch (v.getId()) {
            case R.id.menu_item_health_feed:
                onHealthFeedClick();
                break;

            default:
                LOG.w("onClick(): unhandled button with id - %x", v.getId());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        menuItem = MenuPage.HEALTH_CENTER;
        // The tag set in MenuAdapter is used because the header makes positions one greater than
        // adapter indexes.
        healthCenter = (String) view.getTag();
        LOG.d("onItemClick(): healthCenter - %s", healthCenter);

        // always switch menu visual selection and fire listener
        updateMenu(true);
    }

    private void onHealthFeedClick() {
        LOG.d("onHealthFeedClick()");
        menuItem = MenuPage.HEALTH_FEED;
        // always switch menu visual selection and fire listener
        updateMenu(true);
    }

    @Override
    protected boolean isHealthListVisible() {
        LOG.d("isHealthListVisible(): for handset devices health list is always visible");
        return true;
    }

    @Override
    protected void handleHealthList(List<String> healthList) {
        LOG.d("handleHealthList(): update menu list adapter");
        adapter.setHealthList(healthList);
    }

    private void initUI(View view) {
        LOG.d("initUI()");
        list = (ListView) view.findViewById(R.id.navigation_menu_list);
        // get Header view and set it as header to the List
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_navigation_menu_header, list, false);
        // Added before setAdapter, which older platform versions require for header views.
        list.addHeaderView(header);
        list.setOnItemClickListener(this);
        list.setAdapter(adapter = new MenuAdapter(getActivity()));

        // for handset devices A-Z arrow is always hidden
        header.findViewById(R.id.menu_item_health_a_z_arrow).setVisibility(View.GONE);
        healthFeedView = (CheckedTextView) header.findViewById(R.id.menu_item_health_feed);
        healthCenterView = (CheckedTextView) header.findViewById(R.id.menu_item_health_a_z);
        // set OnClickListener to manage menu
        healthFeedView.setTag(MenuPage.HEALTH_FEED);
        healthCenterView.setTag(MenuPage.HEALTH_CENTER);
        healthFeedView.setOnClickListener(this);
        healthCenterView.setOnClickListener(this);

        // False so rebuilding the menu after recreation does not fire navigation callbacks again.
        updateMenu(false);
    }

    /**
     * Syncs the check marks with menuItem and, if fireListener is true, reports the pick to the
     * activity.
     */
    private void updateMenu(boolean fireListener) {
        LOG.d("updateMenu(): menuItem - %s", menuItem);
        healthFeedView.setChecked(menuItem == MenuPage.HEALTH_FEED);
        healthCenterView.setChecked(menuItem == MenuPage.HEALTH_CENTER);

        // Picking the feed clears the list selection; the feed check replaces it.
        if (menuItem == MenuPage.HEALTH_FEED) {
            // clear the selection of ListView items
            list.clearChoices();
            if (fireListener) {
                // process navigation menu callback only when clicks from menu
                navigationListener.openHealthFeed();
            }
        } else if (!TextUtils.isEmpty(healthCenter)) {
            // A center pick with an empty name updates the check marks but notifies no one.
            if (fireListener) {
                // process navigation menu callback only when clicks from menu
                navigationListener.openHealthCenter(healthCenter);
            }
        }
    }
}
