/*
 * A device tile that holds its DataListItem, reports where a pairing line should attach, and
 * restyles itself when paired. Its drag callbacks do nothing; it only answers its drag type, and
 * the containing gallery does the dragging.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.listener.Draggable;
import com.philips.twonky.pojo.DataListItem;

/**
 * One device in a gallery: its icon and name. It carries its device and is dragged as a device
 * (type 1).
 */
public class DeviceItemView extends LinearLayout implements Draggable, IData {
    private DataListItem data;

    public DeviceItemView(Context context) {
        super(context);
    }

    public DeviceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where the pairing line attaches: the centre of the icon, in window coordinates. */
    public Point getConnectPoint() {
        View icon = findViewById(R.id.deviceIcon);
        // Falls back to the whole tile when the layout has no deviceIcon child, so a point is
        // always returned.
        View anchor = icon != null ? icon : this;
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centre in window coordinates: a 60 by 40 icon at window position (100, 200) gives (130,
        // 220).
        return new Point(location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight() / 2);
    }

    /** Styles the item as paired or not. */
    public void setConnected(boolean connected, boolean isServer) {
        TextView name = (TextView) findViewById(R.id.deviceName);
        if (name != null) {
            // Paired names turn orange, unpaired names white.
            name.setTextColor(connected ? getResources().getColor(R.color.orange) : Color.WHITE);
        }
        // Only pairing restores the icon to full opacity; unpairing leaves the alpha as it was,
        // for setIconAlpha to change.
        if (connected) {
            setIconAlpha(255);
        }
    }

    /**
     * Alpha runs from 0, invisible, to 255, opaque, and is applied only when deviceIcon is an
     * ImageView.
     */
    public void setIconAlpha(int alpha) {
        View icon = findViewById(R.id.deviceIcon);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageAlpha(alpha);
        }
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
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
    }

    @Override
    public int getDragType() {
        return 1;
    }
}
