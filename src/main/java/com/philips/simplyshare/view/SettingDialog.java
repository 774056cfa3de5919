/*
 * Settings dialog that hosts a SettingView and acts on its callbacks against the Twonky local
 * media server and the app preferences. The view reports closing, server renaming, DLNA on/off,
 * media sharing and slideshow time. Each handler updates the live server through
 * TwonkySDK.localServer and stores the choice in the PREFERENCES_SETTING shared preferences file.
 * The static getters let other code read those values without a dialog instance. The back key
 * steps the view back a page instead of closing the dialog.
 */
package com.philips.simplyshare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.philips.simplyshare.MainActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.OurLog;
import com.philips.twonky.TwonkyManager;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.server.LocalServer;
import com.pv.twonkysdk.server.LocalShareSettings;

public class SettingDialog extends Dialog implements SettingView.ClickListener
{

    /**
     * Slideshow interval in seconds that getSlideshowTime returns when no value has been saved.
     */
    public static final int DEFAULT_SLIDESHOWTIME = 3;
    private SettingView settingView;
    private boolean isPad;

    public SettingDialog(Context context)
    {
        super(context, R.style.dialog_setting);
        {
            isPad = ComputeTool.isPad(context);
            settingView = new SettingView(context, isPad);
            settingView.setSettingDialog(this);
            settingView.setClickListener(this);
            // The dialog takes 80% of screen width and height on phones and 60% on tablets, as
            // judged by ComputeTool.isPad.
            int percentWidth = 80;
            int percentHeight = 80;
            if (isPad)
            {
                percentWidth = 60;
                percentHeight = 60;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ComputeTool.computePercentOfScreenWidth(context, percentWidth),
                    ComputeTool.computePercentOfScreenHeight(context, percentHeight));
            super.addContentView(settingView, lp);
            if (isPad)
            {
                settingView.selectFirstItem();
            }
            // FileDB is initialised here because onDLNASwitch later relies on
            // FileDB.getInstance().
            FileDB.init(getContext());
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the close button is handled; any other view id falls through the switch and does
        // nothing.
        int id = view.getId();

        switch (id)
        {
            case R.id.settingViewCloseButton:
                dismiss();
                break;
        }
    }

    private static final String TAG = "SettingDialog";

    @Override
    protected void onStart()
    {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back moves the settings view to its previous page and returns true, so the base
            // class back handling never runs and the dialog stays open.
            settingView.previousPage();
            return true;
        }
        else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onLocalServerNameChanged(String newName)
    {
        // Compares against the live server name, falling back to the saved name when the server
        // reports none, and renames only on a difference. The saved name is updated and the server
        // restarted only when setServerName reports success; any exception is logged and
        // swallowed.
        try
        {
            if (TwonkySDK.localServer == null)
            {
                OurLog.error(TAG, "onLocalServerNameChanged>>>localServer is null");
                return;
            }
            String curName = TwonkySDK.localServer.getServerName();
            OurLog.error(TAG, "onLocalServerNameChanged>>>curName=" + curName + ";newName=" + newName);
            if (curName == null)
            {
                curName = TwonkyManager.getInstance().getSavedLocalServerName();
                OurLog.error(TAG, "onLocalServerNameChanged>>>getSavedLocalServerName=" + curName + ";newName="
                        + newName);
            }
            if (!curName.equals(newName))
            {
                boolean success = TwonkySDK.localServer.setServerName(newName);
                if (success)
                {
                    TwonkyManager.getInstance().setSavedLocalServerName(newName);
                    OurLog.error(TAG, "onLocalServerNameChanged>>>restartServer");
                    TwonkySDK.localServer.restartServer();
                }
            }
        }
        catch (Exception e)
        {
            OurLog.error(TAG, "onLocalServerNameChanged>>>exception=" + e.toString());
        }
    }

    @Override
    public void onDLNASwitch(boolean isSwitchOn)
    {
        try
        {
            OurLog.error(TAG, "onDLNASwitch>>>isSwitchOn=" + isSwitchOn);
            if (TwonkySDK.localServer == null)
            {
                OurLog.error(TAG, "onDLNASwitch>>>localServer is null");
                return;
            }
            else
            {
                OurLog.error(TAG, "onDLNASwitch>>>TwonkySDK.localServer.isRunning()=" + TwonkySDK.localServer.isRunning());
                // Turning on does not start the server here: if FileDB does not report the
                // isSetting.db flag as passed, the main activity is restarted instead. Turning off
                // stops the server only if it is running.
                if (isSwitchOn)
                {
                    boolean isStarted = FileDB.getInstance().isFlagPassed("isSetting.db", true);
                    if (!isStarted)
                    {
                        MainActivity.getInstance().reStartActivity();
                    }
                }
                else
                {
                    Log.i("SettingDialog ===>", "TwonkySDK.localServer.isRunning() = " + TwonkySDK.localServer.isRunning());

                    if (TwonkySDK.localServer.isRunning())
                    {
                        OurLog.error(TAG, "onDLNASwitch>>>stopServer");
                        boolean result = TwonkySDK.localServer.stopServer();
                        OurLog.error("SettingDialog ===>", "stopServer = " + result);
                    }
                }
            }

            // Reached only when a local server exists, since the null case returns early. Both the
            // FileDB flag and the KEY_DLNA_SWITCH preference then record the new state.
            FileDB.getInstance().saveFlagPass("isSetting.db", isSwitchOn);
            setDLNASwitch(super.getContext(), isSwitchOn);
        }
        catch (Exception e)
        {
            OurLog.error(TAG, "onDLNASwitch>>>exception=" + e.toString());
        }
    }

    @Override
    public void onSharingChanged(boolean isSharePhoto, boolean isShareMusic, boolean isShareVideo)
    {
        // With no server, the choice is neither applied nor saved to preferences.
        if (TwonkySDK.localServer == null)
        {
            OurLog.error(TAG, "onSharingChanged>>>localServer is null");
            return;
        }
        LocalShareSettings localShareSettings = TwonkySDK.localServer.getCurrentShareSettings();
        OurLog.error(TAG, "onSharingChanged>>>photo=" + localShareSettings.areAllPicturesShared() + ";music="
                + localShareSettings.isAllMusicShared() + ";video=" + localShareSettings.areAllVideosShared());
        // Skips all work when the server's current all-pictures, all-music and all-videos state
        // already equals the request. For example, photo true, music true and video false against
        // the same three server values returns here.
        if (localShareSettings.areAllPicturesShared() == isSharePhoto
                && localShareSettings.isAllMusicShared() == isShareMusic
                && localShareSettings.areAllVideosShared() == isShareVideo)
        {
            return;
        }
        int shareCount = localShareSettings.getShareCount();
        // Applies the same three flags to every configured share, so any per-share differences are
        // overwritten.
        for (int i = 0; i < shareCount; i++)
        {
            LocalShareSettings.LocalShare localShare = localShareSettings.getShare(i);
            localShare.shareMusic(isShareMusic);
            localShare.sharePictures(isSharePhoto);
            localShare.shareVideos(isShareVideo);
        }

        // Preferences are written before the server settings are saved and rescanned, so they hold
        // the request even if those later calls throw.
        saveSharingStatus(super.getContext(), isSharePhoto, isShareMusic, isShareVideo);

        TwonkySDK.localServer.saveShareSettings(localShareSettings);

        TwonkySDK.localServer.rescanServer();
        OurLog.error(TAG, "onSharingChanged>>>222 photo=" + localShareSettings.areAllPicturesShared() + ";music="
                + localShareSettings.isAllMusicShared() + ";video=" + localShareSettings.areAllVideosShared());

    }

    private void saveSharingStatus(Context context, boolean isSharePhoto, boolean isShareMusic, boolean isShareVideo)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE);
        // commit writes synchronously, and its boolean result is ignored.
        prefs.edit().putBoolean(KEY_SHARING_MUSIC, isShareMusic)//
                .putBoolean(KEY_SHARING_PHOTO, isSharePhoto)//
                .putBoolean(KEY_SHARING_VIDEO, isShareVideo)//
                .commit();
    }

    /**
     * The three sharing getters default to true, so every media type reads as shared until
     * onSharingChanged first saves a value.
     */
    public boolean isSharingPhotos()
    {
        return super.getContext().getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHARING_PHOTO, true);
    }

    public boolean isSharingMusic()
    {
        return super.getContext().getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHARING_MUSIC, true);
    }

    public boolean isSharingVideos()
    {
        return super.getContext().getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE)
                .getBoolean(KEY_SHARING_VIDEO, true);
    }

    @Override
    public void onSlideshowTimeSaved(int seconds)
    {
        setSlideshowTime(super.getContext(), seconds);
    }

    /**
     * Returns DEFAULT_SLIDESHOWTIME, which is 3 seconds, until setSlideshowTime has stored a
     * value.
     */
    public static int getSlideshowTime(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE).getInt(KEY_SLIDESHOWTIME,
                DEFAULT_SLIDESHOWTIME);
    }

    public static void setSlideshowTime(Context context, int seconds)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_SLIDESHOWTIME, seconds).commit();
    }

    public static String getServerName()
    {
        return TwonkyManager.getInstance().getSavedLocalServerName();
    }

    /**
     * Defaults to on when no value has ever been stored.
     */
    public static boolean getDLNASwitch(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE).getBoolean(KEY_DLNA_SWITCH,
                true);
    }

    public static void setDLNASwitch(Context context, boolean isSwitchOn)
    {
        OurLog.error(TAG, "setDLNASwitch>>>isSwitchOn=" + isSwitchOn);
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_SETTING, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_DLNA_SWITCH, isSwitchOn).commit();
    }

    public static String getNetworkName(Context context)
    {
        // Returns null when the local server is not available, so callers must handle a null name.
        if (TwonkySDK.localServer == null)
        {
            OurLog.error(TAG, "getNetworkName>>>localServer is null");
            return null;
        }

        LocalServer.NetworkInfo networkInfo = TwonkySDK.localServer.getNetworkInfo();
        return networkInfo.getNetworkName();
    }

    /**
     * Shared preference file name and keys used by the preference accessors above.
     */
    public static final String PREFERENCES_SETTING = "PREFERENCES_SETTING";
    public static final String KEY_SLIDESHOWTIME = "KEY_SLIDESHOWTIME";
    public static final String KEY_DLNA_SWITCH = "KEY_DLNA_SWITCH";
    public static final String KEY_SHARING_PHOTO = "KEY_SHARING_PHOTO";
    public static final String KEY_SHARING_MUSIC = "KEY_SHARING_MUSIC";
    public static final String KEY_SHARING_VIDEO = "KEY_SHARING_VIDEO";

    public void updateWifiName()
    {
        // Forwards to the view so its wifi text is refreshed without reopening the dialog.
        if (settingView != null)
        {
            settingView.updateWifiStr();
        }
    }
}
