/*
 * Player shuffle toggle set up like the repeat button: each constructor clears both text labels,
 * assigns the shuffle on and off drawables and starts unchecked, then also passes false to
 * setToggleAble.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.util.AttributeSet;

import com.philips.simplyshare.R;

public class ShuffleButton extends ToggleImageButton {
	public ShuffleButton(Context context) {
		super(context);
		setup();
	}

	public ShuffleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	public ShuffleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	private void setup() {
		super.setTextOn("");
		super.setTextOff("");
		super.setToggledBgImage(R.drawable.pp_btn_player_shuffle_on);
		super.setUntoggleBgImage(R.drawable.pp_btn_player_shuffle_off);
		super.setChecked(false);
		
		this.setToggleAble(false);
	}
}
