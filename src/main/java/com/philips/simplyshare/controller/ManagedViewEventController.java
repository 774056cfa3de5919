/*
 * Drives the add buttons and directory highlighting in browse list rows, and turns taps on a
 * file's add button into additions to renderer share lists. controlManagedView is called with a
 * row's item and one of its child views. For file rows it attaches a ManagedViewOnClick, which
 * flashes the row, classifies the tap as single or double and posts a delayed message to
 * clickHandler. showChooiseRenderDialog then finds the renderers for the item's server and adds
 * the item to one renderer's list directly, or to those the user picks in a ChoiceRenderDialog.
 * Click timing, the flash queue and the highlight bookkeeping are fields shared by every row one
 * instance handles.
 */
package com.philips.simplyshare.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Toast;

import com.philips.simplyshare.BaseActivity;
import com.philips.simplyshare.Constant;
import com.philips.simplyshare.MainActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.view.ChoiceRenderDialog;
import com.philips.simplyshare.view.IData;
import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One instance keeps state across all rows it is given, so the click-timing and highlight fields
 * always refer to whichever row was touched or bound last.
 */
public class ManagedViewEventController implements IManagedViewController {

	private Context mContext;
	private boolean isLocal;
	/**
	 * FIFO of rows currently flashed by a tap; each managedHandler message clears and removes the
	 * oldest one, so flashes end in the order they began.
	 */
	private LinkedList<View> managedViews;
	/**
	 * Tags the flash-reset messages; managedHandler acts on every message it receives whatever
	 * this value is.
	 */
	private static final int MANAGEDWHAT = 0xFFF211;
	/**
	 * Milliseconds a tapped row stays highlighted before managedHandler resets it to transparent.
	 */
	private static final int MANAGEDDELAY = 500;
	private View managedView;
	/**
	 * Time of the last classified tap from System.currentTimeMillis; starting at 0 makes the first
	 * tap a single click.
	 */
	private long clickStartTime;
	private boolean isDoubleClick;
	/**
	 * Add-button view of the previous single tap; a double click requires the second tap on this
	 * same view object.
	 */
	private View lastClickItem;
	/**
	 * Double-click window in milliseconds: taps at 1000 and 1600 on the same button differ by 600
	 * < 800, a double click; at 1000 and 1900 the second is another single click.
	 */
	private static final int INTELVAL_DCLICK_TIME = 800;
	
	private static final String TAG = "ManagedViewEventController";

	/**
	 * When isLocal is false, setDirectoryHighLight also records realView and wrongView; when true,
	 * only the row passed in is ever highlighted.
	 */
	public ManagedViewEventController(Context context, boolean isLocal) {
		this.mContext = context;
		this.isLocal = isLocal;
		this.managedViews = new LinkedList<View>();
	}

	/**
	 * Receives SINGLE_CLICK or DOUBLE_CLICK 650 ms after a tap; that delay lets a second tap
	 * cancel a pending single click and post a double instead.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showChooiseRenderDialog(msg);
			super.handleMessage(msg);
		}
	};

	private Handler managedHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Log.i(TAG, "managedHandler -> handleMessage");

			// Guards against a reset message arriving when the queue is already empty.
			if (managedViews.size() > 0) {
				View view = managedViews.getFirst();
				Log.i(TAG, "managedViews processing|managedViews.size():"
						+ managedViews.size() + " view:" + view);
				view.setBackgroundColor(Color.TRANSPARENT);
				managedViews.remove(0);
			} else {
				Log.e(TAG, "managedViews<=0");
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Open renderer-choice dialog, or null; while it is non-null, further multi-renderer taps open
	 * no second dialog, and its listener clears it after use.
	 */
	private ChoiceRenderDialog dialog;
	private static final int SINGLE_CLICK = 1;
	private static final int DOUBLE_CLICK = 2;

