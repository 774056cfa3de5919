package com.philips.simplyshare.view;

import android.view.View;
import android.view.ViewParent;

import com.philips.simplyshare.listener.Draggable;

/**
 * Finds the views a drag is reported to: the nearest draggable ancestor and the main layout.
 */
final class DragChain {
    private DragChain() {
    }

    /** The nearest ancestor of {@code v} that takes part in dragging, or null. */
    static Draggable draggableAncestor(View v) {
        ViewParent p = v.getParent();
        while (p != null && !(p instanceof Draggable)) {
            p = p.getParent();
        }
        return (Draggable) p;
    }

    /** The main layout that {@code v} sits in, or null. */
    static MainLayout mainLayoutOf(View v) {
        ViewParent p = v.getParent();
        while (p != null && !(p instanceof MainLayout)) {
            p = p.getParent();
        }
        return (MainLayout) p;
    }
}
