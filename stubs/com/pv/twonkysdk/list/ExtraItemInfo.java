// Stand-in for the media SDK's extra list rows (not the vendor's code): a synthetic row such as
// Back or Recent, identified by its bookmark and styled by its manager.
package com.pv.twonkysdk.list;

import android.view.View;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.impl.ListItemImpl;

import java.util.HashMap;

import tmsdk.metadata.ItemMetadata;

public class ExtraItemInfo {
    public interface ExtraItemManager {
        boolean onManageExtraItem(View view, ExtraItemInfo info);
    }

    private final Enums.Bookmark bookmark;
    private final int layoutResId;
    private final boolean clickable;
    private final ExtraItemManager manager;
    private final ListItem item;

    public ExtraItemInfo(Enums.Bookmark bookmark, int layoutResId, boolean clickable, ExtraItemManager manager) {
        this.bookmark = bookmark;
        this.layoutResId = layoutResId;
        this.clickable = clickable;
        this.manager = manager;
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(Enums.Metadata.BOOKMARK.propertyName(), bookmark.toString());
        m.put(Enums.Metadata.TITLE.propertyName(), bookmark.toString());
        m.put(ListItemImpl.DIRECTORY, "true");
        this.item = new ListItemImpl(new ItemMetadata(m));
    }

    public Enums.Bookmark getBookmark() {
        return bookmark;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isClickable() {
        return clickable;
    }

    public ExtraItemManager getManager() {
        return manager;
    }

    /** The row as a list item, for the click callbacks. */
    public ListItem getItem() {
        return item;
    }
}
