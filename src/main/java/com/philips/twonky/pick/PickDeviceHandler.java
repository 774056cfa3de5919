/*
 * Shows a live SDK device list in an AdapterView and relays its events. setupList closes any
 * earlier list, builds a new one from the subclass's devices() and includeLocal(), registers this
 * as observer and view manager, then starts it; destroy closes it. Rows get their name and icon
 * filled, onManageView tells row views their device, and clicks, long clicks and errors go to the
 * listener as DataListItem, other list events being ignored.
 */
package com.philips.twonky.pick;

import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.philips.simplyshare.view.IData;
import com.philips.twonky.listenter.PickDeviceHandlerListener;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.devices.Devices;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;

/**
 * Binds a live list of devices to a gallery: the title goes to the name view, the icon to the icon
 * view, and each item view learns the device it shows. Clicks and errors go to the listener.
 */
public abstract class PickDeviceHandler implements ManagedList.ListObserver, ManagedList.ViewManager {
    protected final Context mContext;
    /**
     * May be null; events then go nowhere.
     */
    private PickDeviceHandlerListener listener;
    private ManagedList list;

    protected PickDeviceHandler(Context context) {
        this.mContext = context;
    }

    /** The devices this handler lists. */
    protected abstract Devices devices();

    /** Whether the phone's own devices are listed. */
    protected boolean includeLocal() {
        return true;
    }

    public void setPickDeviceHandlerListener(PickDeviceHandlerListener listener) {
        this.listener = listener;
    }

    public void setupList(AdapterView<?> gallery, int itemLayout, int loadingLayout, int nameViewId, int iconViewId,
            int managedViewId) {
        // Closing the previous list first means calling setupList again replaces it instead of
        // leaving the old one open and observed.
        destroy();
        // Keys and view ids pair by position: the title goes to nameViewId, the icon to
        // iconViewId.
        Enums.MetadataKey[] keys = {Enums.Metadata.TITLE, Enums.Metadata.ICON};
        list = devices().createList(gallery, itemLayout, loadingLayout, keys, new int[] {nameViewId, iconViewId},
                includeLocal());
        // Observer and view manager are in place before init runs.
        list.getListObservers().add(this);
        list.setViewManager(managedViewId, this);
        try {
            list.init();
        } catch (Throwable t) {
            // A failed init is reported the same way as list errors; the list stays assigned, so
            // destroy still closes it.
            onError(list, t);
        }
    }

    public void destroy() {
        if (list != null) {
            list.close();
            list = null;
        }
    }

    @Override
    public boolean onManageView(ListItem item, View view) {
        // The parent is tried first, so a row container that carries data gets the item ahead of
        // the managed view itself; false means neither could take it.
        if (view.getParent() instanceof IData) {
            ((IData) view.getParent()).setData(new DataListItem(item));
            return true;
        }
        if (view instanceof IData) {
            ((IData) view).setData(new DataListItem(item));
            return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(ManagedList l, ListItem item) {
        if (listener != null) {
            listener.onItemClicked(this, l, new DataListItem(item));
        }
    }

    @Override
    public void onItemLongClicked(ManagedList l, ContextMenu menu, ListItem item) {
        if (listener != null) {
            listener.onItemLongClicked(this, l, menu, new DataListItem(item));
        }
    }

    @Override
    public void onError(ManagedList l, Throwable error) {
        if (listener != null) {
            listener.onError(this, l, error);
        }
    }

    @Override
    public void onDirectoryLongClicked(ManagedList l, ContextMenu menu, ListItem item) {
    }

    @Override
    public void onMediaItemLongClicked(ManagedList l, ContextMenu menu, ListItem item) {
    }

    @Override
    public void onEmpty(ManagedList l) {
    }

    @Override
    public void onExtraItemClicked(ManagedList l, ListItem item) {
    }

    @Override
    public void onFocusedItemChanged(ManagedList l, ListItem item) {
    }

    @Override
    public void onLoading(ManagedList l) {
    }

    @Override
    public void onReady(ManagedList l) {
    }

    @Override
    public void onSizeChanged(ManagedList l, int newCount) {
    }
}
