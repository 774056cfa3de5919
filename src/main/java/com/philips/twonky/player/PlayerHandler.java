/*
 * Wraps one renderer queue from the SDK for the UI: it finds the renderer for a bookmark,
 * registers itself as that renderer's queue observer, and passes play-state, track, position,
 * metadata, volume and error events on to a PlayerHandlerListener. Queue edits run either inline
 * or on a background thread or AsyncTask. Shuffle, repeat and reorder requests are posted with a
 * one second delay to a Handler that merges repeated requests into one. A watcher thread starts on
 * the first play-state event and moves to the next track when the device stays stopped while the
 * manual-next flag is set. Until setup or initByBookmark has found a renderer, almost every method
 * logs and returns false, 0, null or an empty string.
 */
package com.philips.twonky.player;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.util.OurLog;
import com.philips.twonky.TwonkyManager;
import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.listenter.PlayerHandlerListener;
import com.philips.twonky.pojo.DataListItem;
import com.pv.task.Task;
import com.pv.task.TaskObserver;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;
import com.pv.twonkysdk.rendererqueue.IRenderer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * PlayerHandler class for player handling
 *
 * PlayHandler is abstract class, it defines standard interface's relationship for Player .
 * 
 * You can get the IRenderer's instance through getIRenderer().
 * 
 */
public abstract class PlayerHandler implements TaskObserver , IRenderer.QueueObserver ,Runnable{
	private static final String TAG = "PlayerHandler";
	
	/**
	 * Renderer that every queue and playback call goes through; it stays null until init or
	 * initByBookmark finds one for a bookmark.
	 */
	protected IRenderer irenderer = null;
    private static PlayerHandler instance;
	
	/**
	 * Item whose bookmark is used to look up the renderer in init; it is taken from dataListItem
	 * in setup.
	 */
	private ListItem listItem = null;
	private ManagedList managedListOfSource = null;
	private PlayerHandlerListener listener = null;
	
	/**
	 * Local copies of the shuffle and repeat choices; the renderer only applies them once the
	 * delayed Handler message has been handled.
	 */
	private boolean isShuffleMode = false;
    private boolean isRepeatMode = false;
	
	/**
	 * Order that OrderQueueAsynTask copies onto the renderer queue; it is set through
	 * setupDataList.
	 */
	private Vector<DataListItem> dataList = null;
	private DataListItem dataListItem;
	private AdapterView<?> adapterList;
	
	/**
	 * Arguments from the last initQueueInfo call, kept so that refreshShareList can pass the same
	 * ones to setupQueueList again.
	 */
	private Enums.MetadataKey[] columns;
	private int cellLayout;
	private int loadingLayout;
	private int views[];
	private int controlViewIdStatus;
	private int controlViewIdDelete;
	/**
	 * Cover-art load in progress; setupCurrentPlayMediaImage cancels it when it is still running
	 * and a new one is requested.
	 */
	private AsyncTask<Void, Void, Bitmap> loadBitmapTask;
	/**
	 * Watcher thread that runs this object's run loop; onPlayStateChange creates it on the first
	 * event.
	 */
	private Thread thread = null;
	
	private OrderQueueAsynTask orderQueueTask = null;
	/**
	 * Milliseconds the device has been seen stopped in a row; it is static, so every instance
	 * shares it.
	 */
	private static int manualChangeCount = 0;
	public static final String BOOKMARK = "Bookmark";
    /**
     * One handler per renderer, keyed by the bookmark's toString value; getInstance is the only
     * method that fills it.
     */
    private static Hashtable<String, PlayerQueueHandler> playerMap = new Hashtable<String, PlayerQueueHandler>();
    private static final String EMPTY = "";
    
    /**
     * Highest number of failed removal attempts, 300 ms apart, that removeFromQueueAsyn makes
     * while the item is still in the queue.
     */
    private static final int TRY_REMOVE_ITEM_LIMIT = 10;
    protected PlayerHandler(){
    	this(null);
    }
    /**
     * Only a non-null item makes setup look up a renderer here, so the no-argument constructor
     * leaves irenderer null.
     */
    protected PlayerHandler(DataListItem dataListItem) {
    	setup(dataListItem);
    }
    
    /**
     * Returns the cached handler for a bookmark, or creates one, initialises it from the bookmark
     * and stores it, so the same bookmark always maps to the same object; a null bookmark returns
     * null and caches nothing. The method is synchronized so that two threads cannot each create a
     * handler for the same key.
     */
    public static synchronized PlayerQueueHandler getInstance(Enums.Bookmark bookmark) {
    	PlayerQueueHandler bean = null;
    	if(bookmark == null ){
    		return bean;
    	}
    	String key=bookmark.toString();
    	bean =playerMap.get(key);
    	if(bean==null){
    		bean = new PlayerQueueHandler();
    		bean.initByBookmark(bookmark);
    		playerMap.put(key, bean);
    	}
    	return bean;
    }
    
    /**
     * The vector is stored as given, not copied, so later changes by the caller show up in the
     * next reorder.
     */
    public void setupDataList(Vector<DataListItem> dataList){
    	this.dataList = dataList;
    }
    
    /**
     * The queue is cleared on a background thread while the manager stops the renderer right away,
     * so the two calls can finish in either order.
     */
    public void stopCurrentPlayer() {
    	clearQueueAsyn();
    	TwonkyManager.getInstance().stopCurrentRenderer();
    }
    
    /**
     * Looks up the renderer with QueueType UNKNOWN for the current listItem's bookmark and
     * registers this object for its queue events; when no renderer is found it only logs, and
     * irenderer ends up null.
     */
    private void init(){
    	if(listItem != null){
    		irenderer = TwonkySDK.rendererMgr.getRenderer(listItem.getBookmark(), Enums.QueueType.UNKNOWN);
    		if (irenderer == null) {
    			OurLog.error(TAG, "init>>>irenderer is null>>>listItem.getBookmark()="+listItem.getBookmark());
    		}else {
    			irenderer.registerListener(this);
    		}
    	}
    }
    
