/*
 * Header bar with a title and left and right containers that callers fill with views. Both
 * constructors inflate item_header into this layout and cache the three children; the add methods
 * append, so repeated calls stack views side by side.
 */
package com.philips.speakers.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.simplyshare.R;

public class ItemHeader extends LinearLayout {
	private ViewGroup leftContainer;
	private ViewGroup rightContainer;
	private TextView titleView;
	
	public ItemHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpViews();
	}

	public ItemHeader(Context context) {
		super(context);
		
		setUpViews();
	}

	protected void setUpViews() {
		// Inflating with this as root attaches the layout's children under this LinearLayout, so
		// the lookups below find them.
		View view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_header, this);
		
		leftContainer = (ViewGroup)view.findViewById(R.id.ItemHeader_leftContainer);
		rightContainer = (ViewGroup)view.findViewById(R.id.ItemHeader_rightContainer);
		titleView = (TextView)view.findViewById(R.id.ItemHeader_titleView);
	}
	
	public void addLeftView(View view) {
		leftContainer.addView(view);
	}
	
	public void addRightView(View view) {
		rightContainer.addView(view);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
}
