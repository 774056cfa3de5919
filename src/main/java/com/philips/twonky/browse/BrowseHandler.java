/*
 * Browses one level of a media library into an AdapterView through a LibraryList that a subclass
 * builds in getBrowseContentList, and handles that list's callbacks. The browse methods turn a
 * DataListItem into a bookmark, title and level. setupList then closes any earlier list, registers
 * this object as list observer, browse observer and view manager, adds the optional Back item and
 * starts loading with init. While a load runs, a watchdog thread asks the main-thread handler to
 * show a spinner once MAXTIME passes; onReady, onEmpty, onError and destroy hide it. onManageView
 * binds each row: it picks the add-button icon from a static set of bookmarks already on share
 * lists, passes the row to a controller, and pushes the item into IData parents. Click callbacks
 * record the last clicked directory or media item and forward them to listeners, except for the
 * Recent extra item.
 */
package com.philips.twonky.browse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.philips.simplyshare.BaseActivity;
import com.philips.simplyshare.Constant;
import com.philips.simplyshare.R;
import com.philips.simplyshare.controller.ManagedViewEventController;
import com.philips.simplyshare.controller.ShareListController;
import com.philips.simplyshare.pojo.Recent;
import com.philips.simplyshare.util.OurLog;
import com.philips.simplyshare.util.WifiUtil;
import com.philips.simplyshare.view.DragableGridView;
import com.philips.simplyshare.view.IData;
import com.philips.twonky.listenter.BrowseHandlerListener;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.library.LibraryList;
import com.pv.twonkysdk.list.ExtraItemInfo;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * Browses library content into an AdapterView and tracks clicked and selected items.
 */
