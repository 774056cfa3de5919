/*
 * Supplies a wheel with the integers from min to max inclusive, e.g. 0 to 59 gives 60 items with
 * index 0 showing 0; indexes outside the range give null.
 */
package com.philips.wheel;

/**
 * The whole numbers from min to max.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? Integer.toString(min + index) : null;
    }

    @Override
    public int getMaximumLength() {
        // The sign counts: min -100, max 9 gives 4.
        return Math.max(Integer.toString(max).length(), Integer.toString(min).length());
    }
}
