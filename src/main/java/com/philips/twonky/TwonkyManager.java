/*
 * Wraps the TwonkySDK as a process-wide singleton. It loads the SDK on a background thread, first
 * registering local-server startup data when the FileDB flag "isSetting.db" passes, and posts the
 * load result to a Handler. Once loaded, it attaches server and renderer discovery observers that
 * forward events to a DevicesListener. It keeps the selected server and renderer in static fields
 * backed by SharedPreferences bookmarks. Local-server callbacks rewrite the share list and the
 * server name, rescanning or restarting as needed. setContext must come before the preference
 * helpers, which read mContext.
 */
package com.philips.twonky;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.philips.simplyshare.R;
import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.util.OurLog;
import com.philips.twonky.listenter.DevicesListener;
import com.philips.twonky.provider.PhilipsIconProvider;
import com.pv.service.ServiceException;
import com.pv.service.ServiceLoader;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.browse.Browse;
import com.pv.twonkysdk.devices.Devices;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;
import com.pv.twonkysdk.server.LocalServer;
import com.pv.twonkysdk.server.LocalShareSettings;
import com.pv.utils.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implements ServiceLoader.Listener so the loader started in initTwonkyManager reports back
 * through onServicesLoaded or onServicesFailed.
 */
public class TwonkyManager implements ServiceLoader.Listener {

    public static final String TAG = "TwonkyManager";

    /**
     * These are the Message "what" codes posted to devicesHandler; the first two are sent by the
     * loader callbacks below.
     */
    public static final int TWONKYMANAGER_SERVICELOADER_ONLOAD = 1;
    public static final int TWONKYMANAGER_SERVICELOADER_ONFAIL = 2;
    public static final int TWONKYMANAGER_LOCALSERVER_SCANSTART = 3;

    /**
     * The chosen server and renderer are saved in this preference file as bookmark strings, which
     * Enums.createBookmark rebuilds.
     */
    private static final String DEVICE_PREFERENCES = "TwonkyDevicePreferences";
    private static final String CURRENT_SERVER_BOOKMARK = "CurrentServerBookmark";
    private static final String CURRENT_SERVER_NAME = "CurrentServerName";
    private static final String CURRENT_RENDERER_BOOKMARK = "CurrentRendererBookmark";
    private static final String CURRENT_RENDERER_NAME = "CurrentRendererName";
    /**
     * A separate preference file holds the user-chosen local server name, which falls back to
     * Build.MODEL.
     */
    private static final String PREFERENCES_LOCAL_SERVER = "PREFERENCES_LOCAL_SERVER";
    private static final String KEY_LOCAL_SERVER_NAME = "KEY_LOCAL_SERVER_NAME";
    public static final boolean isAllowLocalPlayer = false;

    private static TwonkyManager instance = null;

    /**
     * A copy-on-write set lets observers add or remove themselves while setCurrentRenderer
     * iterates it; an observer added twice is stored once.
     */
    private static Set<Observer> mObservers = new CopyOnWriteArraySet<Observer>();

    /**
     * Static cache of the selected devices. It stays null until a device is chosen or the getters
     * restore it from the saved bookmark.
     */
    private static ListItem mCurrentRenderer;
    private static ListItem mCurrentServer;

    private static String localPlayerAvName = "My Phone";
    private static String localPlayerPhotoName = "My Photo";
	private static Context mContext;
	/**
	 * Created inside the loader thread; both shutdown paths use it to unload the SDK.
	 */
	private static ServiceLoader mLoader;//must be set,or can't startmediaserver
	/**
	 * onServicesLoaded and onServicesFailed call this without a null check, so it has to be set
	 * before a load finishes.
	 */
	private static Handler devicesHandler;

	public static final String localServerName = "My Local Server";
	
	//search the SdcardDirectory 
	private static final boolean isSetCustomDirectory=true;
	/**
	 * Read once, when the class is initialised.
	 */
	private static final String SdCardPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Candidate share folders under external storage. The first entry is the one
	 * refreshShareDirectories creates and the one isLocalServerDirectoryCorrect compares against.
	 */
	private static final String[] shareDirectoriesRequest = new String[] {
			SdCardPath+"/media",
			SdCardPath+"/Movies",
			SdCardPath+"/Music",
			SdCardPath+"/Pictures",
			SdCardPath+"/gallery",
			SdCardPath+"/photo",
			SdCardPath+"/photos",
			SdCardPath+"/Video",
			SdCardPath+"/Videos",			
			SdCardPath+"/My Photos",
			SdCardPath+"/My Pictures",

			SdCardPath+"/My Videos",
			SdCardPath+"/ReceivedFiles",
			SdCardPath+"/Downloads",
			SdCardPath+"/Camera",
			SdCardPath+"/DCIM",
			SdCardPath+"/Download"
			
			};
	//search real directory
    private static String[] shareDirectories = shareDirectoriesRequest;
    /**
     * Set true only when a scan completes with the share list already correct. It is cleared when
     * a scan starts or the server starts.
     */
    private static boolean isLocalServerReady = false;
    /**
     * Counter appended to local-server callback logs so their order can be followed; see
     * getDebugCount.
     */
    private static int debugCount = 0;

