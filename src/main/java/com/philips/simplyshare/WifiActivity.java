/*
 * Holds the user on a Wi-Fi prompt until the device reports Wi-Fi connecting, then opens
 * MainActivity and finishes. onResume starts a polling loop on checkWifiHandler and shows the
 * dialog, and onPause cancels any pending poll. The dialog's two buttons either open the system
 * Wi-Fi settings or exit the app.
 */
package com.philips.simplyshare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.philips.simplyshare.util.WifiUtil;
import com.philips.simplyshare.view.WifiConnectDialog;

public class WifiActivity extends BaseActivity {

	public static final String TAG = "WifiActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.wifi_activity);
	}

	private WifiConnectDialog wcd;

	public void showWifiDialog() {
		// The dialog and its listeners are built once and shown again on each resume.
		if (wcd == null) {
			wcd = new WifiConnectDialog(WifiActivity.this, R.style.dialog);
			wcd.setOnFindWifiListener(new WifiConnectDialog.FindWifiListener() {
				public void OnClick(View view) {
					wcd.dismiss();
					Intent intent = new Intent();
					// This standard settings action opens the system Wi-Fi screen; polling resumes
					// when the user returns.
					intent.setAction("android.settings.WIFI_SETTINGS");
					startActivity(intent);
				}
			});
			wcd.setOnNotToFindWifiListener(new WifiConnectDialog.NotToFindWifiListener() {
				public void OnClick(View view) {
					wcd.dismiss();
					exitApp();
				}
			});
		}
		wcd.show();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		removeMessage();
		super.onPause();
	}

	/**
	 * Removes all pending messages of checkWifiHandler.
	 */
	private void removeMessage() {
		checkWifiHandler.removeMessages(Constant.WIFI_IS_START);
		checkWifiHandler.removeMessages(Constant.WIFI_IS_STOP);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		// The first check runs at once; each failed check re-posts itself, which forms the polling
		// loop.
		checkWifiHandler.sendEmptyMessage(Constant.WIFI_IS_STOP);
		showWifiDialog();
		super.onResume();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back exits the whole app instead of going back to an earlier screen.
			exitApp();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Polls the Wi-Fi state and opens the main screen once Wi-Fi is connecting.
	 */
	protected Handler checkWifiHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.WIFI_IS_START: // Wi-Fi available, go to the main screen
				Intent intent = new Intent();
				// SINGLE_TOP reuses a MainActivity already at the top of the stack instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(WifiActivity.this, MainActivity.class);
				startActivity(intent);
				removeMessage();
				if (wcd != null) {
					wcd.dismiss();
				}
				WifiActivity.this.finish();
				break;
			case Constant.WIFI_IS_STOP: // check the Wi-Fi state
				boolean check = WifiUtil.getInstance(WifiActivity.this).isWifiConnecting();
				if (check) {
					// WIFI_IS_START moves on; pending checks are removed so no further poll runs.
					checkWifiHandler.sendEmptyMessage(Constant.WIFI_IS_START);
					checkWifiHandler.removeMessages(Constant.WIFI_IS_STOP);
				} else {
					// Not yet connecting: check again in 500 ms, until Wi-Fi connects or onPause
					// removes the message.
					checkWifiHandler.sendEmptyMessageDelayed(Constant.WIFI_IS_STOP, 500L);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
