/*
 * Supplies BrowseHandler with its content list by asking the SDK library to browse the given
 * source or well-known bookmark, binding the metadata keys to view ids in the item template.
 */
package com.philips.twonky.browse;

import android.content.Context;
import android.widget.AdapterView;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.library.LibraryList;

/**
 * The browse handler the views use: it opens a server's content through the SDK's library.
 */
public class BrowseContentHandler extends BrowseHandler {
    public BrowseContentHandler(Context context) {
        super(context);
    }

    @Override
    protected LibraryList getBrowseContentList(AdapterView<?> contentList, Enums.Bookmark browseContentSource,
            Enums.WellKnownBookmark wellKnowBookmark, String contentDirectoryName, int level,
            Enums.MetadataKey[] metadataKeys, int itemTemplate, int loadingItemTemplate, int[] metadataViewIDs)
            throws Throwable {
        // Any Throwable the SDK throws propagates to the calling BrowseHandler.
        return TwonkySDK.library.browse(contentList, browseContentSource, wellKnowBookmark, level, metadataKeys,
                itemTemplate, loadingItemTemplate, metadataViewIDs);
    }
}
