/*
 * Runs the app's home screen, where media servers and renderers found on the network appear in two
 * galleries and the user pairs them, browses a server's media or controls playback on a renderer.
 * Gallery clicks come back through onItemClicked and are routed to onServerItemClick, which opens
 * or closes a BrowseView, or to onRendererItemClick, which opens or closes the player panel; both
 * views share popupLayout. The flags isBrowseShowing and isPlayerPanelShowing, together with the
 * currently clicked items, hold the popup state that the click, scroll, back-key and connection
 * callbacks all read and update. Connection changes from MainLayout update the application's
 * connection list and its per-pair ShareListController. onResume first shows the help screen, or
 * else starts a Wi-Fi poll, while several Handlers on the main thread drive delayed UI work such
 * as the logo animation and the splash screen.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.philips.simplyshare.controller.PlayerPanelController;
import com.philips.simplyshare.controller.ShareListController;
import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.listener.ConnectChangeListener;
import com.philips.simplyshare.util.AnimateTool;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.OurLog;
import com.philips.simplyshare.util.WifiUtil;
import com.philips.simplyshare.view.BrowseView;
import com.philips.simplyshare.view.DragGalleryLayout;
import com.philips.simplyshare.view.IData;
import com.philips.simplyshare.view.MainLayout;
import com.philips.simplyshare.view.PlayerPanelLayout;
import com.philips.simplyshare.view.SettingDialog;
import com.philips.simplyshare.view.SystemExitDialog;
import com.philips.speakers.activity.ActivitySetupPage1;
import com.philips.twonky.TwonkyManager;
import com.philips.twonky.browse.BrowseHandler;
import com.philips.twonky.listenter.BrowseHandlerListener;
import com.philips.twonky.listenter.PickDeviceHandlerListener;
import com.philips.twonky.pick.PickDeviceHandler;
import com.philips.twonky.pick.device.PickRendererHandler;
import com.philips.twonky.pick.device.PickServerHandler;
import com.philips.twonky.player.PlayerHandler;
import com.philips.twonky.pojo.DataListItem;
import com.philips.twonky.pojo.DevicePair;
import com.pv.beam.BeamInfo;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Device discovery, browse clicks, connection changes and view clicks all arrive here as listener
 * callbacks on the UI thread.
 */
