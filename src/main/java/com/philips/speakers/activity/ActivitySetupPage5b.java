/*
 * Shows a Wi-Fi setup step that first lists the home network, already checked, plus a "more
 * networks" row. Tapping that row switches to a scanned list of networks that is rescanned every
 * 2.5 seconds while the activity is resumed. The inner adapter builds each row as an ItemSelector
 * from mNetworkList and mSelectedItem, and row taps come back through onItemClick. scanNetworkList
 * runs only when both mIsShowMore and mActivityIsActive are true, so onPause ends the repeat loop
 * at its next tick. The next button opens a browser on a setup URL that carries the speaker's IP
 * address.
 */
package com.philips.speakers.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.philips.simplyshare.R;
import com.philips.speakers.item.ItemSelector;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetupPage5b extends TemplateActivity implements ItemSelector.OnItemClickListener, Runnable {
	public static final String tag = "ActivitySetupPage5b";
	private Button mBtnNext;
	private ListView mLvNetworks;
	private NetworkAdapter mNetworkAdapter;
	/**
	 * Title of the checked row, matched with equals in getView; an empty string leaves every row
	 * unchecked.
	 */
	private String mSelectedItem = "";
	/**
	 * Adapter data whose last entry is always the special row, first the more-networks label and
	 * later the other label; a scan replaces the whole list.
	 */
	private List<String> mNetworkList = new ArrayList<String>();
	/**
	 * Set once the more-networks row is tapped and never cleared here; it lets scans run and stops
	 * that row from acting twice.
	 */
	private boolean mIsShowMore;
	/**
	 * True only between onResume and onPause; scanNetworkList checks it so no rescan is posted
	 * while the page is hidden.
	 */
	private boolean mActivityIsActive;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_setup_5b);
		mBtnNext = (Button) findViewById(R.id.steps_next_btn);
		mLvNetworks = (ListView) findViewById(R.id.network_select_list);
		mNetworkAdapter = new NetworkAdapter();
		mLvNetworks.setAdapter(mNetworkAdapter);
		
		// Default display the home wifi, and it is selected.
		String homeNetwork = getAppApplication().getWifiService().getHomeNetwork();
		// The home network goes first and the label second, so the label is the last row, which
		// the adapter draws as the clickable style-1 row.
		mNetworkList.add(homeNetwork);
		mNetworkList.add(getString(R.string.more_networks_label));
		mSelectedItem = homeNetwork;
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The address is added to the query string as it is, with no encoding.
				String ipAddress = getAppApplication().getWifiService().getHifiIpAddress();
				Log.i(tag, "url >> http://setup.example/wp/home?ipAddress=" + ipAddress);
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://setup.example/wp/home?ipAddress=" + ipAddress));
				startActivity(intent);			
			}
		});
	}
	
	@Override
	protected void onResume() {
		// This must be set before the scan below, or scanNetworkList would return at once.
		mActivityIsActive = true;
		scanNetworkList();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mActivityIsActive = false;
		super.onPause();
	}

	@Override
	public void onItemClick(ItemSelector itemSelector) {
		// Only the last row has style 1. Once mIsShowMore is true, tapping the "other" row matches
		// neither branch and does nothing.
		if (itemSelector.getIconStyle() == 1 && !mIsShowMore) {
			// view is more networks
			mIsShowMore = true;
			// The old selection is cleared because the scanned list replaces the home-network
			// entry.
			mSelectedItem = "";
			scanNetworkList();
		} else if (itemSelector.getIconStyle() == 0) {
			// view is a normal wifi network
			mSelectedItem = itemSelector.getItemTitle();
			// Redraws every row so that only the tapped title matches mSelectedItem and shows
			// checked.
			mNetworkAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void run() {
		scanNetworkList();
	}
	
	private void scanNetworkList() {
		Log.i(tag, "scanNetworkList >> mIsShowMore = " + mIsShowMore + ", mActivityIsActive = " + mActivityIsActive);
		if (!mIsShowMore || !mActivityIsActive) {
			return;
		}
		List<String> networkList = getAppApplication().getWifiService().getWifiNetworks();
		if (networkList != null) {
			// The list the service returns is used directly, and the other label is appended to
			// it. On null nothing changes and no rescan is posted, which ends the loop.
			mNetworkList = networkList;
			mNetworkList.add(getString(R.string.other_label));
			mNetworkAdapter.notifyDataSetChanged();
			
			// rescan periodically while the activity is active
			mLvNetworks.postDelayed(this, 2500);
		}
	}

	/**
	 * Adapter that reuses ItemSelector rows and points each one's click listener at the enclosing
	 * activity.
	 */
	public class NetworkAdapter extends BaseAdapter {
		/**
		 * Holds the last row built or reused; getView overwrites it on every call.
		 */
		private ItemSelector view = null;

		@Override
		public int getCount() {
			return mNetworkList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				view = new ItemSelector(ActivitySetupPage5b.this);
				view.setOnItemClickListener(ActivitySetupPage5b.this);
			} else {
				view = (ItemSelector) convertView;
			}
			// the last row is the "more networks" / "other" entry
			if (position != this.getCount() - 1) {
				view.setIconStyle(0);
			} else {
				view.setIconStyle(1);
			}
			view.setItemTitle(mNetworkList.get(position));
			view.setIndex(position);
			Log.i(tag, "getView >> mSelectedItem = " + mSelectedItem + ", current = " + mNetworkList.get(position));
			// With the list [home, "More networks"] and mSelectedItem = home, row 0 is checked and
			// row 1 is not.
			if (mNetworkList.get(position).equals(mSelectedItem)) {
				view.setChecked(true);
			} else {
				view.setChecked(false);
			}
			return view;
		}

	}
}