    /**
     * Replaces irenderer with the bookmark's renderer and registers for its events. When the
     * renderer is unchanged and not null it registers again; a null bookmark leaves everything as
     * it was.
     */
    protected void initByBookmark(Enums.Bookmark bookmark){
    	
    	if(bookmark != null){
    		IRenderer  renderer = TwonkySDK.rendererMgr.getRenderer(bookmark, Enums.QueueType.UNKNOWN);
    		if (renderer == null) {
    			OurLog.error(TAG, "initByBookmark>>>renderer is null");
    		}
    		if(irenderer != renderer){
    			OurLog.error(TAG, "initByBookmark>>>irenderer to assign...");
    			irenderer = renderer;
    			if (irenderer == null) {
        			OurLog.error(TAG, "initByBookmark>>>irenderer is null");
        		}else {
        			irenderer.registerListener(this);
        		}
    		}else{
    			if (irenderer != null) {
        			OurLog.error(TAG, "initByBookmark>>>bbb>>>irenderer is null");
        			irenderer.registerListener(this);
        		}
    		}
    		
    	}
    	
    }
    
    /**
     * Short form that shows only the title column, in the single view viewTitleId.
     */
    public void initQueueInfo(AdapterView<?> listView, int cellLayout, int loadingLayout,int viewTitleId , int controlViewIdStatus, int controlViewIdDelete){
    	Enums.MetadataKey[] columns = {Enums.Metadata.TITLE};
    	int views[] = {viewTitleId};
    	initQueueInfo(listView, columns, cellLayout, loadingLayout, views, controlViewIdStatus, controlViewIdDelete);
    }
 
    /**
     * Stores every argument for refreshShareList, then asks the subclass to build the list;
     * anything setupQueueList throws is caught and logged, so the caller never sees it.
     */
    public void initQueueInfo(AdapterView<?> listView, Enums.MetadataKey[] columns, int cellLayout, int loadingLayout, int views[],int controlViewIdStatus, int controlViewIdDelete){
    	this.adapterList = listView;
    	this.columns = columns;
    	this.cellLayout = cellLayout;
    	this.loadingLayout = loadingLayout;
    	this.views = views;
    	this.controlViewIdStatus = controlViewIdStatus;
    	this.controlViewIdDelete = controlViewIdDelete;
    	try {
    		setupQueueList(adapterList, columns, cellLayout, loadingLayout, views, controlViewIdStatus, controlViewIdDelete);
		} catch (Throwable e) {
			OurLog.error(TAG, "initQueueInfo>>>"+e.toString());
		}
    }
    
    /**
     * Before the first initQueueInfo call, every stored argument is null or 0 when passed to
     * setupQueueList; whatever it throws is only logged.
     */
    public void refreshShareList(){
    	OurLog.info(TAG, "refreshShareList>>>");
    	try {
    		setupQueueList(adapterList, columns, cellLayout, loadingLayout, views, controlViewIdStatus, controlViewIdDelete);
		} catch (Throwable e) {
			OurLog.error(TAG, "refreshShareList>>>"+e.toString());
		}
    	OurLog.info(TAG, "refreshShareList>>>end");
    }
    
    /**
     * A null item, or the very same object, returns at once. A different object that equals the
     * current one also leaves everything unchanged. Only an unequal item replaces dataListItem and
     * listItem and looks up the renderer again, so the renderer is never looked up twice for equal
     * items.
     */
    public synchronized void setup(DataListItem newDataListItem){
    	OurLog.info(TAG, "setup>>>");
    	if(newDataListItem == null){
    		OurLog.info(TAG, "setup>>>dataListItem is null, return");
    		return;
    	}
    	if(dataListItem == newDataListItem){
    		OurLog.info(TAG, "setup>>> dataListItem equals, return");
    		return;
    	}
    	
    	if((dataListItem == null) || !dataListItem.equals(newDataListItem)){
    		dataListItem = newDataListItem;
        	listItem = dataListItem.getListItem();
    		init();
    	}
    }
    
    public synchronized boolean isReadySetup(){
    	return (dataListItem != null);
    }
    
    public void setPlayerHandlerListener(PlayerHandlerListener l){
    	listener = l;
    }
    
    public DataListItem getDataListItem(){
    	return dataListItem;
    }
    
    public IRenderer getIRenderer(){
    	return irenderer;
    }
    
    /**
     * Returns false when the item has no ListItem; otherwise the answer depends on the current
     * renderer's bookmark.
     */
    public boolean isPlaybackSupported(DataListItem dli){
    	boolean isSupport = false;
    	if(dli.getListItem() == null){
    		OurLog.error(TAG, "isPlaybackSupported>>>item.getListItem() is null");
    	}else{
    		isSupport = isPlaybackSupported(dli.getListItem());
    	}
    	return isSupport;
    }
    
    public boolean isPlaybackSupported(ListItem item) {
    	boolean isSupport = false;
    	if (irenderer == null) {
    		OurLog.error(TAG, "isPlaybackSupported>>>irenderer is null");
    	} else {
    		isSupport = TwonkySDK.renderers.isPlaybackSupported(irenderer.getBookmark(), item);
    	}
    	return isSupport;
    }
    
    public boolean isInQueue(DataListItem di){
    	return isInQueue(di.getListItem() );
    }
    
    public boolean isInQueue(ListItem item){
    	return isInQueue(item.getBookmark());
    }
    
    /**
     * With no renderer this always answers false, so callers cannot tell "not queued" apart from
     * "no renderer".
     */
    public boolean isInQueue(Enums.Bookmark bookmark){
    	boolean isInQueue = false;
    	if(irenderer != null){
    		isInQueue = irenderer.isItemInQueue(bookmark);
    	}
    	return isInQueue;
    }
    
    public void queueDirectoryAsyn(DataListItem dirItem, boolean recursive){
    	queueDirectoryAsyn(dirItem.getListItem(), recursive);
    }
    
