/*
 * Told by WheelView when a touch drag begins and when it ends or is cancelled.
 */
package com.philips.wheel;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
