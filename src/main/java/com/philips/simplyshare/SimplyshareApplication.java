/*
 * Keeps the app-wide list of renderer/server pairs and a static map from each renderer's bookmark
 * string to its ShareListController, plus a display-quality flag, a cached background bitmap, a
 * lazily created WifiService and a login flag. setConnections replaces the pairs,
 * addControllerList creates controllers for newly paired renderers and removeControllerList drops
 * those whose renderer is no longer paired. Until addControllerList has run for the current pairs,
 * getShareListController returns null for a renderer. addAndPlayAll and addAndPlayLast find
 * controllers through that lookup and hand the item to addAndPlayFirst, or else post a prompt to
 * MainActivity's handler.
 */
package com.philips.simplyshare;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.WindowManager;

import com.philips.simplyshare.controller.ShareListController;
import com.philips.speakers.service.WifiService;
import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.pojo.DataListItem;
import com.philips.twonky.pojo.DevicePair;
import com.pv.twonkysdk.Enums;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SimplyshareApplication extends Application {
	private static final String TAG = "SimplyshareApplication";
	private WifiService mWifiService;
	private ArrayList<DevicePair> pairs = new ArrayList<DevicePair>();

	/**
	 * Static, so every instance shares one map; keyed by the renderer bookmark's toString only, so
	 * each renderer has at most one controller whatever server it is paired with.
	 */
	private static final HashMap<String, ShareListController> shareListControllerList = new HashMap<String, ShareListController>();

	/**
	 * Static and set in onCreate: true only for 32-bit or 24-bit display formats, false for any
	 * other format.
	 */
	public static boolean mHighQuality = false;

	@Override
	public void onCreate() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenFormat = wm.getDefaultDisplay().getPixelFormat();
		if (screenFormat == PixelFormat.RGBX_8888
				|| (screenFormat == PixelFormat.RGBA_8888)
				|| (screenFormat == PixelFormat.RGB_888)) {
			Log.d(TAG, "screenFormat : " + screenFormat + ", decode and rendering in 8888");
			mHighQuality = true;
		} else {
			mHighQuality =false;
		}
		super.onCreate();
	}

	/**
	 * Decoded once on the first call; later calls reuse this bitmap whatever resid they pass.
	 */
	private Bitmap bitmap = null;

	/**
	 * configurate the ARGB_8888 rendering set to the top layer background
	 * according screen format.
	 */
	public Drawable getQualityBackgound(int resid) {
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// ARGB_8888 keeps full colour depth; inScaled false stops density scaling, so the
			// bitmap keeps the resource's pixel size.
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;//decode as a 32 bit picture.
			options.inScaled = false;//disable scaling the bitmap ,it's setted true default
			bitmap = BitmapFactory.decodeResource(this.getResources(), resid,
					options);
		}
		// Each call gets a new drawable, but every one of them wraps the same cached bitmap.
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Queues the item on every renderer paired with the item's parent server. Posts
	 * MSG_PROMPT_NO_CONNECTED when there are no pairs and MSG_PROMPT_CONNECT_RENDERER when no
	 * renderer is paired with that server, each after 200 ms.
	 */
	public void addAndPlayAll(DataListItem mediaItem, BrowseHandler handler) {
		// A null or empty pair list means nothing is connected, so the item is not queued
		// anywhere.
		boolean isEmpty = pairs == null || pairs.size() == 0;
		if (isEmpty) {
			// no connection at all
			MainActivity.getInstance().getHandler()
					.sendEmptyMessageDelayed(Constant.MSG_PROMPT_NO_CONNECTED, 200);
		} else {
			Enums.Bookmark server = mediaItem.getListItem().getParentDevice();
			// Renderers are matched by the bookmark string of the item's parent server; the same
			// item then goes into the queue of each matching renderer.
			ArrayList<DataListItem> renderList = getRendersByServerBookmark(server);
			if (renderList == null || renderList.size() == 0) {
				// no renderer linked to this server
				MainActivity.getInstance()
						.getHandler()
						.sendEmptyMessageDelayed(Constant.MSG_PROMPT_CONNECT_RENDERER, 200);
			} else {
				for (DataListItem render : renderList) {
					getShareListController(
							render.getListItem().getBookmark(), server)
							.addAndPlayFirst(mediaItem, handler);
				}
			}

		}

	}

	public void addAndPlayLast(DataListItem mediaItem, BrowseHandler handler) {
		boolean isEmpty = pairs == null || pairs.size() == 0;
		if (isEmpty) {
			// no connection at all
			MainActivity.getInstance().getHandler()
					.sendEmptyMessageDelayed(Constant.MSG_PROMPT_NO_CONNECTED, 200);
		} else {
			// The last element of pairs counts as the most recent connection; the item's own
			// server plays no part in choosing the renderer.
			DevicePair lastConnection = pairs.get(pairs.size() - 1);// Get the
																	// last
																	// linked
																	// renderer
			Enums.Bookmark server = mediaItem.getListItem().getParentDevice();
			ShareListController shareListController = getShareListController(
					lastConnection.getRender().getListItem().getBookmark(), server);
			shareListController.addAndPlayFirst(mediaItem, handler);
		}
	}

	public ShareListController getShareListController(Enums.Bookmark render,
			Enums.Bookmark server) {
		// The server argument is ignored; only the renderer's bookmark string selects the
		// controller.
		return shareListControllerList.get(render.toString());
	}

	public void addControllerList() {
		for (DevicePair dp : pairs) {
			DataListItem render = dp.getRender();
			DataListItem server = dp.getServer();
			// Renderers that already have a controller are skipped, so their queues survive a
			// refresh. If a renderer appears in two pairs, it keeps the server from the first
			// pair.
			if (indexOfRenderList(render) < 0) {
				Enums.Bookmark renderBm = render.getListItem().getBookmark();
				Enums.Bookmark serverBm = server.getListItem().getBookmark();
				ShareListController controller = new ShareListController(this,
						renderBm, serverBm);//Initialized a controller
				shareListControllerList.put(renderBm.toString(), controller);//Puts the controller to a PAIRS LIST.
			}
		}
	}

	public void removeControllerList() {
		// Keys are collected first and removed afterwards, because removing entries while
		// iterating keySet would throw ConcurrentModificationException.
		Set<String> keySet = shareListControllerList.keySet();
		ArrayList<String> keyBeRemoved = new ArrayList<String>();
		for (String key : keySet) {
			if (indexOfControllerList(key) < 0) {
				keyBeRemoved.add(key);
			}
		}
		for (String key : keyBeRemoved) {
			shareListControllerList.remove(key);
			Log.d(TAG, "remove bm="+key+";this="+this);
		}
	}

	/**
	 * The index follows HashMap iteration order, so it is only meaningful as a found (>= 0) or not
	 * found (-1) test. Any exception, such as a missing list item, counts as not found.
	 */
	private int indexOfRenderList(DataListItem data) {
		int index = -1;
		try {
			Enums.Bookmark dataBm = data.getListItem().getBookmark();
			Set<String> keySet = shareListControllerList.keySet();
			int i = 0;
			for (String key : keySet) {
				if (key.equals(dataBm.toString())) {
					return i;
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return index;
	}

	/**
	 * Returns the renderer's position in pairs, or -1 if no pair has that bookmark or if reading a
	 * bookmark throws.
	 */
	private int indexOfControllerList(String key) {
		int index = -1;
		try {
			int i = 0;
			for (DevicePair dp : pairs) {
				DataListItem render = dp.getRender();
				String bm = render.getListItem().getBookmark().toString();
				if (bm.equals(key)) {
					return i;
				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return index;
	}

	public ArrayList<DevicePair> getConnections() {
		return pairs;
	}

	/**
	 * Only the reference is replaced; the controller map stays the same until addControllerList or
	 * removeControllerList runs.
	 */
	public void setConnections(ArrayList<DevicePair> pairs) {
		this.pairs = pairs;
	}

	public ArrayList<DataListItem> getRendersByServer(DataListItem serverData) {
		ArrayList<DataListItem> list = new ArrayList<DataListItem>();
		for (DevicePair connections : pairs) {
			// Matches by DataListItem.equals, while getRendersByServerBookmark compares bookmark
			// strings; the two can differ for the same device.
			if (connections.getServer().equals(serverData)) {
				list.add(connections.getRender());
			}
		}
		return list;
	}

	public ArrayList<DataListItem> getRendersByServerBookmark(
			Enums.Bookmark serverBookmark) {
		ArrayList<DataListItem> list = new ArrayList<DataListItem>();
		for (DevicePair connections : pairs) {
			Enums.Bookmark serverBm = connections.getServer().getListItem()
					.getBookmark();
			if (serverBm.toString().equals(serverBookmark.toString())) {
				list.add(connections.getRender());
			}
		}
		return list;
	}

	/**
	 * Returns the server of the first pair whose renderer equals renderData, or null if none does.
	 */
	public DataListItem getServerByRender(DataListItem renderData) {
		for (DevicePair connections : pairs) {
			if (connections.getRender().equals(renderData)) {
				return connections.getServer();
			}
		}
		return null;
	}

	public WifiService getWifiService() {
		// Created on first use and then reused for the life of the application.
		if (mWifiService == null) {
			mWifiService = new WifiService(this);
		}
		return mWifiService;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	private boolean isLogined = false;
}
