/*
 * Keeps a local Vector of DataListItem that mirrors a renderer's play queue, and drives play, stop
 * and enqueue calls on the PlayerHandler chosen by renderBookmark. Public calls post messages to
 * two Handlers. Control messages wait 1000 ms and replace a pending message of the same kind;
 * queue messages wait 200 ms. Control work runs in an AsyncTask that plays or stops, then
 * refreshes whichever BrowseHandler or BrowseView the caller stashed. Directory queueing attaches
 * an observer to the SDK's queueAll Task, which copies the renderer queue into the list, plays a
 * stashed item and drops duplicate bookmarks. setHandler must be called before any connection or
 * playback-support check, because those checks post prompts to that handler.
 */
package com.philips.simplyshare.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.philips.simplyshare.Constant;
import com.philips.simplyshare.MainActivity;
import com.philips.simplyshare.SimplyshareApplication;
import com.philips.simplyshare.adapter.ShareListAdapter;
import com.philips.simplyshare.util.OurLog;
import com.philips.simplyshare.view.BrowseView;
import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.player.PlayerHandler;
import com.philips.twonky.pojo.DataListItem;
import com.pv.task.Task;
import com.pv.task.TaskObserver;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.Enums.Bookmark;
import com.pv.twonkysdk.Enums.Metadata;
import com.pv.twonkysdk.list.ListCursor;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;
import com.pv.twonkysdk.rendererqueue.IRenderer.RendererQueueMode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class ShareListController {

	private static final String TAG = "ShareListController";
	private SimplyshareApplication application;
	/**
	 * Stashed by the add and enqueue methods and refreshed once by updateBrowseContent, which then
	 * clears it.
	 */
	private BrowseHandler browsehandler;
	private BrowseView browseView;
	private Handler handler;
	/**
	 * Set only by addItemsToList; mQueueAllObserver.onFinished plays it once its queueAll task
	 * finishes, then clears it.
	 */
	private DataListItem clickItem;
	private Enums.Bookmark renderBookmark;
	private Enums.Bookmark serverBookmark;
	private ShareListAdapter adapter;
	private Task mQueueAllTask;
	private Vector<DataListItem> dataList = new Vector<DataListItem>();
	private DataListItem playingItem;
	private DataListItem currentClickedServerItem;
	/**
	 * Holds the latest play/stop task so that a newer request can cancel it.
	 */
	private AsyncTask asyncTaskPlay = null;
	private AsyncTask asyncTaskQueue = null;

	public ShareListController(SimplyshareApplication simplyShareApplication, Bookmark renderBookmark, Bookmark serverBookmark) {
		super();

		this.application = simplyShareApplication;
		this.renderBookmark = renderBookmark;
		this.serverBookmark = serverBookmark;

		// Field initializers have already run at this point, so the Vector passed here is the same
		// instance the controller uses for its whole life.
		getPlayerHandler().setupDataList(dataList);
	}
	
	public void setAdapter(ShareListAdapter adapter){
		this.adapter = adapter;
	}
	
	/**
	 * Synchronized so that two addItemByData calls, from the AsyncTask's background thread and the
	 * main thread, cannot both pass the existence check and add equal items.
	 */
	public synchronized boolean addItemByData(DataListItem item){
		if(!isItemExistByData(item))
			return dataList.add(item);
		else
			return false;
	}

	/**
	 * Walks the list with equals and removes the first equal element; returns false when nothing
	 * matches or the walk throws.
	 */
	public boolean removeItemByData(DataListItem item){
		try{
			Enumeration<DataListItem> els = dataList.elements();
			while (els.hasMoreElements()) {
				DataListItem dli = els.nextElement();
				if (dli.equals(item)) {
					return dataList.remove(dli);
				}
			}
		}catch (Exception e) {
			OurLog.error(TAG, "removeItem>>>"+e.toString());
		}
		return false;
	}
	
	public boolean isItemExistByData(DataListItem item) {	
		for (Iterator<DataListItem> iterator = dataList.iterator(); iterator.hasNext();) {	
			DataListItem dli = iterator.next();		
			if (dli.equals(item))		
				return true;	
		}	
		return false;
	}	
	
	/**
	 * Duplicates are skipped by equals. A location outside 0..size throws inside Vector, and that
	 * exception is caught and printed, so nothing is inserted.
	 */
	public void insertItemAt(DataListItem item, int location){
		if (!dataList.contains(item)) {
			try {
				dataList.insertElementAt(item, location);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void getItem(int location){
		try {
			dataList.get(location);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getPositionByItem(DataListItem item){
		return dataList.indexOf(item);
	}
	@SuppressWarnings("unused")
	public void clearItems(){
		dataList.clear();
	}
	
	public int getItemCount(){
		return dataList.size();
	}
	
	/**
	 * Returns the field itself, not a copy, so changes the caller makes are changes to this
	 * controller's list.
	 */
	public Vector<DataListItem> getDataList(){
		return dataList;
	}
	
	public DataListItem getPlayingItem() {	
		return playingItem;	
	}	
	public void setPlayingItem(DataListItem playingItem) {	
		this.playingItem = playingItem;	
	}	
	public void setHandler(Handler h){
		handler = h;
	}

	private void startLogoAnim(){
		MainActivity.getInstance().startLogoAnim();
	}
	private void stopLogoAnim(){
		MainActivity.getInstance().endLogoAnim();
	}
	
	/**
	 * This overload refreshes a BrowseHandler when the play task finishes; the next one refreshes
	 * a BrowseView instead.
	 */
	public void addAndPlayFirst(DataListItem item, BrowseHandler bh){
		OurLog.info(TAG, "addAndPlayFirst");
		startLogoAnim();
		browsehandler = bh;
		sendControlMessage(CONTROL_ADD_AND_PLAY, item);
	}
	
	public void addAndPlayFirst(DataListItem item, BrowseView bv){
		OurLog.info(TAG, "addAndPlayFirst");
		startLogoAnim();
		browseView = bv;
		sendControlMessage(CONTROL_ADD_AND_PLAY, item);
	}
	
	public void play(DataListItem item){
		OurLog.info(TAG, "play");
		startLogoAnim();
		sendControlMessage(CONTROL_PLAY, item);
	}
	
	public void stop(DataListItem item){
		OurLog.info(TAG, "stop");
		sendControlMessage(CONTROL_STOP, item);
	}
	
	public void addToListFirst(DataListItem item, BrowseHandler bh){
		browsehandler = bh;
		sendQueueMessage(QUEUE_ADD_TO_LIST, item);
	}
	
	/**
	 * The local list and adapter change right away. The renderer queue is changed through the
	 * PlayerHandler's asynchronous call.
	 */
	public void removeFromListFirst(DataListItem item){
		removeItemByData(item);
		PlayerHandler.getInstance(renderBookmark).removeFromQueueAsyn(item.getListItem());
		updateAdapter();
	}
	
	public void clearListFirst(){
		clearItems();
		PlayerHandler.getInstance(renderBookmark).clearQueueAsyn();
		updateAdapter();
	}
	
	private void updateAdapter(){
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	public void sendControlMessage(int what, DataListItem item){
		// Debounces by kind: play(A) followed 300 ms later by play(B) drops A's message, so only B
		// is handled, 1000 ms after the second call. Different kinds are not merged, so a play
		// followed by a stop both run.
		if(controlHandler.hasMessages(what))
			controlHandler.removeMessages(what);
		Message msg = controlHandler.obtainMessage();
		msg.what = what;
		Bundle data = msg.getData();
		data.putSerializable(CONTROL_ITEM_KEY, item);
		controlHandler.sendMessageDelayed(msg, 1000);
	}
	
	/**
	 * Unlike control messages, this does not drop pending messages. The handler does that when one
	 * message is delivered, so an add posted while an earlier add is still pending is discarded.
	 */
	public void sendQueueMessage(int what, DataListItem item){
		Message msg = queueHandler.obtainMessage();
		msg.what = what;
		Bundle data = msg.getData();
		data.putSerializable(QUEUE_ITEM_KEY, item);
		queueHandler.sendMessageDelayed(msg, 200);
	}
	public DataListItem getItemFromMessage(Message msg){
		return (DataListItem)msg.getData().getSerializable(CONTROL_ITEM_KEY);
	}
	public DataListItem getItemFromQueueMessage(Message msg){
		return (DataListItem)msg.getData().getSerializable(QUEUE_ITEM_KEY);
	}
	
	public PlayerHandler getPlayerHandler(){
		return PlayerHandler.getInstance(renderBookmark);
	}
	public void setCurrentClickedServerItem(DataListItem currentClickedServerItem) {
		OurLog.info(TAG, "setCurrentClickedServerItem>>>getBookmark="+currentClickedServerItem.getListItem().getBookmark());
		this.currentClickedServerItem = currentClickedServerItem;
	}
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the controller, so
	 * handleMessage, and the logo stop in the not-connected branch, run on that thread.
	 */
	private Handler controlHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONTROL_ADD_AND_PLAY:
			{
				controlHandler.removeMessages(CONTROL_ADD_AND_PLAY);
				DataListItem dataItem = getItemFromMessage(msg);
				boolean isConnected = isConnectStatusPass(dataItem);
				// Only ADD_AND_PLAY checks for a connected renderer. PLAY and STOP go straight to
				// the task.
				if(isConnected){
					excuteAsynTaskPlay(CONTROL_ADD_AND_PLAY, dataItem);
				}else{
					stopLogoAnim();
				}
				break;
			}
			
			case CONTROL_PLAY:
			{
				controlHandler.removeMessages(CONTROL_PLAY);
				DataListItem dataItem = getItemFromMessage(msg);
				excuteAsynTaskPlay(CONTROL_PLAY, dataItem);
				break;
			}
			case CONTROL_STOP:
			{
				controlHandler.removeMessages(CONTROL_STOP);
				DataListItem dataItem = getItemFromMessage(msg);
				excuteAsynTaskPlay(CONTROL_STOP, dataItem);
				break;
			}
			}
		};
	};
	private Handler queueHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUEUE_ADD_TO_LIST:
			{
				// Drops any other add messages still waiting, so only the one being handled is
				// enqueued.
				queueHandler.removeMessages(QUEUE_ADD_TO_LIST);
				DataListItem dataItem = getItemFromQueueMessage(msg);
				boolean isConnected = isConnectStatusPass(dataItem);
				
				if(isConnected){
					addItemByData(dataItem);
					// The local list is updated before the renderer's asynchronous enqueue
					// completes, and the adapter is notified at once.
					PlayerHandler.getInstance(renderBookmark).addToQueueAsyn(dataItem.getListItem(), browsehandler);
					updateAdapter();
				}
				break;
			}
			}
		};
	};
	
	/**
	 * Connected means at least one renderer is known for the item's parent server. If there is
	 * none, MSG_PROMPT_CONNECT_RENDERER goes to the handler from setHandler after 200 ms, so that handler must be
	 * set first.
	 */
	private boolean isConnectStatusPass(DataListItem dli){
		// The renderers looked up are those for the item's own parent device, not for
		// serverBookmark.
		Bookmark serverBm = dli.getListItem().getParentDevice();
		ArrayList<DataListItem> renders = application.getRendersByServerBookmark(serverBm);
		if(renders.size()>0){
			return true;
		}else{
			handler.sendEmptyMessageDelayed(Constant.MSG_PROMPT_CONNECT_RENDERER, 200);
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private void excuteAsynTaskPlay(int control, DataListItem item){
		// cancel(false) does not interrupt a doInBackground that is already running. It only keeps
		// that task's onPostExecute from running, so only the newest task refreshes the browse
		// views.
		if(asyncTaskPlay!=null){
			asyncTaskPlay.cancel(false);
			asyncTaskPlay = null;
		}
		asyncTaskPlay = new AsyncTask<Object, Void, Boolean>(){
			
			protected Boolean doInBackground(Object... params) {
				OurLog.info(TAG, "excuteAsynTaskPlay>>>doInBackground>>>");
				int control = (Integer) params[0];
				DataListItem item = (DataListItem) params[1];
				
				boolean isInList = false;
	
				// The item is added to the local list before support is checked, so an unsupported
				// item stays in the list.
				if(control == CONTROL_ADD_AND_PLAY){
					addItemByData(item);
					boolean isSupport = PlayerHandler.getInstance(renderBookmark).isPlaybackSupported(item.getListItem());
					OurLog.info(TAG, "excuteAsynTaskPlay CONTROL_ADD_AND_PLAY>>>isSupport="+isSupport);
					// Unsupported playback sends MSG_PROMPT_MEDIA_NOT_SUPPORT to the handler and stops the logo
					// animation without playing.
					if(!isSupport){
						handler.sendEmptyMessage(Constant.MSG_PROMPT_MEDIA_NOT_SUPPORT);
						stopLogoAnim();
					}else{
						PlayerHandler.getInstance(renderBookmark).playBlocking(item.getListItem(), true);
						MainActivity.getInstance().endLogoAnimWithLongRandomDelay();
					}
					// Poll up to 10 times for the item to appear in the queue.
					for(int i=0;i<10;++i){	
						try {
							Thread.sleep(200);
							isInList = PlayerHandler.getInstance(renderBookmark).isInQueue(item);
							if(isInList){
								return isInList;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
					return isInList;
				}else if(control == CONTROL_PLAY){
	
					boolean isSupport = PlayerHandler.getInstance(renderBookmark).isPlaybackSupported(item.getListItem());
					OurLog.info(TAG, "excuteAsynTaskPlay CONTROL_PLAY>>>isSupport="+isSupport);
					if(!isSupport){
						handler.sendEmptyMessage(Constant.MSG_PROMPT_MEDIA_NOT_SUPPORT);
						stopLogoAnim();
					}else{
						PlayerHandler.getInstance(renderBookmark).playBlocking(item.getListItem(), false);
						MainActivity.getInstance().endLogoAnimWithLongRandomDelay();
					}
					
				}else if(control == CONTROL_STOP){
					// Stop checks neither connection nor support, and ends the logo animation with
					// MainActivity's quick variant.
					PlayerHandler.getInstance(renderBookmark).stopPlayer();
					MainActivity.getInstance().endLogoAnimQuickly();
				}
				return isInList;
			}
			protected void onPostExecute(Boolean result) {
				// onPostExecute runs on the main thread, so updateBrowseContent can touch the
				// stashed views safely from here.
				updateBrowseContent();
				super.onPostExecute(result);	
			};
		}.execute( control, item );
	}
	
	public void addDirectoryToList(DataListItem item, BrowseView bv) {
		Log.i(TAG, "addDirectoryToList~~");
		Log.d(TAG, "item->title: "+item.getListItem().getProperty(Metadata.TITLE));
		browseView = bv;
		// queueAll may return null. In that case no observer is attached and the list is not
		// rebuilt by onFinished.
		mQueueAllTask = getPlayerHandler().getIRenderer().queueAll(item.getListItem(), false);
		if (mQueueAllTask != null) {
			Log.i(TAG, "addDirectoryToList->addObservers");
			mQueueAllTask.getObservers().add(mQueueAllObserver);
		}else{
			Log.i(TAG, "mQueueAllTask==null:");
		}
	}

	public void addItemsToList(BrowseHandler bh, DataListItem item) {
		Log.i(TAG, "addDirectoryToList~~");
		clickItem = item;
		browsehandler = bh;
		// Queues the browse list from the clicked item to its end, and overwrites any earlier
		// queueAll task reference.
		mQueueAllTask = getPlayerHandler().getIRenderer().queueAll(
				bh.getContentList(), item.getListItem(), RendererQueueMode.QUEUE_INDEX_TO_END, false, false);
		if (mQueueAllTask != null) {
			Log.i(TAG, "addDirectoryToList->addObservers");
			mQueueAllTask.getObservers().add(mQueueAllObserver);
		}else{
			Log.i(TAG, "mQueueAllTask==null:");
		}
	}

	/**
	 * Each target is refreshed at most once per stash, because it is nulled afterwards. A later
	 * call with nothing stashed only logs.
	 */
	public void updateBrowseContent() {
		if(browsehandler!=null){
			OurLog.info(TAG, "browsehandler updateManagedViews!!!");
			browsehandler.checkSelectedItems(serverBookmark);
			browsehandler.refresh();
			browsehandler = null;
		}else{
			Log.i(TAG, "browsehandler ==NULL!!!");
		}
		if(browseView!=null){
			OurLog.info(TAG, "browseView updateManagedViews!!!");
			browseView.updateShowContent();
			browseView = null;
		}else{
			Log.i(TAG, "browseView ==NULL!!!");
		}
	}
	
	private TaskObserver mQueueAllObserver = new TaskObserver() {
		@Override
		public void onStarting(Task task) {
		}

		@Override
		public void onProgress(Task task, int numQueued, int count) {
			// Caps a queueAll run: when the reported count passes 200 (for example 201), the task
			// is cancelled and the last entry of the renderer queue, at index getCount() - 1, is
			// removed.
			if (count > 200) {
				Log.i(TAG, "onCanceled~~");
				task.cancel();
				IRenderer ir = getPlayerHandler().getIRenderer();
				Bookmark removeBookMark = ir.getQueueArray()
						.get(ir.getCount() - 1).getBookmark();
				if (removeBookMark == null) {
					Log.i(TAG, "removeBookMark==null");
				} else {
					Log.i(TAG, "title:"
							+ ir.getQueueArray().get(ir.getCount() - 1)
									.getProperty(Metadata.TITLE));
				}
				ir.removeFromQueue(removeBookMark, true);
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onFinished(Task task) {
			Log.i(TAG, "mQueueAllObserver->onFinished");
			
			IRenderer ir = getPlayerHandler().getIRenderer();
			ArrayList<ListItem> queueArray = ir.getQueueArray();
			// Copies every renderer queue entry into the local list; addItemByData skips entries
			// already equal to one in the list.
			for(ListItem item : queueArray)
				addItemByData(new DataListItem(item));
			
			// clickItem is set only by addItemsToList and played once; play goes through the 1000
			// ms debounced control message.
			if(clickItem!=null){
				play(clickItem);
				clickItem = null;
			}
			
			// Remove repeated items from the queue list.
			ListCursor listCursor = ir.getQueueList();
			Log.i(TAG, "listCursor.size:"+listCursor.getCount()+" queue size:"+queueArray.size());
			if (listCursor.moveToFirst()) {
				int beforeItemPostion = listCursor.getPosition();
				Log.i(TAG, "beforeItemPostion:"+beforeItemPostion);
				
				ListItem beforeItem = listCursor.getItemData();
				listCursor.moveToLast();
				ListItem lastItem = listCursor.getItemData();
				
				// Pairwise scan. Each later entry is compared with beforeItem, and matches are
				// removed from the renderer queue. Reaching the final entry, which matches
				// lastItem, moves beforeItem one step forward and restarts the scan just after it.
				// For A,B,A,C with the count staying 4: the A at 2 is removed, then beforeItem
				// becomes B, then A, then C, and the loop ends at position 4.
				int currentPosition = beforeItemPostion + 1;
				listCursor.moveToPosition(currentPosition);
				while(currentPosition<listCursor.getCount()){
					ListItem currentItem = listCursor.getItemData();
					if (currentItem.getBookmark().matches(beforeItem.getBookmark())) {
						ir.removeFromQueue(currentItem.getBookmark(), true);
						Log.i(TAG, "queueList has same bookMark! and remove the last"+currentPosition);
					}else if(currentItem.getBookmark().matches(lastItem.getBookmark())){
						if(currentPosition==listCursor.getCount()-1){
							beforeItemPostion++;
							currentPosition = beforeItemPostion;
							listCursor.moveToPosition(beforeItemPostion);
							beforeItem = listCursor.getItemData();
							Log.i(TAG, "<-----------this item matches over------------->"+currentPosition);
						}
					}
					currentPosition++;
					listCursor.moveToPosition(currentPosition);
				}
			}
			// Refreshes the views stashed by addDirectoryToList or addItemsToList once the queue
			// has been rebuilt.
			updateBrowseContent();
		}

		@Override
		public void onCountChanged(Task task, int numQueued) {
		}

		@Override
		public void onError(Task task, Exception err) {
		
		}

		@Override
		public void onCanceled(Task task) {
		}
	};
	
	/**
	 * The control values are distinct from one another; QUEUE_ADD_TO_LIST is handled on a separate
	 * Handler.
	 */
	private final static int CONTROL_ADD_AND_PLAY = 1;
	private final static int CONTROL_PLAY = 201;
	private final static int CONTROL_STOP = 202;
	
	public final static int QUEUE_ADD_TO_LIST = 301;
	
	/**
	 * These are the Bundle keys for the item in control and queue messages; getItemFromMessage and
	 * getItemFromQueueMessage each read their own key.
	 */
	public final static String CONTROL_ITEM_KEY = "CONTROL_ITEM_KEY";
	public final static String QUEUE_ITEM_KEY = "QUEUE_ITEM_KEY";

}
