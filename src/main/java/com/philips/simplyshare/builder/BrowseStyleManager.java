/*
 * Maps a browse order to one BrowseStyleBuilder subclass and hands the browse request to it, so
 * the caller picks a layout style just by passing an Order value. buildStyle creates a fresh
 * builder on every call, so no builder state carries over from one call to the next. This matters
 * for LargeViewBrowseStyle, which keeps fields and starts a polling thread for each call. The
 * manager itself holds no state.
 */
package com.philips.simplyshare.builder;

import android.util.Log;
import android.widget.AdapterView;

import com.philips.simplyshare.builder.browsestyle.BrowseStyleBuilder;
import com.philips.simplyshare.builder.browsestyle.impl.AllPhotosBrowseStyle;
import com.philips.simplyshare.builder.browsestyle.impl.AllVideosBrowseStyle;
import com.philips.simplyshare.builder.browsestyle.impl.CategorysBrowseStyle;
import com.philips.simplyshare.builder.browsestyle.impl.DetailBrowseStyle;
import com.philips.simplyshare.builder.browsestyle.impl.LargeViewBrowseStyle;
import com.philips.simplyshare.builder.browsestyle.impl.ListViewBrowseStyle;
import com.philips.simplyshare.builder.browsestyle.impl.TypesBrowseStyle;
import com.philips.simplyshare.view.BrowseView;
import com.philips.twonky.browse.BrowseContentHandler;
import com.philips.twonky.pojo.DataListItem;

/**
 * Manager for build different browse style.
 */
public class BrowseStyleManager {
    /**
     * build different browse style.
     *
     * @param browseView        the view of browse
     * @param order             current order
     * @param handler           the content handler
     * @param view              the view of content
     * @param item              the data list item
     * @param hasWellKnowBookMark true if continue navigate on well known bookmark
     */
    public static void buildStyle(BrowseView browseView, Order order,
                                  BrowseContentHandler handler, AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        // A null order is only logged under the "style" tag and the method returns, so the handler
        // and view are left untouched.
        if (order == null) {
            Log.i("style", "order==null");
            return;
        }
        // Each branch compares with equals and forwards every argument except order unchanged. An
        // order that matches none of the seven branches falls through silently, with no log and no
        // browse.
        if (order.equals(Order.AllPhotos)) {
            BrowseStyleBuilder builder = new AllPhotosBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        } else if (order.equals(Order.ListView)) {
            BrowseStyleBuilder builder = new ListViewBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        } else if (order.equals(Order.Detail)) {
            BrowseStyleBuilder builder = new DetailBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        } else if (order.equals(Order.Types)) {
            BrowseStyleBuilder builder = new TypesBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        } else if (order.equals(Order.Categorys)) {
            BrowseStyleBuilder builder = new CategorysBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        } else if (order.equals(Order.LargeView)) {
            // Of all the builders, only this one keeps working after the call returns, because it
            // starts a background thread.
            BrowseStyleBuilder builder = new LargeViewBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        } else if (order.equals(Order.Videos)) {
            BrowseStyleBuilder builder = new AllVideosBrowseStyle();
            builder.fillBrowseContent(browseView, handler, view, item, hasWellKnowBookMark);
        }
    }
}
