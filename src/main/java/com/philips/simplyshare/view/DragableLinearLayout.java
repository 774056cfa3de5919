package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.philips.simplyshare.listener.Draggable;

/**
 * The container of the browse sub-lists; it passes drag reports on to its Draggable parent.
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
        if (getParent() instanceof Draggable) {
            ((Draggable) getParent()).setDragingViewInfo(draggingView, draggingPoint);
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
