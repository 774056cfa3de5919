/*
 * Told by WheelView the old and new index after its current item changes.
 */
package com.philips.wheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
