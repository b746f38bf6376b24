/*
 * Tablet side menu with a health-feed row, a health A–Z row and a collapsible list of health
 * centers below it. Row clicks and list item clicks write the inherited menuItem and healthCenter
 * fields, then updateMenu syncs the checked states and calls navigationListener. The A–Z row only
 * expands or collapses the list, with animations on the list and the arrow. initUI runs from
 * onActivityCreated and must come before any click or handleHealthList call, because it sets up
 * the views and the adapter.
 */
package com.prilaria.ehapp.navigation.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

import java.util.List;

public class TabletNavigationFragment extends BaseNavigationFragment implements AdapterView.OnItemClickListener, View.OnClickListener, Animation.AnimationListener {
	
	private static final String TAG = TabletNavigationFragment.class.getSimpleName();
	private static final Logger LOG = Logger.getLogger(TAG);
	
	private CheckedTextView healthFeedView;
	private CheckedTextView healthCenterView;
	private CheckBox arrowView;
	private ListView list;
	
	private MenuAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("onCreateView()");
		return inflater.inflate(R.layout.fragment_navigation_tablet, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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
			case R.id.menu_item_health_a_z:
				onHealthListClick();
				break;
			default:
				// Logged as hex, so the value can be matched against generated resource ids.
				LOG.w("onClick(): unhandled button with id - %x", v.getId());
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's tag must hold the center name as a String, or the cast throws.
		menuItem = MenuPage.HEALTH_CENTER;
		healthCenter = (String) view.getTag();
		LOG.d("onItemClick(): healthCenter - %s", healthCenter);
		updateMenu(true);
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Attached only to the hide animation in onHealthListClick, so this runs only when the
		// list collapses.
		list.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	protected void handleHealthList(List<String> healthList) {
		LOG.d("handleHealthList(): healthList is NOT EMPTY, update UI!");
		// The adapter is created in initUI, so a call before onActivityCreated finds it null.
		adapter.setHealthList(healthList);
	}

	@Override
	protected boolean isHealthListVisible() {
		// Expansion is read from the list's current visibility, so it changes as soon as
		// onHealthListClick shows or hides the list.
		return list.getVisibility() == View.VISIBLE;
	}
	
	private void initUI(View view) {
		LOG.d("initUI()");
		healthFeedView = (CheckedTextView) view.findViewById(R.id.menu_item_health_feed);
		healthCenterView = (CheckedTextView) view.findViewById(R.id.menu_item_health_a_z);
		list = (ListView) view.findViewById(R.id.navigation_menu_list);
		arrowView = (CheckBox) view.findViewById(R.id.menu_item_health_a_z_arrow);
		
		healthFeedView.setOnClickListener(this);
		healthCenterView.setOnClickListener(this);
		list.setOnItemClickListener(this);
		list.setAdapter(adapter = new MenuAdapter(getActivity()));
		// Passing false restores the checked states after recreation without firing navigation
		// again.
		updateMenu(false);
		
		/*
		 *	update arrow icon and list visibility according last selected row
		 */
		list.setVisibility(isHealthCenterExpanded ? View.VISIBLE : View.GONE);
		arrowView.setButtonDrawable(isHealthCenterExpanded ? R.drawable.navigation_menu_section_arrow_down : R.drawable.navigation_menu_section_arrow_right);
	}

	private void onHealthFeedClick() {
		LOG.d("onHealthFeedClick()");
		menuItem = MenuPage.HEALTH_FEED;
		updateMenu(true);
	}
	
	private void onHealthListClick() {
		LOG.d("onHealthListClick()");
		
		// The current visibility picks the direction: visible means collapse, otherwise expand.
		boolean listVisible = list.getVisibility() == View.VISIBLE;
		
		Animation listAnimation = AnimationUtils.loadAnimation(getActivity(), listVisible ? R.anim.side_menu_health_list_hide : R.anim.side_menu_health_list_show);
		Animation arrowAnimation = AnimationUtils.loadAnimation(getActivity(), listVisible ? R.anim.side_menu_arrow_hide : R.anim.side_menu_arrow_show);
		
		// The arrow drawable switches at once, while the list's visibility changes at a different
		// point for each direction.
		arrowView.setButtonDrawable(listVisible ?  R.drawable.navigation_menu_section_arrow_right : R.drawable.navigation_menu_section_arrow_down);
		if (listVisible) {
			LOG.d("onHealthListClick(): hide health list");
			listAnimation.setAnimationListener(this);
		} else {
			LOG.d("onHealthListClick(): show health list");
			// The list is made visible before the show animation starts, or the animation would
			// run on a hidden view.
			list.setVisibility(View.VISIBLE);
		}
		
		list.startAnimation(listAnimation);
		arrowView.startAnimation(arrowAnimation);
	}
	
	private void updateMenu(boolean fireListener) {
		LOG.d("updateMenu(): menuItem - %s", menuItem);
		// The arrow's checked state follows the health-center selection, the same as its row.
		healthFeedView.setChecked(menuItem == MenuPage.HEALTH_FEED);
		healthCenterView.setChecked(menuItem == MenuPage.HEALTH_CENTER);
		arrowView.setChecked(menuItem == MenuPage.HEALTH_CENTER);
		
		if (menuItem == MenuPage.HEALTH_FEED) {
			// Clears any highlighted list row and redraws the rows, since the feed is now the
			// selection.
			list.clearChoices();
			adapter.notifyDataSetChanged();
			if (fireListener) {
				navigationListener.openHealthFeed();
			}
		} else {
			// Navigation fires only when a center name is set and fireListener is true. For
			// example, when initUI restores HEALTH_CENTER with a center set, only the checked
			// states change.
			if (!TextUtils.isEmpty(healthCenter)) {
				if (fireListener) {
					/*
					 * 	don't need to check condition - fireListener == true in this place
					 */
					if (fireListener) {
						navigationListener.openHealthCenter(healthCenter);
					}
				}
			}
		}
	}

}
