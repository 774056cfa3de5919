/*
 * Shows the help view full screen and waits for the user to skip or leave. A skip sets the view's
 * result code, swaps in the splash layout and finishes after 1.5 seconds through MyHandler.
 * Closing the view or pressing Back opens an exit dialog. Confirming it finishes the screen with
 * RESULT_CANCELED and a show_dialog flag.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.view.HelpView;
import com.philips.simplyshare.view.SystemExitDialog;

public class HelpActivity extends Activity {
	private static final String TAG = "HelpActivity";
	private static final int SLEEP_TIME = 1500;
	private HelpView hv;
	private SystemExitDialog sed;
	private MyHandler myHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(ComputeTool.isPad(this)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		FileDB.init(this);
		myHandler = new MyHandler();
		hv = new HelpView(this);
		hv.setSkipListenter(new HelpView.SkipListenter() {
			@Override
			public void onClick(View v, int result) {
				setResult(result);
				myHandler.sleep(SLEEP_TIME);
			}
		});
		hv.setCloseListener(new HelpView.CloseListener() {
			@Override
			public void onClick(View v) {
				sed.show();
			}
		});
		setContentView(hv);
		
		// sed is assigned after the listeners that use it; they read the field only on a click,
		// which comes after onCreate returns.
		sed = new SystemExitDialog(this, R.style.dialog);
		sed.setSystemExitLinstener(new SystemExitDialog.SystemExitLinstener() {
			@Override
			public void OnClick(View v) {
				exitApp();
			}
		});
		
	}
	
	class MyHandler extends Handler{
		/**
		 * Any message finishes the activity; only sleep posts one, with what 0.
		 */
		public void handleMessage(android.os.Message msg) {
			finish();
		};
		/**
		 * Replaces the help view with the splash layout at once, then schedules the finish
		 * delayMillis later, for example 1500 ms after a skip.
		 */
		public void sleep(int delayMillis){
			LayoutInflater inflate = LayoutInflater.from(HelpActivity.this);
			View v = inflate.inflate(R.layout.splash, null);
			HelpActivity.this.setContentView(v);
			this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events that no child view consumed reach the activity here and are also forwarded
		// to the help view.
		hv.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyUp~~");
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:	
			Log.i(TAG, "CANCELED~~");
			// Returning false without calling super keeps the default Back handling from finishing
			// the screen.
			sed.show();
			return false;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	private void exitApp(){
		Intent i = this.getIntent().putExtra("show_dialog", true);
		this.setResult(RESULT_CANCELED,i);
		finish();		
	}
}
