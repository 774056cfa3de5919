/*
 * Player repeat toggle: each of the three constructors calls super and then runs the same setup,
 * which clears both text labels, assigns the repeat on and off drawables and starts unchecked.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.util.AttributeSet;

import com.philips.simplyshare.R;

public class RepeatButton extends ToggleImageButton {
	public RepeatButton(Context context) {
		super(context);
		setup();
	}

	public RepeatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	public RepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	private void setup() {
		super.setTextOn("");
		super.setTextOff("");
		super.setToggledBgImage(R.drawable.pp_btn_player_repeat_on);
		super.setUntoggleBgImage(R.drawable.pp_btn_player_repeat_off);
		super.setChecked(false);
	}
}
