/*
 * A ToggleButton whose background follows its checked state, and whose toggling by click can be
 * turned off.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A toggle that shows one background when checked and another when not. With toggling off, a
 * click leaves the checked state as it was.
 */
public class ToggleImageButton extends ToggleButton {
    private int toggledBg;
    private int untoggledBg;
    /**
     * When false, toggle() does nothing, yet setChecked still changes the state and the
     * background.
     */
    private boolean toggleAble = true;

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setToggledBgImage(int resId) {
        toggledBg = resId;
        updateBackground();
    }

    public void setUntoggleBgImage(int resId) {
        untoggledBg = resId;
        updateBackground();
    }

    public void setToggleAble(boolean toggleAble) {
        this.toggleAble = toggleAble;
    }

    @Override
    public void toggle() {
        if (toggleAble) {
            // CompoundButton.toggle calls setChecked, so the background is updated through the
            // override below.
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateBackground();
    }

    private void updateBackground() {
        // A resource id of 0 means not set and leaves the current background, e.g. a checked
        // button with only the untoggled image set keeps whatever background it had.
        int res = isChecked() ? toggledBg : untoggledBg;
        if (res != 0) {
            setBackgroundResource(res);
        }
    }
}
