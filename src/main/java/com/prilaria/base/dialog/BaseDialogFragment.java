package com.prilaria.base.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialogs: a support DialogFragment.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
