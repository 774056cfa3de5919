/*
 * Shows the content of one media server in a panel, in one of four layouts chosen at construction
 * by two flags: pad or phone, and the device's local server or a remote one. Every navigation step
 * goes through sendHandler, which posts a delayed LOAD_DATA message to the inner handler. That
 * message reaches setStyle, which picks an Order, a BrowseContentHandler and a list view and
 * passes them to BrowseStyleManager.buildStyle. The levelListItem stack (plus levelCategory on
 * remote phones) records drill-down so the back button can reload the previous level. Media taps
 * pass through playMedia and the delayed clickHandler messages to tell single from double clicks.
 * showPanelAtFirst must be called after construction, because the click and refresh paths read the
 * serviceDataItem it stores.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.simplyshare.BaseActivity;
import com.philips.simplyshare.Constant;
import com.philips.simplyshare.MainActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.SimplyshareApplication;
import com.philips.simplyshare.builder.BrowseStyleManager;
import com.philips.simplyshare.builder.Order;
import com.philips.simplyshare.controller.ManagedViewEventController;
import com.philips.simplyshare.controller.ShareListController;
import com.philips.simplyshare.listener.Draggable;
import com.philips.simplyshare.pojo.DataListPoJo;
import com.philips.simplyshare.pojo.Recent;
import com.philips.simplyshare.pojo.Recent.TYPE;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.OurLog;
import com.philips.twonky.TwonkyManager;
import com.philips.twonky.browse.BrowseContentHandler;
import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.browse.BrowseHandler.OnManageViewHasPrepare;
import com.philips.twonky.listenter.BrowseHandlerListener;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.Enums.Metadata;
import com.pv.twonkysdk.Enums.ObjectType;
import com.pv.twonkysdk.Enums.WellKnownBookmark;
import com.pv.twonkysdk.TwonkySDK;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Panel for browsing the content of a media server, with separate layouts for pad and phone
 * and for the local server versus remote servers.
 */

public class BrowseView extends LinearLayout implements Draggable, View.OnClickListener, Serializable {
	public static final String TAG = "BrowseView";
	public static final int UI_DELAY = 1000;
	private static final long serialVersionUID = 1L;

	/**
	 * What values handled by the inner `handler`: UI_UPDATE highlights and loads the first
	 * category, LOAD_DATA builds a level, and NUMBER_UPDATE polls the local share counts.
	 */
	public static final int UI_UPDATE = 4354;
	public static final int LOAD_DATA = 4355;
	public static final int NUMBER_UPDATE = 4356;

	/**
	 * Level codes carried in the LOAD_DATA bundle and switched on in setStyle; on pads they map to
	 * the category, simple and detail lists.
	 */
	public static final int CATEGORYS = 1048578;
	public static final int SIMPLE = 1048579;
	public static final int DETAIL = 1048580;

	/**
	 * Level code for the remote servers' top grid of media types, handled in setStyle on both pad
	 * and phone.
	 */
	public static final int TYPES = 16777217;

	/**
	 * View states; getState only ever returns the two PLUS variants, depending on whether the
	 * detail list is visible.
	 */
	public static final int STATE_SHOW_NORMAL = 400;
	public static final int STATE_SHOW_NORMAL_PLUS = 401;
	public static final int STATE_SHOW_DETAIL = 403;
	public static final int STATE_SHOW_DETAIL_PLUS = 404;

	/**
	 * Delays in milliseconds before a posted LOAD_DATA runs; the quick value is used when a media
	 * type is picked, the slower one for deeper navigation.
	 */
	public static final int LOAD_DATA_DELAY = 800;
	public static final int LOAD_DATA_QUICK = 100;

	/**
	 * Period in milliseconds of the NUMBER_UPDATE loop that refreshes the local share counts.
	 */
	public static final int NUMBER_UPDATE_DELAY = 3000;
	/**
	 * Doubles as the "no category position" value in a message's arg1 and as the level code the
	 * phone layout uses in setStyle.
	 */
	public static final int NULL_LEVEL = -1;

	/**
	 * Fixed by the constructor; together with isPad it selects the layout, the set of browse
	 * handlers created and the branches taken in almost every method.
	 */
	protected boolean isLocal = false;
	protected boolean isPad = false;
	/**
	 * Gates the NUMBER_UPDATE loop and whether recycleBitmap may recycle the shared background
	 * bitmap; set true in setUpViews and cleared by callers through setShowing.
	 */
	private boolean isShowing = false;

	/**
	 * Pads use simpleListView and detailListView side by side, phones use phoneListView alone, and
	 * typeListView exists only for remote servers; the fields are replaced each time OrderMenu
	 * rebuilds the sub layout.
	 */
	protected DragableListView categoryListView;
	protected AdapterView simpleListView;
	protected AdapterView detailListView;
	protected AdapterView phoneListView;
	protected AdapterView typeListView;

	private ICloseListener closeListener;
	protected DragableLinearLayout subDataLayout;

	/**
	 * Fixed category lists for the local server, built in setUpLocalData; their index order is
	 * what category positions and UI_UPDATE's first entry refer to.
	 */
	private ArrayList<DataListPoJo> musicsData;
	private ArrayList<DataListPoJo> videosData;
	private ArrayList<DataListPoJo> photosData;

	/**
	 * False until one updateFileCount call has written all three count labels, which needs the
	 * local service to be started; after that only changes are written.
	 */
	private boolean setCountFirstTime = false;

	/**
	 * Null when the local server shares no media type, which makes CategoryAdapter report zero
	 * rows and UI_UPDATE do nothing.
	 */
	protected Recent.TYPE currentType = TYPE.MUSIC;
	private String currentTypeStr;
	private String currentCategoryStr;
	/**
	 * Set by showPanelAtFirst; clickHandler, the local category clicks and the refresh methods
	 * dereference it, so they must not run before that call.
	 */
	private DataListItem serviceDataItem;
	protected ViewGroup mViewGroup;
	protected ViewGroup subDataViewGroup;
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared by every child added to subDataLayout; pads set its weight to 1, and the value stays
	 * on the shared object for all later additions.
	 */
	private LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	private ManagedViewEventController mvec;
	protected CategoryAdapter adapter;

	protected TextView titleTextView;
	protected ImageView resanComp;
	protected TextView musicsComp;
	protected TextView videosComp;
	protected TextView photosComp;
	protected Button closeButton;
	protected Button backButton;

	/**
	 * Stack of visited folders: setStyle pushes when addLevelList is true, and backButtonHandler
	 * pops and reloads the new top. A directory click in the simple list, or a type or category
	 * pick on phones, replaces it with a new empty list.
	 */
	private LinkedList<DataListItem> levelListItem;
	/**
	 * Used only on remote phones, kept in step with levelListItem so each level remembers the
	 * category string that picked its layout.
	 */
	private LinkedList<String> levelCategory;
	
	protected Context mContext;
	 
	private BrowseContentHandler typeBrowseHandler;
	private BrowseContentHandler categoryBrowseHandler;
	private BrowseContentHandler simpleBrowseHandler;
	private BrowseContentHandler detailBrowseHandler;
	private BrowseContentHandler phoneBrowseHandler;

	/**
	 * Maps each media type to its category list; built only for the local server, so
	 * CategoryAdapter and the local click paths depend on isLocal.
	 */
	private HashMap<Recent.TYPE, ArrayList<DataListPoJo>> allTypeData;

	private View mDraggingView; // View that is being dragged
	private DragView mDragView;
	private Draggable mParent;
	private boolean isDragging;
	private Bitmap bitmap;
	private View currentHightLightView;
	/**
	 * Last share counts shown for music, videos and photos; updateFileCount compares them with the
	 * server's current values to detect changes.
	 */
	private int mCount, vCount, pCount;

	private Bitmap largeView_Bitmap;
	private ImageView largeView_BigImage;

	/**
	 * Kept so a newer large-view request can cancel a decode that is still running.
	 */
	private AsyncTask<Void, Void, Bitmap> loadBitmapTask;

	/**
	 * Time of the last accepted media tap; playMedia compares against it and INTELVAL_DCLICK_TIME
	 * to detect a second tap on the same item.
	 */
	private long clickStartTime;
	private final static int INTELVAL_DCLICK_TIME = 800;
	private final static int SINGLE_CLICK = 1;
	private final static int DOUBLE_CLICK = 2;
	/**
	 * Item of the last single tap; a tap counts as a double click only when it equals this item.
	 */
	private DataListItem lastClickDataListItem;
	private LargeViewImageItemLayout largeViewImageItem;

