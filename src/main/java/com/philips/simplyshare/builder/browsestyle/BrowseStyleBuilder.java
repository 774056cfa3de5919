package com.philips.simplyshare.builder.browsestyle;

import android.widget.AdapterView;

import com.philips.simplyshare.view.BrowseView;
import com.philips.twonky.browse.BrowseContentHandler;
import com.philips.twonky.pojo.DataListItem;

/**
 * The abstract class of BrowseStyleBuilder.
 */
public abstract class BrowseStyleBuilder {
    /**
     * Fill the content on browse view.
     *
     * @param browseView        the view of browse
     * @param handler           the content handler
     * @param view              the view of content
     * @param item              the data list item
     * @param hasWellKnowBookMark true if continue navigate on well known bookmark
     */
    public abstract void fillBrowseContent(BrowseView browseView,
                                           BrowseContentHandler handler, AdapterView view, DataListItem item, boolean hasWellKnowBookMark);
}