    ActivityManager mActivityManager;
    List<ActivityManager.RunningServiceInfo> serviceList;

    /**
     * Building the singleton resolves the real spelling of the share folders before anything else
     * reads them.
     */
    private TwonkyManager() {
    	refreshShareDirectories();
    }

    /**
     * Lazily creates the single instance using an unsynchronised null check.
     */
    public static TwonkyManager getInstance() {
        if (instance == null) {
            instance = new TwonkyManager();
        }
        return instance;
    }

    /**
     * A null handler is ignored, so the previous one stays in place.
     */
    public void setDeviceHandler(Handler handler){
    	if(handler!=null){
    		devicesHandler=handler;
    	}
    }

    /**
     * Only the first call that finds mContext null takes effect; later calls are ignored.
     */
    public void setContext(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    /**
     * Serialises the load sequence so the local-server startup data is put in place before the
     * ServiceLoader is created.
     */
    private Object lock = new Object();

    /**
     * Initialises FileDB on the caller's thread, then loads the SDK on a new thread. The result
     * arrives later through onServicesLoaded or onServicesFailed.
     */
    public void initTwonkyManager() {
    	FileDB.init(mContext);
    	loaderThread=new Thread() {
    		public void run() {
					// When the SDK already reports loaded, the thread does nothing, so calling
					// this after a successful load is harmless.
					if (!isLoaded()) {
						synchronized (lock) {
							OurLog.info(TAG, "startUp Local Server:" +FileDB.getInstance().isFlagPassed("isSetting.db", true));
							// Local-server startup data is registered only when sharing is
							// enabled, and before the loader is built so the load can include it.
							if(FileDB.getInstance().isFlagPassed("isSetting.db", true)){//setting of the localserver
								startUpLocalServer();
							}
							
							mLoader = new ServiceLoader(mContext, TwonkySDK.class);
							
							// Passes this manager as the listener, so the load result lands in
							// onServicesLoaded or onServicesFailed.
							mLoader.load(TwonkyManager.this);
						}
					}
    		}
		};
    	loaderThread.start();
        
    }
    Thread loaderThread;
    // Load TwonkySDK with enabled local server
    private void startUpLocalServer() {
    	OurLog.info(TAG, "startUpLocalServer");
        try {
            // Registers LOCAL_SERVER startup data with the supported-languages resource. An
            // IllegalStateException is logged and swallowed, so loading still goes ahead.
            TwonkySDK.startupData().put(com.pv.twonkysdk.TwonkySDK.ServiceID.LOCAL_SERVER,
                    new LocalServer.StartupData(R.string.supported_server_languages));

        } catch (IllegalStateException e) {
        	 Log.e(TAG, "##TwonkyManager IllegalStateException");
            e.printStackTrace();
        }
    }

    private static void initLocalPlayerData() {
    }

    /**
     * Stops the old queue first, then imports its contents into the new renderer; the boolean
     * flags are passed straight to the SDK.
     */
    public static void transferQueue(IRenderer oldQ, IRenderer newQ) {
        oldQ.stop(false);
        newQ.importQueue(oldQ, true, false);
    }

    /**
     * Returns null when nothing was saved; otherwise it rebuilds the bookmark from the stored
     * string.
     */
    public static Enums.Bookmark getSavedServerBookmark() {
        String currentServer = mContext.getSharedPreferences(
                DEVICE_PREFERENCES, Context.MODE_PRIVATE).getString(CURRENT_SERVER_BOOKMARK,
                null);
        return currentServer != null ? Enums.createBookmark(currentServer) : null;
    }

    /**
     * Returns the name saved alongside the server bookmark, or null if none was saved.
     */
    public static String getSavedServerName() {
        return mContext.getSharedPreferences(
                DEVICE_PREFERENCES, Context.MODE_PRIVATE).getString(CURRENT_SERVER_NAME,
                null);
    }

    public static Enums.Bookmark getSavedRendererBookmark() {
        String currentRenderer = mContext.getSharedPreferences(DEVICE_PREFERENCES,
                Context.MODE_PRIVATE).getString(CURRENT_RENDERER_BOOKMARK, null);
        return currentRenderer != null ? Enums.createBookmark(currentRenderer) : null;
    }

    public static String getSavedRendererName() {
        return mContext.getSharedPreferences(DEVICE_PREFERENCES,
                Context.MODE_PRIVATE).getString(CURRENT_RENDERER_NAME, null);
    }

    /**
     * After a restart, the first call restores the selection from preferences. Restoring only
     * works once the SDK is loaded; before that the call returns null and the next call tries
     * again.
     */
    public static ListItem getCurrentServer() {
        // If not set yet, restore it from the saved bookmark
        if (mCurrentServer == null && getSavedServerBookmark() != null) {
            setCurrentServer(getSavedServerBookmark());
        }
        return mCurrentServer;
    }

    /**
     * Same lazy restore as for the server, but restoring here also notifies the renderer observers
     * through setCurrentRenderer.
     */
    public static ListItem getCurrentRenderer() {
        if (mCurrentRenderer == null && getSavedRendererBookmark() != null) {
            setCurrentRenderer(getSavedRendererBookmark());
        }
        return mCurrentRenderer;
    }

    // Set the new server and save its bookmark and name
    public static boolean setCurrentServer(Enums.Bookmark aBookmark) {

        // The result is true when a server is selected after the call. It is false when the
        // bookmark matches the current server, because that path returns early.
        boolean result = false;

        // With a null bookmark or an unloaded SDK, the selection is left alone and the result only
        // reflects whether a server was already set.
        if (aBookmark != null && TwonkySDK.isLoaded()) {
            if (mCurrentServer != null && aBookmark.matches(mCurrentServer.getBookmark())) {
                return result;
            }

            // An unknown bookmark makes the lookup return null, which clears the selection while
            // the previously saved preferences stay as they were.
            mCurrentServer = TwonkySDK.servers.getServer(aBookmark);
            if (mCurrentServer != null) {
                SharedPreferences prefs = mContext.getSharedPreferences(DEVICE_PREFERENCES,
                        Context.MODE_PRIVATE);

                // commit writes synchronously, so the bookmark and name are stored before the
                // method returns.
                prefs.edit().putString(CURRENT_SERVER_BOOKMARK,
                        mCurrentServer.getBookmark().toString())
                        .putString(CURRENT_SERVER_NAME,
                                mCurrentServer.getProperty(Enums.Metadata.DEVICENAME)).commit();
            }

        }

        if (mCurrentServer != null) {
            result = true;
        }
        return result;
    }

    // Set the new renderer, save it and notify the observers
    public static boolean setCurrentRenderer(Enums.Bookmark aBookmark) {
        // Same rules as setCurrentServer: false on an early return for a matching bookmark,
        // otherwise true only if a renderer ends up selected.
        boolean result = false;

        if (aBookmark != null && TwonkySDK.isLoaded()) {
            if (mCurrentRenderer != null && aBookmark.matches(mCurrentRenderer.getBookmark())) {
                return result;
            }

            mCurrentRenderer = TwonkySDK.renderers.getRenderer(aBookmark);
            if (mCurrentRenderer != null) {
                SharedPreferences prefs = mContext.getSharedPreferences(DEVICE_PREFERENCES,
                        Context.MODE_PRIVATE);

                prefs.edit().putString(CURRENT_RENDERER_BOOKMARK,
                        mCurrentRenderer.getBookmark().toString())
                        .putString(CURRENT_RENDERER_NAME,
                                mCurrentRenderer.getProperty(Enums.Metadata.DEVICENAME)).commit();
            }

            // Every lookup is reported, including a null result. The renderer is passed as the
            // argument, with no Observable.
            for (Observer t : mObservers) {
                t.update(null, mCurrentRenderer);
            }
        }

        if (mCurrentRenderer != null)
            result = true;
        return result;

    }

    public static void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    public static void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }


