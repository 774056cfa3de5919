/*
 * Draws three rows from a WheelAdapter, the current item in black with its label and the items
 * before and after it in grey, and turns vertical drags into item changes. Touch moves accumulate
 * distance, and each full row height crossed steps the current item through setCurrentItem, which
 * alone notifies change listeners; scroll listeners bracket each gesture from down to up or
 * cancel. All sizes derive from the text size.
 */
package com.philips.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinning number picker: the current value in the middle, its neighbours above and below; a
 * vertical drag turns it one item per row height.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private WheelAdapter adapter;
    private String label = "";
    private int currentItem;
    private float lastY;
    private float travel;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Half of 32 scaled by density: at density 2 the text is 32 px, making a row 51.2 px.
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density / 2);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects an item; the change listeners hear of a change. Out-of-range indexes are ignored. */
    public void setCurrentItem(int index) {
        // No adapter, an index out of range, or the same index changes nothing and notifies no
        // one, so listeners only see real changes.
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : changingListeners) {
            l.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    private float rowHeight() {
        return paint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for about five characters wide and three rows high; resolveSize lets the parent's
        // spec override either.
        int w = (int) (paint.getTextSize() * 5);
        int h = (int) (rowHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float row = rowHeight();
        // The baseline sits a third of the text size below the centre so the middle text looks
        // vertically centred.
        float cy = getHeight() / 2f + paint.getTextSize() / 3;
        for (int d = -1; d <= 1; d++) {
            String text = adapter.getItem(currentItem + d);
            // A null item, as at either end of the range, leaves that row blank.
            if (text != null) {
                paint.setColor(d == 0 ? Color.BLACK : Color.GRAY);
                canvas.drawText(d == 0 ? text + " " + label : text, cx, cy + d * row, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                travel = 0;
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingStarted(this);
                }
                // Returning true on down claims the gesture, so the following move events come
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward movement counts positive and moves towards the next item.
                travel += lastY - event.getY();
                lastY = event.getY();
                // Steps one item per row height and keeps the rest: with 51.2 px rows, 120 px up
                // gives two steps and leaves 17.6 px. At either end setCurrentItem ignores the
                // step, but the distance is still used up.
                while (Math.abs(travel) >= rowHeight()) {
                    int step = travel > 0 ? 1 : -1;
                    travel -= step * rowHeight();
                    setCurrentItem(currentItem + step);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnWheelScrollListener l : scrollingListeners) {
                    l.onScrollingFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
