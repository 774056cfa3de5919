/*
 * Restarts the app behind a short logo animation. After creation, MyHandler ticks every 500 ms and
 * swaps the frame's foreground through three logo images. The seventh tick finishes this screen,
 * starts MainActivity with SEEK_HELP set to true and ends the process. flag gates every
 * reschedule, so clearing it stops the loop.
 */
package com.philips.simplyshare;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.philips.simplyshare.view.MainLayout;

public class ReStartActivity  extends BaseActivity {
	private static final String TAG = "ReStartActivity";
	private MyHandler myHandler;
	private LinearLayout splashLayout;
	private FrameLayout frame;
	private MainLayout mainLayout;
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // main is set before the lookups below, which find splashLayout and myFrameLayout inside
        // it.
        super.setContentView(R.layout.main);
        if(SimplyshareApplication.mHighQuality){
			getWindow().setFormat(PixelFormat.RGBX_8888);
		}else{
			getWindow().setFormat(PixelFormat.RGB_565);
		}
        splashLayout = (LinearLayout)findViewById(R.id.splashLayout);
        // The splash stays hidden but already carries the quality-dependent background.
        splashLayout.setVisibility(View.INVISIBLE);
		Drawable bg = ((SimplyshareApplication)getApplicationContext()).getQualityBackgound(R.drawable.bg_simple_share);
		splashLayout.setBackgroundDrawable(bg);
        frame = (FrameLayout)findViewById(R.id.myFrameLayout);
        if(frame == null){
        	Log.i(TAG, "frame = null");
        }
        myHandler = new MyHandler();
        // The first tick comes 500 ms after creation, so the restart on the seventh tick follows
        // about 3.5 s after creation.
        myHandler.sleep(500);	
        	
	}
	
	@Override
	protected void onDestroy() {
		// No tick may reach a closed screen: the animation and the restart end with it.
		flag = false;
		myHandler.removeMessages(0);
		super.onDestroy();
	}

	class MyHandler extends Handler{
		/**
		 * i counts ticks; j is the frame chosen for the current tick.
		 */
		private int i = 0;
		private int j = 0;
		public void handleMessage(android.os.Message msg) {
			i++;
			// frames cycle 1, 2, 0 until the seventh tick, which ends the animation
			j = (i == 7) ? 7 : (i%3);
			// The frame is shown before rescheduling, so on tick 7 show clears flag first and
			// sleep then posts nothing more.
			this.show(j);
			this.sleep(500);
		};
		/**
		 * Maps 0, 1 and 2 to frames f1, f2 and f3, so ticks 1 to 6 show f2, f3, f1, f2, f3, f1.
		 * Any other value except 7 does nothing.
		 */
		public void show(int i){
			switch(i){
			case 0:
				
				frame.setForeground(ReStartActivity.this.getResources().getDrawable(R.drawable.logo_simply_share_ani_f1));
				break;
			case 1:
				if(frame == null){
		        	Log.i(TAG, "frame = null");
		        }
				frame.setForeground(ReStartActivity.this.getResources().getDrawable(R.drawable.logo_simply_share_ani_f2));
				break;
			case 2:
				frame.setForeground(ReStartActivity.this.getResources().getDrawable(R.drawable.logo_simply_share_ani_f3));
				break;
			case 7:
				flag = false;
				Intent intent = new Intent();
				intent.setClass(ReStartActivity.this,MainActivity.class);
				intent.putExtra(Constant.SEEK_HELP, true);
				finish();
				startActivity(intent);
				System.exit(0);
				break;
			}
		}
		public void sleep(int delayMillis){
			if(flag){
				this.sendMessageDelayed(this.obtainMessage(0), delayMillis);
			}
			
		}
	}
}
