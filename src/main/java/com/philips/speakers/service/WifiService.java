/*
 * Switches the device's Wi-Fi to an open setup network whose SSID equals Constant.DEMO_SSID and
 * records the address of the device serving it. scanSpeaker turns Wi-Fi on if needed, waits for a
 * scan broadcast, and picks the matching scan result. connectToSpeaker and getConfigBySSID then
 * reuse or create an open network configuration and reconnect, and scanSpeaker polls until the
 * supplicant reports COMPLETED. checkBeforeConnecting stores the connection info that
 * getHomeNetwork later reads, so it must run first. scanSpeaker sleeps for up to about 15 seconds,
 * blocking whatever thread calls it.
 */
package com.philips.speakers.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import com.philips.simplyshare.SimplyshareApplication;
import com.philips.speakers.Constant;

import java.util.ArrayList;
import java.util.List;

public class WifiService {
	public static final String tag = "WifiService";
	private SimplyshareApplication mApplication;
	private WifiManager mWifiManager;
	/**
	 * Reset to false before the receiver is registered, set by the receiver's onReceive, and
	 * polled by the wait loop in scanSpeaker.
	 */
	private boolean mScanCompleted;
	/**
	 * Snapshot taken by checkBeforeConnecting; stays null until that method runs with Wi-Fi
	 * enabled.
	 */
	private WifiInfo mConnectWifiInfo;
	private String mHifiIpAddress;

	public WifiService(SimplyshareApplication application) {
		mApplication = application;
		mWifiManager = (WifiManager) mApplication.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Returns true only once the device is on the matching network in state COMPLETED; it returns
	 * false when no scan result matches, when reconnect fails, or after ten checks.
	 */
	public boolean scanSpeaker() {
		boolean enable = mWifiManager.isWifiEnabled();
		if (!enable) {
			mWifiManager.setWifiEnabled(true);
			Log.i(tag, "scanSpeaker >> wifi is not enable, turn on wifi");
		}
		Log.i(tag, "scanSpeaker >> wifi is enable");

		Log.i(tag, "scanSpeaker >> start scan result list for wifi");
		// The scan starts before the receiver is registered, so a broadcast that arrives early is
		// missed; the loop then waits its full time and reads whatever results exist.
		mWifiManager.startScan();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

		mScanCompleted = false;

		BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(tag, "scanSpeaker >> scan completed");
				mScanCompleted = true;
			}
		};

		mApplication.registerReceiver(mReceiver, intentFilter);

