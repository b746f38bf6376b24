/*
 * Builds the app's three dialog fragments and shows them on a caller's FragmentManager. Each
 * nested class has a static display method that creates the fragment, stores any title and message
 * as fragment arguments through args, shows it under its class-name tag and returns it so the
 * caller can dismiss it later. When the fragment needs its view, onCreateDialog builds the
 * platform dialog from those arguments.
 */
package com.prilaria.base.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.prilaria.base.utils.logger.Logger;
import com.prilaria.ehapp.R;

/**
 * The app's common dialogs, each shown on the given fragment manager.
 */
public class DialogManager {

	private static final Logger LOG = Logger.getLogger(DialogManager.class);

	private static final String ARGS_TITLE = "ARGS_TITLE";
	private static final String ARGS_MESSAGE = "ARGS_MESSAGE";

	/**
	 * Title and message go into the fragment arguments rather than fields, because the system
	 * keeps arguments when it recreates a fragment, so onCreateDialog still finds them after a
	 * rotation.
	 */
	private static Bundle args(String title, String message) {
		Bundle args = new Bundle(2);
		args.putString(ARGS_TITLE, title);
		args.putString(ARGS_MESSAGE, message);
		return args;
	}

	/**
	 * Spinner with a title and a message; it stays until the caller dismisses it.
	 */
	public static class ProgressDialog extends BaseDialogFragment {

		private static final String TAG = ProgressDialog.class.getName();

		public static ProgressDialog display(FragmentManager fm, String title, String message) {
			LOG.d("ProgressDialog.display(): title - " + title);
			ProgressDialog dialog = new ProgressDialog();
			dialog.setArguments(args(title, message));
			// Not cancelable, so Back and outside taps leave it up, and only dismissing the
			// returned fragment removes it.
			dialog.setCancelable(false);
			dialog.show(fm, TAG);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Fully qualified because the nested class of the same simple name hides the platform
			// ProgressDialog here.
			android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
			dialog.setTitle(getArguments().getString(ARGS_TITLE));
			dialog.setMessage(getArguments().getString(ARGS_MESSAGE));
			dialog.setIndeterminate(true);
			return dialog;
		}
	}

	/**
	 * Tells the user that there is no network connection.
	 */
	public static class NetworkStatusDialog extends BaseDialogFragment {

		private static final String TAG = NetworkStatusDialog.class.getName();

		public static NetworkStatusDialog display(FragmentManager fm) {
			LOG.d("NetworkStatusDialog.display()");
			NetworkStatusDialog dialog = new NetworkStatusDialog();
			dialog.show(fm, TAG);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Takes its text from resources, so it needs no arguments; the OK button has no
			// listener and only closes the dialog.
			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.network_status_dialog_title)
					.setMessage(R.string.network_status_dialog_message)
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}

	/**
	 * A title and a message with an OK button.
	 */
	public static class TextDialog extends BaseDialogFragment {

		private static final String TAG = TextDialog.class.getName();

		public static TextDialog display(FragmentManager fm, String title, String message) {
			LOG.d("TextDialog.display(): title - %s, message - %s", title, message);
			TextDialog dialog = new TextDialog();
			dialog.setArguments(args(title, message));
			dialog.show(fm, TAG);
			return dialog;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new AlertDialog.Builder(getActivity())
					.setTitle(getArguments().getString(ARGS_TITLE))
					.setMessage(getArguments().getString(ARGS_MESSAGE))
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}
}
