// Stand-in for the media SDK's cell description (not the vendor's code): the row layout of a list
// and which metadata goes into which view.
package com.pv.twonkysdk.list;

import com.pv.twonkysdk.Enums;

public class CellInfo {
    public final int itemTemplate;
    public final int loadingTemplate;
    public final Enums.MetadataKey[] keys;
    public final int[] viewIds;

    public CellInfo(int itemTemplate, int loadingTemplate, Enums.MetadataKey[] keys, int[] viewIds) {
        this.itemTemplate = itemTemplate;
        this.loadingTemplate = loadingTemplate;
        this.keys = keys;
        this.viewIds = viewIds;
    }
}
