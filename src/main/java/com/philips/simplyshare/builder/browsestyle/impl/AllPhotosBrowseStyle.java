/*
 * Fills the content view as a photo grid. The request goes to the content handler with the photo
 * grid cell layout, the shared loading cell, and the image and add-button view ids.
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
 * All photos impl of BrowseStyleBuilder.
 */
public class AllPhotosBrowseStyle extends BrowseStyleBuilder {

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "All_Photos~~");
        // Every style in this package resets the last clicked directory first, so both branches
        // below start from the same handler state.
        handler.resetLastClickedDirectory();
        // The flag picks between browsing by well-known bookmark and a plain browse, and both
        // calls get identical layout arguments. -1 fills the two slots where the list styles pass
        // text view ids, since this cell layout is given none.
        if (hasWellKnowBookMark) {
            handler.browseContentListByWellKnownBookmark(
                    view,
                    item,
                    R.layout.browse_content_photo_gridview_item,
                    R.layout.cell_loading,
                    -1, -1, R.id.BrowseContent_Photo_ImageView,
                    R.id.BrowseContent_ListView_Photo_Item_AddButton);
        } else {
            handler.browseContentList(
                    view,
                    item,
                    R.layout.browse_content_photo_gridview_item,
                    R.layout.cell_loading,
                    -1, -1, R.id.BrowseContent_Photo_ImageView,
                    R.id.BrowseContent_ListView_Photo_Item_AddButton);
        }
    }

}
