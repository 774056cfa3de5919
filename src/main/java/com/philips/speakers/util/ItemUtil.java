/*
 * Shows one shared loading spinner and several kinds of alert dialogs. The spinner lives in a
 * static field: showLoading creates it on first use and shows it again, and closeLoading dismisses
 * and clears it. The alert methods that take a Context call closeLoading first, so an alert
 * replaces the spinner; the one exception is showAlert returning early for a finishing activity.
 * getContext swaps a child activity for its parent before dialogs are built. Most alerts consume a
 * plain Back press and close only through their buttons, while showConnectionNotOpenAlert lets
 * Back through and offers a link to the wireless settings screen.
 */
package com.philips.speakers.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.philips.simplyshare.R;

public class ItemUtil {

	/**
	 * One spinner for the whole process; null means none is showing. It keeps the context it was
	 * first built with, so later calls with a different context reuse that window until
	 * closeLoading clears it.
	 */
	private static ProgressDialog progressDialog = null;

	public static ProgressDialog showLoading(final Context context) {
		return showLoading(context, false);
	}

	public static ProgressDialog showLoading(final Context context,
	        boolean canClose) {
		Context c = getContext(context);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(c);
			progressDialog.setTitle(c.getString(R.string.dialog_title));
			progressDialog.setMessage(c.getString(R.string.loading));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCanceledOnTouchOutside(false);
		}