    /**
     * @param listener Manages device added and removed events.
     */
    public void setDeviceListener(DevicesListener listener) {
        // Only one listener is kept. Both device observers forward to it, passing true for servers
        // and false for renderers.
        this.deviceListener = listener;
    }

    /**
     * This starts off device discovery, device events will be handled in
     * onDeviceFound and onDeviceLost
     */
    public void startWatchingDevices() {
        // Does nothing before the SDK is loaded; onServicesLoaded calls this once loading
        // finishes.
        if (TwonkySDK.isLoaded()) {
        	//servers
            if (mServerObserver != null) {
                TwonkySDK.servers.getDeviceObservers().add(mServerObserver);
            }
            //renderers
            if (mRendererObserver != null) {
                TwonkySDK.renderers.getDeviceObservers().add(mRendererObserver);
            }
        }
    }

    /**
     * Stops device discovery by removing the renderer and server observers.
     */
    public void stopWatchingDevices() {
        // Reverses startWatchingDevices and likewise needs the SDK loaded.
        if (TwonkySDK.isLoaded()) {
            
        	if (mRendererObserver != null) {
                TwonkySDK.renderers.getDeviceObservers().remove(mRendererObserver);
            }
        	
            if (mServerObserver != null) {
                TwonkySDK.servers.getDeviceObservers().remove(mServerObserver);
            }
           
        }
    }

