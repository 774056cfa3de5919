/*
 * Animates a view's alpha over 300 ms through its property animator and then calls the optional
 * listener; a null view skips the animation and calls the listener at once.
 */
package com.philips.simplyshare.util;

import android.view.View;

/**
 * Fades views in and out and says when the fade has ended.
 */
public final class AnimateTool {
    private static final long DURATION_MS = 300;

    public interface AnimateEndListener {
        void onAnimateEnd();
    }

    private AnimateTool() {
    }

    public static void fadeIn(View v, AnimateEndListener l) {
        if (v != null) {
            // Starting from fully transparent means a fade in always runs from 0 to 1, whatever
            // alpha the view had before.
            v.setAlpha(0f);
        }
        fade(v, 1f, l);
    }

    public static void fadeOut(View v, AnimateEndListener l) {
        fade(v, 0f, l);
    }

    private static void fade(View v, float to, final AnimateEndListener l) {
        if (v == null) {
            if (l != null) {
                l.onAnimateEnd();
            }
            return;
        }
        v.animate().alpha(to).setDuration(DURATION_MS).withEndAction(() -> {
            if (l != null) {
                l.onAnimateEnd();
            }
        });
    }
}
