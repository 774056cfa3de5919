/*
 * Lets the browse sub-list container take part in dragging: reports of a dragged view and its
 * point are handed up to the nearest Draggable ancestor, while target reports are ignored.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.philips.simplyshare.listener.Draggable;

/**
 * The container of the browse sub-lists; it passes drag reports on to its nearest Draggable
 * ancestor.
 */
public class DragableLinearLayout extends LinearLayout implements Draggable {
    public DragableLinearLayout(Context context) {
        super(context);
    }

    public DragableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
        // With no Draggable ancestor the report is dropped, so a drag only reaches a handler when
        // this layout sits under one.
        Draggable father = DragChain.draggableAncestor(this);
        if (father != null) {
            father.setDragingViewInfo(draggingView, draggingPoint);
        }
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
    }

    @Override
    public int getDragType() {
        return -1;
    }
}
