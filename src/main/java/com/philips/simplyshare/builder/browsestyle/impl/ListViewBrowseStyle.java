/*
 * Fills the content view as a text list whose rows carry a title, album art and an add button. It
 * uses the plain or the well-known-bookmark browse, chosen by the flag.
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
 * List view impl of BrowseStyleBuilder.
 */
public class ListViewBrowseStyle extends BrowseStyleBuilder {

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "ListView item~~");
        // The directory reset runs before either browse call, so both branches start from the same
        // handler state.
        handler.resetLastClickedDirectory();
        // Both branches pass identical arguments, the same ones DetailBrowseStyle passes. -1 fills
        // the second id slot, where AllVideosBrowseStyle passes its time view.
        if (hasWellKnowBookMark) {
            handler.browseContentListByWellKnownBookmark(
                    view,
                    item,
                    R.layout.browse_content_listview_item,
                    R.layout.cell_loading,
                    R.id.BrowseContent_ListView_Item_TextView,
                    -1, R.id.BrowseContent_ListView_Item_AlbumArt,
                    R.id.BrowseContent_ListView_Item_AddButton);
        } else {
            handler.browseContentList(
                    view,
                    item,
                    R.layout.browse_content_listview_item,
                    R.layout.cell_loading,
                    R.id.BrowseContent_ListView_Item_TextView,
                    -1, R.id.BrowseContent_ListView_Item_AlbumArt,
                    R.id.BrowseContent_ListView_Item_AddButton);
        }
    }

}
