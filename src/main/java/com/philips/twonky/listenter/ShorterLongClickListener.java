package com.philips.twonky.listenter;

import android.view.View;

/**
 * A long press on a gallery item, with a shorter timeout than the system's.
 */
public interface ShorterLongClickListener {
    boolean onItemLongClick(View view, int position);
}