    /**
     * Starts queueing the directory's content through the renderer and tags the returned task with
     * the directory bookmark under BOOKMARK. This object is added as the task's observer, but the
     * callbacks below have empty bodies.
     */
    public void queueDirectoryAsyn(ListItem listItem, boolean recursive){
    	if (irenderer != null) {
    		mQueueAllTask = irenderer.queueAll(listItem, recursive);
    		if (mQueueAllTask != null) {
    	        mQueueAllTask.setProperty(BOOKMARK, listItem.getBookmark().toString());
    			mQueueAllTask.getObservers().add(this);
    		}else {
    			OurLog.error(TAG, "queueDirectoryAsyn>>>mQueueAllTask is null");
    		}
    	} else {
    		OurLog.error(TAG, "queueDirectoryAsyn>>>irenderer is null");
    	}
    }
    
    /**
     * Last task returned by queueAll; each call to queueDirectoryAsyn overwrites it.
     */
    private Task mQueueAllTask; 
    /** Called when the task is successfully started */
	@Override
	public void onStarting(Task t) {
	}

	/**
	 * Called to report progress.
	 * 
	 * @param numQueued
	 *            Running total of items successfully queued
	 * @param itemCount
	 *            Number of Item in the Task
	 */
	@Override
	public void onProgress(Task t, int numQueued, int itemCount) {
	}

	/** Called on completion of the task */
	@Override
	public void onFinished(Task t) {
	}

	/** Called when there is an error executing the task */
	@Override
	public void onError(Task t, Exception e) {
	}

	/** Called when the task is canceled */
	@Override
	public void onCanceled(Task t) {
	}
	
	/** this method is called, when the number of item songs changes in the queue.
	 
	 *  @param t              the related Task
	 *  @param numQueued		 Running total of items successfully queued
	 */
	@Override
	public void onCountChanged(Task t, int numQueued) {
	}
	
