/*
 * A photo gallery that can select an item and show it enlarged in a BrowseView, and that passes
 * drag reports on to its nearest Draggable ancestor while ignoring target reports.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

import com.philips.simplyshare.listener.Draggable;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.list.ListItem;

/**
 * The photo strip of Large View: selecting a photo shows it big in the browse view.
 */
@SuppressWarnings("deprecation")
public class LargeViewGalleryLayout extends Gallery implements Draggable {
    private BrowseView browseView;

    public LargeViewGalleryLayout(Context context) {
        this(context, null);
    }

    public LargeViewGalleryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the photo at {@code position} and shows it big in {@code browseView}. */
    public void setSelection(int position, BrowseView browseView) {
        this.browseView = browseView;
        // The gallery's own selection moves first; the item is then read from the adapter at the
        // same position.
        setSelection(position);
        Object item = getItemAtPosition(position);
        // Only an SDK ListItem is shown big, wrapped as a DataListItem; anything else, such as the
        // null that AdapterView returns when no adapter is set or the position is negative, leaves
        // the big image unchanged.
        if (item instanceof ListItem) {
            browseView.setLargeViewBigImage(new DataListItem((ListItem) item));
        }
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
        return -1;
    }
}
