/*
 * Fills the content view as a movie list. It passes the movie row layout and its name, time,
 * thumbnail and add-button view ids to the content handler.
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
 * All videos impl of BrowseStyleBuilder.
 */
public class AllVideosBrowseStyle extends BrowseStyleBuilder {

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "All Videos item~~");
        // The directory reset comes before the browse call, as in every other style, so the
        // bookmark and plain branches start from the same handler state.
        handler.resetLastClickedDirectory();
        // Unlike the photo and gallery styles, all four id slots carry a view id here. Both
        // branches pass the same layouts and ids, and only the handler method differs, chosen by
        // the bookmark flag, so the two argument lists must be kept in step when editing.
        if (hasWellKnowBookMark) {
            handler.browseContentListByWellKnownBookmark(
                    view,
                    item,
                    R.layout.browse_content_listview_movie_item,
                    R.layout.cell_loading,
                    R.id.BrowseContent_ListView_Movie_Item_MovieName,
                    R.id.BrowseContent_ListView_Movie_Item_MovieTime,
                    R.id.BrowseContent_ListView_Movie_Item_Thumbnail,
                    R.id.BrowseContent_ListView_Movie_Item_AddButton);
        } else {
            handler.browseContentList(
                    view,
                    item,
                    R.layout.browse_content_listview_movie_item,
                    R.layout.cell_loading,
                    R.id.BrowseContent_ListView_Movie_Item_MovieName,
                    R.id.BrowseContent_ListView_Movie_Item_MovieTime,
                    R.id.BrowseContent_ListView_Movie_Item_Thumbnail,
                    R.id.BrowseContent_ListView_Movie_Item_AddButton);
        }

    }

}
