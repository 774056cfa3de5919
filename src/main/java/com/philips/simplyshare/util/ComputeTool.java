package com.philips.simplyshare.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.pv.twonkysdk.list.ListItem;

/**
 * Screen and size computations the screens rely on.
 */
public final class ComputeTool {
    /** Text size, in px, that popup text is measured at. */
    private static final float POPUP_TEXT_SIZE = 20f;

    private ComputeTool() {
    }

    /** A large or extra-large screen: landscape, the pad layouts and the pad help view. */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A small screen, on which fading in is skipped. */
    public static boolean isSmallPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isMediumDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM;
    }

    public static int computePercentOfScreenWidth(Context context, int percent) {
        return context.getResources().getDisplayMetrics().widthPixels * percent / 100;
    }

    public static int computePercentOfScreenHeight(Context context, int percent) {
        return context.getResources().getDisplayMetrics().heightPixels * percent / 100;
    }

    public static float dip2px(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    /** The height in px that {@code text} takes when wrapped at {@code widthPx}. */
    public static int getHeightByText(String text, int widthPx) {
        Paint paint = new Paint();
        paint.setTextSize(POPUP_TEXT_SIZE);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        if (text == null || text.isEmpty() || widthPx <= 0) {
            return lineHeight;
        }
        int lines = 0;
        for (String paragraph : text.split("\n", -1)) {
            int width = (int) Math.ceil(paint.measureText(paragraph));
            lines += Math.max(1, (width + widthPx - 1) / widthPx);
        }
        return lines * lineHeight;
    }

    /** Whether two items are the same, by bookmark; null equals only null. */
    public static boolean isListItemEquals(ListItem a, ListItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getBookmark() != null && a.getBookmark().matches(b.getBookmark());
    }
}
