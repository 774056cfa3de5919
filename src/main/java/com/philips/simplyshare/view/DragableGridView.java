/*
 * Records where each touch went down, and on a long press draws the pressed cell into a bitmap,
 * darkens it and floats it as a DragView from the press point. Once the floating copy exists it
 * takes every touch event: moves mark the main layout as dragging, follow the finger and report
 * the cell and raw point to the direct parent when that parent is Draggable; an up reports the
 * drop, and a cancel only removes the copy. With no drag under way, touches go to the grid as
 * usual.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.philips.simplyshare.listener.Draggable;

/**
 * The photo grid: a long press lifts a copy of the cell, which is dragged out and reported up the
 * chain of Draggable parents, as DragableListView does for rows.
 */
public class DragableGridView extends GridView implements Draggable, AdapterView.OnItemLongClickListener {
    private DragView dragView;
    private View draggingView;
    private MotionEvent lastDown;

    public DragableGridView(Context context) {
        this(context, null);
    }

    public DragableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    /**
     * Only the direct parent is asked, unlike DragGalleryLayout, which walks up to the nearest
     * Draggable ancestor.
     */
    private Draggable father() {
        return getParent() instanceof Draggable ? (Draggable) getParent() : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A copy is kept because the framework reuses the event object; the down position
            // later gives the finger's offset inside the cell.
            lastDown = MotionEvent.obtain(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false for an unmeasured cell or a detached grid leaves the long press
        // unhandled, so no drag starts.
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || getWindowToken() == null) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // Black at alpha 80 of 255 over the copy dims it.
        canvas.drawARGB(80, 0, 0, 0);
        // The finger's offset inside the cell is the down position in grid coordinates minus the
        // cell's left and top: a down at x 250 on a cell whose left is 200 gives offX 50. Without
        // a recorded down, the cell's centre is used.
        int offX = lastDown == null ? view.getWidth() / 2 : (int) lastDown.getX() - view.getLeft();
        int offY = lastDown == null ? view.getHeight() / 2 : (int) lastDown.getY() - view.getTop();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        dragView = new DragView(getContext(), bitmap, offX, offY, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        dragView.show(getWindowToken(), location[0] + offX, location[1] + offY);
        draggingView = view;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a floating copy, touches are handled as normal grid scrolling and clicks.
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        Point point = new Point((int) event.getRawX(), (int) event.getRawY());
        MainLayout main = DragChain.mainLayoutOf(this);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (main != null) {
                    main.setDragging(true);
                }
                dragView.move(point.x, point.y);
                if (father() != null) {
                    father().setDragingViewInfo(draggingView, point);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (main != null) {
                    main.setDragging(false);
                }
                dragView.remove();
                dragView = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && father() != null) {
                    father().setDragingViewInfo(draggingView, point);
                }
                draggingView = null;
                break;
            default:
                break;
        }
        // Every event is consumed while dragging, so the grid neither scrolls nor clicks during a
        // drag.
        return true;
    }

    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
    }

    @Override
    public int getDragType() {
        return -1;
    }
}
