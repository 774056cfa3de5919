/*
 * Shows a help overlay for one app screen, chosen by the KEY_STATE extra, which holds one of the
 * STATE_ constants. Tablets get MainHelpView and other devices get MainHelpViewNormal. Each is
 * given the shared background set through setupBackgroundBitmap, when there is one. The close
 * control or Back ends the screen with RESULT_OK, and onPause dismisses the view's popup.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.OurLog;
import com.philips.simplyshare.view.MainHelpView;
import com.philips.simplyshare.view.MainHelpViewNormal;

public class MainHelpActivity extends Activity {
    private static final String TAG = "MainHelpActivity";
	public static final String  KEY_STATE = "KEY_STATE";
	public static final String  KEY_BACKGROUND_IMAGE = "KEY_BACKGROUND_IMAGE";
	/**
	 * These state values are passed to addMiddleView, which picks the help content to show.
	 */
	public static final int STATE_MAIN = 11;
	public static final int STATE_MAIN_PLAYER = 13;
	public static final int STATE_MAIN_LINE = 14;
	public static final int STATE_MAIN_PLAYER_LIST = 15;
	public static final int STATE_MAIN_BROWSE = 121;
	public static final int STATE_MAIN_BROWSE_THREE = 122;
	public static final int STATE_MAIN_BROWSE_PLUS = 16;
	public static final int STATE_MAIN_BROWSE_THREE_PLUS= 17;
	public static final int STATE_MAIN_PLAYER_PLUS = 18;
	private MainHelpView mainHelpView;
	private MainHelpViewNormal mainNormalHelpView;
	/**
	 * Static, so it outlives this activity and is reused by every later instance until
	 * setupBackgroundBitmap replaces it.
	 */
	private static BitmapDrawable backgroundImage = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixel format follows the app's quality switch: 32-bit RGBX when high quality is on,
		// 16-bit RGB_565 otherwise.
		if(SimplyshareApplication.mHighQuality){
			getWindow().setFormat(PixelFormat.RGBX_8888);
		}else{
			getWindow().setFormat(PixelFormat.RGB_565);
		}
		// Requested before setContentView below, because window features must be requested before
		// any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(ComputeTool.isPad(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		Bundle bundle = super.getIntent().getExtras();
		// STATE_MAIN is used when there are no extras or KEY_STATE is absent.
		int state = STATE_MAIN;
		OurLog.error(TAG, "onCreate>>>>2222");
		if (bundle != null)
		{
			state = bundle.getInt(KEY_STATE, STATE_MAIN);
		}
		OurLog.error(TAG, "onCreate>>>>3333");
		
		// This isPad test must give the same answer as the one in onPause, which dismisses the
		// popup of the view built here.
		if(ComputeTool.isPad(this)){
			mainHelpView = new MainHelpView(this);
			if (backgroundImage != null)
			{				
				OurLog.error(TAG, "onCreate>>>>444 setBackgroundDrawable");
				mainHelpView.setBackgroundDrawable(backgroundImage);
			}
			setContentView(mainHelpView);
			mainHelpView.addMiddleView(state); 	
			mainHelpView.setOnHelpCloseListener(new MainHelpView.HelpCloseListener() {
				
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		}else{
			mainNormalHelpView = new MainHelpViewNormal(this);
			if (backgroundImage != null)
			{				
				OurLog.error(TAG, "onCreate>>>>444 mainNormalHelpView setBackgroundDrawable");
				mainNormalHelpView.setBackgroundDrawable(backgroundImage);
			}
			setContentView(mainNormalHelpView);
			mainNormalHelpView.addMiddleView(state); 	
			mainNormalHelpView.setOnHelpCloseListener(new MainHelpViewNormal.HelpCloseListener() {
				
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		// Back closes with RESULT_OK, the same result the close control gives.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		// false is returned for every key and super is never called, so other key-up events get no
		// default handling here.
		return false;
	}
	
	/**
	 * Wraps the bitmap once for all later instances; a screen created before this call uses the
	 * previous drawable, or none.
	 */
	public static void setupBackgroundBitmap(Bitmap bg)
	{
		backgroundImage = new BitmapDrawable(bg);
	}
	
	@Override
	protected void onPause() {
		if(ComputeTool.isPad(this)){
			mainHelpView.pop.dismiss();
		}else{
			mainNormalHelpView.pop.dismiss();
		}
		super.onPause();
	}

}
