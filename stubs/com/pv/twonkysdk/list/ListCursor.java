// Stand-in for the media SDK's list cursor (not the vendor's code): a cursor over a list of items.
package com.pv.twonkysdk.list;

import java.util.ArrayList;
import java.util.List;

public class ListCursor {
    private final List<ListItem> items;
    private int position = -1;

    public ListCursor(List<ListItem> items) {
        this.items = new ArrayList<ListItem>(items);
    }

    public int getCount() {
        return items.size();
    }

    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    public boolean moveToLast() {
        return moveToPosition(items.size() - 1);
    }

    public boolean moveToPosition(int p) {
        if (p < 0 || p >= items.size()) {
            position = p < 0 ? -1 : items.size();
            return false;
        }
        position = p;
        return true;
    }

    public int getPosition() {
        return position;
    }

    public ListItem getItemData() {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
