/*
 * A list row with a title and one of two right-side widgets chosen by mIconStyle. Style 0 shows a
 * checkbox whose check changes are reported to the listener; style 1 shows a text icon and makes
 * the whole row clickable. Every constructor inflates item_selector and runs initLayout, and
 * setIconStyle runs initLayout again so a reused row can switch styles. setChecked removes the
 * checkbox listener while it sets the state, so checks set by an adapter do not fire onItemClick,
 * then adds a listener back.
 */
package com.philips.speakers.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.simplyshare.R;

public class ItemSelector extends RelativeLayout {
	private Context mContext;
	private int mIndex;
	private int mIconStyle;
	private String mItemTitle;
	private TextView mTitle;
	private CheckBox mIcon_one_cb;
	private TextView mIcon_two_tv;

	public ItemSelector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setupView();
	}

	public ItemSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemSelector);
		// When the XML gives no iconStyle, the row uses checkbox style 0.
		mIconStyle = ta.getInt(R.styleable.ItemSelector_iconStyle, 0);
		mItemTitle = ta.getString(R.styleable.ItemSelector_itemTitle);
		ta.recycle();
		mContext = context;
		setupView();
	}
	
	public ItemSelector(Context context) {
		super(context);
		mContext = context;
		setupView();
	}

	public void setChecked(boolean isChecked) {
		// Without this, setting the state in code would fire onItemClick as if the user had tapped
		// the box.
		mIcon_one_cb.setOnCheckedChangeListener(null);
		mIcon_one_cb.setChecked(isChecked);
		mIcon_one_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(ItemSelector.this);
				}
			}
		});
	}
	
	private void setupView() {
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_selector, this);
		mTitle = (TextView) view.findViewById(R.id.item_title);
		mIcon_one_cb = (CheckBox) view.findViewById(R.id.item_icon_one);
		mIcon_two_tv = (TextView) view.findViewById(R.id.item_icon_two);
		
		initLayout();
	}
	
	private void initLayout() {
		// The text comes from mItemTitle, which setItemTitle keeps up to date.
		mTitle.setText(mItemTitle);
		switch (mIconStyle) {
		case 0:
			// checkbox style: normal wifi network
			mIcon_one_cb.setVisibility(View.VISIBLE);
			mIcon_two_tv.setVisibility(View.GONE);
			// Clears the row click so that a style-1 row reused as style 0 stops reporting taps on
			// the row.
			this.setOnClickListener(null);
			
			mIcon_one_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(ItemSelector.this);
					}
				}
			});
			break;
		case 1:
			// clickable row style: more networks
			mIcon_one_cb.setVisibility(View.GONE);
			mIcon_two_tv.setVisibility(View.VISIBLE);
			
			// Mirrors the style-0 case: a reused style-0 row must stop reporting checkbox changes
			// once its checkbox is hidden.
			mIcon_one_cb.setOnCheckedChangeListener(null);
			
			this.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(ItemSelector.this);
					}					
				}
			});
						
			break;
		// Any other style leaves visibility and listeners as they were before.
		default:
			break;
		}
	}
	
	public boolean isChecked() {
		return mIcon_one_cb.isChecked();
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		mIndex = index;
	}

	public void setItemTitle(String title) {
		mItemTitle = title;
		mTitle.setText(title);
	}
	
	public String getItemTitle() {
		// Reads the displayed text rather than mItemTitle; the two agree after setItemTitle.
		return mTitle.getText().toString();
	}

	public void setIconStyle(int iconStyle) {
		mIconStyle = iconStyle;
		initLayout();
	}
	
	public int getIconStyle() {
		return mIconStyle;
	}
	
	/**
	 * Stays null until set; every callback checks for null before calling it.
	 */
	private OnItemClickListener onItemClickListener;
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}
	
	public interface OnItemClickListener {
		void onItemClick(ItemSelector view);
	}
}
