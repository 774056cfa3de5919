// Stand-in for the media SDK's user item (not the vendor's code): an item the caller builds.
package com.pv.twonkysdk.browse;

import com.pv.twonkysdk.list.impl.ListItemImpl;

import tmsdk.metadata.ItemMetadata;

public class UserItem extends ListItemImpl {
    public UserItem(ItemMetadata metadata) {
        super(metadata);
    }
}