	/**
	 * Debounce state for onClick on the three media-type labels.
	 */
	protected long lastClickTime = 0L;
	protected View lastClickView = null;
	/**
	 * Created at field initialisation, so setStyle can use it as soon as any level is loaded.
	 */
	private OrderMenu orderMenu = new OrderMenu();

	/**
	 * Sorts a media tap into a single or double click. Example: a tap at t=0 posts SINGLE_CLICK
	 * for t=650; a second tap on the same item at t=500 is under 800 ms, so the pending single
	 * message is removed and DOUBLE_CLICK is posted for t=1150. A second tap at t=700 still counts
	 * as double, but the single play has already run at 650.
	 */
	private void playMedia(DataListItem listItem, BrowseHandler browseHandler) {
		boolean isDoubleClick = (System.currentTimeMillis() - clickStartTime) < INTELVAL_DCLICK_TIME && lastClickDataListItem != null && lastClickDataListItem.equals(listItem);
		if (isDoubleClick) {
			OurLog.info(TAG, "onDoubleClick");
			clickStartTime = System.currentTimeMillis();
			// When this check fails, only the toast is shown; the single click already queued for
			// this item is left in place.
			if (BrowseHandler.checkCount(browseHandler)) {
				removeAllClickMessage();
				sendClickMessage(DOUBLE_CLICK, browseHandler, listItem);
			} else {
				Toast.makeText(mContext, R.string.list_too_long, Toast.LENGTH_SHORT).show();
			}
		} else {
			OurLog.info(TAG, "onSingleClick");
			clickStartTime = System.currentTimeMillis();
			lastClickDataListItem = listItem;
			sendClickMessage(SINGLE_CLICK, browseHandler, listItem);
		}
	}

	/**
	 * Drops both queued click kinds so that only the message posted next is delivered.
	 */
	private void removeAllClickMessage() {
		Log.i(TAG, "removeAllClickMessage~~");
		clickHandler.removeMessages(SINGLE_CLICK);
		clickHandler.removeMessages(DOUBLE_CLICK);
	}

	/**
	 * Returning true makes this panel the end point for touches its children do not handle, so
	 * they never reach the views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// consume all touch events
		return true;
	}
	
	/**
	 * The 650 ms delay is what gives a second tap time to cancel the single-click action. The item
	 * and its browse handler ride in the message's data bundle so the delayed handler knows what
	 * to act on.
	 */
	private void sendClickMessage(int clickType, BrowseHandler browseHandler, DataListItem listItem) {
		Message msg = clickHandler.obtainMessage();
		msg.what = clickType;
		msg.getData().putSerializable("clickItem", listItem);
		msg.getData().putSerializable("handler", browseHandler);
		// The delay is shorter than the 800 ms double-click window, so a second tap between 650
		// and 800 ms arrives after the single action has already run.
		clickHandler.sendMessageDelayed(msg, 650);
	}

