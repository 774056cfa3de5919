package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.philips.simplyshare.listener.Draggable;
import com.philips.twonky.pojo.DataListItem;

/**
 * The container of Large View's big photo; it holds the shown item so that it can be dragged to a
 * renderer like a list row.
 */
public class LargeViewImageItemLayout extends RelativeLayout implements IData, Draggable {
    private DataListItem data;

    public LargeViewImageItemLayout(Context context) {
        super(context);
    }

    public LargeViewImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public DataListItem getData() {
        return data;
    }

    @Override
    public void setData(DataListItem data) {
        this.data = data;
    }

    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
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
        return 2;
    }
}
