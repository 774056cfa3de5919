/*
 * A PlayerHandler that shows its renderer's queue in a list view and reloads that list when the
 * share list is to be updated.
 */
package com.philips.twonky.player;

import android.widget.AdapterView;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.CellInfo;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;

import java.util.ArrayList;

/**
 * The player handler of one renderer: it can show the renderer's queue in a list.
 */
public class PlayerQueueHandler extends PlayerHandler {
    private ManagedList queueList;

    PlayerQueueHandler() {
        super();
    }

    @Override
    protected void setupQueueList(AdapterView<?> listView, Enums.MetadataKey[] columns, int cellLayout,
            int loadingLayout, int[] views, int controlViewIdStatus, int controlViewIdDelete) throws Throwable {
        // A repeated setup closes the earlier queue list before replacing it.
        if (queueList != null) {
            queueList.close();
        }
        queueList = new ManagedList(listView, new CellInfo(cellLayout, loadingLayout, columns, views),
                () -> irenderer == null ? new ArrayList<ListItem>() : irenderer.getQueueArray());
        queueList.init();
    }

    @Override
    protected void updateShareList() {
        if (queueList != null) {
            queueList.reload();
        }
    }
}
