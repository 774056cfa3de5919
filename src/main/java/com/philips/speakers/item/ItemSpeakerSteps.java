/*
 * A step indicator with an icon text view and a title, filled from the XML attributes iconNo, icon
 * and title, or later through the setters. The attribute constructor reads these before
 * setUpViews, so they can be applied right after inflating; the Context constructor leaves them
 * unset and the layout's defaults stay.
 */
package com.philips.speakers.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.simplyshare.R;

public class ItemSpeakerSteps extends LinearLayout {

	private int mResId;
	private String mIconNo;
	private String mTitle;
	private TextView steps_icon;
	private TextView steps_title;

	public ItemSpeakerSteps(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSpeakerSteps);
		mIconNo = ta.getString(R.styleable.ItemSpeakerSteps_iconNo);
		// -1 marks a missing icon attribute, and setUpViews checks for it before applying the
		// icon.
		mResId = ta.getResourceId(R.styleable.ItemSpeakerSteps_icon, -1);
		mTitle = ta.getString(R.styleable.ItemSpeakerSteps_title);
		ta.recycle();
		setUpViews();
	}

	public ItemSpeakerSteps(Context context) {
		super(context);
		setUpViews();
	}

	protected void setUpViews() {
		View view = ((LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_speaker_steps, this);
		steps_icon = (TextView) view.findViewById(R.id.steps_icon);
		steps_title = (TextView) view.findViewById(R.id.steps_title);
		// Null or empty strings are skipped, which leaves the layout's own text in place.
		if (mIconNo != null && !mIconNo.equals("")) {
			setStepIconNo(mIconNo);
		}
		if (mResId != -1) {
			setStepIcon(mResId);
		}
		if (mTitle != null && !mTitle.equals("")) {
			setStepTitle(mTitle);
		}
	}

	public void setStepIcon(int resId) {
		mResId = resId;
		// The icon is set as the background of the same view that shows the step number, so the
		// number is drawn on top of it.
		steps_icon.setBackgroundResource(mResId);
	}

	public void setStepTitle(String title) {
		mTitle = title;
		steps_title.setText(title);
	}
	
	public void setStepIconNo(String iconNo) {
		mIconNo = iconNo;
		steps_icon.setText(mIconNo);
	}

}
