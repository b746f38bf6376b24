/*
 * Base fragment whose subclasses supply a tag used to avoid adding the same fragment twice.
 * hideKeyboard forwards to the hosting BaseEHActivity when there is one. showFragment swaps a
 * fragment into a container through this fragment's child manager only when no fragment with that
 * tag is already present.
 */
package com.prilaria.ehapp;

import android.app.Activity;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prilaria.base.utils.logger.Logger;

public abstract class BaseEHFragment extends Fragment {
	private static final Logger LOG = Logger.getLogger(BaseEHFragment.class);
	protected boolean skipAnimation = true;
	
	/**
	 * The tag is the lookup key in showFragment, so fragments that return equal tags count as the
	 * same fragment.
	 */
	public abstract String getFragmentTag();
    
	protected void hideKeyboard(View view, ResultReceiver resultReceiver) {
		Activity activity = getActivity();
		// This is also false when getActivity() returns null, so a detached fragment only logs.
		if (activity instanceof BaseEHActivity) {
			LOG.d("hideKeyboard(): pass call to BaseEHActivity activity");
			((BaseEHActivity)activity).hideKeyboard(view, resultReceiver);
		} else {
			LOG.w("hideKeyboard(): current activity is not an instance of BaseEHActivity - " + activity);
		}
	}
	
	protected void showFragment(BaseEHFragment fragmentNew, int container) {
		LOG.d("showFragment()");
		if (fragmentNew == null) {
			LOG.w("showFragment(): fragment is NULL, do nothing");
		} else {
			FragmentManager fm = getChildFragmentManager();
			
			LOG.d("showFragment(): replace fragment");
			
			Fragment oldFragment = fm.findFragmentByTag(fragmentNew.getFragmentTag());
			LOG.d("showFragment(): replace fragment - oldFragment -" + oldFragment);

			// When a fragment with this tag is found, nothing is committed and the existing
			// instance stays.
			if (oldFragment == null) {
				String newFragmentTag = fragmentNew.getFragmentTag();
				FragmentTransaction ft = fm.beginTransaction();	
				ft.replace(container, fragmentNew, newFragmentTag);	
				// Nothing is added to the back stack, so Back does not undo this replace, and
				// commitAllowingStateLoss lets it run even after state has been saved.
				ft.commitAllowingStateLoss();
			}
		}
	}
}
