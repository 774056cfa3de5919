/*
 * Extends Gallery with its own long-press timer and with a drag that other code starts by calling
 * setDragingView and showDragView. On a down the pressed item is found, and a delayed runnable
 * fires the long-click listener unless the finger first moves past the touch slop or lifts. While
 * a dragged view is set, moves float the DragView and report the raw point to the nearest
 * Draggable ancestor; an up reports the drop, and a cancel only ends the drag. Selections go to an
 * outside listener and, when not made just after a click, are reported as a scroll to the device's
 * bookmark.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;

import com.philips.simplyshare.Constant;
import com.philips.simplyshare.listener.Draggable;
import com.philips.twonky.listenter.ShorterLongClickListener;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums;

/**
 * A horizontal device carousel: the renderers on top (type 1), the servers below (type 2). A
 * short long press drags a device; a dragged device is hit-tested against this gallery's items
 * and the item under the finger is reported to the parent as the target.
 */
@SuppressWarnings("deprecation")
public class DragGalleryLayout extends Gallery implements Draggable {
    public interface OnDeviceScrollListener {
        void onScroll(Enums.Bookmark bookmark);
    }

    /** Selections within this time after updataScrollTime come from a click, not a scroll. */
    private static final long CLICK_SELECT_MS = 1000;

    /**
     * One Rect is reused, so getRect always returns the same object, refreshed in place.
     */
    private final Rect rect = new Rect();
    private OnDeviceScrollListener scrollListener;
    private OnItemSelectedListener externalSelected;
    /**
     * Uptime in ms of the last updataScrollTime call; it stays zero until that first call, so
     * earlier selections count as scrolls.
     */
    private long scrollTime;
    private boolean connected;
    /**
     * 1 for the top gallery, any other value for the bottom one; only setMaring reads it.
     */
    private int type;
    private ShorterLongClickListener longClickListener;
    /**
     * Non-null only while a drag is under way; it switches onTouchEvent from scrolling to
     * dragging.
     */
    private View dragingView;
    private DragView dragView;
    private View pressedChild;
    /**
     * Set on each down and read by longPress; it is INVALID_POSITION when the finger lands between
     * items, and then no long press is posted.
     */
    private int pressedPosition = INVALID_POSITION;
    private float downX;
    private float downY;
    private final int touchSlop;
    /**
     * Posted on a down and removed on a move past the slop, an up or a cancel, so it fires only
     * for a still press held for LONGPRESS_TIMEOUT.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (pressedChild != null && longClickListener != null) {
                longClickListener.onItemLongClick(pressedChild, pressedPosition);
            }
        }
    };

    public DragGalleryLayout(Context context) {
        this(context, null);
    }

    public DragGalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance in px a finger may move before the press stops counting as a long press.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registered through super so the override below can't replace this wrapper; listeners set
        // from outside are kept in externalSelected and called from here.
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (externalSelected != null) {
                    externalSelected.onItemSelected(parent, view, position, id);
                }
                if (scrollListener != null && view instanceof IData
                        && SystemClock.uptimeMillis() - scrollTime > CLICK_SELECT_MS) {
                    DataListItem data = ((IData) view).getData();
                    if (data != null && data.getListItem() != null) {
                        scrollListener.onScroll(data.getListItem().getBookmark());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (externalSelected != null) {
                    externalSelected.onNothingSelected(parent);
                }
            }
        });
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        externalSelected = listener;
    }

    public void setDeviceScrollListener(OnDeviceScrollListener listener) {
        scrollListener = listener;
    }

    /** Marks now, so that the selection a click makes is not taken for a scroll. */
    public void updataScrollTime() {
        scrollTime = SystemClock.uptimeMillis();
    }