public abstract class BrowseHandler implements ManagedList.ListObserver, LibraryList.BrowseObserver,
        ManagedList.ViewManager, ExtraItemInfo.ExtraItemManager, Serializable {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "BrowseHandler";
    public static final int LEVEL_UNKNOWN = -1;
    /**
     * Bookmark strings of every item already on a share list for the server last checked. The
     * field is static, so all handler instances share it. checkSelectedItems rebuilds it and
     * setSelectedViews reads it to pick the pressed plus icon.
     */
    private static HashSet<String> selectedViews;

    protected Context mContext = null;

    private LibraryList mContentList;

    /**
     * Read only when setupList attaches a new list, so changing it leaves the current list as it
     * is.
     */
    private boolean isAddBackItem = false;

    /**
     * Identifies the Back extra item, which addExtralItem_Back places before the list content.
     */
    public static final Enums.Bookmark back = Enums.createBookmark("Back");

    private boolean isAddRecentItem = false;

    /**
     * Identifies the Recent extra item. The click handlers compare bookmarks with it through
     * matches so listeners do not receive it, and onManageExtraItem highlights it.
     */
    public static final Enums.Bookmark recent = Enums.createBookmark("Recent");

    /**
     * When true, onManageView records the first bound non-Recent row as lastClickedDirectory if
     * none is set yet, once the list is ready.
     */
    private boolean isAllowSetLastClickedDirectoryIfNull = true;

    /**
     * True while the Recent extra view is highlighted, so onManageExtraItem does not highlight it
     * again on every update. Directory and media clicks clear it.
     */
    private boolean isClickExtraItem = false;

    /**
     * Set false by onLoading. Set true by onReady, hideProcessDialog and destroy. The watchdog
     * thread polls it to decide whether to stop.
     */
    private boolean isReady = false;

    /**
     * Start time in milliseconds of the current load, set by onLoading. The watchdog compares it
     * with MAXTIME.
     */
    private long loadingTime;

    private ListItem lastClickedDirectory = null;

    private ListItem lastClickedMedia = null;

    private ManagedViewEventController managedViewController = null;

    private BrowseHandlerListener browseHandlerlistener;

    /**
     * The view last highlighted as the Recent item. onDirectoryClicked resets its background to
     * transparent.
     */
    private View extraView;

    private ExtraViewClickListener extraViewClickListener;

    public Recent.TYPE currentTYPE;
    /**
     * Message codes for showAlertDialogHandler: show an alert, show the spinner, hide the spinner.
     */
    private static final int SHOW_ERROR_MSM = 1;
    private static final int SHOW_PROCESS_MSM = 2;
    private static final int HIDE_PROCESS_MSM = 3;

    /**
     * Milliseconds a load may run before the spinner is shown. A load started at 0 ms that has not
     * reported ready shows the spinner at the first 50 ms poll after 5000 ms.
     */
    private static final long MAXTIME = 5000;

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the
     * BrowseHandler. This lets the watchdog thread and other callers request dialogs that are then
     * built and shown on that thread.
     */
    Handler showAlertDialogHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_ERROR_MSM) {
                // The title and message travel in msg.obj as an AlertMessage built by showAlert.
                new AlertDialog.Builder(mContext).setTitle(((AlertMessage) msg.obj).title)
                        .setMessage(((AlertMessage) msg.obj).message).show();
            } else if (msg.what == SHOW_PROCESS_MSM) {
                // The spinner is created once, on first use, and reused for later loads.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(mContext, R.style.loading_dialog) {

                        @Override
                        public boolean onKeyUp(int keyCode, KeyEvent event) {
                            // Consuming Back key-up stops the dialog from cancelling itself on
                            // Back. The spinner therefore goes away only through a
                            // HIDE_PROCESS_MSM message.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            }
                            return super.onKeyUp(keyCode, event);
                        }
                    };
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(mContext.getString(R.string.loading));
                }
                progressDialog.show();
                // Each show also schedules a hide six seconds later, so the spinner stays up for
                // at most that long even if the load never reports ready.
                hideProcessDialogDelay();
            } else if (msg.what == HIDE_PROCESS_MSM && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    };

    private ProgressDialog progressDialog;

    private class AlertMessage {
        String title;

        String message;

        public AlertMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    /**
     * Safe to call from any thread, because the dialog is built in the handler.
     */
    protected void showAlert(String title, String message) {
        Message msg = new Message();
        AlertMessage am = new AlertMessage(title, message);
        msg.obj = am;
        msg.what = SHOW_ERROR_MSM;
        showAlertDialogHandler.sendMessage(msg);
    }

    /**
     * Called from the watchdog thread. isShowLoading lets only one show request through per load
     * until hideProcessDialog clears it.
     */
    private void showProcessDialog() {
        OurLog.i(TAG, "onshowProcessDialog");
        if (!isShowLoading) {
            showAlertDialogHandler.sendEmptyMessage(SHOW_PROCESS_MSM);
        }
        isShowLoading = true;
    }

    private void hideProcessDialog() {
        OurLog.i(TAG, "onhideProcessDialog");
        // Marks loading as finished so a running watchdog exits instead of showing the dialog,
        // and lets the next slow load show it again.
        isReady = true;
        isShowLoading = false;
        // Drops a show request that is still queued, so a spinner requested just before the load
        // finished does not appear afterwards.
        showAlertDialogHandler.removeMessages(SHOW_PROCESS_MSM);
        showAlertDialogHandler.sendEmptyMessage(HIDE_PROCESS_MSM);
    }

    /**
     * Runs on the handler thread right after the spinner is shown. It discards further queued show
     * requests and posts a hide 6000 ms later.
     */
    private void hideProcessDialogDelay() {
        OurLog.i(TAG, "onhideProcessDialog");
        showAlertDialogHandler.removeMessages(SHOW_PROCESS_MSM);
        showAlertDialogHandler.sendEmptyMessageDelayed(HIDE_PROCESS_MSM, 6000L);
    }

    /**
     * Watchdog thread started by onLoading. It is reused while still running, replaced once
     * terminated, and interrupted by destroy.
     */
    private Thread thread = null;

    /**
     * The context must be a BaseActivity, because checkSelectedItems casts it. It also supplies
     * strings and dialog windows.
     */
    public BrowseHandler(Context context) {
        mContext = context;
    }

    public BrowseHandler(Context context, ListItem startItem, int startLevel) {
        this.mContext = context;
    }

    /**
     * Returns false when the list holds more than 200 items and true otherwise, so 200 gives true
     * and 201 gives false. The handler must already have a content list.
     */
    public static boolean checkCount(BrowseHandler browseHandler) {
        OurLog.info(TAG,
                "libraryList.count:"
                        + browseHandler.getContentList().getCount());
        if (browseHandler.getContentList().getCount() > 200) {
            return false;
        }
        return true;
    }

    /**
     * Appends the Recent item after the content of the current list, but only when
     * setIsAddRecentItem(true) was called. setupList does not call it, so call it after a list
     * exists.
     */
    public void addExtraItem_Recent() {
        if (isAddRecentItem) {
            mContentList
                    .addExtraItem(
                            ManagedList.ExtraItemPosition.AFTER,
                            new ExtraItemInfo(recent,
                                    R.layout.browse_content_category_recent_item,
                                    true, this));
        }
    }

    /**
     * Called by setupList after the view manager is set and before init, so the Back item is part
     * of the first load.
     */
    private void addExtralItem_Back() {
        if (isAddBackItem) {
            mContentList
                    .addExtraItem(
                            ManagedList.ExtraItemPosition.BEFORE,
                            new ExtraItemInfo(back,
                                    R.layout.browse_content_back_item, true,
                                    this));
        }
    }

    /**
     * Creates the list attached to the given view.
     */
    protected LibraryList attachBrowseContentList(
            final AdapterView<?> cvContentList,
            final Enums.Bookmark browseContentSource,
            final Enums.WellKnownBookmark wellKnowBookmark,
            final String contentDirectoryName, final int level,
            final Enums.MetadataKey[] metadataKeys, final int itemTemplate,
            final int loadingItemTemplate, final int[] metadataViewIDs)
            throws Throwable {
        // Delegate for specific child classes
        return getBrowseContentList(cvContentList, browseContentSource,
                wellKnowBookmark, contentDirectoryName, level, metadataKeys,
                itemTemplate, loadingItemTemplate, metadataViewIDs);
    }

    /**
     * Browses at level 1, the root level.
     */
    public void browseContentList(final AdapterView<?> cvContentList,
            final DataListItem aListItem, final int listItemLayoutId,
            final int loadingItemLayoutId, final int nameViewId,
            final int extraInfoViewId, final int iconViewId,
            final int managedLayout) {
        int level = 1;
        this.browseContentList(cvContentList, aListItem, level, listItemLayoutId,
                loadingItemLayoutId, nameViewId, extraInfoViewId, iconViewId,
                managedLayout);
    }

    /**
     * A null item is logged and ignored. Any failure inside setupList is logged here rather than
     * thrown to the caller.
     */
    public void browseContentList(final AdapterView<?> cvContentList,
            final DataListItem aDataListItem, final int level,
            final int listItemLayoutId, final int loadingItemLayoutId,
            final int nameViewId, final int extraInfoViewId,
            final int iconViewId, final int managedLayout) {

        /*
         * check if DataListItem is valid
         */
        if (aDataListItem == null) {
            OurLog.error(TAG,"browseContentList>>>dataListItem is null");
            return;
        }


        try {
            setupList(cvContentList,
                    aDataListItem,
                    level,
                    listItemLayoutId,
                    loadingItemLayoutId,
                    nameViewId,
                    extraInfoViewId,
                    iconViewId,
                    managedLayout
            );
        } catch (Throwable e) {
            OurLog.error(TAG, "browseContentList>>>Error initializing list: " + e);
        }

    }

    /**
     * Requires both the item and the well-known bookmark of its pojo; a missing one is logged and
     * the call returns. The level is always 1.
     */
    public void browseContentListByWellKnownBookmark(final AdapterView<?> cvContentList,
            final DataListItem aDataListItem, final int listItemLayoutId,
            final int loadingItemLayoutId, final int nameViewId,
            final int extraInfoViewId, final int iconViewId,
            final int managedLayout) {

        /*
         * check if DataListItem is valid
         */
        if (aDataListItem == null) {
            OurLog.error(TAG,"browseContentListByWellKnownBookmark>>>dataListItem is null");
            return;
        }
        /*
         * And if WellKnownBookmark is valid
         */
        Enums.WellKnownBookmark wellKnownBookmark = aDataListItem.getDataListPoJo()
                .getWellKnownBookmark();
        if(wellKnownBookmark == null){
            OurLog.error(TAG,"browseContentListByWellKnownBookmark>>>wellKnownBookmark is null");
            return;
        }


        try {

            final ListItem listItem = aDataListItem.getListItem();
            // Builds a fresh bookmark from the item's bookmark string.
            final Enums.Bookmark browseContentSource = Enums.createBookmark(listItem.
                    getBookmark().toString());
            // Directory title
            final String contentDirectoryName = listItem
                    .getProperty(Enums.Metadata.TITLE);

            this.setupList(cvContentList,
                    browseContentSource,
                    wellKnownBookmark,
                    contentDirectoryName,
                    1,
                    listItemLayoutId,
                    loadingItemLayoutId,
                    nameViewId,
                    extraInfoViewId,
                    iconViewId,
                    managedLayout
            );
        } catch (Throwable e) {
            OurLog.error(TAG, "browseContentList>>>Error initializing list: " + e);
        }

    }

    /**
     * Opens the given item one level below the current list. The level is current + 1, or 1 when
     * no list exists (LEVEL_UNKNOWN); for example level 2 becomes 3.
     */
    public void browseNextLevelContentList(final AdapterView<?> cvContentList,
            final DataListItem aListItem, final int listItemLayoutId,
            final int loadingItemLayoutId, final int nameViewId,
            final int extraInfoViewId, final int iconViewId,
            final int managedLayout) {

        /*
         * check if DataListItem is valid
         */
        if(aListItem == null){
            OurLog.error(TAG,"browseNextLevelContentList>>>dataListItem is null");
            return;
        }

        // Read before browseContentList reaches setupList, whose destroy call closes the current
        // list and would make the level LEVEL_UNKNOWN.
        int currentLevel = this.getBrowseContentLevel();
        int nextLevel = (currentLevel == LEVEL_UNKNOWN ? 1 : currentLevel + 1);
        this.browseContentList(cvContentList, aListItem, nextLevel, listItemLayoutId,
                loadingItemLayoutId, nameViewId, extraInfoViewId, iconViewId,
                managedLayout);
    }

    /**
     * Rebuilds selectedViews from scratch. For each renderer tied to the given server bookmark, it
     * reads that renderer's share list and adds each item's bookmark string. The result covers
     * items shared to any renderer of that server.
     */
    public void checkSelectedItems(Enums.Bookmark bookmark) {
        if (selectedViews == null) {
            selectedViews = new HashSet<String>();
        }
        selectedViews.clear();
        ArrayList<DataListItem> renderList = ((BaseActivity) mContext).getSimplyshareApplication()
                .getRendersByServerBookmark(bookmark);
        for (DataListItem render : renderList) {
            ShareListController shareListController = ((BaseActivity) mContext).getSimplyshareApplication()
                    .getShareListController(render.getListItem().getBookmark(), bookmark);
            Vector<DataListItem> datas = shareListController.getDataList();
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                selectedViews.add(datas.get(i).getListItem().getBookmark().toString());
            }
            OurLog.info(TAG, "sharelist size:" + size);
        }
        OurLog.info(TAG, "hightlightItems size:" + selectedViews.size());
    }

    /**
     * Closes the list, stops the watchdog and resets viewIsPrepare, so the next list reports its
     * first bound row again. It then hides the spinner. setupList calls it before building a new
     * list.
     */
    public void destroy() {
        OurLog.i(TAG, "onDestroy");
        if (this.mContentList != null) {
            this.mContentList.close();
            this.mContentList = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        viewIsPrepare = false;
        isReady = true;
        isShowLoading = false;
        hideProcessDialog();
    }

    /**
     * Returns -1 (LEVEL_UNKNOWN) when no list is attached; getLevel gives the same result.
     */
    public int getBrowseContentLevel() {
        return (this.mContentList == null ? LEVEL_UNKNOWN : this.mContentList
                .getLevel());
    }

    public LibraryList getContentList() {
        return this.mContentList;
    }

    public ListItem getLastClickedDirectory() {
        return lastClickedDirectory;
    }

    public ListItem getLastClickedMedia() {
        return lastClickedMedia;
    }

    public View getLastSetHighLightView() {
        return lastSetHighLightView;
    }

    public int getLevel() {
        return (mContentList == null ? LEVEL_UNKNOWN : mContentList.getLevel());
    }

    public String getStringByResID(int id) {
        return mContext.getString(id);
    }

    /**
     * Records the directory and rebuilds the selection set for its device. It forwards the click
     * to the listener unless the item is Recent, and removes the Recent highlight. It then re-runs
     * the view manager so row icons and highlights match the new state.
     */
    public void onDirectoryClicked(LibraryList libraryList, ListItem item) {
        lastClickedDirectory = item;
        checkSelectedItems(item.getParentDevice());
        if (browseHandlerlistener != null) {
            if (!item.getBookmark().matches(recent)) {
                browseHandlerlistener.onDirectoryClicked(this, new DataListItem(item));
            }
        }
        OurLog.info(TAG, "onDirectoryClicked->item.getBookMark:"+ item.getBookmark().toString());
        if (extraView != null) {
            extraView.setBackgroundColor(Color.TRANSPARENT);
            isClickExtraItem = false;
        }
        updateManagedViews();

    }

    @Override
    public void onDirectoryLongClicked(ManagedList list, ContextMenu menu,
            ListItem item) {
        OurLog.info(TAG, "onDirectoryLongClicked>>> want to play");
    }

    /**
     * Hides the spinner, switches a DragableGridView to one column, and calls init on the content
     * list again. A failure of that call is only printed.
     */
    @Override
    public void onEmpty(ManagedList list) {
        OurLog.info(TAG, "onEmpty~~~");
        hideProcessDialog();
        if (list.getView() instanceof DragableGridView) {
            ((DragableGridView) list.getView()).setNumColumns(1);
        }
        try {
            this.getContentList().init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and switches a DragableGridView to one column. The error is only printed.
     */
    @Override
    public void onError(ManagedList list, Throwable error) {
        OurLog.info(TAG, "onError~~~");
        hideProcessDialog();
        if (list.getView() instanceof DragableGridView) {
            ((DragableGridView) list.getView()).setNumColumns(1);
        }
        error.printStackTrace();
    }

    /**
     * Records the Back or Recent item as the last clicked directory; onManageExtraItem uses this
     * on the following update to highlight Recent. The click goes to extraViewClickListener, not
     * the browse listener.
     */
    @Override
    public void onExtraItemClicked(ManagedList list, ListItem item) {
        OurLog.info(TAG, "onExtraItemClicked~~");
        lastClickedDirectory = item;

        if (extraViewClickListener != null) {
            extraViewClickListener.onClick(this, new DataListItem(item));
        }
        updateManagedViews();
    }

    @Override
    public void onFocusedItemChanged(ManagedList list, ListItem item) {
    }

    @Override
    public void onItemClicked(ManagedList list, ListItem item) {
    }

    @Override
    public void onItemLongClicked(ManagedList list, ContextMenu menu,
            ListItem item) {
    }

    /**
     * Marks the load as not ready and stamps its start time. A watchdog that is still running is
     * kept, and the new loadingTime restarts its five-second window. A terminated one is dropped
     * and replaced.
     */
    @Override
    public void onLoading(final ManagedList list) {
        OurLog.info(TAG, "onLoading~~~count:" + list.getCount());
        isReady = false;
        loadingTime = System.currentTimeMillis();
        if (thread != null && thread.getState() == Thread.State.TERMINATED) {
            thread.interrupt();
            thread = null;
        }
        if (thread == null) {
            // Shows the loading dialog if loading takes longer than MAXTIME
            thread = new Thread() {
                public void run() {
                    long currentTime;
                    // Polls every 50 ms. Interrupting itself sets the flag that ends the loop
                    // after the current pass.
                    while (!currentThread().isInterrupted()) {
                        try {
                            Thread.sleep(50);
                            if (isReady) {
                                this.interrupt();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        currentTime = System.currentTimeMillis();
                        // Example: a load stamped at 1000 ms still not ready at 6050 ms gives 5050
                        // > 5000, so the spinner is requested once and the thread stops.
                        if (currentTime - loadingTime > MAXTIME && !isReady) {
                            showProcessDialog();
                            this.interrupt();
                        }
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Highlights the Recent extra view only when the last clicked directory is Recent and no
     * highlight is active, and remembers the view for later reset. It returns true in every case.
     */
    @Override
    public boolean onManageExtraItem(View view, ExtraItemInfo extraItemInfo) {
        OurLog.info(TAG, "onManageExtraItem");
        if (!isClickExtraItem && lastClickedDirectory != null
                && lastClickedDirectory.getBookmark().matches(recent)) {
            view.setBackgroundColor(Constant.COLOR_HIGH_LIGHT);
            extraView = view;
            isClickExtraItem = true;
        }
        return true;
    }

    /**
     * Does its work only when WifiUtil reports isWifiConnecting as true; otherwise it returns
     * false. It returns true only when the row's parent implements IData.
     */
    @Override
    public boolean onManageView(ListItem aListItem, View view) {
        boolean isCentered = false;
          if(WifiUtil.getInstance(mContext).isWifiConnecting())
          {
              DataListItem dataListItem = new DataListItem(aListItem);
              setSelectedViews(aListItem, view);

              // The controller sees only non-Recent rows, and only once the list reports ready.
              if (managedViewController != null) {
                  if (!dataListItem.getListItem().getBookmark()
                          .matches(BrowseHandler.recent) && mContentList != null && mContentList.isReady()) {
                      if (isAllowSetLastClickedDirectoryIfNull) {
                          if (lastClickedDirectory == null) {
                              lastClickedDirectory = aListItem;
                          }
                      }
                      managedViewController.controlManagedView(this, aListItem,
                              view);
                  }
              }
              if (view.getParent() instanceof IData) {
                  ((IData) view.getParent()).setData(dataListItem);
                  // The first non-Recent row of each list rebuilds the selection set and fires
                  // onManageViewHasPrepare once; viewIsPrepare blocks repeats until destroy.
                  if (!viewIsPrepare && onManageViewHasPrepare != null){
                      if (!dataListItem.getListItem().getBookmark().matches(BrowseHandler.recent)){
                          viewIsPrepare = true;
                          checkSelectedItems(aListItem.getParentDevice());
                          onManageViewHasPrepare.isPrePare(true, dataListItem);
                          OurLog.info(TAG, "ViewIsPrepare:" + dataListItem.getListItem().getProperty(Enums.Metadata.TITLE));
                      }
                  }
                  // The parent is non-null here because it passed the instanceof check, so the
                  // grandparent can be read. Both levels get the item if they implement IData.
                  ViewParent pparent = view.getParent().getParent();
                  if (pparent instanceof IData) {
                      ((IData) pparent).setData(dataListItem);
                  }
                  isCentered = true;
              }
          }

        return isCentered;
    }

    /**
     * Records the media item, rebuilds the selection set and clears the Recent highlight flag. It
     * forwards the click unless the item is Recent.
     */
    public void onMediaItemClicked(LibraryList libraryList, ListItem item) {
        OurLog.info(TAG, "onMediaItemClicked>>> want to play");
        lastClickedMedia = item;
        checkSelectedItems(item.getParentDevice());
        isClickExtraItem = false;
        if (browseHandlerlistener != null) {
            if (!item.getBookmark().matches(recent)) {
                browseHandlerlistener.onMediaItemClicked(this, new DataListItem(item));
            }
        }

    }

    @Override
    public void onMediaItemLongClicked(ManagedList list, ContextMenu menu,
            ListItem item) {
        OurLog.info(TAG, "onMediaItemLongClicked>>> want to play");

    }

    @Override
    public void onQueueableContentFound(LibraryList list) {
        OurLog.info(TAG, "onQueueableContentFound~~count:" + list.getCount());

    }

    /**
     * Stops the watchdog through isReady and hides the spinner.
     */
    @Override
    public void onReady(ManagedList list) {
        OurLog.info(TAG, "onReady~~~count:" + list.getCount());
        isReady = true;
        hideProcessDialog();
    }

    @Override
    public void onSizeChanged(ManagedList list, int newCount) {
        OurLog.info(TAG, "onSizeChanged~~~count:" + list.getCount()
                + " new count:" + newCount);
    }


    /**
     * Runs only when a list exists and reports ready. Failures are logged and printed, not thrown;
     * reload behaves the same.
     */
    public void refresh() {
        if(this.mContentList != null && this.mContentList.isReady())
        {
            try {
                this.mContentList.refresh();
            } catch (Throwable e) {
                OurLog.error(TAG, "refresh:" + e.toString());
                e.printStackTrace();
            }
        }
    }

    public void reload(){
        if(this.mContentList != null && this.mContentList.isReady()){
            try {
                this.mContentList.reload();
            } catch (Throwable e) {
                OurLog.error(TAG, e.toString());
                e.printStackTrace();
            }
        }
    }

    public void resetLastClickedDirectory() {
        lastClickedDirectory = null;
    }

    /**
     * Takes effect at the next setupList.
     */
    public void setAddBackItem(boolean isAddBackItem) {
        this.isAddBackItem = isAddBackItem;
    }

    public void setAllowSetLastClickedDirectoryIfNull(
            boolean isAllowSetLastClickedDirectoryIfNull) {
        this.isAllowSetLastClickedDirectoryIfNull = isAllowSetLastClickedDirectoryIfNull;
    }

    public void setBrowseHandlerListener(BrowseHandlerListener listener) {
        this.browseHandlerlistener = listener;
    }

    public void setExtraViewClickListener(
            ExtraViewClickListener extraViewClickListener) {
        this.extraViewClickListener = extraViewClickListener;
    }

    /**
     * Read by addExtraItem_Recent.
     */
    public void setIsAddRecentItem(boolean isAddExtraItem) {
        this.isAddRecentItem = isAddExtraItem;
    }

    /**
     * The argument must not be null.
     */
    public void setLastClickedDirectory(DataListItem dataListItem) {
        this.lastClickedDirectory = dataListItem.getListItem();
    }

    public void setLastClickedDirectory(ListItem listItem) {
        this.lastClickedDirectory = listItem;
    }

    public void setLastSetHighLightView(View lastSetHighLightView) {
        this.lastSetHighLightView = lastSetHighLightView;
    }

    public void setManagedViewController(
            ManagedViewEventController managedViewController) {
        this.managedViewController = managedViewController;
    }

    public void setOnManageViewHasPrepare(
            OnManageViewHasPrepare onManageViewHasPrepare) {
        this.onManageViewHasPrepare = onManageViewHasPrepare;
    }

    /**
     * Acts only on non-directory items whose view has one of the three add-button ids. It clears
     * the row's background and then shows the pressed plus icon if the item's bookmark is in
     * selectedViews, or the plain icon if not. The view must be an ImageView.
     */
    public void setSelectedViews(ListItem listItem, View view) {
        int id = view.getId();
        if (listItem.isDirectory()) {
            return;
        } else {
            if (id != R.id.BrowseContent_ListView_Item_AddButton
                    && id != R.id.BrowseContent_ListView_Photo_Item_AddButton
                    && id != R.id.BrowseContent_ListView_Movie_Item_AddButton) {
                return;
            }
        }
        ViewParent vp = view.getParent();
        // Climbs to the row's root: the topmost ancestor below the list, or below no parent while
        // the row is not attached. The button must sit in a row, since its own parent is
        // dereferenced.
        while (vp.getParent() instanceof View && !(vp.getParent() instanceof AdapterView)) {
            vp = vp.getParent();
        }
        ((View) vp).setBackgroundColor(Color.TRANSPARENT);
        if (selectedViews == null) {
            selectedViews = new HashSet<String>();
        }
        OurLog.info(TAG, "selectedItems size:" + selectedViews.size());
        if (selectedViews.contains(listItem.getBookmark().toString())) {
            ((ImageView) view).setImageResource(R.drawable.btn_plus_pressed);
            return;
        }
        ((ImageView) view).setImageResource(R.drawable.btn_plus);
    }

    /**
     * Maps title, extra info and icon to the three view ids. An id of -1 drops that column,
     * keeping keys and ids aligned by position. Example: ids 5, -1, 7 give keys [TITLE, ICON] and
     * ids [5, 7].
     */
    public void setupList(AdapterView<?> cvContentList,
            final Enums.Bookmark browseContentSource,
            final Enums.WellKnownBookmark wellKnowBookmark,
            final String contentDirectoryName, int level, int itemTemplate,
            int loadingItemTemplate, int nameViewId,
            int extraInfoViewId, int iconViewId,int viewId) throws Throwable {
        final Enums.MetadataKey[] metaDataKeys = {
                Enums.Metadata.TITLE,
                Enums.Metadata.EXTRA_INFO,
                Enums.Metadata.ICON };
        final int[] viewIds = new int[] { nameViewId, extraInfoViewId,
                iconViewId };

        // Keep only the columns whose view id is set
        Vector<Integer> vViewIDs = new Vector<Integer>();
        Vector<Enums.MetadataKey> vMetadataKeys = new Vector<Enums.MetadataKey>();
        for (int i = 0; i < viewIds.length; i++) {
            if (viewIds[i] != -1) {
                vViewIDs.add(viewIds[i]);
                vMetadataKeys.add(metaDataKeys[i]);
            }

        }

        int[] finalViewIds = new int[vViewIDs.size()];
        for (int i = 0; i < finalViewIds.length; i++) {
            finalViewIds[i] = vViewIDs.get(i);
        }

        Enums.MetadataKey[] finalMetaDataKeys = new Enums.MetadataKey[vMetadataKeys.size()];
        vMetadataKeys.copyInto(finalMetaDataKeys);
        this.setupList(cvContentList, browseContentSource, wellKnowBookmark,
                contentDirectoryName, level, finalMetaDataKeys, itemTemplate,
                loadingItemTemplate, finalViewIds,viewId);
    }

    /**
     * Does nothing when the SDK's library is null. Observers and the view manager are attached
     * before init, so the first load's callbacks reach this object. Errors after destroy are
     * logged, leaving mContentList as whatever was last assigned.
     */
    public void setupList(AdapterView<?> cvContentList,
            final Enums.Bookmark browseContentSource,
            final Enums.WellKnownBookmark wellKnowBookmark,
            final String contentDirectoryName, int level,
            Enums.MetadataKey[] metaDataKeys, int itemTemplate,
            int loadingItemTemplate, int[] viewIds,int viewId) throws Throwable {

        if (TwonkySDK.library!= null) {
            // Close any open list on this object.
            this.destroy();
            try {

                // Attaches the new contents to the listener.
                mContentList = getBrowseContentList(cvContentList,
                        browseContentSource, wellKnowBookmark, contentDirectoryName, level, metaDataKeys,
                        itemTemplate, loadingItemTemplate, viewIds);

                // Then the listener becomes an observer ListObserver
                // of the newly attached object.
                mContentList.getListObservers().add(this);
                mContentList.getBrowseObservers().add(this);

                // Registers this object as view manager under viewId, which the browse methods
                // pass as managedLayout.
                mContentList.setViewManager(viewId, this);

                // Adds the Back button (return to the previous directory).
                addExtralItem_Back();

                // Finally, begin search content directory.
                mContentList.init();

            } catch (Throwable e) {
                OurLog.error(TAG, e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Derives the bookmark and title from the item and passes no well-known bookmark. The item
     * must be non-null; the browse methods check this first.
     */
    public void setupList(AdapterView<?> cvContentList,
                          DataListItem aListItem,
                          int level,
                          int listItemLayoutId,
                          int loadingItemLayoutId,
                          int nameViewId,
                          int extraInfoViewId,
                          int iconViewId,
                          int managedLayout
    ) throws Throwable {

        final ListItem listItem = aListItem.getListItem();
        final Enums.Bookmark browseContentSource = Enums.createBookmark(listItem.
            getBookmark().toString());
        // Directory title
        final String contentDirectoryName = listItem
            .getProperty(Enums.Metadata.TITLE);

        this.setupList(cvContentList,
                browseContentSource,
                null,
                contentDirectoryName,
                level,
                listItemLayoutId,
                loadingItemLayoutId,
                nameViewId,
                extraInfoViewId,
                iconViewId,
                managedLayout
        );

    }

    /**
     * True once the first non-Recent IData row of the current list has been reported. destroy
     * resets it.
     */
    private boolean viewIsPrepare = false;

    /**
     * Asks the list to run the view manager again, so onManageView and onManageExtraItem reapply
     * icons and highlights.
     */
    public void updateManagedViews() {
        if (mContentList != null) {
            OurLog.info(TAG,
                    "updateManagedViews~~ count:" + mContentList.getCount());
            mContentList.updateManagedViews();
        }else{
            OurLog.info(TAG,"mContentList-->null");
        }

    }

    /**
     * Builds the list for the given source. setupList then registers observers on the result, so
     * returning null ends in an exception that setupList logs.
     */
    protected abstract LibraryList getBrowseContentList(
            final AdapterView<?> contentList,
            final Enums.Bookmark browseContentSource,
            final Enums.WellKnownBookmark wellKnowBookmark,
            final String contentDirectoryName, final int level,
            final Enums.MetadataKey[] metadataKeys, final int itemTemplate,
            final int loadingItemTemplate, final int[] metadataViewIDs)
            throws Throwable;

    /**
     * Invoked from onExtraItemClicked with the clicked Back or Recent item.
     */
    public interface ExtraViewClickListener {
        public void onClick(BrowseHandler browseHandler, DataListItem dataListItem);

    }

    /**
     * Invoked from onManageView with true, once per list, for the first non-Recent row bound under
     * an IData parent.
     */
    public interface OnManageViewHasPrepare {
        public void isPrePare(boolean ViewIsPrepare, DataListItem dataListItem);
    }

    /**
     * Only stored and returned through its setter and getter in this class.
     */
    private View lastSetHighLightView;

    private OnManageViewHasPrepare onManageViewHasPrepare;

    /**
     * True from showProcessDialog until hideProcessDialog or destroy clears it.
     */
    private boolean isShowLoading = false;

}
