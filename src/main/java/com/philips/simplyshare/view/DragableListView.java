/*
 * A ListView that starts one of two drags on a long press. If a reorder listener has been set, the
 * pressed row is hidden, a darkened bitmap copy follows the finger, and the list autoscrolls near
 * its top and bottom; on release the listener gets the start and end adapter positions. Otherwise
 * a copy is floated, and each move and the final drop point are passed to the parent Draggable
 * through setDragingViewInfo. onInterceptTouchEvent keeps the latest event so that onItemLongClick
 * can read the touch coordinates. onLayout caches the parent and the nearest MainLayout ancestor,
 * whose dragging flag is switched on when a drag starts and off when it ends.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.philips.simplyshare.listener.Draggable;

/**
 * Registers itself as its own item long-click listener in setup, so every constructor path enables
 * dragging.
 */
public class DragableListView extends ListView implements Draggable, AdapterView.OnItemLongClickListener {

    private static final String TAG = "DragableListView";

    private int mDragPointY; // at what offset inside the item did the user grab
                             // it
    private int mCoordOffsetY; // the difference between screen coordinates and
                               // coordinates in this view
    private DragView mDragView;

    private Context mContext;
    private Draggable mParent;

    /**
     * Row view handed to the parent with every drag-out move and with the final drop.
     */
    private View mDraggingView;

    /**
     * The upper and lower bounds are set on each reorder long press to one third and two thirds of
     * the list height; they mark the zones that trigger autoscroll.
     */
    private int mUpperBound;
    private int mLowerBound;
    private int mHeight;

    private int mItemHeightNormal;
    /**
     * Adapter position currently under the finger during a reorder; mFirstDragPosition keeps the
     * position where the drag began.
     */
    private int mDragPosition;
    private int mFirstDragPosition;
    /**
     * Latest intercepted event, which onItemLongClick reads for raw and local coordinates; it is
     * cleared once a reorder starts.
     */
    private MotionEvent currentMotionEvent;

    /**
     * True from a drag-out long press until UP or CANCEL; while it is true, onTouchEvent consumes
     * events instead of passing them to the ListView.
     */
    private boolean isDragging;

    /**
     * Set only by setReorderListener and never cleared, so reorder mode is permanent once a
     * listener is set.
     */
    private boolean isReorder;
    private OnReorderListener reorderListener;

    /**
     * Set on every long press and cleared on UP or CANCEL in reorder mode; only when it is set do
     * touches drive the reorder.
     */
    private boolean isStartReorder;

    private MainLayout mMainLayout;

    public DragableListView(Context context) {
        super(context);
        mContext = context;
        setup();
    }

