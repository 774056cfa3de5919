/*
 * Scans for a speaker in the background and reports the outcome on screen. onCreate and retry each
 * start a ScanSpeakers task. Its constructor first checks the Wi-Fi state through the
 * application's WifiService, and if that check fails it shows a settings dialog, cancels itself
 * and switches the screen to the failure state. Otherwise doInBackground calls scanSpeaker, and
 * doOnSuccess routes true to onConnected, which opens page 5b three seconds later, and false to
 * onFailConnect, which shows the retry button.
 */
package com.philips.speakers.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gt.common.http.ConnectionException;
import com.gt.common.http.InvalidNetworkException;
import com.philips.simplyshare.R;
import com.philips.speakers.service.WifiService;
import com.philips.speakers.util.AppAsyncTask;

public class ActivitySetupPage5 extends TemplateActivity {

	private TextView mTvScanTip;
	private ProgressBar mProgressBar;
	/**
	 * Assigned in each ScanSpeakers constructor and read by that task's doInBackground.
	 */
	private WifiService mWifiService;
	private Button mBtnRetry;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_setup_5);
        mTvScanTip = (TextView) findViewById(R.id.setup5_speaker_looking_tip);
		mProgressBar = (ProgressBar) findViewById(R.id.setup5_progressBar);
        mBtnRetry = (Button) findViewById(R.id.btnRetry);
		new ScanSpeakers(ActivitySetupPage5.this).execute();
		mBtnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				retry();
			}
		});
	}
	
	public void onConnected() {
        mTvScanTip.setText(R.string.speaker_found_label);
        Toast.makeText(this, R.string.connected_speaker, Toast.LENGTH_LONG).show();
        mProgressBar.setVisibility(View.INVISIBLE);
        // The 3000 ms delay keeps the found message and toast on screen before page 5b starts;
        // this activity is not finished.
        mTvScanTip.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setClass(ActivitySetupPage5.this, ActivitySetupPage5b.class);
                startActivity(intent);
            }
        }, 3000);
    }

    public void onFailConnect() {
        mTvScanTip.setText(R.string.fail_to_connect_speaker);
        mProgressBar.setVisibility(View.GONE);
        mBtnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the scanning view before starting a new task, which may switch straight back to the
     * failure view if the Wi-Fi check fails again.
     */
    public void retry() {
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnRetry.setVisibility(View.GONE);
        mTvScanTip.setText(R.string.looking_speaker_label);
        new ScanSpeakers(ActivitySetupPage5.this).execute();
    }
	
	private class ScanSpeakers extends AppAsyncTask<Void, Void, Boolean> {

		public ScanSpeakers(Context ctx) {
			super(ctx);
			// Checked on the calling thread at construction, before execute is called, so the
			// dialog and failure view appear without any background work.
			mWifiService = getAppApplication().getWifiService();
	        if (!mWifiService.checkBeforeConnecting()) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetupPage5.this);
	            builder.setIcon(android.R.drawable.stat_notify_error);
	            builder.setTitle(getString(R.string.dialog_title));
	            builder.setMessage(getString(R.string.not_connected_homework));

	            builder.setNeutralButton(getString(R.string.setting), new DialogInterface.OnClickListener() {

	               public void onClick(DialogInterface dialog, int which) {
	                   dialog.cancel();
	                   startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
	               }
	           });
	           builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

	               @Override
	                public void onClick(DialogInterface dialog, int which) {
	                   dialog.cancel();
	               }
	           });
	           AlertDialog alert = builder.create();// builder to create dialog
	           alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                   @Override
                   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                       return false;
                   }

               });
	           alert.show();// show dialog
	           // The task is cancelled here, before its creator calls execute on it.
	           cancel(true);
	           onFailConnect();
            }
		}

		@Override
		protected Boolean doInBackground(Void params) throws ConnectionException,
				InvalidNetworkException {
			return mWifiService.scanSpeaker();
		}

		@Override
		protected void doOnSuccess(Boolean result) {
			// true means scanSpeaker reported finding a speaker.
			if (result) {
				onConnected();
			} else {
				onFailConnect();
			}

		}
	}

}
