// Stand-in for the media SDK's bookmark resolver (not the vendor's code): finds the item a
// bookmark names.
package com.pv.twonkysdk.browse;

import com.pv.twonkysdk.list.ListItem;

public interface BookmarkResolver {
    ListItem resolve() throws Exception;
}
