/*
 * A RelativeLayout that carries one DataListItem and passes drag-out updates from its children up
 * to its own parent, acting as a link in a chain of Draggable views. The parent is cached on the
 * first layout and must implement Draggable. Target information is ignored, and getDragType
 * reports the fixed value held in dragType.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.philips.simplyshare.listener.Draggable;
import com.philips.twonky.pojo.DataListItem;

/**
 * a draggable relative layout
 */
public class DragableRelativeLayout extends RelativeLayout implements Draggable, IData {

    private static final String TAG = "DragableRelativeLayout";

    // types when using drag and drop list item to perform different action
    private int dragType = 2;
    /**
     * Null until the first layout; setDragingViewInfo drops updates that arrive earlier.
     */
    private Draggable mParent;
    private Context mContext;

    private DataListItem data;

    
    public DragableRelativeLayout(Context context) {
        super(context);
        mContext = context;
        setup();
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setup();
    }

    public DragableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setup();
    }

    private void setup() {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mParent == null) {
            // The cast throws if the parent does not implement Draggable.
            mParent = (Draggable) getParent();
        }
    }

    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
        if (mParent != null) {
            mParent.setDragingViewInfo(draggingView, draggingPoint);
        }
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
        // Not useful in this class.
    }

    @Override
    public int getDragType() {
        // Always 2 here, because no code in this class changes the field.
        return dragType;
    }

    @Override
    public DataListItem getData() {
        return this.data;
    }

    @Override
    public void setData(DataListItem data) {
        this.data = data;
    }
}
