/*
 * Base screen that goes full screen, picks orientation by device, reads the app version and
 * registers itself with the shared TwonkyManager as context and device listener. Subclasses call
 * initTwonky to start the SDK. The manager then reports load success or failure to checkDevices.
 * On success it registers local server notifications and calls initComponent; on failure it offers
 * an exit dialog. exitApp and exitNotKillPid both finish the screen, shut the manager down and end
 * the process.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.OurLog;
import com.philips.simplyshare.view.ServiceLoadFailDialog;
import com.philips.twonky.TwonkyManager;
import com.philips.twonky.listenter.DevicesListener;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.list.ListItem;
import com.pv.utils.Log;

public class BaseActivity extends Activity implements DevicesListener{
	private static final String TAG = "BaseActivity";
	private SimplyshareApplication application;
	private boolean isCalledInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested here because window features must be requested before
		// any content view is set, which subclasses do later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// When isPad is true the screen is locked to landscape; otherwise it is locked to
		// portrait.
		if(ComputeTool.isPad(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initShowVersion();
		init();
	}
	
	private void init(){
		Log.i(TAG, "init");
		// Each subclass screen hands itself to the shared manager on creation, both as context and
		// as the listener for the device callbacks below.
		TwonkyManager.getInstance().setContext(this);
		TwonkyManager.getInstance().setDeviceListener(this);
	}
	
	protected void initComponent(){}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void initTwonky()
	{		
		// isCalledInit stops this instance from starting a second load while the SDK is still
		// loading and isLoaded is still false.
		if (!TwonkyManager.isLoaded() && !isCalledInit)
		{
			isCalledInit = true;
			Log.e(TAG, "TwonkySDK.isLoaded()?? "+TwonkySDK.isLoaded());
			TwonkyManager.getInstance().initTwonkyManager();
			
			TwonkyManager.getInstance().setDeviceHandler(checkDevices);
		}
	}
	
	/**
	 * Static, so every screen shares the last name read; it stays empty if the package lookup
	 * fails.
	 */
	private static String showVersionName = "";
	
	private void initShowVersion(){
		try {
			// Uses the runtime class's package, so a subclass in another package queries that
			// package's info.
			PackageInfo pinfo = getPackageManager().getPackageInfo(getClass().getPackage().getName(),PackageManager.GET_CONFIGURATIONS);
	    	showVersionName = pinfo.versionName;
	    	OurLog.info(TAG, "initShowVersion>>>"+showVersionName);
		} catch (Exception e) {
			OurLog.error(TAG, "initShowVersion>>>"+e.toString());
		}
	}
	
	public static String getShowVersionName(){
		return showVersionName;
	}

	/**
	 * TWONKYMANAGER_SERVICELOADER_ONLOAD means ready: notifications are registered before
	 * initComponent lets the subclass build its views. TWONKYMANAGER_SERVICELOADER_ONFAIL means
	 * loading failed, and the only choice offered is exiting.
	 */
	protected Handler checkDevices = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == TwonkyManager.TWONKYMANAGER_SERVICELOADER_ONLOAD){
				onTwonkySDKReady(); 
				initComponent();
			} else if (msg.what == TwonkyManager.TWONKYMANAGER_SERVICELOADER_ONFAIL) {
				ServiceLoadFailDialog slfd = new ServiceLoadFailDialog(BaseActivity.this, R.style.dialog);
				slfd.setServiceLoadFailLinstener(new ServiceLoadFailDialog.ServiceLoadFailLinstener() {
					@Override
					public void OnClick(View v) {
						exitApp();
					}
				});
				slfd.show();
			}
			super.handleMessage(msg);
		}
    };
	
    protected void onTwonkySDKReady(){
    	OurLog.info(TAG, "onTwonkySDKReady~~");
    	TwonkyManager.getInstance().registerFullSharableLocalServerNotifications();
    }

	protected void exitApp(){
		OurLog.info(TAG, "exitApp");
		// Renderers are stopped before the screen finishes, and the SYSTEM_EXIT_RESULT result
		// tells the caller this was an exit. Only then is the manager shut down and the process
		// ended by System.exit.
		TwonkyManager.getInstance().stopAllRenderers();
		OurLog.info(TAG, "exitApp stopCurrentRenderer() is called.");
		setResult(Constant.SYSTEM_EXIT_RESULT);
		finish();
		TwonkyManager.getInstance().shutDown();
		System.exit(0);
	}
	/**
	 * Ends like exitApp, but it does not stop renderers or set a result, and it calls the
	 * manager's shutDownNotKillPid instead of shutDown.
	 */
	protected void exitNotKillPid(){
		Log.i(TAG, "exitNotKillPid");
		finish();
		TwonkyManager.getInstance().shutDownNotKillPid();
		System.exit(0);
	}
	
	@Override
	protected void onDestroy() {		
		Log.e(TAG, "onDestroy~~");		
		super.onDestroy();
	}	
	
	public final SimplyshareApplication getSimplyshareApplication(){
		// Casts the Application once and caches it; the cast throws ClassCastException if the
		// application object is not a SimplyshareApplication.
		if (application == null)
			application = (SimplyshareApplication)getApplication();			
		return application;
	}

	@Override
	public void onDeviceFound(ListItem device, boolean isServerDevice) {
		OurLog.i(TAG, "onDeviceFound>>>isServerDevice:"+isServerDevice);
	}

	@Override
	public void onDeviceLost(ListItem device, boolean isServerDevice) {
		OurLog.i(TAG, "onDeviceLost>>>isServerDevice:"+isServerDevice);
	}

	@Override
	public void onDeviceUpdated(ListItem device, boolean isServerDevice) {
		OurLog.i(TAG, "onDeviceUpdated>>>isServerDevice:"+isServerDevice);
	}

	@Override
	public void onError(Throwable err, boolean isServerDevice) {
		OurLog.i(TAG, "onError>>>");
	}
}
