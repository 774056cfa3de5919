/*
 * Wraps every page in a shared template: each setContentView overload ends in the (View, params)
 * one, which loads page_template_main and adds the page view to its content container. A subclass
 * turns on a header Next button by overriding hasNextButton, and that button's taps go to the
 * listener given to setOnClickNextBtnListener. headerItem is set only inside setContentView, so
 * setTitle, addLeftView and addRightView need setContentView to be called first.
 */
package com.philips.speakers.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.philips.simplyshare.R;
import com.philips.simplyshare.SimplyshareApplication;
import com.philips.speakers.item.ItemHeader;

public class TemplateActivity extends ActivityGroup {
	public static final String TAG = "TemplateActivity";
	protected ViewGroup contentContainer;
	protected ItemHeader headerItem;
	protected OnClickNextBtnListener onClickNextBtnListener = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Calls the superclass with the template id, not this class's int override, which avoids
		// looping back here.
		super.setContentView(R.layout.page_template_main);

		headerItem = (ItemHeader)findViewById(R.id.TemplateMain_header);
		contentContainer = (ViewGroup)findViewById(R.id.TemplateMain_contentContainer);
		
		if (params == null) {
			contentContainer.addView(view);			
		} else {
			contentContainer.addView(view, params);
		}
		
		if (hasNextButton()) {
			addNextButton();
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		
        // Inflating with a null root drops the layout params of the XML root, so the page is added
        // to the container with its default params.
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResID, null);
        setContentView(view);
        
	}
	
	@Override
	public void setContentView(View view) {
		setContentView(view, null);
	}
	
	protected void addNextButton() {
		Button nextButton = new Button(this);
		nextButton.setText(getString(R.string.next_label));
		headerItem.addRightView(nextButton);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps do nothing while no listener is set.
				if (onClickNextBtnListener != null) {
					onClickNextBtnListener.onNextBtnClick(TemplateActivity.this);
				}
			}
		});
	}
	
	protected SimplyshareApplication getAppApplication() {
		return (SimplyshareApplication) getApplication();
	}
	
	protected boolean hasNextButton() {
		return false;
	}
	
	protected void setTitle(String title) {
		headerItem.setTitle(title);
	}
	
	protected void addRightView(View view) {
		// The right container takes other views only when the page has no Next button.
		if (!hasNextButton()) {
			headerItem.addRightView(view);
		}
	}
	
	protected void addLeftView(View view) {
		headerItem.addLeftView(view);
	}
	
	public void setOnClickNextBtnListener(OnClickNextBtnListener listener) {
		onClickNextBtnListener = listener;
	}
	
	public interface OnClickNextBtnListener {
		void onNextBtnClick(TemplateActivity activity);
	}
}
