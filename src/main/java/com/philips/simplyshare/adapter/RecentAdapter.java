/*
 * List adapter that shows the title of each Recent entry, one row per entry. When a row is first
 * built, its TextView is kept as the row's tag, so recycled rows can skip findViewById.
 */
package com.philips.simplyshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.pojo.Recent;

import java.util.ArrayList;
import java.util.List;

public class RecentAdapter extends BaseAdapter {

	private Context mContext;
	private ViewGroup viewGroup;
	private LayoutInflater mLayoutInflater;
	private TextView textView;
	/**
	 * Starts empty, so an adapter made with the one-argument constructor reports zero rows.
	 */
	private List<Recent> recentList = new ArrayList<Recent>();

	public RecentAdapter(Context context) {
		this.mContext = context;
	}

	public RecentAdapter(Context context, List<Recent> list) {
		this.mContext = context;
		this.recentList = list;
	}

	/**
	 * The fields are overwritten on every call, so they only ever hold the most recently built
	 * row.
	 */
	private ViewGroup setUpView() {
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewGroup = (ViewGroup) mLayoutInflater.inflate(
				R.layout.browse_content_recent_item, null);
		textView = (TextView) viewGroup
				.findViewById(R.id.BrowseContent_Recent_Item_TextView);
		viewGroup.setTag(textView);
		return viewGroup;
	}

	@Override
	public int getCount() {
		return recentList.size();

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
		View view;
		TextView textView;
		if (convertView == null) {
			view = setUpView();
			textView = (TextView) view.getTag();
		} else {
			view = convertView;
			textView = (TextView) view.getTag();
		}
		// position must be less than recentList.size().
		textView.setText(recentList.get(position).getTitle());
		return view;
	}
}
