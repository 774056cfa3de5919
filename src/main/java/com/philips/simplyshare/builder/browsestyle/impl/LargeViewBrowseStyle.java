/*
 * Fills a gallery view with large photos, then starts a background thread that waits until the
 * gallery has content. Two seconds after that, selectionHandler re-applies the current selection
 * on the thread that created this builder. fillBrowseContent stores the browse view, content view
 * and handler in fields so the thread and selectionHandler can still read them after it returns.
 * Because BrowseStyleManager creates a new instance per call, each call owns its own fields and
 * thread.
 */
package com.philips.simplyshare.builder.browsestyle.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.AdapterView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.builder.browsestyle.BrowseStyleBuilder;
import com.philips.simplyshare.view.BrowseView;
import com.philips.simplyshare.view.LargeViewGalleryLayout;
import com.philips.twonky.browse.BrowseContentHandler;
import com.philips.twonky.pojo.DataListItem;

/**
 * Large view impl of BrowseStyleBuilder.
 */
public class LargeViewBrowseStyle extends BrowseStyleBuilder {

    /**
     * These are set in fillBrowseContent and read later by selectionHandler, so fillBrowseContent
     * must run before any message reaches the handler.
     */
    private BrowseView browseView;
    private AdapterView view;
    private BrowseContentHandler handler;

    /**
     * The polling thread writes this when it starts, and the 10 s timeout is measured from this
     * value.
     */
    private long startThreadTime;

    @Override
    public void fillBrowseContent(BrowseView browseView, BrowseContentHandler handler,
                                  AdapterView view, DataListItem item, boolean hasWellKnowBookMark) {
        Log.i("style", "Large View item~~");
        this.browseView = browseView;
        this.view = view;
        this.handler = handler;
        handler.resetLastClickedDirectory();
        // Both branches pass the same gallery item layout. The image view id goes in both the
        // image slot and the last slot.
        if (hasWellKnowBookMark) {
            handler.browseContentListByWellKnownBookmark(
                    view,
                    item,
                    R.layout.browse_content_photo_gallery_item,
                    R.layout.cell_loading,
                    -1, -1, R.id.BrowseContent_Photo_ImageView,
                    R.id.BrowseContent_Photo_ImageView);
        } else {
            handler.browseContentList(
                    view,
                    item,
                    R.layout.browse_content_photo_gallery_item,
                    R.layout.cell_loading,
                    -1, -1, R.id.BrowseContent_Photo_ImageView,
                    R.id.BrowseContent_Photo_ImageView);
        }
        // Poll until the gallery content is ready (up to 10 s), then select the current item
        Thread t = new Thread("Large view style") {
            @Override
            public void run() {
                startThreadTime = System.currentTimeMillis();
                // Each pass checks five conditions: an adapter exists, it has at least one item,
                // the first child is laid out, the handler's content list reports ready, and the
                // view is a LargeViewGalleryLayout. The last check is what makes the cast in
                // selectionHandler hold, because the message is sent only after it passes.
                while (!Thread.interrupted()) {
                    Log.i("style", "run~~");
                    if (view.getAdapter() != null
                            && view.getAdapter().getCount() > 0
                            && view.getChildAt(0) != null
                            && LargeViewBrowseStyle.this.handler.getContentList().isReady()
                            && view instanceof LargeViewGalleryLayout) {
                        // The selection is posted 2 s (2 * 1000 ms) after readiness, and then the
                        // thread ends.
                        selectionHandler.sendEmptyMessageDelayed(0, 2 * 1000);
                        break;
                    } else {
                        // Polling every 100 ms within a 10 000 ms window gives about 100 checks.
                        // Past that window the thread ends without selecting anything. An
                        // interrupt during sleep is printed, and polling goes on until the window
                        // closes.
                        if (System.currentTimeMillis() - startThreadTime < 10 * 1000) {
                            try {
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        };
        t.start();
    }

    /**
     * This is built with the no-argument Handler constructor when the instance is created. Its
     * messages are therefore handled on the looper of the thread that constructed this builder.
     */
    Handler selectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((LargeViewGalleryLayout) view).setSelection(
                    view.getSelectedItemPosition(),
                    browseView);
            super.handleMessage(msg);
        }
    };

}