	/**
	 * Handles the clickHandler messages. Determines how to send clicked items based on the single or double click messages
	 */
	private Handler clickHandler = new Handler() {
		// Runs the delayed click action. The renderer list is looked up for the current server's
		// bookmark on every message, so serviceDataItem must already be set.
		@Override
		public void handleMessage(Message msg) {
			DataListItem clickItem = (DataListItem) msg.getData().getSerializable("clickItem");
			BrowseHandler handler = (BrowseHandler) msg.getData().getSerializable("handler");
			// Renderers are looked up per message, so a renderer that connects between the tap and
			// the delivery is still included.
			ArrayList<DataListItem> renderList = ((BaseActivity) mContext).getSimplyshareApplication().getRendersByServerBookmark(serviceDataItem.getListItem().getBookmark());
			Log.e(TAG, "->>renderList.size()=" + renderList.size());
			switch (msg.what) {
			case SINGLE_CLICK: // Single click: add the item and play it
				play(clickItem, handler);
				break;
			case DOUBLE_CLICK:
				// With no renderer to share to, the main activity is asked to prompt the user to
				// connect one, 200 ms later.
				if (renderList == null || renderList.size()==0) {
					MainActivity.getInstance().getHandler().sendEmptyMessageDelayed(Constant.MSG_PROMPT_CONNECT_RENDERER, 200);
				} else {
					// Double click: add the items to the share list of every renderer
					for (DataListItem render : renderList) {
						ShareListController shareListController = ((BaseActivity) mContext).getSimplyshareApplication().getShareListController(render.getListItem().getBookmark(),
								serviceDataItem.getListItem().getBookmark());
						shareListController.addItemsToList(handler, clickItem);
					}
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built this
	 * view; all navigation, UI updates and count polling are serialised through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// UI_UPDATE is posted for the local pad layout after a media type is chosen, once the
			// category list has had time to show its rows.
			case UI_UPDATE: // highlights the first category and loads its data
				if (currentType != null) {
					// If the list has not yet laid out a row, the message returns early and no
					// data is loaded for this request.
					currentHightLightView = categoryListView.getChildAt(categoryListView.getFirstVisiblePosition());
					if (currentHightLightView == null) {
						Log.i("BrowseView", "currentHightLightView==null");
						return;
					}
					// The category string is always taken from index 0 of the current type's list,
					// matching the highlighted first row when the list is scrolled to the top.
					currentCategoryStr = allTypeData.get(getCurrentType()).get(0).getText();
					currentHightLightView.setBackgroundColor(Constant.COLOR_HIGH_LIGHT);
					// Category position 0 travels in arg1, so LOAD_DATA attaches the first
					// category's DataListPoJo to the server item before setStyle runs.
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, 0, SIMPLE, false, serviceDataItem);
				}

				break;
			// Unpacks the level, push flag and item that sendHandler stored, then builds that
			// level through setStyle.
			case LOAD_DATA:
				Bundle b = msg.getData();
				int level = b.getInt("level");
				boolean addLevelList = b.getBoolean("addLevelList");
				DataListItem item = (DataListItem) b.getSerializable("item");
				// On the local server, a non-negative arg1 is a category position; that category's
				// DataListPoJo is set on the item, and setStyle reads it to decide isClick.
				// NULL_LEVEL skips this step.
				if (isLocal && msg.arg1 >= 0) {
					item.setDataListPoJo(allTypeData.get(getCurrentType()).get(msg.arg1));
				}
				setStyle(item, level, addLevelList);
				break;
			// Polling loop: every pass updates the counts and reposts itself 3000 ms later while
			// isShowing is true. Once the panel is hidden, the first pass clears all queued
			// messages, which ends the loop.
			case NUMBER_UPDATE:
				if (isShowing) {
					updateFileCount();
					handler.sendEmptyMessageDelayed(NUMBER_UPDATE, NUMBER_UPDATE_DELAY);
				} else {
					removeALlMessage(true);
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Builds one browse level. It picks the Order (which may rebuild the list views under
	 * subDataLayout), the browse handler and the list view, then passes them to
	 * BrowseStyleManager. A level not handled by the current layout leaves all three null and they
	 * are still passed on.
	 */
	public void setStyle(DataListItem item, int level, boolean addLevelList) {

		Order order = null;

		BrowseContentHandler browseHandler = null;
		AdapterView curnetListView = null;
		boolean isClick = false;

		// Pads switch over four levels; phones only know TYPES and NULL_LEVEL, with NULL_LEVEL
		// covering every level below the type grid.
		if (isPad) {

			if (addLevelList) {// 判断回退，否则添加一级
				levelListItem.add(item);
			}

			// Each case calls createOrderView before reading the list view field, because that
			// call can inflate new views and replace the field.
			switch (level) {
			case CATEGORYS:
				order = orderMenu.createOrderView(CATEGORYS);
				browseHandler = categoryBrowseHandler;
				curnetListView = categoryListView;
				break;
			case SIMPLE:
				// This overload clears subDataLayout and inflates a new list or grid chosen from
				// the current type and category string, so the previous detail list is gone
				// afterwards.
				order = orderMenu.createOrderView(getCurrentType(), currentCategoryStr, isPad);
				hideDetailListView();
				browseHandler = simpleBrowseHandler;
				curnetListView = simpleListView;
				// True only when LOAD_DATA or an earlier step has attached a category DataListPoJo
				// to the item, which happens on the local server path.
				isClick = item.getDataListPoJo() != null;
				break;
			case DETAIL:
				order = orderMenu.createOrderView(DETAIL);
				browseHandler = detailBrowseHandler;
				curnetListView = detailListView;
				break;
			case TYPES:
				order = orderMenu.createOrderView(TYPES);
				browseHandler = typeBrowseHandler;
				curnetListView = typeListView;
				break;
			default:
				break;

			}

		} else {

			// On remote phones the category string is pushed alongside the item, so
			// backButtonHandler can restore the layout choice of the level it returns to.
			if (addLevelList) {// 判断回退，否则添加一级
				levelListItem.add(item);
				if (!isLocal)
					levelCategory.add(currentCategoryStr);
			}

			// Phones use a single list view for every depth; only the type grid has its own level.
			switch (level) {
			case TYPES:
				order = orderMenu.createOrderView(TYPES);
				browseHandler = typeBrowseHandler;
				curnetListView = typeListView;
				break;
			case NULL_LEVEL:
				order = orderMenu.createOrderView(getCurrentType(), currentCategoryStr, isPad);
				browseHandler = phoneBrowseHandler;
				curnetListView = phoneListView;
				isClick = item.getDataListPoJo() != null;
				break;
			}

		}
		if (levelListItem != null)
			Log.i(TAG, "levelListItem.size():" + levelListItem.size());
		Log.i(TAG, "hasWellKnowBookMark~~" + isClick);

		// The chosen style, handler, list view and item go to BrowseStyleManager, which is
		// responsible for actually filling the list.
		BrowseStyleManager.buildStyle(this, order, browseHandler, curnetListView, item, isClick);
	}

	/**
	 * Posts a LOAD_DATA or other request after a delay. The arguments are packed into the message
	 * data, and the category position goes into arg1.
	 */
	private void sendHandler(int method, int delay, int categoryPosition, int level, boolean addLevelList, DataListItem item) {
		// Queued UI_UPDATE and LOAD_DATA messages are removed first, so rapid navigation keeps
		// only the newest request. Example: two category taps 300 ms apart with an 800 ms delay
		// leave only the second, which runs 800 ms after it. NUMBER_UPDATE polling is left
		// running.
		removeALlMessage(false);
		Message msg = handler.obtainMessage();
		msg.what = method;
		msg.getData().putSerializable("item", item);
		msg.getData().putInt("level", level);
		msg.getData().putBoolean("addLevelList", addLevelList);
		// arg1 carries the category position, or NULL_LEVEL when no category applies.
		msg.arg1 = categoryPosition;
		handler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Builds the whole view tree and its listeners at once; nothing is loaded until
	 * showPanelAtFirst is called.
	 */
	public BrowseView(Context context, boolean isLocal, boolean isPad) {
		super(context);
		this.mContext = context;
		this.isLocal = isLocal;
		this.isPad = isPad;
		setUpViews();
	}

	
	/**
	 * Must run before any browse handler or list view is used, since the configuration methods
	 * create them.
	 */
	public void setUpViews() {

		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mvec = new ManagedViewEventController(mContext, isLocal);

		// isShowing is set before the first NUMBER_UPDATE is queued, so the first poll sees the
		// panel as showing and keeps the loop alive.
		isShowing = true;
		if (isLocal) {
			setLocalServiceConfiguration();
			handler.sendEmptyMessageDelayed(NUMBER_UPDATE, NUMBER_UPDATE_DELAY);
		} else {
			setUnLocalServiceConfiguration();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	/**
	 * Decodes the list background once at full ARGB_8888 quality, with density scaling turned off,
	 * caches it in the bitmap field and wraps it in a new drawable for each list view. Later calls
	 * reuse the cached bitmap.
	 */
	public void setHightQualityBackgound(AdapterView adapterListView) {
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Config.ARGB_8888;
			// With inScaled false, the resource is kept at its stored pixel size instead of being
			// scaled for the screen density.
			opts.inScaled = false;

			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_browse_right, opts);
		}

		try {
			adapterListView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Points the list views back at the resource drawable first, so none of them still draws the
	 * cached bitmap when it is recycled.
	 */
	public void recycleBitmap() {
		if (phoneListView != null) {
			phoneListView.setBackgroundResource(R.drawable.bg_browse_right);
		}
		if (simpleListView != null) {
			simpleListView.setBackgroundResource(R.drawable.bg_browse_right);
		}
		if (detailListView != null) {
			detailListView.setBackgroundResource(R.drawable.bg_browse_right);
		}

		// The bitmap is recycled only once the panel is marked as not showing, so callers must
		// call setShowing(false) before destroyShowing for the memory to be released.
		if (!isShowing && bitmap != null && !bitmap.isRecycled()) {
			try {
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the local server layout. setUpLocalData must run first because CategoryAdapter and
	 * the category click listeners read allTypeData. Pads add simple and detail lists beside the
	 * category list; phones only start the level stack.
	 */
	public void setLocalServiceConfiguration() {
		Log.i(TAG, "setLocalServiceConfiguration~~");
		setUpLocalData();
		mViewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.browse_content_activity, null);
		closeButton = (Button) mViewGroup.findViewById(R.id.BrowseContent_Activity_CloseButton);
		backButton = (Button) mViewGroup.findViewById(R.id.BrowseContent_Activity_Back);
		titleTextView = (TextView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Title);
		resanComp = (ImageView) mViewGroup.findViewById(R.id.BrowseContent_Activity_ReScan);
		subDataLayout = (DragableLinearLayout) mViewGroup.findViewById(R.id.BrowseContent_Acitivty_SubDataLayout);
		musicsComp = (TextView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Musics);
		videosComp = (TextView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Videos);
		photosComp = (TextView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Photos);
		categoryListView = (DragableListView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Category);
		// setPadEvent and setPhoneEvent call setCurrentTYPE, which needs the browse handlers they
		// create, so the layout must pick exactly one of them.
		if (isPad) {
			subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple, R.id.BrowseContent_Listview_Detail);
			setPadEvent();
		} else {
			levelListItem = new LinkedList<DataListItem>();
			setPhoneEvent();
		}
		addView(mViewGroup);

		// 刷新按钮添加到外面
		resanComp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rescan is only started when the local server is running and not already
				// scanning; otherwise the tap does nothing and no animation plays.
				if (TwonkySDK.localServer.isRunning() && !TwonkySDK.localServer.isScanning()) {
					resanComp.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.refresh_anim));
					TwonkySDK.localServer.rescanServer();
				}
			}
		});

		// 关闭按钮添加到外面
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing every queued message, count polling included, keeps delayed loads from
				// touching a panel the listener is about to close.
				removeALlMessage(true);
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});

		// 返回按钮添加到外面
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backButtonHandler();
			}
		});

		// The adapter reads allTypeData for currentType on each request, so later type changes
		// only need notifyDataSetChanged.
		adapter = new CategoryAdapter();
		categoryListView.setAdapter(adapter);

		musicsComp.setOnClickListener(this);
		videosComp.setOnClickListener(this);
		photosComp.setOnClickListener(this);
		// Chooses the initial media type from the server's sharing flags and colours the three
		// labels to match.
		checkUpShareStateInit();

	}

	/**
	 * Builds the remote server layout. A type grid is always present; pads add a category list
	 * plus simple and detail lists, and phones get one list under the grid.
	 */
	public void setUnLocalServiceConfiguration() {
		Log.i(TAG, "setUnLocalServiceConfiguration~~");
		mViewGroup = (ViewGroup) mLayoutInflater.inflate(R.layout.browse_content_activity_asynchronous, null);
		closeButton = (Button) mViewGroup.findViewById(R.id.BrowseContent_Activity_Asynchronous_CloseButton);
		backButton = (Button) mViewGroup.findViewById(R.id.BrowseContent_Activity_Back);
		titleTextView = (TextView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Asynchronous_Title);
		resanComp = (ImageView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Asynchronous_ReScan);
		subDataLayout = (DragableLinearLayout) mViewGroup.findViewById(R.id.BrowseContent_Acitivty_Asynchronous_SubDataLayout);
		// The type grid is filled at the TYPES level by showPanelAtFirst.
		typeListView = (AdapterView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Asynchronous_GridView);
		if (isPad) {
			categoryListView = (DragableListView) mViewGroup.findViewById(R.id.BrowseContent_Activity_Asynchronous_Category);
			subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple, R.id.BrowseContent_Listview_Detail);
			setPadEvent();
		} else {
			subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple);
			levelListItem = new LinkedList<DataListItem>();
			setPhoneEvent();
		}
		addView(mViewGroup);

		// 刷新按钮添加到外面
		resanComp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For remote servers, refresh means reloading the shown lists through
				// reloadShowContent, not asking the server to rescan.
				resanComp.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.refresh_anim));
				reloadShowContent();

			}
		});

		// 关闭按钮添加到外面
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeALlMessage(true);
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});

		// 返回按钮添加到外面
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backButtonHandler();
			}
		});

	}

	/**
	 * Goes back one level by popping the stack and reloading the new top without pushing it again.
	 * Example on a pad: [A, B, C] pops C and loads B as DETAIL with the back button still shown;
	 * [A, B] pops B, loads A and hides the button; [A] does nothing.
	 */
	private void backButtonHandler() {

		// Pads always reload at the DETAIL level, because only the detail list pushes entries
		// beyond the first.
		if (isPad) {
			if (this.levelListItem.size() == 1) {
				// root level: nothing to go back to
			} else if (this.levelListItem.size() > 1 && this.levelListItem.size() <= 2) {
				// When exactly two levels remain, popping leaves the root, so the back button is
				// hidden before the reload.
				hideBackButton();
				this.levelListItem.removeLast();
				sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, DETAIL, false, this.levelListItem.getLast());
			} else if (this.levelListItem.size() > 2) {
				this.levelListItem.removeLast();
				sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, DETAIL, false, this.levelListItem.getLast());
			}
		} else {
			if (isLocal) {
				if (this.levelListItem.size() == 1) {
					// Local phones pop the last entry and, instead of reloading, put the category
					// list back in the sub layout and tear down the phone browse handler.
					this.levelListItem.removeLast();
					removeSubDataLayoutView();
					hideBackButton();
					subDataLayoutAddView(categoryListView);
					phoneBrowseHandler.destroy();
				} else if (this.levelListItem.size() > 1) {
					// Deeper local phone levels reload the new top at NULL_LEVEL, the only level
					// phones browse with.
					this.levelListItem.removeLast();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, NULL_LEVEL, false, this.levelListItem.getLast());
				}
			} else {
				if (this.levelListItem.size() == 1) {
					// root level: nothing to go back to
				} else if (this.levelListItem.size() > 1 && this.levelListItem.size() <= 2) {
					// Remote phones keep the root entry (the chosen media type), so going back
					// stops when one level is left.
					hideBackButton();
					this.levelListItem.removeLast();
					// Both stacks are popped together and currentCategoryStr is restored from the
					// new top, so the reloaded level gets the same layout choice it had before.
					this.levelCategory.removeLast();
					currentCategoryStr = levelCategory.getLast();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, NULL_LEVEL, false, this.levelListItem.getLast());

				} else if (this.levelListItem.size() > 2) {
					this.levelListItem.removeLast();
					this.levelCategory.removeLast();
					currentCategoryStr = levelCategory.getLast();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, NULL_LEVEL, false, this.levelListItem.getLast());
				}
			}
		}
	}

	/**
	 * Creates the pad browse handlers and their listeners. Remote pads chain four handlers (type,
	 * category, simple, detail), each listener loading the next level. Local pads drive the simple
	 * list from the fixed category list and then push detail levels.
	 */
	public void setPadEvent() {

		// In the remote chain, each prepare callback does the same work as a directory click, so a
		// level can advance on its own without a tap.
		if (!isLocal) {
			typeBrowseHandler = new BrowseContentHandler(mContext);
			typeBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "onDirectoryClicked>>>" + item.getListItem().getBookmark() + ";" + item.getListItem().getProperty(Metadata.TITLE));
					// The type title also sets currentType through setCurrentTYPE, by matching it
					// against the music and photos strings.
					currentTypeStr = item.getListItem().getProperty(Metadata.TITLE);
					titleTextView.setText(currentTypeStr);
					hideDetailListView();
					simpleBrowseHandler.destroy();
					detailBrowseHandler.destroy();
					setCurrentTYPE();
					hideBackButton();
					// Picking a type tears down the lower handlers and loads the category list
					// quickly (100 ms), with no stack push.
					sendHandler(LOAD_DATA, LOAD_DATA_QUICK, NULL_LEVEL, CATEGORYS, false, item);
				}
			});

			typeBrowseHandler.setOnManageViewHasPrepare(new OnManageViewHasPrepare() {

				@Override
				public void isPrePare(boolean isPrePare, final DataListItem item) {
					if (isPrePare) {
						OurLog.info(TAG, "OnManageViewHasPrepare>>>>item ->Metadata.TITLE " + item.getListItem().getProperty(Metadata.TITLE));
						currentTypeStr = item.getListItem().getProperty(Metadata.TITLE);
						hideBackButton();
						titleTextView.setText(currentTypeStr);
						hideDetailListView();
						// This path also destroys the category handler, since a new category list
						// is about to be built for the prepared type.
						categoryBrowseHandler.destroy();
						simpleBrowseHandler.destroy();
						detailBrowseHandler.destroy();
						setCurrentTYPE();
						sendHandler(LOAD_DATA, LOAD_DATA_QUICK, NULL_LEVEL, CATEGORYS, false, item);
					}

				}
			});

			categoryBrowseHandler = new BrowseContentHandler(mContext);
			categoryBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "onDirectoryClicked>>>" + item.getListItem().getBookmark() + ";" + item.getListItem().getProperty(Metadata.TITLE));
					// The category title becomes currentCategoryStr, which OrderMenu then uses to
					// choose between grid, large-view and list layouts for the simple level.
					currentCategoryStr = item.getListItem().getProperty(Metadata.TITLE);
					hideBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, SIMPLE, false, item);

				}
			});

			categoryBrowseHandler.setOnManageViewHasPrepare(new OnManageViewHasPrepare() {

				@Override
				public void isPrePare(boolean isPrePare, final DataListItem item) {
					if (isPrePare) {
						OurLog.info(TAG, "OnManageViewHasPrepare>>>>item ->Metadata.TITLE " + item.getListItem().getProperty(Metadata.TITLE));
						currentCategoryStr = item.getListItem().getProperty(Metadata.TITLE);
						hideBackButton();
						sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, SIMPLE, false, item);
					}

				}
			});

			simpleBrowseHandler = new BrowseContentHandler(mContext);
			simpleBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "onMediaItemClicked>>>" + item.getListItem().getBookmark());
					playMedia(item, browseHandler);
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "onDirectoryClicked>>>" + item.getListItem().getBookmark() + ";" + item.getListItem().getProperty(Metadata.TITLE));
					// A folder opened from the simple list starts a new stack, so the detail
					// column always begins at depth one with the back button hidden.
					levelListItem = null;
					levelListItem = new LinkedList<DataListItem>();
					hideBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, DETAIL, true, item);
				}
			});

			detailBrowseHandler = new BrowseContentHandler(mContext);
			detailBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "onMediaItemClicked>>>" + item.getListItem().getBookmark());
					playMedia(item, browseHandler);
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					// Folders opened inside the detail list push onto the stack, so the back
					// button is shown for the level below the first.
					showBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, DETAIL, true, item);
				}
			});

			typeBrowseHandler.setManagedViewController(mvec);
			categoryBrowseHandler.setManagedViewController(mvec);
			simpleBrowseHandler.setManagedViewController(mvec);
			detailBrowseHandler.setManagedViewController(mvec);

			// Set to false for both lists; what the flag changes is handled inside
			// BrowseContentHandler.
			simpleBrowseHandler.setAllowSetLastClickedDirectoryIfNull(false);
			detailBrowseHandler.setAllowSetLastClickedDirectoryIfNull(false);

		} else {

			// Local pads: tapping a category moves the highlight to the tapped row and loads that
			// category. currentHightLightView must already be set by UI_UPDATE.
			categoryListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the row that is already highlighted does nothing, so it does not
					// reload.
					if (currentHightLightView != view) {
						view.setBackgroundColor(Constant.COLOR_HIGH_LIGHT);
						currentHightLightView.setBackgroundColor(Color.TRANSPARENT);
						currentHightLightView = view;
						// The tap position indexes the current type's list in allTypeData, the
						// same order CategoryAdapter uses for its rows.
						currentCategoryStr = allTypeData.get(getCurrentType()).get(position).getText();
						// The position goes into arg1 so LOAD_DATA attaches this category to the
						// server item before setStyle runs.
						sendHandler(LOAD_DATA, LOAD_DATA_DELAY, position, SIMPLE, false, serviceDataItem);
					}
				}
			});

			simpleBrowseHandler = new BrowseContentHandler(mContext);

			simpleBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
					Log.i(TAG, "onMediaItemClicked>>>" + item.getListItem().getBookmark());
					// Items in the Large View category, matched without regard to case, are shown
					// in the big image view instead of being played.
					if (currentCategoryStr.toLowerCase().equals(mContext.getString(R.string.large_view).toLowerCase())) {
						setLargeViewBigImage(item);// Large View
					} else {
						playMedia(item, browseHandler);
					}

				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					Log.i(TAG, "onDirectoryClicked>>>" + item.getListItem().getBookmark() + ";" + item.getListItem().getProperty(Metadata.TITLE));
					levelListItem = null;
					levelListItem = new LinkedList<DataListItem>();
					hideBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, DETAIL, true, item);
				}
			});

			detailBrowseHandler = new BrowseContentHandler(mContext);
			// The detail list is told not to add a back entry; going back on the local pad uses
			// the back button and the level stack.
			detailBrowseHandler.setAddBackItem(false);
			detailBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
					Log.i(TAG, "onMediaItemClicked>>>" + item.getListItem().getBookmark());
					playMedia(item, browseHandler);
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					showBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, DETAIL, true, item);
				}
			});

			simpleBrowseHandler.setManagedViewController(mvec);
			detailBrowseHandler.setManagedViewController(mvec);

			simpleBrowseHandler.setAllowSetLastClickedDirectoryIfNull(false);
			detailBrowseHandler.setAllowSetLastClickedDirectoryIfNull(false);
			setCurrentTYPE();
		}
	}

	/**
	 * Creates the phone browse handlers. Remote phones use a type grid plus one phone handler that
	 * drills into folders. Local phones go from the category list to the phone handler and keep
	 * pushing each folder onto the stack.
	 */
	public void setPhoneEvent() {

		if (!isLocal) {

			typeBrowseHandler = new BrowseContentHandler(mContext);
			typeBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "onDirectoryClicked>>>" + item.getListItem().getBookmark() + ";" + item.getListItem().getProperty(Metadata.TITLE));
					OurLog.info(TAG, "item ->" + item.getListItem().getItemClass().getType());
					
					currentTypeStr = item.getListItem().getProperty(Metadata.TITLE);
					// Choosing a type clears the category and both stacks, then pushes the type
					// item itself as the root level that the back button keeps.
					currentCategoryStr = null;
					setCurrentTYPE();
					levelListItem = null;
					levelListItem = new LinkedList<DataListItem>();
					levelCategory = null;
					levelCategory = new LinkedList<String>();
					hideBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_QUICK, NULL_LEVEL, NULL_LEVEL, true, item);

				}
			});
			// Unlike the pad version, this callback runs its reset whatever the isPrePare flag is.
			typeBrowseHandler.setOnManageViewHasPrepare(new OnManageViewHasPrepare() {

				@Override
				public void isPrePare(boolean isPrePare, final DataListItem item) {
					OurLog.info(TAG, "item ->" + item.getListItem().getItemClass().getType());
					
					currentTypeStr = item.getListItem().getProperty(Metadata.TITLE);
					currentCategoryStr = null;
					setCurrentTYPE();
					// The phone handler's type is assigned directly here as well as inside
					// setCurrentTYPE.
					phoneBrowseHandler.currentTYPE = getCurrentType();
					levelListItem = null;
					levelListItem = new LinkedList<DataListItem>();
					levelCategory = null;
					levelCategory = new LinkedList<String>();
					hideBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_QUICK, NULL_LEVEL, NULL_LEVEL, true, item);
				}
			});

			phoneBrowseHandler = new BrowseContentHandler(mContext);
			phoneBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {
				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
					OurLog.info(TAG, "item ->" + item.getListItem().getItemClass().getType());
					playMedia(item, browseHandler);
				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					Log.i(TAG, item.getListItem().getBookmark().toString());
					OurLog.info(TAG, "item ->" + item.getListItem().getItemClass().getType());
					// On remote phones each folder title becomes the category string, so OrderMenu
					// compares folder names with the All Photos, Large View and All Videos strings
					// to choose the layout.
					currentCategoryStr = item.getListItem().getProperty(Metadata.TITLE);
					showBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, NULL_LEVEL, true, item);
				}

			});

			typeBrowseHandler.setManagedViewController(mvec);
			phoneBrowseHandler.setManagedViewController(mvec);
		} else {

			// Local phones: tapping a category starts new stacks and pushes the server item with
			// the category's position, so LOAD_DATA attaches that category before the list is
			// built.
			categoryListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					currentCategoryStr = allTypeData.get(getCurrentType()).get(position).getText();
					levelListItem = null;
					levelListItem = new LinkedList<DataListItem>();
					levelCategory = null;
					levelCategory = new LinkedList<String>();
					// The push makes the stack size 1, which backButtonHandler treats as "return
					// to the category list".
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, position, NULL_LEVEL, true, serviceDataItem);
					showBackButton();

				}
			});

			// The phone handler serves every local level below the category list.
			phoneBrowseHandler = new BrowseContentHandler(mContext);
			phoneBrowseHandler.setBrowseHandlerListener(new BrowseHandlerListener() {

				@Override
				public void onMediaItemClicked(BrowseHandler browseHandler, final DataListItem item) {
					// Same Large View test as on the local pad: such items open in the big image
					// view and are not played.
					if (currentCategoryStr.toLowerCase().equals(mContext.getString(R.string.large_view).toLowerCase())) {
						setLargeViewBigImage(item);// Large View
					} else {
						playMedia(item, browseHandler);
					}

				}

				@Override
				public void onDirectoryClicked(BrowseHandler browseHandler, final DataListItem item) {
					Log.i(TAG, item.getListItem().getBookmark().toString());
					showBackButton();
					sendHandler(LOAD_DATA, LOAD_DATA_DELAY, NULL_LEVEL, NULL_LEVEL, true, item);
				}
			});
			phoneBrowseHandler.setManagedViewController(mvec);
			setCurrentTYPE();
		}

	}

	/**
	 * Stops work for the current configuration. Count polling is cleared only when isStopTask is
	 * set and a NUMBER_UPDATE is queued.
	 */
	public void destroyShowing(boolean isStopTask) {
		Log.i(TAG, "destroy!");
		if (isStopTask) {
			// When count polling is not queued, pending UI_UPDATE and LOAD_DATA messages are left
			// as they are.
			if (handler != null && handler.hasMessages(NUMBER_UPDATE)) {
				removeALlMessage(true);
			}
		}

		// Destroys exactly the browse handlers that setPadEvent or setPhoneEvent created for this
		// pad/local combination, since the others stay null.
		if (!isLocal && isPad) {
			typeBrowseHandler.destroy();
			categoryBrowseHandler.destroy();
			simpleBrowseHandler.destroy();
			detailBrowseHandler.destroy();
		} else if (!isLocal && !isPad) {
			typeBrowseHandler.destroy();
			phoneBrowseHandler.destroy();
		} else if (isLocal && isPad) {
			simpleBrowseHandler.destroy();
			detailBrowseHandler.destroy();

		} else {
			phoneBrowseHandler.destroy();
		}

		// Actually frees the background bitmap only if setShowing(false) has already been called.
		recycleBitmap();
	}

	/**
	 * Maps the current type to an SDK object type; any type other than MUSIC or PHOTOS maps to
	 * VIDEO.
	 */
	private ObjectType getObjectType() {
		TYPE type = getCurrentType();
		if (type.equals(TYPE.MUSIC)) {
			return ObjectType.AUDIO;
		} else if (type.equals(TYPE.PHOTOS)) {
			return ObjectType.IMAGE;
		} else {
			return ObjectType.VIDEO;
		}
	}

	/**
	 * For remote servers the type comes from the chosen type's title. A title containing the music
	 * string, ignoring case, means MUSIC; else one containing the photos string means PHOTOS;
	 * anything else means VIDEOS. Local servers keep the type set by the label clicks. The result
	 * is then copied to the active browse handlers.
	 */
	private void setCurrentTYPE() {
		if (!isLocal) {
			// Matching is by substring, so a title only needs to contain the localized word, not
			// equal it.
			if (currentTypeStr != null && currentTypeStr.toLowerCase().contains(mContext.getString(R.string.music).toLowerCase())) {
				currentType = TYPE.MUSIC;
			} else if (currentTypeStr.toLowerCase().contains(mContext.getString(R.string.photos).toLowerCase())) {
				currentType = TYPE.PHOTOS;
			} else {
				currentType = TYPE.VIDEOS;
			}
		}

		// Pads have two handlers that need the type and phones one; each must already exist when
		// this runs.
		if (isPad) {
			simpleBrowseHandler.currentTYPE = currentType;
			detailBrowseHandler.currentTYPE = currentType;
		} else {
			phoneBrowseHandler.currentTYPE = currentType;
		}
		Log.i(TAG, "currentTypeStr:" + currentTypeStr + " setCurrentTYPE:" + currentType);
	}

	private TYPE getCurrentType() {
		return currentType;
	}

	private void showDetailListView() {
		if (detailListView != null) {
			detailListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The detail list is hidden only when ComputeTool reports a pad, even if the field is set.
	 */
	private void hideDetailListView() {
		if (detailListView != null && ComputeTool.isPad(mContext)) {
			detailListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds the item to the application's play list and plays it, through the activity that owns
	 * this view; the context must be a BaseActivity.
	 */
	private void play(DataListItem item, BrowseHandler browseHandler) {
		OurLog.info(TAG, "play>>>" + item.getListItem().getBookmark());
		SimplyshareApplication sa = ((BaseActivity) mContext).getSimplyshareApplication();
		if (sa == null)
			OurLog.error(TAG, "play>>>sa is null");
		((BaseActivity) mContext).getSimplyshareApplication().addAndPlayLast(item, browseHandler);
	}

	/**
	 * Builds the fixed local categories per media type. UI_UPDATE always loads index 0, and
	 * category taps index these lists, so reordering changes which category is the default.
	 */
	private void setUpLocalData() {
		allTypeData = new HashMap<TYPE, ArrayList<DataListPoJo>>();

		musicsData = new ArrayList<DataListPoJo>();
		videosData = new ArrayList<DataListPoJo>();
		photosData = new ArrayList<DataListPoJo>();

		// Each entry pairs a display string with a well-known server bookmark that the category
		// browses.
		musicsData.add(new DataListPoJo(mContext.getString(R.string.all_songs), WellKnownBookmark.MUSIC_ALL));
		musicsData.add(new DataListPoJo(mContext.getString(R.string.artists), WellKnownBookmark.MUSIC_ARTISTS));
		musicsData.add(new DataListPoJo(mContext.getString(R.string.albums), WellKnownBookmark.MUSIC_ALBUMS));
		musicsData.add(new DataListPoJo(mContext.getString(R.string.playlists), WellKnownBookmark.MUSIC_PLAYLISTS));

		videosData.add(new DataListPoJo(mContext.getString(R.string.all_videos), WellKnownBookmark.VIDEO_ALL));
		photosData.add(new DataListPoJo(mContext.getString(R.string.all_photos), WellKnownBookmark.PICTURES_ALL));
		// Large View uses the same all-pictures bookmark as All Photos; only the layout OrderMenu
		// picks for its name differs.
		photosData.add(new DataListPoJo(mContext.getString(R.string.large_view), WellKnownBookmark.PICTURES_ALL));
		photosData.add(new DataListPoJo(mContext.getString(R.string.albums), WellKnownBookmark.PICTURES_ALBUMS));

		allTypeData.put(Recent.TYPE.MUSIC, musicsData);
		allTypeData.put(Recent.TYPE.VIDEOS, videosData);
		allTypeData.put(Recent.TYPE.PHOTOS, photosData);

	}

	/**
	 * Every child gets the same shared params object, including any weight set earlier on a pad.
	 */
	public void subDataLayoutAddView(View view) {
		subDataLayout.addView(view, params);
	}

	/**
	 * Inflates the large-view layout. Its gallery becomes the simple list on pads and the phone
	 * list on phones, and the item layout and big image view are kept for setLargeViewBigImage. No
	 * high-quality background is applied here.
	 */
	public void subDataLayoutAddLargePhoneView(int ResId, int listViewId, int largeImageViewId) {
		subDataViewGroup = (ViewGroup) mLayoutInflater.inflate(ResId, null);
		if (isPad) {
			params.weight = 1.0f;
			simpleListView = (AdapterView) subDataViewGroup.findViewById(listViewId);
		} else {
			phoneListView = (AdapterView) subDataViewGroup.findViewById(listViewId);
		}

		largeViewImageItem = (LargeViewImageItemLayout) subDataViewGroup.findViewById(R.id.BrowseContent_Photo_Gallery_LargeView_Item);
		largeView_BigImage = (ImageView) subDataViewGroup.findViewById(largeImageViewId);
		subDataLayoutAddView(subDataViewGroup);

	}

	/**
	 * Pad-only builder: inflates a layout with a simple list and optionally a detail list. On
	 * phones it does nothing.
	 */
	public void subDataLayoutAddView(int ResId, int listViewId, int listViewId2) {

		if (isPad) {
			subDataViewGroup = (ViewGroup) mLayoutInflater.inflate(ResId, null);
			params.weight = 1.0f;
			simpleListView = (AdapterView) subDataViewGroup.findViewById(listViewId);
			setHightQualityBackgound(simpleListView);
			// Passing -1 means the layout has no detail list; the field is then cleared so the
			// show, hide and refresh code skips the detail list.
			if (listViewId2 != -1) {
				detailListView = (AdapterView) subDataViewGroup.findViewById(listViewId2);
				setHightQualityBackgound(detailListView);
			} else {
				detailListView = null;
			}

			subDataLayoutAddView(subDataViewGroup);
		}

	}

	/**
	 * Phone-only builder for a single list; on pads it does nothing.
	 */
	public void subDataLayoutAddView(int ResId, int listViewId) {
		if (!isPad) {
			subDataViewGroup = (ViewGroup) mLayoutInflater.inflate(ResId, null);
			phoneListView = (AdapterView) subDataViewGroup.findViewById(listViewId);
			setHightQualityBackgound(phoneListView);
			subDataLayoutAddView(subDataViewGroup);
		}
	}

	/**
	 * Pads remove only the current sub group and keep other children. Phones clear everything,
	 * including the category list that the local phone layout shows there.
	 */
	public void removeSubDataLayoutView() {
		if (isPad) {
			subDataLayout.removeView(subDataViewGroup);
		} else {
			subDataLayout.removeAllViews();
		}

	}

	/**
	 * Stores the server item and starts the first load for the layout. Remote layouts load the
	 * type grid quickly; the local pad waits one second and then highlights the first category;
	 * the local phone only marks selected items and waits for a category tap.
	 */
	public void showPanelAtFirst(DataListItem dataListItem) {

		serviceDataItem = dataListItem;
		if (isPad && !isLocal) {
			// TYPES loads through the type browse handler, whose prepare or click callbacks then
			// go on to the deeper levels.
			sendHandler(LOAD_DATA, LOAD_DATA_QUICK, NULL_LEVEL, TYPES, false, serviceDataItem);
		} else if (isPad && isLocal) {
			// The one-second delay gives the category list time to lay out its rows before
			// UI_UPDATE reads the first visible child.
			handler.sendEmptyMessageDelayed(UI_UPDATE, UI_DELAY);
			if (simpleBrowseHandler != null) {
				simpleBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getBookmark());
			}
		} else if (!isPad && !isLocal) {
			sendHandler(LOAD_DATA, LOAD_DATA_QUICK, NULL_LEVEL, TYPES, false, serviceDataItem);
		} else if (!isPad && isLocal) {
			// On the local phone the phone handler may not yet have built a list, so it only
			// records which items are selected for this server.
			if (phoneBrowseHandler != null) {
				phoneBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getBookmark());
			}
		}
	}

	/**
	 * Copies the view's drawing cache into a new bitmap before the cache is turned off and freed.
	 * The drag image is then shown centred on the view plus the touch offset. Example: a view at
	 * (100, 200) measuring 80×40 with offset (10, 5) is shown at (150, 225).
	 */
	public void showDragView(View v, int touchX, int touchY) {
		Log.e(TAG, "showDragView");

		isDragging = true;
		v.setDrawingCacheEnabled(true);
		// The copy is needed because destroyDrawingCache frees the cached bitmap straight after.
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		v.destroyDrawingCache();
		mDragView = new DragView(mContext, bitmap, v.getMeasuredWidth() / 2, v.getMeasuredHeight() / 2, 0, 0, bitmap.getWidth(), bitmap.getHeight());

		int location[] = new int[2];
		v.getLocationInWindow(location);
		mDragView.show(getWindowToken(), location[0] + v.getMeasuredWidth() / 2 + touchX, location[1] + v.getMeasuredHeight() / 2 + touchY);
	}

	/**
	 * On each layout pass the parent is stored as the Draggable that drag info is forwarded to;
	 * the parent must implement Draggable or the cast throws.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mParent = (Draggable) getParent();
	}

	/**
	 * Removes queued navigation messages, and the count polling loop too when asked, which stops
	 * the loop since only NUMBER_UPDATE reposts itself.
	 */
	private void removeALlMessage(boolean isNumberUpdate) {
		if (isNumberUpdate) {
			handler.removeMessages(NUMBER_UPDATE);
		}
		handler.removeMessages(UI_UPDATE);
		handler.removeMessages(LOAD_DATA);
	}

	/**
	 * Keeps the three media labels showing the local server's share counts. The first successful
	 * pass writes all three. Later passes compare with the last values and, on any change, rewrite
	 * the labels and reload the visible list. Example: counts 10/2/5 becoming 11/2/5 trigger one
	 * relabel and one reload.
	 */
	public void updateFileCount() {
		Log.i(TAG, "updateFileCount~~");
		// The first pass only counts as done when all three labels exist and the local service is
		// started; otherwise the next poll tries again.
		if (!setCountFirstTime) {
			mCount = TwonkySDK.localServer.getMusicShareCount();
			vCount = TwonkySDK.localServer.getVideoShareCount();
			pCount = TwonkySDK.localServer.getPhotoShareCount();

			// isStartLocalService is checked after the counts have been read, so values read
			// before the service started are never shown.
			if (musicsComp != null && videosComp != null && photosComp != null && TwonkyManager.getInstance().isStartLocalService()) {
				musicsComp.setText(mContext.getText(R.string.music) + " (" + mCount + ")");
				videosComp.setText(mContext.getText(R.string.video) + " (" + vCount + ")");
				photosComp.setText(mContext.getText(R.string.photos) + " (" + pCount + ")");
				setCountFirstTime = true;
			} else {
				Log.e(TAG, "TwonkySDK.localServer.isStarting:" + TwonkyManager.getInstance().isStartLocalService());
				setCountFirstTime = false;
			}
		} else {
			// Any one of the three counts changing is enough to trigger the update.
			if (mCount != TwonkySDK.localServer.getMusicShareCount() || vCount != TwonkySDK.localServer.getVideoShareCount() || pCount != TwonkySDK.localServer.getPhotoShareCount()) {
				mCount = TwonkySDK.localServer.getMusicShareCount();
				vCount = TwonkySDK.localServer.getVideoShareCount();
				pCount = TwonkySDK.localServer.getPhotoShareCount();
				musicsComp.setText(mContext.getText(R.string.music) + " (" + mCount + ")");
				videosComp.setText(mContext.getText(R.string.video) + " (" + vCount + ")");
				photosComp.setText(mContext.getText(R.string.photos) + " (" + pCount + ")");
				// On pads the detail list is hidden and the simple handler's last directory reset
				// before the reload. A null pointer from a handler or list that has not been built
				// is caught and logged.
				try {
					if (isPad) {
						hideDetailListView();
						simpleBrowseHandler.resetLastClickedDirectory();
						simpleBrowseHandler.getContentList().reload();
					} else {
						phoneBrowseHandler.getContentList().reload();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Picks the first shared type in the order music, photos, videos, and highlights its label;
	 * with nothing shared, all labels turn gray and currentType becomes null.
	 */
	private void checkUpShareStateInit() {
		if (TwonkySDK.localServer.isSharingMusic()) {
			setTextColor(musicsComp, videosComp, photosComp, TYPE.MUSIC);
		} else if (TwonkySDK.localServer.isSharingPhotos()) {
			setTextColor(photosComp, musicsComp, videosComp, TYPE.PHOTOS);
		} else if (TwonkySDK.localServer.isSharingVideos()) {
			setTextColor(videosComp, musicsComp, photosComp, TYPE.VIDEOS);
		} else {
			setTextColorNoShareState();
		}
	}

	/**
	 * Asks the local server whether the given type is shared; null or an unknown type yields
	 * false.
	 */
	private boolean checkUpShareState(TYPE type) {
		boolean isShareState = false;
		if (type != null) {
			if (type.equals(TYPE.MUSIC)) {
				isShareState = TwonkySDK.localServer.isSharingMusic();
			} else if (type.equals(TYPE.PHOTOS)) {
				isShareState = TwonkySDK.localServer.isSharingPhotos();
			} else if (type.equals(TYPE.VIDEOS)) {
				isShareState = TwonkySDK.localServer.isSharingVideos();
			}
		}
		return isShareState;

	}

	/**
	 * Clearing currentType empties the category adapter and makes UI_UPDATE skip its work.
	 */
	private void setTextColorNoShareState() {
		videosComp.setTextColor(Color.GRAY);
		musicsComp.setTextColor(Color.GRAY);
		photosComp.setTextColor(Color.GRAY);
		// With currentType null, onClick skips the reload steps until a shared type is chosen.
		currentType = null;
	}

	/**
	 * The first label is drawn black as the selected type and the other two gray, and the given
	 * type becomes currentType.
	 */
	private void setTextColor(TextView comp1, TextView comp2, TextView comp3, TYPE currentType) {
		comp1.setTextColor(Color.BLACK);
		comp2.setTextColor(Color.GRAY);
		comp3.setTextColor(Color.GRAY);
		this.currentType = currentType;
	}

	private void notShareToast() {
		Toast.makeText(mContext, R.string.local_resource_not_shared, Toast.LENGTH_SHORT).show();
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	/**
	 * Handles taps on the three media-type labels, for the local server only. A shared type
	 * becomes current and its category list is reloaded; an unshared one only shows a toast. Any
	 * Throwable is caught and logged.
	 */
	@Override
	public void onClick(View v) {
		if (isLocal) {
			try {
				// A tap is ignored if it comes within 100 ms of the last accepted tap or hits the
				// same label as that tap, so tapping the current label again does nothing.
				// lastClickView is updated even when the toast path is taken.
				if (System.currentTimeMillis() - lastClickTime > 100 && (lastClickView == null || lastClickView != v)) {
					lastClickView = v;
					lastClickTime = System.currentTimeMillis();
					switch (v.getId()) {
					case R.id.BrowseContent_Activity_Musics:
						if (checkUpShareState(TYPE.MUSIC)) {
							setTextColor(musicsComp, videosComp, photosComp, TYPE.MUSIC);
						} else {
							notShareToast();
						}
						break;
					case R.id.BrowseContent_Activity_Videos:
						if (checkUpShareState(TYPE.VIDEOS)) {
							setTextColor(videosComp, musicsComp, photosComp, TYPE.VIDEOS);
						} else {
							notShareToast();
						}
						break;
					case R.id.BrowseContent_Activity_Photos:
						if (checkUpShareState(TYPE.PHOTOS)) {
							setTextColor(photosComp, musicsComp, videosComp, TYPE.PHOTOS);
						} else {
							notShareToast();
						}
						break;
					}
					// After an unshared tap currentType still holds the previous type, so this
					// block reloads that previous type's categories.
					if (currentType != null) {
						adapter.notifyDataSetChanged();
						removeALlMessage(false);
						setCurrentTYPE();
						if (isPad) {

							// The same one-second delay as showPanelAtFirst gives the refreshed
							// category list time to lay out before its first row is highlighted.
							handler.sendEmptyMessageDelayed(UI_UPDATE, UI_DELAY);

						} else {
							// Phones go back to the category list and tear down the phone handler,
							// so the user must pick a category of the new type.
							removeSubDataLayoutView();
							subDataLayoutAddView(categoryListView);
							phoneBrowseHandler.destroy();
						}
					}
					hideBackButton();

				}

			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}

	/**
	 * Shows the tapped photo in the large view. The item view gets its data at once, and the full
	 * image is decoded in the background at the big image view's current size. A newer call
	 * cancels a decode that is still running.
	 */
	public void setLargeViewBigImage(final DataListItem item) {
		this.largeViewImageItem.setData(item);
		// Only a RUNNING task is cancelled; the reference is then replaced by the new task in any
		// case.
		if (loadBitmapTask != null) {
			if (loadBitmapTask.getStatus().equals(Status.RUNNING)) {
				loadBitmapTask.cancel(true);
				loadBitmapTask = null;
			}
		}
		// A task cancelled earlier does not deliver onPostExecute under AsyncTask's rules, so an
		// older image cannot overwrite a newer one.
		loadBitmapTask = new AsyncTask<Void, Void, Bitmap>() {

			protected Bitmap doInBackground(Void... params) {
				Log.i(TAG, "largeView width:" + largeView_BigImage.getWidth() + " largeView hight:" + largeView_BigImage.getHeight());
				Bitmap bitmap = null;
				if (item != null) {
					Log.i(TAG, "image name:" + item.getListItem().getProperty(Enums.Metadata.TITLE));
					// The requested size is the image view's measured width and height at the time
					// the decode runs.
					bitmap = item.getListItem().getBitmap(largeView_BigImage.getWidth(), largeView_BigImage.getHeight(), true);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// When no bitmap comes back (null item or failed decode), the placeholder image is
				// shown instead.
				if (result == null) {
					OurLog.info(TAG, "largeView_Bitmap>>>result is null");
					largeView_BigImage.setImageResource(R.drawable.image);/* show the placeholder image */
				} else {
					largeView_BigImage.setImageBitmap(result);
				}

			}

		};

		loadBitmapTask.execute();
	}

	@Override
	public void setTargetViewInfo(View targetView, Point point) {
	}

	/**
	 * Drag position reports are passed up to the Draggable parent stored in onLayout; if no layout
	 * pass has run yet, they are dropped.
	 */
	@Override
	public void setDragingViewInfo(View targetView, Point point) {
		if (mParent != null) {
			mParent.setDragingViewInfo(targetView, point);
		}
	}

	/**
	 * Reports the detail state only when a detail list exists and is visible.
	 */
	public int getState() {
		if (detailListView != null && detailListView.getVisibility() == View.VISIBLE) {
			return STATE_SHOW_DETAIL_PLUS;
		} else {
			return STATE_SHOW_NORMAL_PLUS;
		}
	}

	public void showBackButton() {
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideBackButton() {
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On phone a Back release steps back one level. Back is always reported as handled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		// Pads do no navigation on Back, but the key is still treated as handled.
		if (!isPad) {
			backButtonHandler();
			Log.i(TAG, "levelListItem.size():" + levelListItem.size());
		}
		return true;
	}

	/**
	 * Returns -1 as this panel's drag type.
	 */
	@Override
	public int getDragType() {
		return -1;
	}

	/**
	 * Chooses the Order for a level. The type-and-category overload also rebuilds the list views
	 * under subDataLayout; the level overload only maps pad levels to an Order.
	 */
	class OrderMenu {
		/**
		 * Clears the sub layout and inflates the view that suits the category: a photo grid, the
		 * large-view gallery, a video list, or the default list (with a detail list on pads).
		 * Category names are compared exactly, including case.
		 */
		public Order createOrderView(TYPE type, String categoryStr, boolean isPad) {
			removeSubDataLayoutView();
			Order order;
			// The photo grid on pads is inflated with no detail list, so detailListView becomes
			// null for this category.
			if (categoryStr != null && type.equals(TYPE.PHOTOS) && categoryStr.equals(mContext.getString(R.string.all_photos))) {
				if (isPad) {
					subDataLayoutAddView(R.layout.browse_content_photo_gridview, R.id.BrowseContent_Photo_GridView, -1);
				} else {
					subDataLayoutAddView(R.layout.browse_content_photo_gridview, R.id.BrowseContent_Photo_GridView);
				}
				order = Order.AllPhotos;
			} else if (categoryStr != null && type.equals(TYPE.PHOTOS) && categoryStr.equals(mContext.getString(R.string.large_view))) {
				// The large-view layout is the same on pads and phones;
				// subDataLayoutAddLargePhoneView decides which list field it fills.
				subDataLayoutAddLargePhoneView(R.layout.browse_content_photo_large_view, R.id.BrowseContent_Photo_LargeView_Grallery, R.id.BrowseContent_Photo_ImageView);
				order = Order.LargeView;
			} else if (categoryStr != null && categoryStr.equals(mContext.getString(R.string.all_videos)) && type.equals(TYPE.VIDEOS)) {
				if (isPad) {
					subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple, -1);
				} else {
					subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple);
				}
				order = Order.Videos;
			} else {

				if (isPad) {
					subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple, R.id.BrowseContent_Listview_Detail);
				} else {
					subDataLayoutAddView(R.layout.browse_content_listview, R.id.BrowseContent_Listview_Simple);
				}
				order = Order.ListView;
			}
			return order;
		}

		/**
		 * Does not touch the layout, except that DETAIL makes the detail list visible; any other
		 * level returns null.
		 */
		public Order createOrderView(int level) {
			Order order = null;
			if (level == CATEGORYS) {
				order = Order.Categorys;
			} else if (level == TYPES) {

				order = Order.Types;

			} else if (level == DETAIL) {
				showDetailListView();
				order = Order.Detail;
			}
			return order;
		}
	}

	/**
	 * Called by the close button after all queued messages, count polling included, have been
	 * cleared.
	 */
	public interface ICloseListener {
		public void onClose();
	}

	public void setCloseListener(ICloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Rows come from allTypeData for the current type. Items and ids are not used, since click
	 * handling reads allTypeData by position.
	 */
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows while currentType is null, so getView is not asked for rows in that state.
			return getCurrentType() == null ? 0 : allTypeData.get(getCurrentType()).size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView tv;
			if (getCurrentType() == null) {
				view = null;
			} else {
				if (convertView == null) {
					LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = li.inflate(R.layout.browse_content_category_item, null);
					tv = (TextView) view.findViewById(R.id.BrowseContent_Category_Item_TextView);
					view.setTag(tv);
				} else {
					// Reused rows have their background cleared, so a highlight set by a category
					// tap does not move along with a recycled row.
					view = convertView;
					tv = (TextView) view.getTag();
					view.setBackgroundColor(Color.TRANSPARENT);
				}
				tv.setText(allTypeData.get(getCurrentType()).get(position).getText());
			}

			return view;
		}

	}

	/**
	 * Marks selected items for the server's parent device and refreshes the visible lists in
	 * place; the detail list is included only while it is visible.
	 */
	public void updateShowContent() {
		OurLog.i(TAG, "updateShowContent~~");

		if (isPad) {
			// A hidden detail list is skipped, so only lists the user can see are refreshed.
			if (detailListView != null && detailListView.getVisibility() == View.VISIBLE && detailBrowseHandler != null) {
				detailBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getParentDevice());
				detailBrowseHandler.refresh();
			}
			if (simpleBrowseHandler != null) {
				simpleBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getParentDevice());
				simpleBrowseHandler.refresh();
			}
		} else {
			if (phoneBrowseHandler != null) {
				phoneBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getParentDevice());
				phoneBrowseHandler.refresh();
			}
		}
	}

	/**
	 * Same as updateShowContent, but the lists are reloaded from the server rather than refreshed;
	 * the remote rescan button uses it.
	 */
	public void reloadShowContent() {
		OurLog.i(TAG, "updateShowContent~~");

		if (isPad) {
			if (detailListView != null && detailListView.getVisibility() == View.VISIBLE && detailBrowseHandler != null) {
				detailBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getParentDevice());
				detailBrowseHandler.reload();
			}
			if (simpleBrowseHandler != null) {
				simpleBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getParentDevice());
				simpleBrowseHandler.reload();
			}
		} else {
			if (phoneBrowseHandler != null) {
				phoneBrowseHandler.checkSelectedItems(serviceDataItem.getListItem().getParentDevice());
				phoneBrowseHandler.reload();
			}
		}
	}

}
