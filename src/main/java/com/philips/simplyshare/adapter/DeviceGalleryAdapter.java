/*
 * Gallery adapter that always shows the same four device icons with their name strings; the
 * ListItem vector it receives is stored but never used to build rows. It also stores a connected
 * position, and setting it triggers a refresh.
 */
package com.philips.simplyshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.view.DeviceItemView;
import com.pv.twonkysdk.list.ListItem;

import java.util.Vector;

public class DeviceGalleryAdapter extends BaseAdapter {
	private int[] iconRes = { R.drawable.device_mci900,
			R.drawable.device_mci8080, R.drawable.device_np3700,
			R.drawable.device_np3900 };

	private String[] textRes = { "device_mci900", "device_mci8080",
			"device_np3700", "device_np3900" };
	private Context mContext;
	private Vector<ListItem> listItems;
	private static final String TAG = "DeviceGalleryAdapter";

	public DeviceGalleryAdapter(Context context, Vector<ListItem> data) {
		this.mContext = context;
		listItems = data;
	}

	public int getCount() {
		// The count comes from iconRes, so iconRes and textRes must stay the same length; both are
		// indexed by position.
		return iconRes.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater factor = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated root is later cast to DeviceItemView, so the device_item layout's root
			// must be that view type.
			convertView = factor.inflate(R.layout.device_item, null);
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
		}
		DeviceItemView view = (DeviceItemView) convertView;
		ImageView image = (ImageView) view.findViewById(R.id.deviceIcon);
		TextView text = (TextView) view.findViewById(R.id.deviceName);
		image.setBackgroundResource(iconRes[position]);
		// The raw strings in textRes are displayed exactly as written.
		text.setText(textRes[position]);
		return view;
	}

	private int connectedPosition = -1;

	public int getConnectedPosition() {
		return connectedPosition;
	}

	public void setConnectedPosition(int connectedPosition) {
		// The refresh is requested before the field is assigned.
		notifyDataSetChanged();
		this.connectedPosition = connectedPosition;
	}
}
