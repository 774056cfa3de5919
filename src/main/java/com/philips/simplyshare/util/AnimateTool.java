package com.philips.simplyshare.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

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
        fade(v, 0f, 1f, l);
    }

    public static void fadeOut(View v, AnimateEndListener l) {
        fade(v, 1f, 0f, l);
    }

    private static void fade(View v, float from, float to, final AnimateEndListener l) {
        if (v == null) {
            if (l != null) {
                l.onAnimateEnd();
            }
            return;
        }
        AlphaAnimation a = new AlphaAnimation(from, to);
        a.setDuration(DURATION_MS);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (l != null) {
                    l.onAnimateEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(a);
    }
}