    /**
     * Keeps trying removeFromQueue on a background thread. It stops on success, or as soon as the
     * item is no longer in the queue, so an item that is already gone counts as done. Otherwise it
     * tries again 300 ms later, up to TRY_REMOVE_ITEM_LIMIT failures, which is about 3 seconds in
     * all.
     */
    public void removeFromQueueAsyn(final ListItem item){
    	if (irenderer != null) {
    		new Thread(new Runnable() {
				@Override
				public void run() {
					int failCount = 0;
					while(failCount < TRY_REMOVE_ITEM_LIMIT) {
						boolean isSuccess = irenderer.removeFromQueue(item. getBookmark(), false);
						if (isSuccess) break;
						boolean isInQueue = irenderer.isItemInQueue(item.getBookmark());
						if (isInQueue) {
							failCount++;
							if(failCount >= TRY_REMOVE_ITEM_LIMIT){
								OurLog.error(TAG, "removeFromQueueAsyn>>>fail to remove. failCount="+failCount);
							}
							try {
								Thread.sleep(300);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							break;
						}
					}
				}
			}).start();
    	} else {
    		OurLog.error(TAG, "removeFromQueueAsyn>>>irenderer is null");
    	}
    }
   
    public void removeFromQueueSyn(DataListItem dataListItem){
    	removeFromQueueSyn(dataListItem.getListItem());
    }
    
    /**
     * Passes true as the renderer's flag, the value every method named Syn uses, while the
     * background variants pass false.
     */
    public void removeFromQueueSyn(final ListItem item){
    	if (irenderer == null) {
    		OurLog.error(TAG, "removeFromQueueSyn>>>irenderer is null");
    	} else {
    		irenderer.removeFromQueue(item.getBookmark(), true);
    	}
    }
    
    public void addToQueueAsyn(final ListItem item){
    	if (irenderer != null) {
    		new Thread(new Runnable() {
				@Override
				public void run() {
					irenderer.addToQueue(item, false);
				}
			}).start();
    	} else {
    		OurLog.error(TAG, "addToQueueAsyn>>>irenderer is null");
    	}
    }
    
    /**
     * Adds the item on a background thread, then polls isItemInQueue every 200 ms for up to 10
     * tries, about 2 seconds. onPostExecute runs on the UI thread and updates the BrowseHandler's
     * selection and refreshes it whether or not the item showed up.
     */
    public void addToQueueAsyn(final ListItem item , final BrowseHandler browseHandler){
    	if (irenderer != null) {
    		new AsyncTask<BrowseHandler, Void, Boolean>(){
    			private BrowseHandler handler;
    			int i = 0;
    			boolean result = false;
    			@Override
    			protected Boolean doInBackground(BrowseHandler... params) {
    				// The handler is held here so that onPostExecute can use it, and it is cleared
    				// afterwards so the task no longer refers to it.
    				handler = params[0];
    				irenderer.addToQueue(item, false);
    				
    				// wait until the item shows up in the queue, at most 10 tries
    				while(i<10){
    					i++;
						try {
							Thread.sleep(200);
							result = irenderer.isItemInQueue(item.getBookmark());
							if(result){
								break;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
					}
    				return result;
    			}

    			@Override
    			protected void onPostExecute(Boolean result) {
    				if(handler != null){
    					handler.checkSelectedItems(item.getParentDevice());
    					handler.refresh();
    					handler = null;
    				}
    				super.onPostExecute(result);
    			}
    			
    		}.execute(browseHandler);
    	} else {
    		OurLog.error(TAG, "addToQueueAsyn>>>irenderer is null");
    	}
    }

    public void addToQueueSyn(DataListItem dataListItem){
    	addToQueueSyn(dataListItem.getListItem());
    }
    
    public void addToQueueSyn(final ListItem item){
    	if (irenderer == null) {
    		OurLog.error(TAG, "addToQueueSyn>>>irenderer is null");
    	} else {
    		irenderer.addToQueue(item, true);
    	}
    }
    
    /**
     * The renderer's clearQueue call runs on a new thread, so the queue may still hold items when
     * this method returns.
     */
    public void clearQueueAsyn(){
    	if (irenderer != null) {
    		new Thread(new Runnable() {
				@Override
				public void run() {
					OurLog.error(TAG, "clearQueueAsyn>>>");
					irenderer.clearQueue(false);
				}
			}).start();
    	} else {
    		OurLog.error(TAG, "clearQueueAsyn>>>irenderer is null");
    	}
    }
    
    /**
     * Any exception from getTrackMetadata, such as one for an index out of range, is logged and
     * turns into a null result.
     */
    public ListItem getListItemByIndex(int index){
    	ListItem listItem = null;
    	if (irenderer == null) {
    		OurLog.error(TAG, "getListItemByIndex>>>irenderer is null");
    	} else {
    		try {
    			listItem = irenderer.getTrackMetadata(index);
    		} catch (Exception e) {
    			OurLog.error(TAG, "getListItemByIndex>>>index="+ index+";"+e.toString());
			}
    	}
    	return listItem;
    }
    
    /**
     * This only has an effect once managedListOfSource is set; nothing shown here sets it, so
     * while it is null the call does nothing.
     */
    public void updateViewsOfManagedList(){
    	if(managedListOfSource != null){
    		managedListOfSource.updateManagedViews();
    	}
    }
    
    /**
     * Adds the item and then plays its bookmark; isAsyn picks whether both calls run on a new
     * thread with the flag false or inline with the flag true.
     */
    public void playRightNow(ListItem item, boolean isAsyn){
    	playRightNow(item, isAsyn, true);
    }

    public void playRightNow(final ListItem item, boolean isAsyn, final boolean isAddToQueue){
    	if (irenderer == null) {
    		OurLog.error(TAG, "playRightNow>>>irenderer is null");
    	}else if (item == null) {
    		OurLog.error(TAG, "playRightNow>>>item is null");
    	}  else if (isAsyn) {
    		new Thread(new Runnable() {
				@Override
				public void run() {
			    	irenderer.addToQueue(item, false);
					OurLog.error(TAG, "playRightNow>>>getQueueCount()="+getQueueCount());
					irenderer.play(item.getBookmark(), false);
				}
			}).start();
		} else {
			irenderer.addToQueue(item, true);
			irenderer.play(item.getBookmark(), true);
		}
    }
    
    public void playInThread(final DataListItem dataListItem){
    	playInThread(dataListItem.getListItem());
    }
    
    /**
     * Plays the item on a new thread by way of playBlocking, with adding to the queue turned on.
     */
    public void playInThread(final ListItem item){
    	if (irenderer == null) {
    		OurLog.error(TAG, "play>>>irenderer is null");
    	}else if (item == null) {
    		OurLog.error(TAG, "play>>>item is null");
    	}  else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					playBlocking(item, true);
				}
			}).start();
		}
    }
  
    /**
     * Turns autoplay on, and records whether the queue held anything before this call. With
     * isAddToQueue true, the item is added only if it is missing, and play is called only when the
     * queue was not empty beforehand. So when the queue starts empty, this method adds the item
     * but issues no play. With isAddToQueue false, the bookmark is played directly.
     */
    public void playBlocking(ListItem item, boolean isAddToQueue){
    	if (irenderer == null) {
    		OurLog.error(TAG, "playBlocking>>>irenderer is null");
    	}else if (item == null) {
    		OurLog.error(TAG, "playBlocking>>>item is null");
    	}  else {
    		irenderer.allowAutoPlay(IS_AUTO_PLAY);
    		boolean isNotEmpty = irenderer.getCount() > 0;
    		if(isAddToQueue){
				OurLog.error(TAG, "playBlocking>>>addToQueue getQueueCount()="+getQueueCount());
				if(!irenderer.isItemInQueue(item.getBookmark())){
					irenderer.addToQueue(item, false);
				}
    		}
    		OurLog.error(TAG, "playBlocking>>>getQueueCount()="+getQueueCount());
			if(isAddToQueue){
				if(isNotEmpty){
					OurLog.error(TAG, "playBlocking>>>play 111");
					irenderer.play(item.getBookmark(), false);
				}
			}else{
				OurLog.error(TAG, "playBlocking>>>play 222");
				irenderer.play(item.getBookmark(), false);
			}
			
    	}
    	
    }
    
    /**
     * Clearing the manual-next flag makes the watcher in run reset its stopped timer, so a user
     * stop does not move on to the next track.
     */
    public void stopPlayer(){
    	if (irenderer == null) {
    		OurLog.error(TAG, "stopPlayer>>>irenderer is null");
    	} else {
    		OurLog.error(TAG, "stopPlayer>>>irenderer to stop");
    		irenderer.stop(false);
    		setManualNext(false);
    	}
    }
    
    public boolean isPlaying(){
    	boolean isPlaying = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "isPlaying>>>irenderer is null");
    	}else{
    		IRenderer.RendererPlayState playState = irenderer.getRendererState();
    		isPlaying = playState.equals(IRenderer.RendererPlayState.RENDERER_PLAYING);
    	}
    	return isPlaying;
    }
    
    public boolean isStateStopped(){
    	boolean isStopped = false;
    	if (irenderer == null) {
    		OurLog.error(TAG, "isStateStopped>>>irenderer is null");
    	}else{
    		IRenderer.RendererPlayState playState = irenderer.getRendererState();
    		isStopped = playState.equals(IRenderer.RendererPlayState.RENDERER_STOPPED);
    	}
    	return isStopped;
    }
    
     /**
      * Does nothing while the renderer is transitioning. Otherwise it sets the manual-next flag,
      * so that after this resume the watcher can advance if the device stays stopped.
      */
     public boolean resumePlayer(){
    	boolean isResumed = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "resumePlayer>>>irenderer is null");
    	}else if(irenderer.getRendererState() == IRenderer.RendererPlayState.RENDERER_TRANSITIONING){
    		OurLog.error(TAG, "resumePlayer>>>RENDERER_TRANSITIONING");
    	}else{
    		setManualNext(true);
    		isResumed = irenderer.resume(false);
    	}
    	return isResumed;
    }
    
    /**
     * IS_AUTO_PLAY is true, so playing also turns the manual-next watcher on.
     */
    public boolean playPlayer(){
    	boolean isPlayed = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "playPlayer>>>irenderer is null");
    	}else{
    		setManualNext(IS_AUTO_PLAY);
    		isPlayed = irenderer.play(false);
    	}
    	return isPlayed;
    }
    
    /**
     * Pausing clears the manual-next flag, so a paused device is never treated as a stopped track
     * that needs advancing.
     */
    public boolean pausePlayer(){
    	boolean isPaused = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "pausePlayer>>>irenderer is null");
    	}else{
    		setManualNext(false);
    		isPaused = irenderer.pause(false);
    	}
    	return isPaused;
    }
    
    /**
     * playIndex is not read; the renderer decides what comes next. The call is skipped while the
     * renderer is transitioning.
     */
    public boolean playNext(int playIndex){
    	boolean isPlayed = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "playNext>>>irenderer is null");
    	}else if(irenderer.getRendererState() == IRenderer.RendererPlayState.RENDERER_TRANSITIONING){
    		OurLog.error(TAG, "playNext>>>RENDERER_TRANSITIONING");
    	}else{
    		OurLog.error(TAG, "playNext>>>to playNext");
    		isPlayed = irenderer.playNext(false);
    	}
    	return isPlayed;
    }
    
    public boolean playPrevious(int playIndex){
    	boolean isPlayed = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "pausePlayer>>>irenderer is null");
    	}else{
    		OurLog.error(TAG, "playPrevious>>>to playPrevious");
    		isPlayed = irenderer.playPrevious(false);
    	}
    	return isPlayed;
    }
    
    /**
     * Plays index 0 only when the queue holds at least one item; with an empty queue it returns
     * false.
     */
    public boolean playFirstTrackByQueue() {
    	boolean isPlayed = false;
    	if(irenderer == null) {
    		OurLog.error(TAG, "playFirstTrackByQueue>>>irenderer is null");
    	} else	if(irenderer.getCount() > 0) {
    		isPlayed = irenderer.play(0, false);
    	}
    	return isPlayed;
    }
    
    /**
     * Plays the entry after the current one when there is one. For example, play index 2 of 3
     * items gives 3, which is not below 3, so nothing plays and the result is false.
     */
    public boolean playNextByQueue() {
    	boolean isPlayed = false;
    	if(irenderer == null){
    		OurLog.error(TAG, "playNextByQueue>>>irenderer is null");
    	} else{
    		int playIndex = irenderer.getPlayIndex() + 1;
    		if(playIndex < irenderer.getCount()) {
    			setManualNext(true);
    			isPlayed = irenderer.play(playIndex, false);
    		}
    	}
    	return isPlayed;
    }
    
    /**
     * Plays the entry before the current one; at index 0 the target is -1, so nothing plays and
     * the result is false.
     */
    public boolean playPreviousByQueue() {
    	boolean isPlayed = false;
    	if(irenderer == null) {
    		OurLog.error(TAG, "playPreviousByQueue>>>irenderer is null");
    	} else {
    		int playIndex = irenderer.getPlayIndex() - 1;
    		if(playIndex >= 0) {
    			setManualNext(true);
    			isPlayed = irenderer.play(playIndex, false);
    		}
    	}
    	return isPlayed;
    }
    
    public void setAllowAutoPlay(boolean isAllow){
    	if (irenderer == null) {
    		OurLog.error(TAG, "setAllowAutoPlay>>>irenderer is null");
		}else{
			irenderer.allowAutoPlay(isAllow);
		}
    }
    
    /**
     * The reorder from dataList is skipped while shuffle is on, so a shuffled queue is not put
     * back in list order.
     */
    public void updateShareListToQueue(){
    	if(!isShuffleMode) {
    		controlQueueHandler.sendEmptyMessageDelayed(CONTROL_QUEUE_ORDER, 1000);
    	}
    }
    
    /**
     * Shuffles inline with the flag true; the try block logs any exception instead of passing it
     * on.
     */
    public void shuffleQueueSync(){
    	try {
    		irenderer.shuffleQueue(true);
		} catch (Exception e) {
			OurLog.error(TAG, "shuffleQueueSyn>>>exception="+e.toString());
		}
    }
    
    /**
     * changed is true only when the mode flips. Turning shuffle on always schedules a shuffle,
     * even if it was already on. Turning it off schedules a reorder only when it was on before, so
     * off to off schedules nothing. Both requests wait 1 second in the Handler.
     */
    public void setShuffleMode(boolean isMode){
    	boolean changed = isMode ^ isShuffleMode;
    	isShuffleMode = isMode;
    	if (irenderer == null){
    		OurLog.error(TAG, "setRepeatMode>>>irenderer is null");
    	}else{
    		if(isShuffleMode) {
    			controlQueueHandler.sendEmptyMessageDelayed(CONTROL_QUEUE_SHUFFLE, 1000);
    		} else if(changed) {
    			controlQueueHandler.sendEmptyMessageDelayed(CONTROL_QUEUE_ORDER, 1000);
    		}
    	}
    }
    
    /**
     * Unlike shuffle, every call schedules a repeat message, even when the mode has not changed.
     */
    public void setRepeatMode(boolean isMode){
    	isRepeatMode = isMode;
    	if (irenderer == null){
    		OurLog.error(TAG, "setRepeatMode>>>irenderer is null");
    	}else{
    		if(isRepeatMode) {
    			controlQueueHandler.sendEmptyMessageDelayed(CONTROL_QUEUE_REPEAT, 1000);
    		} else {
    			controlQueueHandler.sendEmptyMessageDelayed(CONTROL_QUEUE_NO_REPEAT, 1000);
    		}
    	} 
    }
    
    public boolean isShuffleMode(){
    	return isShuffleMode;
    }
    
    public boolean isRepeatMode(){
    	return isRepeatMode;
    }
    
    /**
     * Asks the renderer for its current repeat setting, which can differ from isRepeatMode until
     * the delayed REPEAT message has been handled.
     */
    public boolean isRepeatListMode(){
    	boolean isLoop = false;
    	if (irenderer == null){
    		OurLog.error(TAG, "setRepeatMode>>>irenderer is null");
    	}else{
    		IRenderer.RendererRepeatMode repeatMode = irenderer.getRepeat();
    		isLoop = repeatMode == IRenderer.RendererRepeatMode.REPEAT_QUEUE;
    	}
    	return isLoop;
    }
    
    public int getVolumePercent(){
    	int volume = 0;
    	if (irenderer == null){
    		OurLog.error(TAG, "getVolume>>>irenderer is null");
    	}else{
    		volume = irenderer.getVolumePercent();
    	}
    	return volume;
    }
    
    public void setVolumePercent(int volume) {
    	if(irenderer == null) {
    		OurLog.error(TAG, "setVolumePercent>>>irenderer is null");
    	} else {
    		irenderer.setVolumePercent(volume);
    	}
    }
    
    public String getMediaDuration(){
    	String duration = EMPTY;
    	if (irenderer == null){
    		OurLog.error(TAG, "getMediaDuration>>>irenderer is null");
    	}else{
    		duration = irenderer.getDuration();
    	}
    	return duration;
    }
    
    /**
     * Watcher timing: the loop checks every sleepTime ms and advances once more than
     * manualChangeLimitTime ms of continuous stop has built up.
     */
    private static final int sleepTime = 400;
    private static final int manualChangeLimitTime = 2500 ;
    
    public String getMediaPosition(){
    	String position = EMPTY;
    	if (irenderer == null){
    		OurLog.error(TAG, "getMediaPosition>>>irenderer is null");
    	}else{
    		position = irenderer.getCurrentPosition();
    	}
    	return position;
    }
    
    /**
     * Parses the renderer's position and duration strings as whole numbers and uses integer
     * division. For example, position "45" and duration "180" give 45*100/180 = 25. A string that
     * is not a number, or a duration of 0, throws inside the try block, so the result stays 0.
     */
    public int getMediaPlayedPercent(){
    	int percent = 0;
    	String sposition = getMediaPosition();
    	String sduration = getMediaDuration();
    	try {
    		int position = Integer.parseInt(sposition);
    		int duration = Integer.parseInt(sduration);
    		percent = position * 100 / duration ;
		} catch (Exception e) {
			OurLog.error(TAG, "getMediaPlayedPercent>>>exception="+e.toString()+";sposition="+sposition+",sduration="+sduration);
		}
    	return percent;
    }
    
    /**
     * The no-argument getTrackMetadata is the renderer's current item, as opposed to the indexed
     * form used in getListItemByIndex.
     */
    public ListItem getCurrentPlayMediaItem(){
    	ListItem listItem = null;
    	if (irenderer == null) {
    		OurLog.error(TAG, "getCurrentPlayMediaItem>>>irenderer is null");
    	}else{
    		listItem = irenderer.getTrackMetadata();
    	}
    	return listItem;
    }
    
    public String getCurrentPlayMediaName(){
    	String itemName = EMPTY;
    	ListItem listItem = getCurrentPlayMediaItem();
    	if(listItem != null){
    		itemName = listItem.getProperty(Enums.Metadata.TITLE);
    	}else{
    		OurLog.error(TAG, "getCurrentPlayMediaName>>>no media name");
    	}
    	return itemName;
    }
    
    public String getCurrentPlayMediaArtist(){
    	String artistName = EMPTY;
    	ListItem listItem = getCurrentPlayMediaItem();
    	if(listItem != null){
    		artistName = listItem.getProperty(Enums.Metadata.ARTIST);
    	}else{
    		OurLog.error(TAG, "getCurrentPlayMediaArtist>>>no artist name");
    	}
    	return artistName;
    }
    
    /**
     * Asks the current item for a bitmap of the given size, but returns null whenever the item has
     * no icon drawable, even if getBitmap returned one.
     */
    protected Bitmap getCurrentPlayMediaImageDeep(int width, int height){
    	Bitmap bitmap = null ;
    	ListItem listItem = getCurrentPlayMediaItem();
    	if(listItem != null){
    		OurLog.info(TAG, "getCurrentPlayMediaImage>>>width="+width+";height="+height+";title="+listItem.getProperty(Enums.Metadata.TITLE));
    	    bitmap = listItem.getBitmap(width, height, true);
    	    if(listItem.getIconDrawable() == null){
    	    	OurLog.info(TAG, "getCurrentPlayMediaImage>>>IconDrawable is null");
    	    	bitmap = null;
    	    }
    	}else{
    		OurLog.error(TAG, "getCurrentPlayMediaImage>>>no image");
    	}
    	
    	return bitmap;
    }
    
    /**
     * Recycles the current item's icon bitmap; after that, Android does not allow it to be drawn.
     * The times argument is not read.
     */
    protected void destoryBitmap(int times){
    	ListItem listItem = getCurrentPlayMediaItem();
    	if(listItem != null){
    		Bitmap bm = listItem.getIconBitmap();
    		if(bm != null){
    			bm.recycle();
    		}else{
    			OurLog.error(TAG, "destoryBitmap>>>Bitmap is null");
    		}
    		
    	    
    	}
    }
    
    /**
     * Loads the cover art off the UI thread and sets it on the view in onPostExecute. A load that
     * is still running is cancelled first, so only the newest request writes to the view.
     */
    public void setupCurrentPlayMediaImage(final ImageView view) {
		if ((loadBitmapTask != null)
				&& loadBitmapTask.getStatus().equals(
						AsyncTask.Status.RUNNING)) {
			loadBitmapTask.cancel(true);
			loadBitmapTask = null;
		}
		loadBitmapTask = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// A view that has not been laid out measures 0, so the size falls back to 250 by
				// 233.
				int w = view.getMeasuredWidth();
				int h = view.getMeasuredHeight();
				if (w == 0)
					w =  250;
				if (h == 0)
					h = 233;
				return getCurrentPlayMediaImageDeep(w, h);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A null bitmap shows the default image resource instead of leaving the old
				// picture in place.
				if (result == null) {
					OurLog.info(TAG, "setupCurrentPlayMediaImage>>>result is null");
					view.setImageResource(R.drawable.image);
				} else {
					view.setImageBitmap(result);
				}
			}
		};
		loadBitmapTask.execute();
	}
    
    public int getQueueCount(){
    	int count = 0;
    	if (irenderer == null) {
    		OurLog.error(TAG, "getQueueCount>>>irenderer is null");
    	}else{
    		count = irenderer.getCount();
    	}
    	return count;
    }
    
    public boolean isEmptyQueue(){
    	return (getQueueCount() == 0);
    }
    
    /**
     * Removes the item inline, passing false as the flag, with no retry, unlike
     * removeFromQueueAsyn.
     */
    public boolean deleteItemFromQueue(ListItem item){
    	boolean isRemoved = false;
    	if (irenderer == null) {
    		OurLog.error(TAG, "deleteItemFromQueue>>>irenderer is null");
    	}else{
    		isRemoved = irenderer.removeFromQueue(item.getBookmark(), false);
    	}
    	return isRemoved;
    }
    
    /**
     * Returns null when there is no renderer or no queue array; otherwise it wraps each renderer
     * entry, in queue order, in a new DataListItem.
     */
    public Vector<DataListItem> fetchQueueList(){
    	Vector<DataListItem> dataVector = null ; 
    	if(irenderer == null){
    		OurLog.error(TAG, "getQueueList>>>");
    	}else{
    		ArrayList<ListItem> list = irenderer.getQueueArray();
    		if(list != null) {
    			dataVector = new Vector<DataListItem> (list.size());
    			for(ListItem listItem : list){
    				DataListItem dli = new DataListItem(listItem);
    				dataVector.add(dli);
    			}
    		}
    	}
    	return dataVector;
    }
    
    /** Called when an error happens in the renderer queue; passed on to the listener.
	 
	 *  @param error the type of error
	 */
	@Override
	public void onError(IRenderer.RendererQueueError error){
		OurLog.error(TAG, "onError>>>"+error.toString());
		if(listener != null){
			listener.onError(this, error);
		}
	}
	
	/** the MetaData for the current media file hosted in the specified client Queue.
		 
	 *  @param metadata the MetaData collection from the Media content file, titles, albums,etc...
	 */
	@Override
	public void onMetadataChange(ListItem metadata){
		OurLog.error(TAG, "onMetadataChange>>>"+metadata.getBookmark());
		if(listener != null){
			listener.onMetadataChange(this, new DataListItem(metadata));
		}
	}
	
	/** Called when the play position changes, e.g. to update a progress bar.
	  @param currentPosition Current play position
	  @param maxDuration     Duration
	  @param percentComplete completed part of the current media
	 
	 */
	@Override
	public void onPlayPositionChange(final String currentPosition, final String maxDuration, final float percentComplete) {
		if(listener != null){
			listener.onPlayPositionChange(this, currentPosition, maxDuration, percentComplete);
		}
	}
	
	/** when the play-state changes,the current status shall be reflected, 
	 *  the status may be RENDERER_PLAYING,RENDERER_TRANSITIONING, RENDERER_PAUSED_PLAYBACK,RENDERER_STOPPED.
	 *  Also starts the thread that watches for a stopped device.
	 
	 *  @param playindex The index of the media being played.
	 *  @param newstate The renderer's new state
	 */
	@Override
	public void onPlayStateChange(final int playindex, final IRenderer.RendererPlayState newState){
		OurLog.error(TAG, "onPlayStateChange>>>playindex="+playindex+";newstate="+newState);
		if(listener != null){
			listener.onPlayStateChange(this, playindex, newState);
		}else{
			OurLog.error(TAG, "onPlayStateChange>>>null,,,,,,,playindex="+playindex+";newstate="+newState);
		}
		// Only the first state event starts the watcher, and the thread field is never cleared
		// here, so later events never start a second watcher.
		if(thread == null){
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/** Called when the current track changes.
	 
	 *  @param playindex The index of the media currently being played.
	 */
	@Override
	public void onTrackChange(int playindex) {
		OurLog.error(TAG, "onTrackChange>>>" + playindex);
		if (listener != null) {
			listener.onTrackChange(this, playindex);
		}
	}
	
	/** A registered client receives the volume percentage level, 
	 *  for example, in a GUI, the width of the visualization volume bar.
	 *  This intends, to be presented on a client's volume level control (slider, knob,..) dispay on the GUI
	 *  
	 
	 *  @param percent the percentage value for the sound level of the system.
     
	 */
	@Override
	public void onVolumeChange(int percent){
		if(listener != null){
			listener.onVolumeChange(this, percent);
		}
	}
	
	private static final boolean MIND_RENDERER_TRANSITIONING = false;
    private static final boolean IS_AUTO_PLAY = true;
	private static final long TIME_ReenableQueueAll = 5000; 
	
	public void printlnInfo(){
		StringBuffer stringBuffer = new StringBuffer();
		if (irenderer == null) {
			stringBuffer.append("irenderer is null");
		}else{
			stringBuffer.append("count=");
			stringBuffer.append(irenderer.getCount());
			stringBuffer.append(";");
			stringBuffer.append("PlayIndex=");
			stringBuffer.append(irenderer.getPlayIndex());
			stringBuffer.append(";");
			stringBuffer.append("RendererState=");
			stringBuffer.append(irenderer.getRendererState());
			stringBuffer.append(";");
			stringBuffer.append("getRendererDeviceState=");
			stringBuffer.append(irenderer.getRendererDeviceState());
			stringBuffer.append(";");
		}
		OurLog.info(TAG, stringBuffer.toString());
	}
	
	/**
	 * Subclasses fill listView from the renderer queue, using the columns, layouts and view ids
	 * that initQueueInfo stored.
	 */
	protected abstract void setupQueueList(AdapterView<?> listView,Enums.MetadataKey[] columns, int cellLayout, int loadingLayout, int views[],int controlViewIdStatus, int controlViewIdDelete) throws Throwable;
	protected abstract void updateShareList();
	
	/**
	 * With no Looper given, this Handler uses the Looper of the thread that constructs the
	 * PlayerHandler, so construction needs a thread that has one. Each branch removes any pending
	 * messages of the same kind, so calls made within the one second delay end up as a single
	 * action. Shuffle and repeat changes then run on new threads, and the reorder runs in an
	 * AsyncTask.
	 */
	private Handler controlQueueHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == CONTROL_QUEUE_ORDER) {
				controlQueueHandler.removeMessages(CONTROL_QUEUE_ORDER);
				orderQueueTask = new OrderQueueAsynTask();
				orderQueueTask.execute();
			} else if(msg.what == CONTROL_QUEUE_SHUFFLE) {
				controlQueueHandler.removeMessages(msg.what);
				new Thread() {
					public void run() {
						try {
							irenderer.shuffleQueue(false);
						}catch (Exception e) {
							OurLog.error(TAG, "controlQueueHandler>>>CONTROL_QUEUE_SHUFFLE exception="+e.toString());
						}
					}
				}.start();
			} else if(msg.what == CONTROL_QUEUE_REPEAT) { 
				controlQueueHandler.removeMessages(msg.what);
				new Thread() {
					public void run() {
						try {
							irenderer.setRepeat(IRenderer.RendererRepeatMode.REPEAT_QUEUE);
						} catch (Exception e) {
							OurLog.error(TAG, "controlQueueHandler>>>CONTROL_QUEUE_REPEAT exception="+e.toString());
						}
					}
				}.start();
			} else if(msg.what == CONTROL_QUEUE_NO_REPEAT) {
				controlQueueHandler.removeMessages(msg.what);
				new Thread() {
					public void run() {
						try {
							irenderer.setRepeat(IRenderer.RendererRepeatMode.REPEAT_NONE);
						}catch (Exception e) {
							OurLog.error(TAG, "controlQueueHandler>>>CONTROL_QUEUE_NO_REPEAT exception="+e.toString());
						}
					}
				}.start();
			} 
		}
	};
	
	private static final int CONTROL_QUEUE_ORDER = 1001;
	private static final int CONTROL_QUEUE_SHUFFLE = 1002;
	private static final int CONTROL_QUEUE_REPEAT = 1003;
	private static final int CONTROL_QUEUE_NO_REPEAT = 1004;
	
	private boolean isRunning = false;
	/**
	 * Starts as true, so the watcher is active until pause or stop clears it.
	 */
	private boolean isManualNext = IS_AUTO_PLAY;
	public void setManualNext(boolean isManual){
		isManualNext = isManual;
	}
	
	public boolean isManualNext(){
		return isManualNext;
	}
	
	/** Watches the device; when it stays stopped longer than manualChangeLimitTime, moves on to the next track. */
	@Override
	public void run() {
		// isRunning is never set to false in this code, so the loop lasts as long as the thread.
		isRunning = true;
		while(isRunning){
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		   // Nothing builds up while there is no renderer or the queue is empty, so the timer does
		   // not grow.
		   if (irenderer == null) continue;
		   boolean isEmptyQueue = irenderer.getCount() <= 0;
		   if(isEmptyQueue) continue;
		   // With manual-next off, the timer is reset, so stopped time collected earlier does not
		   // count later.
		   if(!isManualNext) {
			   manualChangeCount=0;
			   continue;
		   }
		   
		   try {
			   IRenderer.RendererPlayState deviceState = irenderer.getRendererDeviceState();
			   // A state that is not stopped, or a missing one, resets the timer, so only an
			   // unbroken stretch of stops counts. At 400 ms a tick, six ticks reach 2400, which
			   // is not above 2500, and the seventh reaches 2800, so the advance happens after
			   // about 2.8 seconds.
			   if(deviceState == null || !deviceState.equals(IRenderer.RendererPlayState.RENDERER_STOPPED)){
				   manualChangeCount = 0;
				   continue;
			   }
			   manualChangeCount += sleepTime;
			   if(manualChangeCount > manualChangeLimitTime){
				   manualChangeCount = 0;
				   manualNextTrack();
			   }
	   	  } catch (Exception e) {
	   		e.printStackTrace();
	   	}
	   }
	}
	
	/**
	 * When the current index is before the last one, it moves to the next entry. At the last
	 * entry, it starts over at index 0 only when the renderer repeats the whole queue. For
	 * example, index 4 of 5 items wraps only in REPEAT_QUEUE mode.
	 */
	private void manualNextTrack(){
		OurLog.error(TAG, "manualNextTrack>>>");
		int playIndex = irenderer.getPlayIndex();
		int count = irenderer.getCount();
		if(playIndex < (count - 1)){
			printlnInfo();
			playNextByQueue();
		}else if(count > 0){
			IRenderer.RendererRepeatMode repeatMode = irenderer.getRepeat();
			if(repeatMode != null && 	repeatMode.equals(IRenderer.RendererRepeatMode.REPEAT_QUEUE)){
				printlnInfo();
				OurLog.error(TAG, "manualNextTrack>>>playFirstTrackByQueue");
				playFirstTrackByQueue();
			}
		}
	}
	
	
	/**
	 * Rebuilds the renderer queue in dataList order and sends it back with setEditQueueList. Only
	 * renderer entries whose bookmark matches a dataList entry are kept. For example, dataList [B,
	 * A] and queue [A, B, C] give [B, A], and C is left out.
	 */
	class OrderQueueAsynTask extends AsyncTask<Void , Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			if(dataList == null){
				OurLog.error(TAG, "DumpQueueAsynTask>>>shareDataList is null");
			}else if (dataList.size() == 0) {
				OurLog.error(TAG, "DumpQueueAsynTask>>>shareDataList'size is zero");
			}else if (irenderer == null) {
				OurLog.error(TAG, "DumpQueueAsynTask>>>irenderer is null");
			}else{
				ArrayList<ListItem> rendererQueueArray = irenderer.getQueueArray();
				if(rendererQueueArray == null){
					OurLog.error(TAG, "DumpQueueAsynTask>>>rendererQueueArray is null");
				}else{
				    if (rendererQueueArray.size() == 0) {
						OurLog.error(TAG, "DumpQueueAsynTask>>>rendererQueueArray'size is zero");
					}else{
						if (dataList.size() != rendererQueueArray.size()) {
							OurLog.error(TAG, "DumpQueueAsynTask>>>the queue size is not the same.");
						}
						
					    ArrayList<ListItem> editedQueue = new ArrayList<ListItem>(rendererQueueArray.size());
						for (DataListItem dataListItem : dataList) {
							for(ListItem listItem : rendererQueueArray){
								if (dataListItem.getListItem().getBookmark()
										.matches(listItem.getBookmark())) {
									editedQueue.add(listItem);
									// Each matched entry is removed so that it cannot match a
									// second, duplicate dataList item; the break right after the
									// removal stops the for-each before it can throw
									// ConcurrentModificationException.
									rendererQueueArray.remove(listItem);
									break;
								}
							}
						}
						irenderer.setEditQueueList(editedQueue, false);
					}
				}
			}
			return null;
		}
	}
}
