/*
 * Wraps an SDK ListItem with null-safe title and bookmark access, a check for the phone's local
 * server, and an optional DataListPoJo. Equality goes by bookmark match; the item itself is
 * transient, so a deserialized wrapper has no item, no title and no bookmark.
 */
package com.philips.twonky.pojo;

import com.philips.simplyshare.pojo.DataListPoJo;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.impl.ListItemImpl;

import java.io.Serializable;

/**
 * The app's wrapper of an SDK item (device, directory or media item); two wrappers are equal when
 * their items have the same bookmark.
 */
public class DataListItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient ListItem listItem;
    private DataListPoJo dataListPoJo;

    public DataListItem(ListItem listItem) {
        this.listItem = listItem;
    }

    public ListItem getListItem() {
        return listItem;
    }

    public String getTitle() {
        return listItem == null ? null : listItem.getProperty(Enums.Metadata.TITLE);
    }

    /** Whether this is the phone's own media server. */
    public boolean isLocal() {
        // True only for a ListItemImpl of type SERVER whose nmc:local metadata is exactly the
        // string true.
        return listItem instanceof ListItemImpl && listItem.getType() == Enums.ObjectType.SERVER
                && "true".equals(((ListItemImpl) listItem).getMetadata().getValue("nmc:local"));
    }

    public DataListPoJo getDataListPoJo() {
        return dataListPoJo;
    }

    public void setDataListPoJo(DataListPoJo dataListPoJo) {
        this.dataListPoJo = dataListPoJo;
    }

    private Enums.Bookmark bookmark() {
        return listItem == null ? null : listItem.getBookmark();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DataListItem)) {
            return false;
        }
        Enums.Bookmark a = bookmark();
        Enums.Bookmark b = ((DataListItem) o).bookmark();
        // With no bookmark on this side, equality falls back to the same item instance, so two
        // wrappers whose items are both null are equal.
        return a == null ? b == null && listItem == ((DataListItem) o).listItem : a.matches(b);
    }

    @Override
    public int hashCode() {
        Enums.Bookmark a = bookmark();
        // Items without a bookmark all hash to 0.
        return a == null ? 0 : a.toString().hashCode();
    }

    @Override
    public String toString() {
        return "DataListItem[" + getTitle() + "]";
    }
}
