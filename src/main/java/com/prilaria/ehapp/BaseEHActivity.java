package com.prilaria.ehapp;

import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;

public class BaseEHActivity extends ActionBarActivity {

	private static final Logger LOG = Logger.getLogger(BaseEHActivity.class);
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with pauseCollectLifecycleData in onPause, so every resume has a matching pause.
		Omniture.collectLifecycleData();
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		Omniture.pauseCollectLifecycleData();
	}
	
	/**
     * Replace content area with the new fragment unless a fragment with the same tag is already present.
     *
     * @param fragment The fragment to be shown.
     */
    protected void replaceFragmentIfNeeded(BaseEHFragment fragment, int container, boolean onBackStack) {
		LOG.d("showFragment()");
		if (fragment == null) {
			LOG.w("showFragment(): fragment is NULL, do nothing");
		} else {
			FragmentManager fm = getSupportFragmentManager();
			// The tag from getFragmentTag() is the only identity check. A match leaves the current
			// fragment in place.
			Fragment oldFragment = fm.findFragmentByTag(fragment.getFragmentTag());
			//If the old fragment is not displayed we need replace the fragment. Otherwise dont do anything
			if (oldFragment == null) {
				LOG.d("showFragment(): replace fragment");
				
				FragmentTransaction ft = fm.beginTransaction();
				
				ft.replace(container, fragment, fragment.getFragmentTag());
			
				if (onBackStack) {
					// The entry is unnamed. clearFragmentsStack pops with a null name and
					// INCLUSIVE, which removes every entry.
					ft.addToBackStack(null);
				}
				
				// This does not throw if called after the state was saved, but the change can be
				// lost if the activity is later restored.
				ft.commitAllowingStateLoss();
			} else {
				LOG.d("showFragment(): fragment already displayed");
			}
		}
    }
    
    /**
     * Pop all fragments from the back stack. 
     */
    protected void clearFragmentsStack() {
    	LOG.d("clearFragmentsStack()");
    	// This pop is queued, unlike popFragment, which pops immediately.
    	getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
       
    public void popFragment() {
    	LOG.d("popFragment()");
    	FragmentManager fm = getSupportFragmentManager();
    	// Runs any pending transactions now and returns false when the back stack is empty.
    	boolean result = fm.popBackStackImmediate();
    	LOG.d("popFragment(): result - " + result);
    }
    
    /**
	 * Hides the on-screen keyboard for the given view.
	 */
	protected void hideKeyboard(View view, ResultReceiver resultReceiver) {
		LOG.d("hideKeyboard()");
		if (view == null) {
			LOG.w("hideKeyboard(): view is NULL");
		} else {
			boolean result;
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm == null) {
				LOG.w("hideKeyboard(): InputMethodManager is NULL");
			} else {
				view.requestFocus();
				if (resultReceiver == null) {
					result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				} else {
					result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
					//Notify the receiver ourselves when nothing was hidden
					if (!result) {
						resultReceiver.send(0, null);
					}
				}
				LOG.d("hideKeyboard(): is hided successfully - "+result);
			}
		}
	}
}
