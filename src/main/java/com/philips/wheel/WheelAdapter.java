package com.philips.wheel;

/**
 * The values a wheel shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}