    public DragableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setup();
    }

    public DragableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setup();
    }

    private void setup() {
        setOnItemLongClickListener(this);
    }

    @Override
    protected void onLayout(final boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The first layout casts the parent, so the parent must implement Draggable or a
        // ClassCastException is thrown.
        if (mParent == null) {
            mParent = (Draggable) getParent();
        }

        if (mMainLayout == null) {
            mMainLayout = getMainLayout();
        }
    }

    public boolean isReorder() {
        return isReorder;
    }

    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
        // Not useful in this class.
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
        // Not useful in this class.
    }

    @Override
    public int getDragType() {
        // Not useful in this class.
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        currentMotionEvent = ev;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reorder branch: runs only after a long press in reorder mode and lasts until the finger
        // lifts.
        if (isReorder && isStartReorder) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int rawX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();

                    if (mDragView != null) {
                        mDragView.move(rawX, rawY);
                    }

                    // Compares the raw Y with each child's window rectangle; -1 over a divider or
                    // outside the rows leaves mDragPosition unchanged.
                    int itemnum = getItemForPosition(rawY);
                    if (itemnum >= 0) {
                        if (action == MotionEvent.ACTION_DOWN || itemnum != mDragPosition) {
                            mDragPosition = itemnum;
                        }

                        int speed = 0;
                        // Example with mHeight 900: the bounds are 300 and 600. y 700 gives speed
                        // 4 and y 800 gives 16, because the split is (900+600)/2 = 750; y 200
                        // gives -4 and y 100 gives -16, because the split is 300/2 = 150.
                        if (y > mLowerBound) {
                            // scroll the list up a bit

                            speed = y > (mHeight + mLowerBound) / 2 ? 16 : 4;
                        } else if (y < mUpperBound) {
                            // scroll the list down a bit
                            speed = y < mUpperBound / 2 ? -16 : -4;
                        }
                        if (speed != 0) {
                            // Takes the row at mid-height as the anchor. setSelectionFromTop(ref,
                            // top - speed) shifts it by speed pixels, so a positive speed moves
                            // the content up and reveals lower rows.
                            int ref = pointToPosition(0, mHeight / 2);
                            if (ref == AdapterView.INVALID_POSITION) {
                                // we hit a divider or an invisible view, check
                                // somewhere else
                                ref = pointToPosition(0, mHeight / 2 + getDividerHeight() + 64);
                            }
                            // Child indices count from the first visible row, so the adapter
                            // position is converted before the lookup.
                            View v = getChildAt(ref - getFirstVisiblePosition());
                            if (v != null) {
                                int pos = v.getTop();
                                setSelectionFromTop(ref, pos - speed);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL is handled like UP, so the listener is called even for a cancelled
                    // gesture; with no movement, fromPosition equals targetPosition.
                    stopDragging();

                    if (reorderListener != null) {
                        reorderListener.reorder(mFirstDragPosition, mDragPosition);
                    }
                    isStartReorder = false;
                    break;
                default:
                    break;
            }
            // Events are still passed to the ListView so that its own scrolling and state stay
            // consistent.
            return super.onTouchEvent(event);
        } else {
            // Read before the switch, so the UP that ends a drag-out is still consumed even though
            // isDragging is cleared inside it.
            final boolean dragging = isDragging;
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();

            Point draggingPoint = new Point();
            draggingPoint.x = X;
            draggingPoint.y = Y;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragView != null) {
                        if (mMainLayout != null) {
                            mMainLayout.setDragging(false);
                        }

                        mDragView.remove();
                        mDragView = null;
                        // The drop point goes to the parent after the floating copy has been
                        // removed, through the same call used for moves.
                        mParent.setDragingViewInfo(mDraggingView, draggingPoint);
                        isDragging = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag-out drops nothing: the copy goes and the list takes
                    // touches again.
                    if (mDragView != null) {
                        stopDragging();
                        isDragging = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDragView != null) {
                        if (mMainLayout != null) {
                            mMainLayout.setDragging(true);
                        }

                        mDragView.move(X, Y);
                        mParent.setDragingViewInfo(mDraggingView, draggingPoint);
                    }
                    break;
            }
            // While a drag-out is active the list keeps every event and does not scroll under the
            // finger.
            return dragging ? true : super.onTouchEvent(event);
        }
    }

    public void showDragView(View view, int mDragPicOffsetX, int mDragPicOffsetY) {
        // Enabling the drawing cache renders the row, and createBitmap copies it, because the
        // cache is destroyed on the next lines.
        view.setDrawingCacheEnabled(true);

        // Create a copy of the Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        // set different color background
        Canvas canvas = new Canvas(bitmap);
        // Overlays translucent black (alpha 80 of 255) so that the dragged copy looks darker than
        // the rows.
        canvas.drawARGB(80, 0, 0, 0);

        mDragView = new DragView(mContext, bitmap, mDragPicOffsetX, mDragPicOffsetY, 0, 0,
                bitmap.getWidth(), bitmap.getHeight());
        int[] location = new int[2];
        view.getLocationInWindow(location);

        // Places the copy at the row's window location plus the grab offset, which is the point
        // where the finger went down.
        mDragView.show(getWindowToken(), location[0] + mDragPicOffsetX, location[1]
                + mDragPicOffsetY);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean result = true;
        // Needs an event stored by onInterceptTouchEvent; the reorder path nulls it, so each long
        // press relies on a newly intercepted event.
        final int X = (int) currentMotionEvent.getRawX();
        final int Y = (int) currentMotionEvent.getRawY();

        int[] location = new int[2];
        view.getLocationInWindow(location);

        // mMainLayout must have been found by onLayout, or this call throws.
        mMainLayout.setDragging(true);

        isStartReorder = true;

        if (isReorder) {
            int y = (int) currentMotionEvent.getY();

            if (position != AdapterView.INVALID_POSITION) {
                // Hides the original row so that only the floating copy shows during the reorder.
                view.setVisibility(View.INVISIBLE);
                mDragPointY = y - view.getTop(); // at what offset inside the
                                                 // item did the user grab it
                mCoordOffsetY = ((int) currentMotionEvent.getRawY()) - y; // the
                                                                          // difference
                showDragView(view, X - location[0], Y - location[1]);

                mDragPosition = position;
                mFirstDragPosition = mDragPosition;

                // Height and scroll bounds are captured once per drag, so a resize during the drag
                // is not reflected.
                mHeight = getHeight();
                mUpperBound = mHeight / 3;
                mLowerBound = mHeight * 2 / 3;

                currentMotionEvent = null;
            }

        } else {
            showDragView(view, X - location[0], Y - location[1]);

            isDragging = true;
            mDraggingView = view;
            // Returning false reports the long press as not consumed to the list.
            result = false;
        }

        return result;
    }

    /**
     * Walks up at most 20 ancestors. Reaching the root makes getParent on null throw, and the
     * catch turns that into a null result.
     */
    private MainLayout getMainLayout() {
        int layoutInstance = 0;
        ViewParent view = getParent();
        try {
            // walk up at most 20 parents looking for the MainLayout
            while (layoutInstance < 20) {
                if (view instanceof MainLayout) {
                    return (MainLayout) view;
                }
                layoutInstance++;
                view = view.getParent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tests the horizontal centre of each child, so only y decides the hit; the first matching
     * child wins, and -1 (INVALID_POSITION) means none matched.
     */
    private int getItemForPosition(int y) {
        int children = getChildCount();
        for (int index = 0; index < children; index++) {
            View view = getChildAt(index);
            if (view != null) {
                Rect rect = getViewRect(view);
                int x = rect.left + (view.getMeasuredWidth() / 2);
                if (rect.contains(x, y)) {
                    return getPositionForView(view);
                }
            }
        }
        return AdapterView.INVALID_POSITION;
    }

    private Rect getViewRect(View view) {
        Rect rect = new Rect();
        int[] list = new int[2];
        view.getLocationInWindow(list);
        rect.left = list[0];
        rect.top = list[1];
        rect.right = list[0] + view.getMeasuredWidth();
        rect.bottom = list[1] + view.getMeasuredHeight();
        return rect;
    }

    private void stopDragging() {
        if (mDragView != null) {
            mDragView.remove();
            mDragView = null;
        }

        // Assumes that a MainLayout ancestor was found during layout.
        mMainLayout.setDragging(false);
    }

    /**
     * Passing null still turns on reorder mode; only the callback is skipped.
     */
    public void setReorderListener(OnReorderListener reorderListener) {
        this.isReorder = true;
        this.reorderListener = reorderListener;
    }

    /**
     * register OnReorderListener
     */
    public interface OnReorderListener {
        /**
         * when reorder performed
         * 
         * @param fromPosition
         * @param targetPosition
         */
        public void reorder(int fromPosition, int targetPosition);
    }
}