		// The listener stays on the shared dialog, so a later call with canClose true before
		// closeLoading still blocks Back.
		if (!canClose) {
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				// Returning true consumes Back, so the spinner stays up until closeLoading is
				// called.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
				        KeyEvent event) {

					// return false to close the loading dialog
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
		}
		// An exception from show is printed, and the dialog is still returned and kept in the
		// field.
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialog;
	}

	/**
	 * Safe to call when nothing is showing; the field is cleared only if hide and cancel both
	 * succeed, otherwise the next showLoading reuses the old dialog.
	 */
	public static void closeLoading() {
		if (progressDialog != null) {
			try {
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void showAlert(Context context, String message) {
		showAlert(context, message, null);
	}

	public static void showAlert(Context context, String message,
	        DialogInterface.OnClickListener listener) {
		// For a finishing activity nothing is shown, and any spinner is left open.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Log.i("Robin", "Activity is Finish:" + activity.isFinishing());
			if (activity.isFinishing()) {
				return;
			}
		}
		context = getContext(context);
		closeLoading();

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		        .setIcon(android.R.drawable.stat_notify_error)
		        .setTitle(context.getString(R.string.dialog_title))
		        .setMessage(message);
		if (listener != null) {
			builder.setNeutralButton(context.getString(R.string.ok), listener);
		} else {
			// Without a listener, OK only cancels the dialog.
			builder.setNeutralButton(context.getString(R.string.ok),
			        new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
					        dialog.cancel();
				        }
			        });
		}

		AlertDialog alert = builder.create();
		alert.setOnKeyListener(new Dialog.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				// A normal press sends Back with repeat count 0, and it is consumed here, so the
				// alert stays until a button is pressed.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
				        && (event.getRepeatCount() == 0)) {
					return true;
				}
				return false;
			}
		});
		alert.show();

	}

	/**
	 * Unlike the three-argument form, this has no finishing-activity check; the single neutral
	 * button shows btnText.
	 */
	public static void showAlert(Context context, String message,
	        String btnText, DialogInterface.OnClickListener listener) {
		context = getContext(context);
		closeLoading();

		AlertDialog.Builder builder = new AlertDialog.Builder(context)
		        .setIcon(android.R.drawable.stat_notify_error)
		        .setTitle(context.getString(R.string.dialog_title))
		        .setMessage(message);
		builder.setNeutralButton(btnText, listener);

		AlertDialog alert = builder.create();
		alert.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
				        && (event.getRepeatCount() == 0)) {
					return true;
				}
				return false;
			}
		});
		alert.show();
	}

	/**
	 * This resolves the string resource and then delegates.
	 */
	public static void showTwoButtonAlert(Context context, int messageId,
	        DialogInterface.OnClickListener listener) {
		// Resources come from the context as given; the parent swap happens in the delegate.
		String message = context.getResources().getString(messageId);
		showTwoButtonAlert(context, message, listener);
	}

	public static void showTwoButtonAlert(Context context, String message,
	        DialogInterface.OnClickListener listener) {
		// The OK button is labelled with the confirm string.
		showTwoButtonAlert(context, message, context.getString(R.string.confirm), listener);
	}
	
	/**
	 * Cancel is the negative button and only cancels; the caller's listener is on the neutral
	 * button.
	 */
	public static void showTwoButtonAlert(Context context, String message, String okButtonText,
	        DialogInterface.OnClickListener listener) {
		context = getContext(context);
		closeLoading();

		AlertDialog alert = new AlertDialog.Builder(context)
		        .setIcon(android.R.drawable.stat_notify_error)
		        .setTitle(context.getString(R.string.dialog_title))
		        .setMessage(message)
		        .setNegativeButton(context.getString(R.string.Cancel),
		                new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog,
			                        int whichButton) {
				                dialog.cancel();
			                }
		                }).setNeutralButton(okButtonText, listener)
		        .create();

		alert.setOnKeyListener(new Dialog.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
				        && (event.getRepeatCount() == 0)) {
					return true;
				}
				return false;
			}
		});
		alert.show();
	}
	
	/**
	 * Same as the form above, but the cancel label is supplied by the caller.
	 */
	public static void showTwoButtonAlert(Context context, String message, String okButtonText, String cancelButtonText,
	        DialogInterface.OnClickListener listener) {
		context = getContext(context);
		closeLoading();

		AlertDialog alert = new AlertDialog.Builder(context)
		        .setIcon(android.R.drawable.stat_notify_error)
		        .setTitle(context.getString(R.string.dialog_title))
		        .setMessage(message)
		        .setNegativeButton(cancelButtonText,
		                new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog,
			                        int whichButton) {
				                dialog.cancel();
			                }
		                }).setNeutralButton(okButtonText, listener)
		        .create();

		alert.setOnKeyListener(new Dialog.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
				        && (event.getRepeatCount() == 0)) {
					return true;
				}
				return false;
			}
		});
		alert.show();
	}
	
	/**
	 * Builds from the parent for a child activity, as getContext does, but leaves any spinner
	 * open.
	 */
	public static void showConnectionNotOpenAlert(final Activity activity,
	        final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder;
		if (activity.isChild()) {
			builder = new AlertDialog.Builder(activity.getParent());
		} else {
			builder = new AlertDialog.Builder(activity);
		}

		builder.setIcon(android.R.drawable.stat_notify_error);
		builder.setTitle(activity.getString(R.string.dialog_title));
		builder.setMessage(activity.getString(R.string.error_network_not_open));

		builder.setNeutralButton(activity.getString(R.string.setting),
		        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {

				        dialog.cancel();
				        // Request code 0 comes back to this activity's onActivityResult once the
				        // settings screen closes.
				        activity.startActivityForResult(new Intent(
				                Settings.ACTION_WIRELESS_SETTINGS), 0);

			        }
		        });

		// OK runs the caller's listener if one is given; otherwise it just cancels.
		if (listener != null) {
			builder.setNegativeButton(activity.getString(R.string.ok), listener);
		} else {
			builder.setNegativeButton(activity.getString(R.string.ok),
			        new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog,
				                int whichButton) {

					        dialog.cancel();

				        }
			        });
		}

		AlertDialog alert = builder.create();
		// Back is not consumed here, so the dialog still closes. onKey receives both the down and
		// the up event; the listener runs once per press, on the up, with which set to 0.
		alert.setOnKeyListener(new Dialog.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
			        KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (listener != null) {
						listener.onClick(dialog, 0);

					}
				}
				return false;
			}
		});
		alert.show();
	}

	public static void showConnectionNotOpenAlert(final Activity activity) {
		showConnectionNotOpenAlert(activity, null);
	}

	/**
	 * Only one level is unwrapped; any context that is not an activity is returned unchanged.
	 */
	private static Context getContext(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isChild()) {
				context = activity.getParent();
			}
		}
		return context;
	}
}
