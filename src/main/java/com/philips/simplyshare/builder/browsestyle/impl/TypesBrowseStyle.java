/*
 * Fills the content view with type entries from the type item layout. It always does a plain
 * browse, since the bookmark flag is not read.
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
 * Types impl of BrowseStyleBuilder.
 */
public class TypesBrowseStyle extends BrowseStyleBuilder {

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "Types item~~");
        handler.resetLastClickedDirectory();
        // The arguments mirror CategorysBrowseStyle: the type text view id goes in the first and
        // last slots, and -1 goes in the two between.
        handler.browseContentList(view,
                item,
                R.layout.browse_content_type_item,
                R.layout.cell_loading,
                R.id.BrowseContent_Type_Item_TextView,
                -1, -1,
                R.id.BrowseContent_Type_Item_TextView);
    }

}