public class MainActivity extends BaseActivity implements PickDeviceHandlerListener, BrowseHandlerListener, ConnectChangeListener, View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and returned by getInstance, so it holds the most recently created instance.
     */
    private static MainActivity instance;
    private MainLayout mainLayout;
    /**
     * Becomes true only when the delayed SHOWBROWSEVIEW message is handled, not when
     * showBrowseView is called, and is cleared at the start of hideBrowseView.
     */
    private boolean isBrowseShowing;
    /**
     * The scroll listeners compare these bookmarks by their toString text, not by identity.
     */
    private Enums.Bookmark selectedServer;
    private Enums.Bookmark selectedRender;
    private LinearLayout splashLayout;
    private RelativeLayout popupLayout;
    private ImageButton closeButton;
    private ImageButton btnHelp;
    private ImageButton btnSetting;

    private PlayerPanelLayout playerPanelView;
    private BrowseView browseView;
    private PlayerPanelController playerPanelController;
    private ImageButton musicPanelCloseButton;
    private PickServerHandler pickServerHandler;
    private PickRendererHandler pickRendererHandler;
    /**
     * A new showBrowseView call within this window replaces the pending message, so after rapid
     * clicks only the last item opens.
     */
    private static final int BROWSEVIEW_UI_DELAY = 400; // ms
    private static final int SHOWBROWSEVIEW = 0x110011;
    private SystemExitDialog sed;
    private SettingDialog settingDialog;
    private boolean isPlayerPanelShowing;
    /**
     * A non-null value means the browse view was opened for this item; a second click on an equal
     * item closes it.
     */
    private DataListItem currentClickedServerItem;
    private DataListItem currentClickedRendererItem;
    /**
     * OnConnectStateChange compares against this so that a new connection does not reopen a browse
     * view that already shows the same server.
     */
    private DataListItem currentShowingItem;
    private BeamInfo mBeamInfo;
    private SharedPreferences sp;
    /**
     * Loaded from preferences in onCreate; while it stays below Constant.MAX_SHOW_HELP_TIMES,
     * onResume opens the help screen instead of checking Wi-Fi.
     */
    private int showHelpTimes = 0;
    /**
     * True when the intent asks for help to be skipped or after WifiActivity returns RESULT_OK; it
     * skips the help screen and makes the splash hide at once.
     */
    private boolean seek_help = false;

    /**
     * Builds a new BrowseView for every SHOWBROWSEVIEW message, so each opening starts from a
     * fresh view.
     */
    private Handler browseViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOWBROWSEVIEW) {
                // The previous browse view is torn down before the field is replaced, so it does
                // not keep showing anything.
                if (browseView != null) {
                    browseView.destroyShowing(true);
                }
                browseView = new BrowseView(MainActivity.this, msg.getData().getBoolean("isLocal"), ComputeTool.isPad(MainActivity.this));
                browseView.setCloseListener(new BrowseView.ICloseListener() {

                    @Override
                    public void onClose() {
                        hideBrowseView();
                    }
                });
                isBrowseShowing = true;

                // The item and the isLocal flag were put into the message bundle by
                // showBrowseView.
                DataListItem dli = (DataListItem) msg.getData().getSerializable("listItem");
                currentShowingItem = dli;
                selectedServer = dli.getListItem().getBookmark();
                
                // If the animation is running, endLogoAnimQuickly queues END, but startLogoAnim
                // then removes that queued END and restarts at frame 1; the end is then scheduled
                // 4000 to 7999 ms later, so the logo animates while the browse view loads.
                if(isStartLogoAnim) {
                	endLogoAnimQuickly();
                }
                startLogoAnim();
                endLogoAnimWithLongRandomDelay();

                // removeAllViews also detaches the player panel if it is attached, leaving the
                // browse view as the only child.
                popupLayout.setVisibility(View.VISIBLE);
                popupLayout.removeAllViews();
                popupLayout.addView(browseView);
                // Only pads and phones that are not small get the fade-in; on small phones the
                // view appears without animation.
                if (ComputeTool.isPad(MainActivity.this) || !ComputeTool.isSmallPhone(MainActivity.this)) {
                    AnimateTool.fadeIn(browseView, null);
                }
                browseView.destroyShowing(false);
                browseView.showPanelAtFirst(dli);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Started by onResume and by onActivityResult, and cancelled by removeAllMessage,
     * reStartActivity and startHelpActivityIntent.
     */
    protected Handler checkWifiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // WIFI_IS_START polls every 2000 ms while Wi-Fi is still connecting, calling initTwonky
            // on each pass. Once it is no longer connecting, the poll stops, WifiActivity opens
            // and this activity exits without killing the process.
            switch (msg.what) {
                case Constant.WIFI_IS_START:
                    if (WifiUtil.getInstance(MainActivity.this).isWifiConnecting()) {
                        initTwonky();
                        checkWifiHandler.sendEmptyMessageDelayed(Constant.WIFI_IS_START, 2000);
                    } else {
			checkWifiHandler.removeMessages(Constant.WIFI_IS_START);
                        Intent intent = new Intent(MainActivity.this, WifiActivity.class);
                        startActivity(intent);
                        exitNotKillPid();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Source of the random delays used by the logo-end helpers.
     */
    private Random randomTime = new Random();
    private ImageView logo;
    /**
     * The frame messages chain 1, 2, 3 and back to 1, one every 600 ms, so a full cycle takes 1800
     * ms until END clears them.
     */
    private final int LOGO_ANIM_1 = 0x1100;
    private final int LOGO_ANIM_2 = 0x1101;
    private final int LOGO_ANIM_3 = 0x1103;
	//1-3：动画中的第1-3帧；4:终止动画
    private final int LOGO_ANIM_END = 0x1104;
    private final int LOGO_ANIM_INTERVAL = 600;
    /**
     * endLogoAnim waits this long before END runs, and SplashHandler waits twice as long, 8000 ms.
     */
    private final int LOGO_ANIM_END_TIMEOUT = 4000;
    /**
     * Cleared by the end methods when the END message is scheduled, not when it runs, so the
     * frames can still be cycling while this is false.
     */
    private boolean isStartLogoAnim;
    
    /**
     * Every frame message queues the next one, so the loop runs until LOGO_ANIM_END removes all
     * three frame codes.
     */
    private Handler logoAnimHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGO_ANIM_1:
				logo.setBackgroundResource(R.drawable.logo_simply_share_ani_f1);
				logoAnimHandler.sendEmptyMessageDelayed(LOGO_ANIM_2, LOGO_ANIM_INTERVAL);
				break;
			case LOGO_ANIM_2:
				logo.setBackgroundResource(R.drawable.logo_simply_share_ani_f2);
				logoAnimHandler.sendEmptyMessageDelayed(LOGO_ANIM_3, LOGO_ANIM_INTERVAL);
				break;
			case LOGO_ANIM_3:
				logo.setBackgroundResource(R.drawable.logo_simply_share_ani_f3);
				logoAnimHandler.sendEmptyMessageDelayed(LOGO_ANIM_1, LOGO_ANIM_INTERVAL);
				break;
			case LOGO_ANIM_END:
				// Removing every frame code, plus any other pending END, stops the chain whichever
				// frame is queued and leaves the static "on" image showing.
				logoAnimHandler.removeMessages(LOGO_ANIM_1);
				logoAnimHandler.removeMessages(LOGO_ANIM_2);
				logoAnimHandler.removeMessages(LOGO_ANIM_3);
				logoAnimHandler.removeMessages(LOGO_ANIM_END);
				logo.setBackgroundResource(R.drawable.logo_simply_share_on);
				break;
			default:
				break;
			}


			super.handleMessage(msg);
		}
	};

    // 1: unsupported media dialog, 2: no connection, 3: renderer not connected, 4: local server loading
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each branch first drops pending messages with the same code, so a burst of identical
            // delayed prompts shows only one dialog or toast.
            if (msg.what == Constant.MSG_PROMPT_MEDIA_NOT_SUPPORT) {
                handler.removeMessages(Constant.MSG_PROMPT_MEDIA_NOT_SUPPORT);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.warning)
                        .setCancelable(true)
                        .setMessage(R.string.media_not_supported)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                Dialog dialog = dialogBuilder.create();
                // Touching outside or pressing back dismisses the dialog as well as the OK button
                // does.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (msg.what == Constant.MSG_PROMPT_NO_CONNECTED) {
                handler.removeMessages(Constant.MSG_PROMPT_NO_CONNECTED);
                Toast.makeText(MainActivity.this, R.string.no_connection, Toast.LENGTH_LONG).show();
            } else if (msg.what == Constant.MSG_PROMPT_CONNECT_RENDERER) {
                handler.removeMessages(Constant.MSG_PROMPT_CONNECT_RENDERER);
                Toast.makeText(MainActivity.this, R.string.request_renderer_connect, Toast.LENGTH_LONG).show();
            } else if (msg.what == Constant.MSG_PROMPT_LOCAL_SERVER_LOADING) {
                handler.removeMessages(Constant.MSG_PROMPT_LOCAL_SERVER_LOADING);
                Toast.makeText(MainActivity.this, R.string.local_server_loading, Toast.LENGTH_SHORT).show();
            }
        }
    };

	/**
	 * Only used in onCreate to find the process to kill.
	 */
	private List<ActivityManager.RunningAppProcessInfo> processInfoList;
	private ActivityManager mActivityManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    		Log.i(TAG, "onCreate");
    		instance = this;
    		mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    		// Scans the running processes and kills any whose name matches the Twonky mobile
    		// service, before the layout is inflated; Android only lets the app kill processes it
    		// is allowed to, such as its own.
    		processInfoList = mActivityManager.getRunningAppProcesses();
    		for(int i = 0;i<processInfoList.size();i++){
    			if(processInfoList.get(i).processName.equals("com.pv.tmslib.TwonkyMobileService")){
    				System.out.println("processName:"+processInfoList.get(i).processName);
    				android.os.Process.killProcess(processInfoList.get(i).pid);
                    
    			}
    		}
    		

    		// findViews must run before registerListener because the listeners are attached to the
    		// views it looks up.
    		setContentView(R.layout.main);
    		findViews();
    		registerListener();
    		// Read from the launching intent; onActivityResult can later set it to true.
    		seek_help = getIntent().getBooleanExtra(Constant.SEEK_HELP, false);
    		// The help showing counter lives under SHOW_TIME in this private preferences file.
    		sp = this.getSharedPreferences(Constant.VERSION_SHOWHELP, Activity.MODE_PRIVATE);
    		showHelpTimes = sp.getInt(Constant.SHOW_TIME, 0);

    		// The high-quality flag selects a 32-bit window format; otherwise the window uses the
    		// 16-bit RGB_565 format.
    		if (SimplyshareApplication.mHighQuality) {
    			this.getWindow().setFormat(PixelFormat.RGBX_8888);
    		} else {
    			this.getWindow().setFormat(PixelFormat.RGB_565);
    		}

    		// Runs until a device is found, the splash handler ends it, or onRestart ends it.
    		startLogoAnim();
    }

    @Override
    protected void initComponent() {
        Log.i(TAG, "initComponent~~");
        if (playerPanelView == null && pickServerHandler == null && pickRendererHandler == null) {
            playerPanelView = new PlayerPanelLayout(this);
            musicPanelCloseButton = (ImageButton) playerPanelView.findViewById(R.id.musicPanelCloseButton);
            musicPanelCloseButton.setOnClickListener(this);
            pickServerHandler = new PickServerHandler(this);
            pickServerHandler.setPickDeviceHandlerListener(this);
            pickRendererHandler = new PickRendererHandler(this);
            // The renderer list leaves out the local player, so only network renderers appear in
            // the gallery.
            pickRendererHandler.setAllowLocalPlayer(false);
            pickRendererHandler.setPickDeviceHandlerListener(this);
            // Both galleries are prepared before the scroll listeners and setupList are attached
            // to them.
            mainLayout.prepareRenderGallery();
            mainLayout.prepareServerGallery();
            // The first callback only records the bookmark; later, scrolling to a different server
            // closes the browse view if one is open and no player panel is showing. For example,
            // browsing A and scrolling to B sets selectedServer to B and hides the browse view.
            mainLayout.getServerGallery().setDeviceScrollListener(new DragGalleryLayout.OnDeviceScrollListener() {
                @Override
                public void onScroll(Enums.Bookmark bookmark) {
                    if (selectedServer == null) {
                        selectedServer = bookmark;
                    } else {

                        String bmStr = bookmark.toString();
                        String selectedStr = selectedServer.toString();
                        if (!bmStr.equals(selectedStr)) {
                            if (isBrowseShowing) {
                                selectedServer = bookmark;

                                if (!isPlayerPanelShowing) {
                                    if (isBrowseShowing) {
                                        Log.e(TAG, "server onScroll~~bookmark:" + bookmark + ";selectedServer=" + selectedServer);
                                        hideBrowseView();
                                    }
                                }

                            }
                        }
                    }
                }
            });
            // Scrolling to a different renderer while the player panel is open closes the panel;
            // when the panel is closed, selectedRender is not updated.
            mainLayout.getRenderGallery().setDeviceScrollListener(new DragGalleryLayout.OnDeviceScrollListener() {
                @Override
                public void onScroll(Enums.Bookmark bookmark) {
                    if (selectedRender == null) {
                        selectedRender = bookmark;
                    } else {
                        String bmStr = bookmark.toString();
                        String selectedStr = selectedRender.toString();
                        if (!bmStr.equals(selectedStr)) {
                            if (isPlayerPanelShowing) {
                                Log.e(TAG, "player onScroll~~bookmark:" + bookmark + ";selectedRender=" + selectedRender);
                                selectedRender = bookmark;

                                hidePlayerPanelView();
                            }
                        }
                    }
                }
            });
            // Both pickers fill their gallery with the same item, loading-cell and view-ID
            // layouts.
            pickRendererHandler.setupList(mainLayout.getRenderGallery(), R.layout.device_item, R.layout.listcell_loading, R.id.deviceName, R.id.deviceIcon, R.id.deviceItemLayout);
            pickServerHandler.setupList(mainLayout.getServerGallery(), R.layout.device_item, R.layout.listcell_loading, R.id.deviceName, R.id.deviceIcon, R.id.deviceItemLayout);
        }

	if (TwonkySDK.isLoaded()) {//如果已启动了service
            // The beam info is read from the current intent, which onNewIntent keeps up to date.
            mBeamInfo = TwonkySDK.browse.getBeamInfo(getIntent());
            if (mBeamInfo != null) {
                Log.i(TAG, "mBeamInfo>>>" + mBeamInfo.getUris());
                Log.i(TAG, "mBeamInfo>>>" + mBeamInfo.getMimeType());
            } else {
                Log.i(TAG, "mBeamInfo>>>NULL");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent~~~");
        // setIntent is needed so that later getIntent calls in initComponent and onRestart see the
        // newest intent rather than the one that first started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume~~");
        Log.i(TAG, "TwonkySDK.isLoaded()?? " + TwonkySDK.isLoaded());
        // The counter only grows in startActivityIntent when the FileDB flag passes, so help keeps
        // opening on every resume until then.
        if (!seek_help && showHelpTimes < Constant.MAX_SHOW_HELP_TIMES) {
            startActivityIntent();
        } else {
            checkWifiHandler.sendEmptyMessage(Constant.WIFI_IS_START);
        }
        // A new SplashHandler is used on each resume; it hides the splash after 1500 ms, or at
        // once when seek_help is set.
        new SplashHandler().sleep(1500);
        // The network name may have changed while the activity was away, so an open settings
        // dialog is refreshed.
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.updateWifiName();
        }
        super.onResume();
    }

    /**
     * Called from onStop and startActivityIntent, so the Wi-Fi poll stops while the activity is
     * hidden or the help screen is open.
     */
    private void removeAllMessage() {
        checkWifiHandler.removeMessages(Constant.WIFI_IS_START);
        checkWifiHandler.removeMessages(Constant.WIFI_IS_STOP);
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause~~");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop~~");
        removeAllMessage();
        super.onStop();
    }

    /**
     * Releases the browse view and the pickers and clears their fields, so the null-check guard in
     * initComponent passes again.
     */
    private void destoryCompontent() {
        Log.i(TAG, "destoryCompontent~~");
        if (browseView != null) {
            browseView.destroyShowing(true);
            browseView = null;
        }

        if (pickServerHandler != null) {
            pickServerHandler.destroy();
            pickServerHandler = null;
        }

        if (pickRendererHandler != null) {
            pickRendererHandler.destroy();
            pickRendererHandler = null;
        }
        playerPanelView = null;
    }

    private void findViews() {
        mainLayout = (MainLayout) findViewById(R.id.mainLayout);
        splashLayout = (LinearLayout) findViewById(R.id.splashLayout);
        popupLayout = (RelativeLayout) findViewById(R.id.popupLayout);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        btnHelp = (ImageButton) findViewById(R.id.helpButton);
        btnSetting = (ImageButton) findViewById(R.id.settingButton);
        logo = (ImageView) findViewById(R.id.leftShareIcon);

        // Created once and reused; confirming it calls exitApp.
        sed = new SystemExitDialog(this, R.style.dialog);
        sed.setSystemExitLinstener(new SystemExitDialog.SystemExitLinstener() {
            @Override
            public void OnClick(View v) {
                exitApp();
            }
        });
    }

    private void registerListener() {
        closeButton.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
        mainLayout.setConnectStateChangeListener(this);
        logo.setOnClickListener(this);
    }

    /**
     * When the devices are not connected and are drawn close together, they are moved apart before
     * the browse view opens.
     */
    private void showBrowseView(boolean isLocalService, DataListItem dli) {
        mainLayout.getServerGallery().updataScrollTime();
        if (!mainLayout.isConnected() && mainLayout.isCloser()) {
            mainLayout.animateFarAway();
        }
        // Drops an opening that is still pending, so only the newest item is shown.
        if (browseViewHandler.hasMessages(SHOWBROWSEVIEW)) {
            browseViewHandler.removeMessages(SHOWBROWSEVIEW);
        }
        Message msg = browseViewHandler.obtainMessage();
        msg.getData().putSerializable("listItem", dli);
        msg.getData().putBoolean("isLocal", isLocalService);
        msg.what = SHOWBROWSEVIEW;
        browseViewHandler.sendMessageDelayed(msg, BROWSEVIEW_UI_DELAY);
    }

    /**
     * The flags are cleared at once, but the view is only torn down after the fade-out ends; it
     * also clears isPlayerPanelShowing.
     */
    private void hideBrowseView() {
        Log.i(TAG, "hideBrowseView~~");
        currentShowingItem = null;
        currentClickedServerItem = null;
        isPlayerPanelShowing = false;
        isBrowseShowing = false;
        AnimateTool.fadeOut(browseView, new AnimateTool.AnimateEndListener() {
            @Override
            public void onAnimateEnd() {
                // When nothing is connected, the device galleries are drawn closer again once the
                // browse view is gone.
                if (!mainLayout.isConnected()) {
                    mainLayout.animateCloser();
                }
                if (browseView != null) {
                    browseView.setVisibility(View.GONE);
                    browseView.setShowing(false);
                    browseView.destroyShowing(true);
                    browseView = null;
                }
                // Any remaining children are removed, the player panel included, and the popup is
                // hidden only once it is empty.
                if (popupLayout.getChildCount() > 0) {
                    popupLayout.removeAllViews();
                }
                if (popupLayout.getChildCount() == 0) {
                    popupLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示播放器的控制界面
     */
    public void setPlayerPanelView(DataListItem dli) {
        // The browse view is made INVISIBLE, not removed, so hidePlayerPanelView can show it again
        // in its current state.
        OurLog.info(TAG, "setPlayerPanelView");
        mainLayout.getRenderGallery().updataScrollTime();
        popupLayout.setVisibility(View.VISIBLE);
        isPlayerPanelShowing = true;


        if (browseView != null) {
            browseView.setVisibility(View.INVISIBLE);
        }

        // The panel is added only when it has no parent, because adding a view that already has a
        // parent throws IllegalStateException.
        if (playerPanelView.getParent() == null) {
            popupLayout.addView(playerPanelView);
        }

        // The panel needs the server paired with this renderer; without one, the panel is attached
        // but no controller is set up.
        DataListItem server = mainLayout.getServerByRender(dli);
        if (server == null) {
            Log.e(TAG, "can't show player,because server is null!");
        } else {
            Enums.Bookmark rendererBookmark = dli.getListItem().getBookmark();
            Enums.Bookmark serverBookmark = server.getListItem().getBookmark();
            // One controller is created lazily and reused, and it is pointed at the new pair on
            // every call; note that the renderer bookmark is passed first.
            if (playerPanelController == null) {
                playerPanelController = new PlayerPanelController(playerPanelView);
            }
            playerPanelController.setServerAndRenderer(rendererBookmark, serverBookmark);
        }
    }

    /**
     * If the browse view is still open, it is shown again and refreshed; otherwise the popup is
     * hidden only when nothing else is in it.
     */
    public void hidePlayerPanelView() {
        OurLog.info(TAG, "hidePlayerPanelView");
        isPlayerPanelShowing = false;
        currentClickedRendererItem = null;
        if (popupLayout.indexOfChild(playerPanelView) >= 0) {
            popupLayout.removeView(playerPanelView);
        }
        if (isBrowseShowing && browseView != null) {
            browseView.setVisibility(View.VISIBLE);
            browseView.updateShowContent();
        } else {
            if (popupLayout.getChildCount() == 0) {
                popupLayout.setVisibility(View.GONE);
            }
        }

    }

    private void showSettingDialog() {
        // A new dialog is made on every open; the field keeps the latest one so onResume can
        // refresh its network name.
        settingDialog = new SettingDialog(this);
        settingDialog.show();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back goes to the browse view when it was opened for a clicked server, and opens the exit
        // dialog only when neither popup is open; super is not called and true is returned, so the
        // default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentClickedServerItem != null && isBrowseShowing) {
                browseView.onKeyUp(keyCode, event);
            } else {
                if (!isBrowseShowing && !isPlayerPanelShowing) {
                    sed.show();
                }
            }
        }
        return true;
    }

    protected void setGalleryData() {
        // do nothing
    }

    /**
     * Empty; every device event still calls it.
     */
    public void updateServersAndRenderers() {

    }

    @Override
    public void onDeviceFound(ListItem device, boolean isServerDevice) {
        super.onDeviceFound(device, isServerDevice);
        // The logo animation stops as soon as any device appears.
        endLogoAnimQuickly();
        updateServersAndRenderers();
        Log.i(TAG, "onDeviceFound:" + device.getProperty(Enums.Metadata.XML));
        // With no connection and no browse view open, the new device is centred and its server
        // becomes the selected one; the selected view is expected to implement IData.
        if (!mainLayout.isConnected() && !isBrowseShowing) {
            mainLayout.centerDevice(isServerDevice);
            IData data = (IData) mainLayout.getServerGallery().getSelectedView();
            selectedServer = data.getData().getListItem().getBookmark();
        }
    }

    @Override
    public void onDeviceLost(ListItem device, boolean isServerDevice) {
        super.onDeviceLost(device, isServerDevice);
        Log.d(TAG, "lost device:BookMark:" + device.getBookmark() + ";isServer:" + isServerDevice + ";isConnected:" + mainLayout.isConnected());
        Log.i(TAG, "lost device:UDN:" + device.getProperty(Enums.Metadata.UDN));
        Log.i(TAG, "lost device:XML:" + device.getProperty(Enums.Metadata.XML));
        updateServersAndRenderers();

        // When connected, the lost device is wrapped in a DataListItem to look up its pair, and
        // that pair is disconnected if one is found; otherwise the galleries are re-centred as in
        // onDeviceFound.
        if (mainLayout.isConnected()) {
            DevicePair pair = null;
            if (isServerDevice) {
                pair = mainLayout.getDevicePairByServer(new DataListItem(device));
            } else {
                pair = mainLayout.getDevicePairByRender(new DataListItem(device));
            }

            if (pair != null) {
                mainLayout.disConnect(pair);
            }
        } else {
            if (!isBrowseShowing) {
                mainLayout.centerDevice(isServerDevice);
                IData data = (IData) mainLayout.getServerGallery().getSelectedView();
                selectedServer = data.getData().getListItem().getBookmark();
            }
        }
    }

    @Override
    public void onDeviceUpdated(ListItem device, boolean isServerDevice) {
        super.onDeviceUpdated(device, isServerDevice);
        updateServersAndRenderers();
    }

    @Override
    public void onError(Throwable err, boolean isServerDevice) {
        super.onError(err, isServerDevice);
        updateServersAndRenderers();
    }

    /**
     * If the player panel was opened from a renderer click, it is closed first, and the method
     * returns early when a browse view is also open from a click. Otherwise the click toggles: an
     * equal item closes the browse view, and any other item opens it.
     */
    public void onServerItemClick(DataListItem dli) {
        OurLog.i(TAG, "onServerItemClick currentClickedItem:" + currentClickedServerItem + "; dli:" + dli);

        ListItem listItem = dli.getListItem();
        if (listItem == null) {
            OurLog.e(TAG, "onServerItemClick>>>listItem is null");
        } else {

            selectedServer = listItem.getBookmark();
            if (currentClickedRendererItem != null) {
                hidePlayerPanelView();
                if (currentClickedServerItem != null) {
                    return;
                }
            }

            if (currentClickedServerItem == null || !currentClickedServerItem.equals(dli)) {
                OurLog.i(TAG, "onServerItemClick to show");
                if (dli.isLocal()) {
                    // A local server must be ready before browsing; if it is not, a loading toast
                    // is posted after 200 ms.
                    if (TwonkyManager.isLocalServerReady()) {
                        showBrowseView(true, dli);
                    } else {
                        handler.sendEmptyMessageDelayed(Constant.MSG_PROMPT_LOCAL_SERVER_LOADING, 200);
                    }
                } else {
                    showBrowseView(false, dli);
                }

                // This is recorded even when only the loading toast was posted, so the next click
                // on the same item takes the hide branch.
                currentClickedServerItem = dli;
            } else {
                OurLog.i(TAG, "onServerItemClick to hide");
                hideBrowseView();
            }
            selectedServer = dli.getListItem().getBookmark();
        }
    }

    /**
     * An attached panel is detached first; an unconnected renderer gets a connect prompt, and a
     * connected one toggles the panel.
     */
    public void onRendererItemClick(DataListItem rendererItem) {
        OurLog.i(TAG, "onRendererItemClick");
        selectedRender = rendererItem.getListItem().getBookmark();
        if (isPlayerPanelShowing && popupLayout.indexOfChild(playerPanelView) >= 0) {
            popupLayout.removeView(playerPanelView);
        }
        if (!mainLayout.isRendererConntected(rendererItem)) {
            if (isPlayerPanelShowing) {
                hidePlayerPanelView();
            }
            getHandler().sendEmptyMessage(Constant.MSG_PROMPT_CONNECT_RENDERER);
        } else {
            if (currentClickedRendererItem == null || !currentClickedRendererItem.equals(rendererItem)) {
                OurLog.i(TAG, "onRendererItemClick to show");
                setPlayerPanelView(rendererItem);
                currentClickedRendererItem = rendererItem;
            } else {
                OurLog.i(TAG, "onRendererItemClick to hide");
                hidePlayerPanelView();
            }
            OurLog.i(TAG, "onRendererItemClick end");
        }
    }

    @Override
    public void onError(PickDeviceHandler handler, ManagedList list, Throwable err) {

    }

    @Override
    public void onItemClicked(PickDeviceHandler handler, ManagedList list, DataListItem item) {
        // Clicks are routed by the identity of the picker they came from; null items are ignored.
        if (item != null) {
            OurLog.i(TAG, "onItemClicked,it is DragGalleryLayout");
            if (handler == pickServerHandler) {
                onServerItemClick(item);
            } else if (handler == pickRendererHandler) {
                onRendererItemClick(item);
            }
        }
    }

    @Override
    public void onItemLongClicked(PickDeviceHandler handler, ManagedList list, ContextMenu menu, DataListItem item) {

    }

    @Override
    public void onDirectoryClicked(BrowseHandler handler, DataListItem item) {

    }

    @Override
    public void onMediaItemClicked(BrowseHandler handler, DataListItem item) {

    }

    @Override
    public void OnConnectStateChange(boolean isConnectUp, DataListItem relatedRender, DataListItem relatedServer) {
        OurLog.info(TAG, "OnConnectStateChange: connected=" + isConnectUp + "; isConnected=" + mainLayout.isConnected());
        SimplyshareApplication application = getSimplyshareApplication();
        if (isConnectUp) {
            // ArrayList.clone makes a shallow copy, so the application gets its own list but
            // shares the DevicePair objects.
            application.setConnections((ArrayList<DevicePair>) mainLayout.getConnections().clone());
            application.addControllerList();
            Log.d(TAG, "new connection! total count: " + mainLayout.getConnections());
            DataListItem server = mainLayout.getServerByRender(relatedRender);
            if (server == null) {
                Log.e(TAG, "can't find server by render: " + relatedRender.getListItem().getBookmark());
                throw new NullPointerException("can't find server by render: " + relatedRender.getListItem().getBookmark());
            }
            Enums.Bookmark renderBookmark = relatedRender.getListItem().getBookmark();
            Enums.Bookmark serverBookmark = server.getListItem().getBookmark();
            ShareListController shareListController = application.getShareListController(renderBookmark, serverBookmark);
            shareListController.setCurrentClickedServerItem(server);
            shareListController.setHandler(this.handler);
            if (!server.equals(currentShowingItem)) {
                currentClickedServerItem = relatedServer;
                if (relatedServer.isLocal()) {
                    if (TwonkyManager.isLocalServerReady()) {
                        showBrowseView(true, server);
                    } else {
                        handler.sendEmptyMessageDelayed(Constant.MSG_PROMPT_LOCAL_SERVER_LOADING, 200);
                    }
                } else {
                    showBrowseView(false, server);
                }
            }
        } else {
            Log.d(TAG, "OnConnectStateChange: render " + relatedRender.getListItem().getBookmark());
            // When the connection goes down, the server is looked up through the application
            // rather than through mainLayout.
            DataListItem server = application.getServerByRender(relatedRender);
            if (server == null) {
                Log.e(TAG, "can't find server by render: " + relatedRender.getListItem().getBookmark());
                throw new NullPointerException("can't find server by render: " + relatedRender.getListItem().getBookmark());
            }
            Enums.Bookmark renderBookmark = relatedRender.getListItem().getBookmark();
            Enums.Bookmark serverBookmark = server.getListItem().getBookmark();
            // The controller is looked up and its player stopped before the snapshot is refreshed
            // and removeControllerList runs.
            ShareListController shareListController = application.getShareListController(renderBookmark, serverBookmark);
            PlayerHandler playerHandler = shareListController.getPlayerHandler();
            shareListController.clearListFirst();
            playerHandler.stopPlayer();
            application.setConnections((ArrayList<DevicePair>) mainLayout.getConnections().clone());
            application.removeControllerList();
        }
    }

    @Override
    public void OnConnectMedia(DataListItem serverItem, DataListItem rendererItem, DataListItem mediaItem) {
        OurLog.info(TAG, "OnConnectMedia: serverItem=" + serverItem + "; rendererItem=" + rendererItem + "; mediaItem=" + mediaItem);
        if (mediaItem == null) {
            OurLog.error(TAG, "OnConnectMedia>>>mediaItem is null");
        } else if (serverItem == null) {
            OurLog.error(TAG, "OnConnectMedia>>>serverItem is null");
        } else if (rendererItem == null) {
            OurLog.error(TAG, "OnConnectMedia>>>rendererItem is null");
        } else {
            Enums.Bookmark serverBookmark = serverItem.getListItem().getBookmark();

            ShareListController shareListController = getSimplyshareApplication().getShareListController(rendererItem.getListItem().getBookmark(), serverBookmark);
            if (!mediaItem.getListItem().isDirectory()) {
                shareListController.addAndPlayFirst(mediaItem, browseView);
            } else {
                shareListController.addDirectoryToList(mediaItem, browseView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "" + requestCode);
        if (resultCode == WifiActivity.RESULT_OK) {
            seek_help = true;
            checkWifiHandler.sendEmptyMessage(Constant.WIFI_IS_START);
        } else {
		    if(resultCode == WifiActivity.RESULT_CANCELED)
		    {
                        if (data != null) {
                        	exitApp();
			        } 
			else 
                        {
                            Intent intent = new Intent();
                            intent.setClass(this, ActivitySetupPage1.class);
                            startActivity(intent);
                       	    exitApp();
               
                        }
		    }else{
                        exitApp();
		    }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftShareIcon:
                Log.i(TAG, "logo click~");
                reStartActivity();
                break;
            case R.id.helpButton:
                startHelpActivityIntent();
                break;
            case R.id.settingButton:
                OurLog.info(TAG, "onClick");
                showSettingDialog();
                break;
            case R.id.closeButton:
                sed.show();
                break;
            case R.id.musicPanelCloseButton:
                hidePlayerPanelView();
                break;

        }
    }

    public void reStartActivity() {
	// Pending Wi-Fi checks are cancelled before restarting. This activity exits 200 ms after
	// ReStartActivity starts, with the wait run off the main thread.
	checkWifiHandler.removeMessages(Constant.WIFI_IS_START);
	checkWifiHandler.removeMessages(Constant.WIFI_IS_STOP);	

        Intent intent = new Intent(this, ReStartActivity.class);
        startActivity(intent);
        new AsyncTask<Void, Void, Void>() {// 为了保证主线程不阻塞，产生的异步线程
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                exitNotKillPid();
            }
        }.execute();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "onRestart!");
        endLogoAnim();
        if (TwonkyManager.getInstance().isStartLocalService()) {
            mBeamInfo = TwonkySDK.browse.getBeamInfo(getIntent());
            if (mBeamInfo != null) {
                Log.i(TAG, "mBeamInfo>>>" + mBeamInfo.getMimeType());
            }

        }
        super.onRestart();
    }

    /**
     * The counter is raised and committed to storage only when the FileDB flag passes; the help
     * screen then opens with request code 0 and the Wi-Fi poll is cancelled.
     */
    private void startActivityIntent() {
        Intent intent = new Intent(this, HelpActivity.class);
        FileDB.init(this);
        if (FileDB.getInstance().isFlagPassed("isPass1.db", false))
        {
            showHelpTimes++;
            SharedPreferences.Editor se = sp.edit();
            se.putInt(Constant.SHOW_TIME, showHelpTimes);
            se.commit();

        }
        startActivityForResult(intent, 0);
        removeAllMessage();
    }

    /**
     * Takes a picture of the main layout for the help screen's background, with the help button
     * hidden only while the drawing cache is captured.
     */
    private void startHelpActivityIntent() {
        btnHelp.setVisibility(View.INVISIBLE);
        mainLayout.setDrawingCacheEnabled(true);
        mainLayout.invalidate();
        Bitmap bgBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
	btnHelp.setVisibility(View.VISIBLE);
        Canvas canvas = new Canvas(bgBitmap);
        // An alpha of 50 out of 255 (about 20%) gives the picture a faint white wash.
        canvas.drawARGB(50, 0xFF, 0xFF, 0xFF);
        mainLayout.setDrawingCacheEnabled(false);
        mainLayout.destroyDrawingCache();
        if (bgBitmap == null) {
            OurLog.error(TAG, "startHelpActivityIntent>>>bitmap is null");
        } else {
            MainHelpActivity.setupBackgroundBitmap(bgBitmap);
            Intent intent = new Intent(this, MainHelpActivity.class);
            Bundle bundle = new Bundle();
            // The help screen is told which part of the UI is open, and the Wi-Fi poll is
            // cancelled while it shows.
            bundle.putInt(MainHelpActivity.KEY_STATE, judgeState());
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
	     checkWifiHandler.removeMessages(Constant.WIFI_IS_START);
        }
    }

    // Help screen state code handed to MainHelpActivity
    private int judgeState() {
        // The player panel takes priority over the browse view, and the browse view over a
        // connection line; with none of these, STATE_MAIN is used. On pads the panel always maps
        // to STATE_MAIN_PLAYER, while phones also check whether the panel is flipped to the share
        // list.
        int result = MainHelpActivity.STATE_MAIN;
        if (isViewDisplaying(playerPanelView)) {
            result = MainHelpActivity.STATE_MAIN_PLAYER;
            if (!ComputeTool.isPad(this)) {
                if (playerPanelView.isFilpToShareList()) {
                    result = MainHelpActivity.STATE_MAIN_PLAYER_LIST;
                } else {
                    result = MainHelpActivity.STATE_MAIN_PLAYER;
                }
            }
        } else if (isBrowseViewDisplaying(browseView)) {
            int state = browseView.getState();
            // Other browse states leave the default of STATE_MAIN.
            switch (state) {
                case BrowseView.STATE_SHOW_NORMAL:
                    result = MainHelpActivity.STATE_MAIN_BROWSE;
                    break;
                case BrowseView.STATE_SHOW_NORMAL_PLUS:
                    result = MainHelpActivity.STATE_MAIN_BROWSE_PLUS;
                    break;
                case BrowseView.STATE_SHOW_DETAIL_PLUS:
                    result = MainHelpActivity.STATE_MAIN_BROWSE_THREE_PLUS;
                    break;
                default:
                    break;
            }
        } else if (mainLayout.isConnected()) {
            result = MainHelpActivity.STATE_MAIN_LINE;
        }
        return result;
    }

    /**
     * True only for a non-null view that is attached to a parent and VISIBLE.
     */
    private boolean isViewDisplaying(View view) {
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Relies on the isBrowseShowing flag rather than the view's visibility, since the browse view
     * is only INVISIBLE while the panel covers it.
     */
    private boolean isBrowseViewDisplaying(View view) {
        if (view == null) {
            return false;
        } else {
            return isBrowseShowing;
        }
    }
    

    /**
     * Does nothing while the animation runs; otherwise it clears pending frames and END messages
     * and starts again from frame 1.
     */
    public void startLogoAnim() {
    	OurLog.info(TAG, "startLogoAnim>>>isStartLogoAnim="+isStartLogoAnim);
    	if(!isStartLogoAnim) {
	    	logoAnimHandler.removeMessages(LOGO_ANIM_1);
			logoAnimHandler.removeMessages(LOGO_ANIM_2);
			logoAnimHandler.removeMessages(LOGO_ANIM_3);
			logoAnimHandler.removeMessages(LOGO_ANIM_END);
			logoAnimHandler.sendEmptyMessage(LOGO_ANIM_1);
			isStartLogoAnim = true;
    	}
    }
    
    /**
     * The flag clears at once, so a startLogoAnim call within the next 4000 ms removes the pending
     * END and keeps the animation going.
     */
    public void endLogoAnim() {
    	OurLog.info(TAG, "endLogoAnim>>>isStartLogoAnim="+isStartLogoAnim);
    	if(isStartLogoAnim) {
    		logoAnimHandler.sendEmptyMessageDelayed(LOGO_ANIM_END, LOGO_ANIM_END_TIMEOUT);
    		isStartLogoAnim = false;
    	}
    }
    
    public boolean isStartLogoAnim() {
    	return isStartLogoAnim;
    }

	public void endLogoAnimWithDelay(long delayTime) {
        if (isStartLogoAnim) {
            logoAnimHandler.sendEmptyMessageDelayed(LOGO_ANIM_END, delayTime);
            isStartLogoAnim = false;
        }
    }

    /**
     * Runs whether or not the animation is on; END is queued with no delay and sets the static
     * image.
     */
    public void endLogoAnimQuickly() {
        logoAnimHandler.sendEmptyMessage(LOGO_ANIM_END);
        isStartLogoAnim = false;
    }
    /**
     * The delay is picked from 0 to 3999 ms.
     */
    public void endLogoAnimWithRandomDelay() {
        int delayTime = randomTime.nextInt(4000);
        endLogoAnimWithDelay(delayTime);
    }

    // Hides the splash layout and runs the logo animation once the delay has passed
    class SplashHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// If the animation is already running, the start call does nothing, and END is
			// scheduled 8000 ms later.
			startLogoAnim();
			endLogoAnimWithDelay(LOGO_ANIM_END_TIMEOUT * 2);
			splashLayout.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * With seek_help set, the splash hides on the next message-loop pass instead of after the
		 * delay.
		 */
		public void sleep(int delayMillis) {
            if (seek_help) {
                sendMessage(obtainMessage(0));
            } else {
                sendMessageDelayed(obtainMessage(0), delayMillis);
            }
        }
    }

	/**
	 * The delay is picked from 4000 to 7999 ms.
	 */
	public void endLogoAnimWithLongRandomDelay() {
        int delayTime = randomTime.nextInt(4000);
        endLogoAnimWithDelay(delayTime + 4000);
    }
	
    /**
     * Returns the instance last stored by onCreate.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * This prompt handler is used by onRendererItemClick and passed to each ShareListController in
     * OnConnectStateChange.
     */
    public Handler getHandler() {
        return handler;
    }
}
