package com.philips.simplyshare.listener;

import android.graphics.Point;
import android.view.View;

/**
 * The chain of drag-and-drop parents. Drag types: 1 a device, 2 a resource, -1 a container.
 */
public interface Draggable {
    void setDragingViewInfo(View draggingView, Point draggingPoint);

    void setTargetViewInfo(View targetView, Point targetPoint);

    int getDragType();
}