		// Ten checks 500 ms apart give at most 5 seconds; results are read afterwards whether or
		// not the broadcast arrived.
		int timeout = 10;
		while (timeout-- > 0) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i(tag, "scanSpeaker >> scan waiting... " + timeout);
			if (mScanCompleted) {
				break;
			}
		}

		mApplication.unregisterReceiver(mReceiver);
		Log.i(tag, "scanSpeaker >> get scan result list for wifi");
		List<ScanResult> scanResultList = mWifiManager.getScanResults();
		Log.i(tag, "scanSpeaker >> scan result list >>");
		ScanResult result = null;
		// result is reset to null after each non-matching entry, so it is non-null only on an
		// exact SSID match; a null or empty list leaves it null.
		for (int i = 0; scanResultList != null && i < scanResultList.size(); i++) {
			result = scanResultList.get(i);
			Log.i(tag, "scanSpeaker >> result 1 : + " + result);
			if (result.SSID.equals(Constant.DEMO_SSID)) {
				Log.i(tag, "scanSpeaker >> have find the ap speaker >> " + Constant.DEMO_SSID);
				break;
			}
			result = null;
		}

		if (result != null) {
			boolean isconnect = connectToSpeaker(result.SSID);
			if (isconnect) {
				// Ten checks one second apart, so at most about 10 seconds; contains is used
				// because the connection info can report the SSID in quotes.
				int times = 10;
				while (times-- > 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					WifiInfo info = mWifiManager.getConnectionInfo();
					if (info != null && info.getSSID() != null && info.getSSID().contains(result.SSID)) {
						SupplicantState state = info.getSupplicantState();
						if (state == SupplicantState.COMPLETED) {
							Log.i(tag, "scanSpeaker >> have connted " + result.SSID);
							// The speaker serves the setup network: it is the phone's gateway there.
							mHifiIpAddress = Formatter.formatIpAddress(mWifiManager.getDhcpInfo().gateway);
							Log.i(tag, "scanSpeaker > get speaker ip address >> " + mHifiIpAddress);
							return true;
						}
					}

					Log.i(tag, "scanSpeaker >> check whether connected the " + result.SSID + " network >> timeout : "
							+ times);
				}
			}
		}
		return false;
	}

	/**
	 * enableNetwork with true disables the other saved networks so the device stays on the
	 * speaker's network; the result is reconnect's return value.
	 */
	private boolean connectToSpeaker(String ssid) {
		WifiConfiguration configuration = getConfigBySSID(ssid);
		boolean ret = false;
		if (configuration != null) {
			mWifiManager.enableNetwork(configuration.networkId, true);
			ret = mWifiManager.reconnect();
		}
		return ret;
	}

	/**
	 * Returns the first saved network whose SSID contains ssid, since saved SSIDs are quoted;
	 * otherwise it adds an open network, so it never returns null.
	 */
	private WifiConfiguration getConfigBySSID(String ssid) {
		WifiConfiguration config = null;
		List<WifiConfiguration> configuredWifis = mWifiManager.getConfiguredNetworks();
		for (int i = 0; i < configuredWifis.size(); i++) {
			Log.i(tag, "getConfigBySSID >> ssid " + i + " : " + configuredWifis.get(i).SSID);
			if (configuredWifis.get(i).SSID.contains(ssid)) {
				Log.i(tag, "getConfigBySSID >> get the ssid from the wifi config list >> ssid : " + ssid);
				return configuredWifis.get(i);
			}
		}

		config = new WifiConfiguration();
		config.SSID = convertToQuotedString(ssid);
		// KeyMgmt.NONE makes it an open network with no passphrase.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		int netId = mWifiManager.addNetwork(config);
		if (netId != -1) {
			// false keeps other networks enabled; connectToSpeaker does the actual switch.
			mWifiManager.enableNetwork(netId, false);
			config.networkId = netId;
			mWifiManager.saveConfiguration();
			Log.i(tag, "getConfigBySSID >> create a new wifi config and save wifi configuration");
		} else {
			Log.i(tag, "getConfigBySSID >> can't create a new wifi network");
		}

		return config;
	}

	/**
	 * Reads the results already cached rather than waiting for the scan started here; returns null
	 * when there are no results, and an SSID can appear more than once because each access point
	 * gives its own result.
	 */
	public List<String> getWifiNetworks() {
		mWifiManager.startScan();
		boolean enable = mWifiManager.isWifiEnabled();
		if (!enable) {
			mWifiManager.setWifiEnabled(true);
		}
		List<ScanResult> list = mWifiManager.getScanResults();
		List<String> result = null;
		if (list != null) {
			result = new ArrayList<String>(list.size());
			for (int i = 0; i < list.size(); i++) {
				result.add(list.get(i).SSID);
			}
		}
		return result;
	}

	/**
	 * Returns true only when Wi-Fi is on and the current network is not the speaker's setup
	 * network. The connection info is stored for getHomeNetwork.
	 */
	public boolean checkBeforeConnecting() {
		boolean enable = mWifiManager.isWifiEnabled();
		if (enable) {
			mConnectWifiInfo = mWifiManager.getConnectionInfo();
			Log.i(tag, "checkBeforeConnect >> mConnectWifiInfo :" + mConnectWifiInfo);

			if (mConnectWifiInfo != null && mConnectWifiInfo.getSSID() != null) {
				// Any SSID containing DEMO_SSID, quoted or not, counts as the setup network.
				if (!mConnectWifiInfo.getSSID().contains(Constant.DEMO_SSID)) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Null until a call to scanSpeaker has succeeded.
	 */
	public String getHifiIpAddress() {
		return mHifiIpAddress;
	}

	/**
	 * For example abc becomes "abc" with the quotes included, the form WifiConfiguration.SSID
	 * expects.
	 */
	private String convertToQuotedString(String string) {
		return "\"" + string + "\"";
	}

    /**
     * Requires checkBeforeConnecting to have run with Wi-Fi on; otherwise mConnectWifiInfo is
     * null.
     */
    public String getHomeNetwork() {
        return mConnectWifiInfo.getSSID();
    }
}
