// Stand-in for the media SDK's user list (not the vendor's code): a list of items the caller
// supplies, bound to a view.
package com.pv.twonkysdk.browse;

import android.widget.AdapterView;

import com.pv.twonkysdk.list.CellInfo;
import com.pv.twonkysdk.list.ManagedList;

public class UserList extends ManagedList {
    public UserList(AdapterView<?> view, CellInfo cell, Source source) {
        super(view, cell, source);
    }
}
