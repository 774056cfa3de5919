/*
 * Fills the content view as a detail list with the same row layout and ids as ListViewBrowseStyle.
 * It always does a plain browse, because the bookmark flag is not read.
 */
package com.philips.simplyshare.builder.browsestyle.impl;

import android.util.Log;
import android.widget.AdapterView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.builder.browsestyle.BrowseStyleBuilder;
import com.philips.simplyshare.view.BrowseView;
import com.philips.twonky.browse.BrowseContentHandler;
import com.philips.twonky.pojo.DataListItem;

/**
 * Detail impl of BrowseStyleBuilder.
 */
public class DetailBrowseStyle extends BrowseStyleBuilder {

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "Detail item~~");
        handler.resetLastClickedDirectory();
        // -1 fills the second id slot, where AllVideosBrowseStyle passes its time view. This row
        // is given only text, album art and add-button ids.
        handler.browseContentList(view,
                item,
                R.layout.browse_content_listview_item,
                R.layout.cell_loading,
                R.id.BrowseContent_ListView_Item_TextView,
                -1, R.id.BrowseContent_ListView_Item_AlbumArt,
                R.id.BrowseContent_ListView_Item_AddButton);
    }

}
