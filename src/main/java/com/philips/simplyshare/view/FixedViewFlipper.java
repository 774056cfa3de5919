/*
 * A ViewFlipper whose detach tolerates the IllegalArgumentException thrown when unregistering a
 * receiver that is already gone.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that survives being detached while its receiver is already gone.
 */
public class FixedViewFlipper extends ViewFlipper {
    public FixedViewFlipper(Context context) {
        super(context);
    }

    public FixedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // Detach failed part way, so flipping is stopped here so the view does not keep
            // flipping after it leaves the window.
            stopFlipping();
        }
    }
}