	/**
	 * Reads clickItem and handler from the message Bundle filled by sendClickMessage, then asks
	 * the application for renderers tied to the item's parent server bookmark.
	 */
	private void showChooiseRenderDialog(Message msg) {
		final DataListItem clickItem = (DataListItem) msg.getData()
				.getSerializable("clickItem");
		final BrowseHandler handler = (BrowseHandler) msg.getData()
				.getSerializable("handler");
		final Enums.Bookmark serverBookmark = clickItem.getListItem()
				.getParentDevice();
		Log.d(TAG, "serverBookmark: " + serverBookmark);
		final ArrayList<DataListItem> renderList = ((BaseActivity) mContext)
				.getSimplyshareApplication().getRendersByServerBookmark(
						serverBookmark);
		Log.e(TAG, "->>renderList.size()=" + renderList.size());

		// SINGLE_CLICK puts the item at the front of a renderer's share list via addToListFirst;
		// DOUBLE_CLICK passes it to addItemsToList; both choose by renderer count in the same way.
		switch (msg.what) {
		case SINGLE_CLICK:
			// No renderer: MainActivity's handler is asked, 200 ms later, to prompt for connecting
			// one.
			if (null == renderList || renderList.size() == 0) {
				MainActivity
						.getInstance()
						.getHandler()
						.sendEmptyMessageDelayed(Constant.MSG_PROMPT_CONNECT_RENDERER,
								200);
			} else if (renderList.size() == 1) {
				// Exactly one renderer: the controller keyed by that renderer's bookmark and the
				// server bookmark takes the item without asking the user.
				final ShareListController shareListController = ((BaseActivity) mContext)
						.getSimplyshareApplication().getShareListController(
								renderList.get(0).getListItem().getBookmark(),
								serverBookmark);
				shareListController.addToListFirst(clickItem, handler);
			} else if (renderList.size() > 1) {
				// Several renderers: the listener receives the subset the user chose and adds the
				// item to each one's share list.
				if (null == dialog) {
					dialog = new ChoiceRenderDialog(mContext, renderList);
					dialog.setChoiceRenderDoneLinstener(new ChoiceRenderDialog.ChoiceRenderLinstener() {
						@Override
						public void OnClick(View v,
								ArrayList<DataListItem> renderList) {
							for (DataListItem render : renderList) {
								final ShareListController shareListController = ((BaseActivity) mContext)
										.getSimplyshareApplication()
										.getShareListController(
												render.getListItem()
														.getBookmark(),
												serverBookmark);
								shareListController.addToListFirst(clickItem,
										handler);
							}
							dialog.dismiss();
							// Clearing the field lets the next multi-renderer tap build a new
							// dialog with the current renderer list.
							dialog = null;
						}
					});
					dialog.show();
				}

			}
			break;
		case DOUBLE_CLICK:
			if (null == renderList || renderList.size() == 0) {
				MainActivity
						.getInstance()
						.getHandler()
						.sendEmptyMessageDelayed(Constant.MSG_PROMPT_CONNECT_RENDERER,
								200);
			} else if (renderList.size() == 1) {
				final ShareListController shareListController = ((BaseActivity) mContext)
						.getSimplyshareApplication().getShareListController(
								renderList.get(0).getListItem().getBookmark(),
								serverBookmark);
				shareListController.addItemsToList(handler, clickItem);
			} else if (renderList.size() > 1) {
				if (null == dialog) {
					dialog = new ChoiceRenderDialog(mContext, renderList);
					dialog.setChoiceRenderDoneLinstener(new ChoiceRenderDialog.ChoiceRenderLinstener() {
						@Override
						public void OnClick(View v,
								ArrayList<DataListItem> renderList) {
							for (DataListItem render : renderList) {
								final ShareListController shareListController = ((BaseActivity) mContext)
										.getSimplyshareApplication()
										.getShareListController(
												render.getListItem()
														.getBookmark(),
												serverBookmark);
								shareListController
										.addItemsToList(handler, clickItem);
							}
							dialog.dismiss();
							dialog = null;
						}
					});
					dialog.show();
				}

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Drops pending SINGLE_CLICK and DOUBLE_CLICK messages.
	 */
	private void removeAllMessage() {
		clickHandler.removeMessages(SINGLE_CLICK);
		clickHandler.removeMessages(DOUBLE_CLICK);
	}

	/**
	 * Bundle keys must match those read in showChooiseRenderDialog. Since 650 ms is under the 800
	 * ms window, a second tap 700 ms after the first arrives after the single click was handled,
	 * so both the single and double actions happen.
	 */
	private void sendClickMessage(int inType, BrowseHandler handler,
			DataListItem dataListItem) {
		Message msg = clickHandler.obtainMessage();
		msg.what = inType;
		msg.getData().putSerializable("handler", handler);
		msg.getData().putSerializable("clickItem", dataListItem);
		clickHandler.sendMessageDelayed(msg, 650);
	}

	@Override
	public void controlManagedView(final BrowseHandler browseHandler,
			ListItem listItem, View managedItem) {

		// Add-button ids share one path: hidden on directories, visible with a click listener on
		// files; any other child view only takes part in directory highlighting.
		switch (managedItem.getId()) {
		case R.id.BrowseContent_ListView_Item_AddButton:
		case R.id.BrowseContent_ListView_Photo_Item_AddButton:
		case R.id.BrowseContent_ListView_Movie_Item_AddButton:

			// common part: if item is a directory , set nothing except
			// background-view;
			if (listItem.isDirectory()) {

				// pad use grid item + list item to browse, so also need to set
				// directory highlight
				if (ComputeTool.isPad(mContext)) {
					if (managedItem.getParent() != null) {
						setDirectoryHighLight(browseHandler, listItem,
								managedItem.getParent(),
								browseHandler.getLastClickedDirectory());
					}
				}
				// INVISIBLE hides the button but keeps its space, so directory and file rows keep
				// the same layout.
				managedItem.setVisibility(View.INVISIBLE);

			} else {
				// file item, so set visible, because when scrolling list,
				// managedItem's visible maybe
				// is invisible
				managedItem.setVisibility(View.VISIBLE);

				// set onclick listener Caution! Must get dataListItem real
				// location , cause of different listView... managedItem.getParent is DataInterface
				managedItem
						.setOnClickListener(new ManagedViewOnClick(browseHandler));
			}
			break;

		default:// access Type item-view;
			// In the type text view branch listItem is never a directory, so the View overload of
			// setDirectoryHighLight leaves that row unchanged.
			if (listItem.isDirectory()) {
				// need to set directory highlight;
				setDirectoryHighLight(browseHandler, listItem,
						managedItem.getParent(),
						browseHandler.getLastClickedDirectory());
			} else if (managedItem.getId() == R.id.BrowseContent_Type_Item_TextView) {
				// just management, nothing to do;
				setDirectoryHighLight(browseHandler, listItem,
						managedItem.getParent(),
						browseHandler.getLastClickedDirectory());
			}
			break;
		}

	}
	
	  
	 //Walks up to the outermost parent below the AdapterView, because the ItemView may be wrapped by a layout;
	 //the highlight background is then set on that wrapping view.
	
	private void setDirectoryHighLight(BrowseHandler browseHandler,ListItem listItem,ViewParent parent,ListItem lastListItem) {
		// Stops at the view whose parent is the AdapterView: button, LinearLayout, FrameLayout,
		// ListView ends at the FrameLayout, the whole row; without an AdapterView ancestor the
		// walk reaches the top of the hierarchy.
		while(parent.getParent() != null && !(parent.getParent() instanceof AdapterView) ){
			parent = parent.getParent();
		}
		// The top of a hierarchy can be a ViewParent that is not a View, in which case nothing is
		// highlighted.
		if(parent instanceof View){
			setDirectoryHighLight(browseHandler,listItem,(View)parent,lastListItem);
		}
	}
	
	/**
	 * realView is the first directory row this instance sees when isLocal is false; setRealView
	 * makes that capture happen once for the lifetime of the controller.
	 */
	private boolean setRealView = false;
	/**
	 * wrongView is the first row other than realView later found to hold the last-clicked
	 * directory; whenever that row comes again, realView is highlighted in its place.
	 */
	private boolean setWrongView = false;
	private View realView;
	private View wrongView;
	
	/**
	 * Highlights a row whose item equals lastListItem, clears the old highlight, and clears
	 * recycled rows that hold another directory. COLOR_HIGH_LIGHT is ARGB with alpha 0x9F, so the colour
	 * is partly see-through.
	 */
	private void setDirectoryHighLight(BrowseHandler browseHandler,ListItem listItem,View parent,ListItem lastListItem){
		Log.i(TAG, "setDirectoryHighLight>>>");
		if(listItem.isDirectory()){
			View nowView = parent;
			Log.i(TAG, "setDirectoryHighLight>>>111");
			
			// Runs for the first directory row only; Thread.sleep blocks the calling thread for
			// 300 ms that one time.
			if(!isLocal && !setRealView){
				Log.i(TAG, "setRealView~~~");
				realView = nowView;
				setRealView = true;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			//listItem is judge use ComputeTool.isListItemEquals;
			if(ComputeTool.isListItemEquals(lastListItem, listItem)){
				Log.i(TAG, "setDirectoryHighLight>>>222");
				if(realView != null && !realView.equals(nowView) && !setWrongView){
					Log.i(TAG, "setWrongView~~~");
					wrongView = nowView;
					setWrongView = true;
				}
				
				if(nowView.equals(wrongView)){
					Log.i(TAG, "setDirectoryHighLight>>>333");
					realView.setBackgroundColor(Constant.COLOR_HIGH_LIGHT);
					View lastHighLightView = browseHandler.getLastSetHighLightView();
					//if lastHighLightView == nowView, it needn't set background ;
					if(lastHighLightView != null && !lastHighLightView.equals(realView)){
						Log.i(TAG, "setDirectoryHighLight>>>333 aaa");
						lastHighLightView.setBackgroundColor(Color.TRANSPARENT);
					}
					browseHandler.setLastSetHighLightView(realView);
				}else {
					Log.i(TAG, "setDirectoryHighLight>>>444");
					nowView.setBackgroundColor(Constant.COLOR_HIGH_LIGHT);
					View lastHighLightView = browseHandler.getLastSetHighLightView();
					//if lastHighLightView == nowView, it needn't set background ;
					if(lastHighLightView != null && !lastHighLightView.equals(nowView)){
						Log.i(TAG, "setDirectoryHighLight>>>444 bbb");
						lastHighLightView.setBackgroundColor(Color.TRANSPARENT);
					}
					browseHandler.setLastSetHighLightView(nowView);
				}
			}else if(listItem != null){
				Log.i(TAG, "setDirectoryHighLight>>>555");
				nowView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}

/**
 * add double-click audio/Video track to playQueue
 *
 */
public class ManagedViewOnClick implements View.OnClickListener {

	// BrowseHandler
	private BrowseHandler browseHandler;
	

	public ManagedViewOnClick(BrowseHandler browseHandler) {
		this.browseHandler = browseHandler;
	}

	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		DataListItem ditem = null;
		// The DataListItem comes from a parent implementing IData; otherwise ditem stays null and
		// is still posted with the click message.
		if(v.getParent() instanceof IData){
			ditem = ((IData)v.getParent()).getData();
		}else {
			Log.e(TAG, "onClick>>>view.getParent() is not DataInterface");
		}

		// if the last one item is not AccessType, doubleClick,item go to play
		// Queue;
		if (id == R.id.BrowseContent_ListView_Item_AddButton
				|| id == R.id.BrowseContent_ListView_Photo_Item_AddButton
				|| id == R.id.BrowseContent_ListView_Movie_Item_AddButton) {

			// Fail Security double-click, should in the same browse
			if (browseHandler != null) {
				// get the managed view;
				managedView = (View) v.getParent();
				// Each tap queues one reset, so two taps within 500 ms add the row twice and send
				// two resets, clearing both entries.
				if (managedView != null) {
					managedViews.add(managedView);
					managedView.setBackgroundColor(Constant.COLOR_HIGH_LIGHT);
					managedHandler.sendEmptyMessageDelayed(MANAGEDWHAT,
							MANAGEDDELAY);
				} else {
					Log.i(TAG, "managedView == null");
				}

				// double-click.
				if (System.currentTimeMillis() - clickStartTime < INTELVAL_DCLICK_TIME
						&& lastClickItem != null && lastClickItem == v) {
					Log.i(TAG, "onDoubleClick");
					// Resetting the time here lets a third quick tap on the same button count as
					// another double click.
					clickStartTime = System.currentTimeMillis();
					isDoubleClick = true;
					// When checkCount refuses, only the toast appears and the single click already
					// pending from the first tap is not removed, so it still fires.
					if (BrowseHandler.checkCount(browseHandler)) {
						removeAllMessage();
						sendClickMessage(DOUBLE_CLICK, browseHandler,ditem);
					} else {
						Toast.makeText(mContext, R.string.list_too_long,
								Toast.LENGTH_SHORT).show();
					}

				} else {// single click
					clickStartTime = System.currentTimeMillis();
					Log.i(TAG, "onSingleClick");
					sendClickMessage(SINGLE_CLICK, browseHandler,ditem);
					// Updated only on single clicks; after a double click lastClickItem still
					// points at the same button.
					lastClickItem = v;
				}
			}
		}
	}
}

}