	/**
	 * Runs on a worker thread. It stops the local server, unloads the SDK, waits two seconds and
	 * then kills the app's own process.
	 */
	private static void shutDownAsync() {
		Log.i(TAG, "shutDownAsync~~");
		try {
			if (TwonkySDK.isLoaded()) {
				if (TwonkySDK.localServer.isRunning()) {
					TwonkySDK.localServer.stopServer();
				}

				mLoader.unload(false);
				Thread.sleep(2000);
				
			}
		} catch (Exception e) {
			OurLog.error(TAG, "shutDownAsync>>>" + e.toString());
		}
		// Exceptions above are only logged, so the process is killed whether or not the shutdown
		// steps threw.
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
    
    
    /**
     * initTwonkyManager, shutDown and the server helpers all rely on this SDK flag.
     */
    public static boolean isLoaded(){
    	return TwonkySDK.isLoaded();
    }
    
    /**
     * Only acts when loaded. Device watching stops on the caller's thread; the rest runs in the
     * background and ends the process.
     */
    public void shutDown(){
    	if(TwonkySDK.isLoaded()){
    	stopWatchingDevices();
    	
    	new Thread(){
    		public void run() {
    			shutDownAsync();
    		};
    	}.start();
    	
    	}
    	
}
    /**
     * Same steps as shutDownAsync, but the process keeps running afterwards.
     */
    private static void shutDownAsyncNotKillPid() {
		Log.i(TAG, "shutDownAsyncNotKillPid~~");
		try {
			if (TwonkySDK.isLoaded()) {
				if (TwonkySDK.localServer.isRunning()) {
					TwonkySDK.localServer.stopServer();
				}

				mLoader.unload(false);
				Thread.sleep(2000);
				
			}
		} catch (Exception e) {
			OurLog.error(TAG, "shutDownAsync>>>" + e.toString());
		}
	}
    
    /**
     * Unlike shutDown, this starts the thread even when the SDK is not loaded;
     * shutDownAsyncNotKillPid then does nothing.
     */
    public void shutDownNotKillPid(){
    	stopWatchingDevices();
    	
    	new Thread(){
    		public void run() {
    			shutDownAsyncNotKillPid();
    		};
    	}.start();
    	
}

    /**
     * Returns false before loading, otherwise the local server's running state.
     */
    public boolean isStartLocalService() {
        if (isLoaded()) {
            return TwonkySDK.localServer.isRunning();
        }
        return false;
    }

    /**
     * Nothing happens when no renderer is selected or the SDK has no playback renderer for the
     * selection.
     */
    public void stopCurrentRenderer(){
        IRenderer curRenderer = getCurrentIRenderer();
        if(curRenderer != null){
        	OurLog.info(TAG, "stopCurrentRenderer>>>start");
            curRenderer.stop(false);
            OurLog.info(TAG, "stopCurrentRenderer>>>end");
        }
        
    }
    /**
     * Stops every renderer the SDK manages, but only once the SDK is loaded.
     */
    public void stopAllRenderers(){
        if(TwonkySDK.isLoaded()){
            TwonkySDK.rendererMgr.stopAllRenderers(false);
        }
    }
    /**
     * Called from onStarted. If the server's name differs from the saved name, it renames the
     * server and restarts it only when the rename succeeded. For example, a saved "Kitchen"
     * against a reported "My Server" leads to setServerName("Kitchen") and then restartServer.
     */
    private void setupLocalServerName(LocalServer localServer) {
		boolean isNeedRestartServer = false;
		String deviceName = getSavedLocalServerName();
		mOriginalServerName = localServer.getServerName();
		if (!mOriginalServerName.equals(deviceName)) {
			success = localServer.setServerName(deviceName);
			if (success) {
				isNeedRestartServer = true;
			}
		}
		if (isNeedRestartServer) {
			OurLog.error(TAG, "setupLocalServerName>>>to restartServer");
			localServer.restartServer();
		}
	}

	/**
	 * Renames the server without restarting it and records that the name was corrected. A null
	 * current name also counts as different.
	 */
	private void setupLocalServerNameNotRestart__DELETE(LocalServer localServer) {
		String deviceName = getSavedLocalServerName();
		mOriginalServerName = localServer.getServerName();
		OurLog.info(TAG, "setupLocalServerNameOne>>> deviceName=" + deviceName + ";mOriginalServerName="
				+ mOriginalServerName);
		if ((mOriginalServerName == null) || (!mOriginalServerName.equals(deviceName))) {
			success = localServer.setServerName(deviceName);
			isLocalServerNameCorrected = true;
			OurLog.info(TAG, "setupLocalServerNameOne>>>success=" + success);
		}
	}

	/**
	 * judge directory has been correctly set.
	 * @param localServer
	 * @return true--right, false--set again
	 */
    private boolean isLocalDirectoryCalled=false;
    /**
     * Returns true at once after a rescan has been triggered, so later scan completions pass.
     * Otherwise it is true only when the first share path equals shareDirectories[0] exactly; an
     * empty share list counts as incorrect.
     */
    private boolean isLocalServerDirectoryCorrect(LocalServer localServer) {
    	if(isLocalDirectoryCalled){
    		return true;
    	}
		boolean result = false;

		LocalShareSettings localShareSettings = localServer.getCurrentShareSettings();

		int shareCount = localShareSettings.getShareCount();

		if (shareCount > 0) {
			LocalShareSettings.LocalShare localShare = localShareSettings.getShare(0);
			if (localShare.getSharePath().equals(shareDirectories[0])) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Logs each share path with its index.
	 */
	private void printLocalServerSharedDirectory(LocalServer localServer) {
		LocalShareSettings localShareSettings = localServer.getCurrentShareSettings();

        int shareCount = localShareSettings.getShareCount();
    	

            for (int i = 0; i < shareCount; i++) {
                LocalShareSettings.LocalShare localShare = localShareSettings.getShare(i);
                OurLog.error(TAG, i+","+localShare.getSharePath());
            }
    }
    /**
     * 检查并且得到正确的SD卡目录
     * 
     */
    public void refreshShareDirectories() {	
    	// isSetCustomDirectory is the constant true, so this return is not taken.
    	if(!isSetCustomDirectory)
    	{
    		return;
    	}
    	OurLog.error(TAG, "refreshShareDirectories");
    	// listFiles returns null when the path cannot be listed; that case is handled below.
    	File sdFile=new File(SdCardPath);
    	//得到正确的SD卡目录
    	File[] realDirs=sdFile.listFiles(new FileFilter() {
    		@Override
    		public boolean accept(File pathname) {
    			return pathname.isDirectory();
    		}
    	});
    	try {
    		// Creates the first candidate folder. A false result from mkdir, for example when the
    		// folder already exists, is ignored.
    		File tempFile=new File(shareDirectoriesRequest[0]);
    		tempFile.mkdir();		
		} catch (Exception e) {
			e.printStackTrace();
			OurLog.error(TAG, "refreshShareDirectories>>>Exception="+e.toString());
		}

    	// When storage cannot be listed, shareDirectories keeps its current entries.
    	if(realDirs==null||realDirs.length<=0){
    		//没有找到真实的路径
    	}
    	else{
    		//找到了,判断是是否真实存在
    		for (int i = 0; i < shareDirectoriesRequest.length; i++) {
    			// Each candidate is matched case-insensitively against the real top-level folders,
    			// and the real spelling is stored. For example, an existing ".../dcim" replaces
    			// the candidate ".../DCIM". shareDirectories starts as the same array object as
    			// shareDirectoriesRequest, so the replacement also changes the candidate.
    			boolean isFound=false;
        		for (File file : realDirs) {
        			if(file.getAbsolutePath().toLowerCase().equals(shareDirectoriesRequest[i].toLowerCase())){
        				isFound=true;
        				shareDirectories[i]=file.getAbsolutePath();
        			}
    			}
        		// An unmatched candidate keeps its requested path, so every slot stays filled and
        		// the length is unchanged.
        		if(!isFound){
        			//没有找到
        			shareDirectories[i]=shareDirectoriesRequest[i];
        		}
			}
    	}
    	printlnArray(shareDirectories);
    	return ;
	}

	/**
	 * Logs the count, then joins the entries with ";" into one info line. A null or empty array
	 * only gets an error line.
	 */
	private static void printlnArray(String[] texts) {
		if(texts==null){
			OurLog.error(TAG, "texts is null");
			return ;
		}
		if(texts.length==0){
			OurLog.error(TAG, "texts.length is zero");
			return;
		}
		OurLog.error(TAG, "texts.length is "+texts.length);
		StringBuffer sb = new StringBuffer();
    	for (String string : texts) {
			sb.append(string+";");
		}
		String info = sb.toString();
		OurLog.info(TAG, info);
	}
	/**
	 * Called on each scan completion. If the share list is wrong, it replaces it with every
	 * shareDirectories entry, saves it, rescans and returns false. The rescan's own completion
	 * then returns true, because isLocalDirectoryCalled short-circuits the check. Returns true
	 * when nothing needed changing.
	 */
	private boolean setupLocalServerDirectory(LocalServer localServer) {
		boolean isNeedReScanServer = false;
		if (!isLocalServerDirectoryCorrect(localServer)) {
			OurLog.error(TAG, "setupLocalServerDirectory>>>");
			LocalShareSettings localShareSettings = localServer.getCurrentShareSettings();

			localShareSettings.removeAllShares();

			for (int i = 0; i < shareDirectories.length; i++) {
				localShareSettings.addShare(shareDirectories[i], true, true, true);
			}
			localServer.saveShareSettings(localShareSettings);

			printLocalServerSharedDirectory(localServer);

			isNeedReScanServer = true;
		}
		
		if (isNeedReScanServer) {
			OurLog.info(TAG, "setupLocalServerDirectory>>>to reScanServer");
			localServer.rescanServer();
			
			isLocalDirectoryCalled=true;
			return false;
		}
		return true ;
	}

    /**
     * Increments and returns the log counter, resetting it to 0 once it passes Integer.MAX_VALUE -
     * 100, so the increment cannot overflow.
     */
    private static int getDebugCount() {
    	debugCount++;
    	if(debugCount>Integer.MAX_VALUE-100){
    		debugCount=0;
    	}
    	return debugCount;
	}
    	
   /**
    * 注册本地服务器
    */
   public void registerFullSharableLocalServerNotifications() {
	   // Registers an observer only when the server and its observer list exist and sharing is
	   // enabled; each call adds a new anonymous observer.
	   Log.i(TAG, "registerFullSharableLocalServerNotifications>>>");
		if((TwonkySDK.localServer!=null)&&(TwonkySDK.localServer.getServerObservers()!=null)
				&& FileDB.getInstance().isFlagPassed("isSetting.db", true)){
				   TwonkySDK.localServer.getServerObservers().add(new LocalServer.ServerObserver() {
				            @Override
				            public void onError(LocalServer localServer,
				                    com.pv.twonkysdk.server.LocalServer.ServerException error) {
				                OurLog.info(TAG, "localServer onError>>>"+(error==null?"null":error.toString()));
				                if (error != null) {
				                    error.printStackTrace();
				                }
				            }

				            @Override
				            public void onRestart(LocalServer localServer, Intent intent) { 
				            	OurLog.info(TAG, "localServer onRestart>>>"+getDebugCount());
				            }

				            @Override
				            public void onScanCompleted(LocalServer localServer, Intent intent) {
				            	OurLog.info(TAG, "localServer onScanCompleted>>>"+getDebugCount());
				            	// The server is marked ready only when the share list was already
				            	// correct. Otherwise a rescan has just been started, and its
				            	// completion decides.
				            	if(setupLocalServerDirectory(localServer)){
				            		isLocalServerReady = true;
				            	}
				            	OurLog.info(TAG, "localServer onScanCompleted>>>END"+getDebugCount());
				            }

				            @Override
				            public void onScanStarted(LocalServer localServer, Intent intent) {
				            	// Any scan in progress clears readiness.
				            	isLocalServerReady = false;
				            	OurLog.info(TAG, "localServer onScanStarted>>>"+getDebugCount());
				            }

				            @Override
				            public void onShareChange(LocalServer localServer, LocalServer.ShareSettings newShares) {
				            	OurLog.info(TAG, "localServer onShareChange>>>"+getDebugCount());
				            }

				            @Override
				            public void onShareSettingsCanceled(LocalServer localServer) {
				            	OurLog.info(TAG, "localServer onShareSettingsCanceled>>>");
				            }

				            @Override
				            public void onShareSettingsRequired(LocalServer localServer,
				                    LocalServer.ShareSettings curShare) { 
				            	OurLog.info(TAG, "localServer onShareSettingsRequired>>>");
				            	
				            	// Answers the SDK's request by saving a share setting for the
				            	// current network.
				            	saveFullSharableShareSetting();
				            }

				            @Override
				            public void onStarted(LocalServer localServer, Intent intent) {
				            	OurLog.info(TAG, "localServer onStarted>>>"+getDebugCount());
				            	// A start or restart clears readiness and then checks the server
				            	// name, which may restart the server again.
				            	isLocalServerReady = false;
								setupLocalServerName(localServer);
				            }

				            @Override
				            public void onStopped(LocalServer localServer, Intent intent) {
				            	OurLog.info(TAG, "localServer onStopped>>>");
				            }
				        });
		}
	    
	}
/**
 * Builds and saves a new setting for the current network when none exists; otherwise it rewrites
 * the share list only when the first path is not correct.
 */
private void saveFullSharableShareSetting___TESTING() {
	
   	LocalShareSettings localShareSettings=TwonkySDK.localServer
   			.getCurrentShareSettings();
   	if(localShareSettings==null){
   		OurLog.error(TAG, "saveFullSharableShareSetting>>>localShareSettings is null");
   		LocalServer.ShareSettings shareSettings = TwonkySDK.localServer
				.createShareSettings(true, true, true, true);
        LocalServer.NetworkInfo networkInfo = TwonkySDK.localServer.getNetworkInfo();
        	OurLog.info(TAG, "TwonkySDK.localServer.isRunning()="+TwonkySDK.localServer.isRunning()
        			+";isScanning="+TwonkySDK.localServer.isScanning());
        OurLog.info(TAG, "networkInfo.getNetworkName()="+networkInfo.getNetworkName()
        		);
        
        TwonkySDK.localServer.saveShareSettings(networkInfo, shareSettings, true);
   	}
   	else{
   		if (!isLocalServerDirectoryCorrect(TwonkySDK.localServer)) {
   			localShareSettings.removeAllShares();
   			
   			for (int i = 0; i < shareDirectories.length; i++) {
   				localShareSettings.addShare(shareDirectories[i], true, true, true);
   			}
   			
   			
   			TwonkySDK.localServer.saveShareSettings(localShareSettings);
   			
   			printLocalServerSharedDirectory(TwonkySDK.localServer);
   		}
   	}
}
/**
 * Creates share settings with four true flags and saves them for the network the server reports,
 * passing true as the third argument.
 */
private void saveFullSharableShareSetting() {
	
			LocalServer.ShareSettings shareSettings = TwonkySDK.localServer
					.createShareSettings(true, true, true, true);
			LocalServer.NetworkInfo networkInfo = TwonkySDK.localServer.getNetworkInfo();
			OurLog.info(TAG, "TwonkySDK.localServer.isRunning()=" + TwonkySDK.localServer.isRunning()
							+ ";isScanning=" + TwonkySDK.localServer.isScanning());
			OurLog.info(TAG, "networkInfo.getNetworkName()=" + networkInfo.getNetworkName());
			TwonkySDK.localServer.saveShareSettings(networkInfo, shareSettings, true);
		}

	/**
	 * Shared by the two name-setup methods: the corrected flag, whether the last setServerName
	 * succeeded, and the last name read from the server.
	 */
	private boolean isLocalServerNameCorrected = false;
	private boolean success = true;
	private String mOriginalServerName;
   
    // Get ListItem of current connected renderer
    public ListItem getCurrentRendererListItem() { 
        // Returns null before loading; otherwise the current renderer, possibly restored from
        // preferences.
        if (TwonkySDK.isLoaded()) {
            return getCurrentRenderer();
        }
        return null;
    }

    // Get IRenderer of current connected renderer
    public IRenderer getCurrentIRenderer() { 
        // Resolves the selected renderer's bookmark to a playback renderer with QueueType.UNKNOWN.
        // The result is null when the SDK is not loaded, nothing is selected, or the SDK has no
        // renderer for it.
        IRenderer result = null;
        if(TwonkySDK.isLoaded()){
            ListItem newRendererLI = getCurrentRenderer();
            if (newRendererLI != null) {
                result = TwonkySDK.rendererMgr.getRenderer(newRendererLI.getBookmark(), Enums.QueueType.UNKNOWN);
                if(result == null){
                    OurLog.error(TAG, "getCurrentIRenderer>>>no irenderer");
                }
            }
        } else{
            OurLog.error(TAG, "getCurrentIRenderer>>>TwonkySDK.isLoaded() is false"); 
        }
        return result;
    }

    /**
     * Both getters may restore selections from preferences, so this check can set the static
     * fields as a side effect.
     */
    public boolean isConnectedServerAndPlayer() {
        if (getCurrentServer() != null && getCurrentRenderer() != null) {
            return true;
        }
        return false;
    }

    /**
     * Manually set current connected server by ListItem,this method won't
     * trigger any callback
     */
    public void setCurrentServer(ListItem aServer) {
        // A null item throws NullPointerException before the bookmark overload is reached.
        setCurrentServer(aServer.getBookmark());
    }

    /**
     * Manually set current connected renderer by ListItem
     */
    public void setCurrentRenderer(ListItem aRenderer) {
        // Unlike the server variant, this notifies the renderer observers through the bookmark
        // overload.
        setCurrentRenderer(aRenderer.getBookmark());
    }

    private DevicesListener deviceListener = null;
    
    /**
     * Forwards server discovery to the listener with true. Updates are ignored, and errors are
     * logged before being forwarded.
     */
    private Devices.DeviceObserver mServerObserver = new Devices.DeviceObserver() {
        @Override
        public void onDeviceFound(ListItem aDevice) {
        	if(deviceListener != null)
        		deviceListener.onDeviceFound(aDevice, true);
        }

        @Override
        public void onDeviceLost(ListItem aDevice) {  
        	if(deviceListener!=null)
        		deviceListener.onDeviceLost(aDevice, true);
        }

        @Override
        public void onDeviceUpdated(ListItem aDevice) {
        }

        @Override
        public void onError(Throwable error) {
        	OurLog.error(TAG, error.toString());
        	if(deviceListener!=null)
        		deviceListener.onError(error, true);
        }
    };
    
    /**
     * Same forwarding for renderers, with the flag false.
     */
    private Devices.DeviceObserver mRendererObserver = new Devices.DeviceObserver() {
        @Override
        public void onDeviceFound(ListItem aDevice) { 
        	if(deviceListener != null)
        		deviceListener.onDeviceFound(aDevice, false);
        }

        @Override
        public void onDeviceLost(ListItem aDevice) { 
        	if(deviceListener!=null)
        		deviceListener.onDeviceLost(aDevice, false);
        }

        @Override
        public void onDeviceUpdated(ListItem aDevice) {
        }

        @Override
        public void onError(Throwable error) {
        	OurLog.error(TAG, error.toString());
        	if(deviceListener!=null)
        		deviceListener.onError(error, false);
        }
    };
    
    /**
     * True only between a scan completion with correct shares and the next scan start or server
     * start.
     */
    public static boolean isLocalServerReady() {
        return isLocalServerReady;
    }
	/**
	 * Asks the app's own service, through an intent limited to this package, to start the local
	 * server. Unlike the stop and restart helpers, it does not check the SDK state.
	 */
	public void startLocalServer(){
		Intent intent = new Intent();
		intent.setAction("com.philips.simplyshare.ServiceActions.ACTION_START_TMS");
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
		
	}
	public void stopLocalServer(){
		// The stop action is sent only when the server is loaded and actually running.
		if(TwonkySDK.isLoaded()&&TwonkySDK.localServer.isRunning()){
			Intent intent = new Intent();
			intent.setAction("com.philips.simplyshare.ServiceActions.ACTION_STOP_TMS");
			intent.setPackage(mContext.getPackageName());
			mContext.startService(intent);
		}
	}
	public void reStartLocalServer() {
		// Skips the request before loading or while a restart is already in progress.
		if(!TwonkySDK.isLoaded()||TwonkySDK.localServer.isRestarting()){
			//如果在重启中，或者没有加载服务，就退出
			return ;
		}
		Intent intent = new Intent();
		intent.setAction("com.philips.simplyshare.ServiceActions.ACTION_RESTART_TMS");
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
	}    
	@Override
	public void onServicesLoaded(ServiceLoader loader) {
		Log.i(TAG, "onServicesLoaded~~~");
		startWatchingDevices();
	
        TwonkySDK.browse.setImageCache(TwonkySDK.imageCache); 
        setupIcons();

		// With sharing off, a running server is stopped through the service intent. With sharing
		// on, startServer is called directly, and a long toast is shown if it returns false.
		if(!FileDB.getInstance().isFlagPassed("isSetting.db", true)){
			//未共享
			if(TwonkySDK.localServer.isRunning()){
				stopLocalServer();
			}
		
		}
		else{
			//分享了,就开始
			if (!TwonkySDK.localServer.startServer()) {
				Toast.makeText(mContext, mContext.getString(R.string.error_no_server),
						Toast.LENGTH_LONG).show();
			}

		
		} 
        // Posted in both branches, so devicesHandler must be set by this point.
        devicesHandler.sendEmptyMessage(TWONKYMANAGER_SERVICELOADER_ONLOAD);  
	}

	@Override
	public void onServicesFailed(ServiceLoader loader, ServiceException exception) {
		// Puts the exception in a Bundle under "ServiceException", with what set to ONFAIL, so the
		// handler can read it back.
		Log.i(TAG, "onServicesFailed~~~");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("ServiceException", exception);
		msg.what = TWONKYMANAGER_SERVICELOADER_ONFAIL;
		msg.setData(bundle);
		devicesHandler.sendMessage(msg);
	}
	  /**
	   * Turns off the SDK's vendor icons and adds the app's icon provider when the SDK exposes a
	   * provider list. It then maps object types to placeholder drawables, with a generic
	   * fallback.
	   */
	  private static void setupIcons(){
	        TwonkySDK.browse.overrideVendorIcons(false);    
	        PhilipsIconProvider.initInstance(mContext); 
	        List<Browse.IconProvider> list = TwonkySDK.browse.getDeviceIconProviders();
	        if(list == null){
	        	OurLog.info(TAG, "setupIcons>>>list is null");
	        }
	        else{
	        	OurLog.info(TAG, "setupIcons>>>list.size()="+list.size());
	        	list.add(new PhilipsIconProvider(mContext.getResources()));
	        }
	        
	        
	        // override the default icons
	        TwonkySDK.browse.addIcon(Enums.ObjectType.VIDEO,R.drawable.placeholder_icon_video);
	        TwonkySDK.browse.addIcon(Enums.ObjectType.AUDIO,R.drawable.placeholder_icon_music);
	        TwonkySDK.browse.addIcon(Enums.ObjectType.IMAGE,R.drawable.placeholder_icon_photos);
	        
	        TwonkySDK.browse.addIcon(Enums.ObjectType.SERVER,R.drawable.device_art_generic_server);
	        TwonkySDK.browse.addIcon(Enums.ObjectType.RENDERER,R.drawable.device_art_generic_laptop);
	        
	        TwonkySDK.browse.addFallbackIcon(R.drawable.generic_art_list_placeholder);
	    }
	  /**
	   * Returns the saved local server name, or Build.MODEL when none was saved;
	   * setupLocalServerName compares against it.
	   */
	  public String getSavedLocalServerName() {
			SharedPreferences prefs = mContext.getSharedPreferences(
					PREFERENCES_LOCAL_SERVER, Context.MODE_PRIVATE);
			String savedServerName = prefs.getString(KEY_LOCAL_SERVER_NAME,
					Build.MODEL);
			return savedServerName;
		}

		/**
		 * Stores the name synchronously and returns the commit result. The running server picks it
		 * up on its next onStarted.
		 */
		public boolean setSavedLocalServerName(String serverName) {
			SharedPreferences prefs = mContext.getSharedPreferences(
					PREFERENCES_LOCAL_SERVER, Context.MODE_PRIVATE);
			return prefs.edit().putString(KEY_LOCAL_SERVER_NAME, serverName)
					.commit();
		}
}
