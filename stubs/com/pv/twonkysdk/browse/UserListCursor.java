// Stand-in for the media SDK's user list cursor (not the vendor's code): a cursor over items the
// caller adds.
package com.pv.twonkysdk.browse;

import com.pv.twonkysdk.list.ListCursor;
import com.pv.twonkysdk.list.ListItem;

import java.util.List;

public class UserListCursor extends ListCursor {
    public UserListCursor(List<ListItem> items) {
        super(items);
    }
}