    /** The offset kept after the galleries moved closer or apart. */
    public void setMaring(int px) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            // The top gallery shifts by its top margin and the other by its bottom margin; layout
            // params that aren't margin params are left unchanged.
            if (type == 1) {
                ((MarginLayoutParams) lp).topMargin = px;
            } else {
                ((MarginLayoutParams) lp).bottomMargin = px;
            }
            setLayoutParams(lp);
        }
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void smoothlySelect(View child) {
        // Nothing happens when the view isn't a child; otherwise the time is stamped first, so the
        // selection this makes isn't reported as a scroll.
        int position = getPositionForView(child);
        if (position != INVALID_POSITION) {
            updataScrollTime();
            setSelection(position, true);
        }
    }

    /** The item showing the device with this bookmark, or null. */
    public Draggable getChildByBookmark(Enums.Bookmark bookmark) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof IData && child instanceof Draggable) {
                DataListItem data = ((IData) child).getData();
                // Only the attached child views are searched, so a device whose item is off screen
                // gives null.
                if (data != null && data.getListItem() != null && data.getListItem().getBookmark().matches(bookmark)) {
                    return (Draggable) child;
                }
            }
        }
        return null;
    }

    public void setLeftButton(ImageButton button) {
        button.setOnClickListener(v -> move(-1));
    }

    public void setRightButton(ImageButton button) {
        button.setOnClickListener(v -> move(1));
    }

    private void move(int step) {
        // Steps one item from the selection and ignores steps outside 0 to count minus 1, so the
        // buttons stop at the ends; unlike smoothlySelect it doesn't stamp the time, so this
        // selection is reported as a scroll.
        int position = getSelectedItemPosition() + step;
        if (position >= 0 && position < getCount()) {
            setSelection(position, true);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The gallery's rectangle in screen coordinates, kept up to date on each layout. */
    public Rect getRect() {
        updateRect();
        return rect;
    }

    private void updateRect() {
        int[] location = new int[2];
        // Screen coordinates, the same space as the raw touch coordinates.
        getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateRect();
    }

    public void setMyLongClickListener(ShorterLongClickListener listener) {
        longClickListener = listener;
    }

    public void setDragingView(View view) {
        dragingView = view;
    }

    public void showDragView(View item, int offX, int offY) {
        // No bitmap is made for an unmeasured item or a detached gallery; dragView then stays
        // null, and moves only report the point.
        if (item.getWidth() <= 0 || item.getHeight() <= 0 || getWindowToken() == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        int[] location = new int[2];
        item.getLocationInWindow(location);
        // offX, offY is the point inside the item held under the finger, so the floating copy
        // starts exactly over the item.
        dragView = new DragView(getContext(), bitmap, offX, offY, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        dragView.show(getWindowToken(), location[0] + offX, location[1] + offY);
    }

    /** The nearest ancestor that takes part in dragging. */
    public Draggable getFatherDragable() {
        return DragChain.draggableAncestor(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, the space in which DragView and the ancestors receive points.
        Point raw = new Point((int) event.getRawX(), (int) event.getRawY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index, so position 7 with first visible 5 is
                // child 2.
                pressedPosition = pointToPosition((int) downX, (int) downY);
                pressedChild = pressedPosition == INVALID_POSITION ? null
                        : getChildAt(pressedPosition - getFirstVisiblePosition());
                if (pressedChild != null && longClickListener != null) {
                    postDelayed(longPress, Constant.LONGPRESS_TIMEOUT);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragingView != null) {
                    // While dragging, each move marks the main layout as dragging, moves the
                    // floating copy, reports the point and consumes the event, so the gallery does
                    // not scroll.
                    MainLayout main = DragChain.mainLayoutOf(this);
                    if (main != null) {
                        main.setDragging(true);
                    }
                    if (dragView != null) {
                        dragView.move(raw.x, raw.y);
                    }
                    getFatherDragable().setDragingViewInfo(dragingView, raw);
                    return true;
                }
                // Only a move past the slop cancels the pending long press; smaller jitter keeps
                // it pending.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(longPress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (dragingView != null) {
                    MainLayout main = DragChain.mainLayoutOf(this);
                    if (main != null) {
                        main.setDragging(false);
                    }
                    if (dragView != null) {
                        dragView.remove();
                        dragView = null;
                    }
                    // The dragged view is held in a local because the field is cleared before the
                    // drop is reported.
                    View dragged = dragingView;
                    dragingView = null;
                    // Only a real lift reports the drop; a cancel just ends the drag.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        getFatherDragable().setDragingViewInfo(dragged, raw);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** A view dragged over this gallery: the item under the point becomes the parent's target. */
    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
        // Hit-tests each child's window rectangle against the point; the dragged view and children
        // that aren't Draggable are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] location = new int[2];
            child.getLocationInWindow(location);
            Rect r = new Rect(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (child != draggingView && child instanceof Draggable && r.contains(draggingPoint.x, draggingPoint.y)) {
                Draggable father = getFatherDragable();
                if (father != null) {
                    father.setTargetViewInfo(child, draggingPoint);
                }
                // Stops at the first hit, so at most one target is reported per call; when no
                // child contains the point, nothing is reported.
                return;
            }
        }
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
    }

    @Override
    public int getDragType() {
        // -1 marks the gallery as a container rather than a device or a resource.
        return -1;
    }
}
