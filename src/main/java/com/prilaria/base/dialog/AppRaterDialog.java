/*
 * Asks the user to rate the app. showDialog records a launch with AppRaterUtils and shows the
 * dialog only when AppRaterUtils says it is due, returning null otherwise. The dialog lists the
 * entries of app_rater_items under a custom title, and a click on an entry is mapped by position
 * to rate, remind later or never ask again, after which the dialog is dismissed.
 */
package com.prilaria.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.prilaria.base.utils.AppRaterUtils;
import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

public class AppRaterDialog extends BaseDialogFragment implements
        DialogInterface.OnClickListener {

    private static final String TAG = AppRaterDialog.class.getSimpleName();
    private static final Logger LOG = Logger.getLogger(TAG);

    /**
     * Every call counts as a launch, even when no dialog follows; callers must handle the null
     * return.
     */
    public static AppRaterDialog showDialog(FragmentActivity activity) {
        AppRaterUtils.appLaunched(activity);
        AppRaterDialog dialog = null;
        if (AppRaterUtils.showDialog(activity)) {
            LOG.d("showDialog(): display dialog");
            dialog = new AppRaterDialog();
            // The class name doubles as the fragment tag.
            dialog.show(activity.getSupportFragmentManager(), TAG);
        } else {
            LOG.d("showDialog(): dialog not needed");
        }
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.d("onCreateDialog()");
        // create dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.view_app_rater_title, null));
        builder.setItems(R.array.app_rater_items, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        LOG.d("onClick(): which - " + which);
        // Positions follow the order of app_rater_items, so reordering that array changes which
        // action each entry triggers.
        switch (which) {
            case 0:
                LOG.d("onClick(): rateButtonClick");
                AppRaterUtils.rateTheApp(getActivity());
                break;
            case 1:
                LOG.d("onClick(): remindLaterButtonClick");
                AppRaterUtils.remindLater(getActivity());
                break;
            case 2:
                LOG.d("onClick(): cancelButtonClick");
                AppRaterUtils.doNotShowAgain(getActivity());
                break;
            default:
                LOG.w("onClick(): unknown button at position - " + which);
                break;
        }
        // Dismisses after any click, unknown positions included; allowing state loss lets this run
        // even after the activity has saved its state.
        dismissAllowingStateLoss();
    }
}
