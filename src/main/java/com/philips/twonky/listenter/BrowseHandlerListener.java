/*
 * Callbacks from a BrowseHandler when a directory or a media item is clicked, each with the
 * wrapped item.
 */
package com.philips.twonky.listenter;

import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.pojo.DataListItem;

public interface BrowseHandlerListener {
    void onDirectoryClicked(BrowseHandler handler, DataListItem item);

    void onMediaItemClicked(BrowseHandler handler, DataListItem item);
}
