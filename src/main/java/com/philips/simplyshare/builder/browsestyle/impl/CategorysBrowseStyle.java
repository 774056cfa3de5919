/*
 * Fills the content view with category entries from the category item layout. The bookmark flag is
 * not read, so this style always does a plain browse.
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
 * Categorys impl of BrowseStyleBuilder.
 */
public class CategorysBrowseStyle extends BrowseStyleBuilder {

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "Categorys item~~");
        handler.resetLastClickedDirectory();
        // The category text view id goes both in the first id slot and in the last slot, where
        // list styles pass their add button. -1 fills the two middle slots.
        handler.browseContentList(view,
                item,
                R.layout.browse_content_category_item,
                R.layout.cell_loading,
                R.id.BrowseContent_Category_Item_TextView,
                -1, -1,
                R.id.BrowseContent_Category_Item_TextView);
    }

}
