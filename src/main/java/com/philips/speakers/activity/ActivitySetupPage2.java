/*
 * Second setup page, offering two paths. The new-speaker button asks the application's WifiService
 * whether connecting can start; if so it opens page three, and otherwise an error dialog offers
 * the wireless settings screen or a plain dismiss. The already-have-a-speaker button launches the
 * app installed under Constant.PACKAGE_PATH. When the package manager has no launch intent for
 * that app, it instead asks whether to open Constant.DOWNLOAD_APKLINK in a viewer.
 */
package com.philips.speakers.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.philips.simplyshare.R;
import com.philips.speakers.Constant;
import com.philips.speakers.service.WifiService;
import com.philips.speakers.util.ItemUtil;

public class ActivitySetupPage2 extends TemplateActivity {
    private Button new_speaker_btn;
    private Button already_speaker_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_setup_2);
        new_speaker_btn = (Button) findViewById(R.id.setup2_new_speaker);
        already_speaker_btn = (Button) findViewById(R.id.setup2_already_speaker);
        new_speaker_btn.setOnClickListener(onClickNewSpeakerListener);
        already_speaker_btn.setOnClickListener(onClickAlreadySpeakerListener);
    }

    private final View.OnClickListener onClickNewSpeakerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            WifiService wifiService = getAppApplication().getWifiService();
            // Only a passing checkBeforeConnecting leads on to page three.
            if (wifiService.checkBeforeConnecting()) {
                Intent in = new Intent(ActivitySetupPage2.this, ActivitySetupPage3.class);
                startActivity(in);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetupPage2.this);
                builder.setIcon(android.R.drawable.stat_notify_error);
                builder.setTitle(getString(R.string.dialog_title));
                builder.setMessage(getString(R.string.not_connected_homework));

                builder.setNeutralButton(getString(R.string.setting), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Opened for result with request code 0; the dialog is cancelled first, so
                        // it is gone when the user comes back.
                        startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), 0);
                    }
                });
                builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();// 用Builder来建dialog。
                // Returning false leaves every key, Back included, to the dialog's default
                // handling.
                alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }

                });
                alert.show();// 显示警告框
            }
        }
    };

    private final View.OnClickListener onClickAlreadySpeakerListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            handleOtherApp();
        }
    };

    private void handleOtherApp() {
        final PackageManager packageManager = this.getPackageManager();
        // getLaunchIntentForPackage returns null when no installed package of that name has a
        // launcher entry, and that case goes to the download prompt.
        Intent in = packageManager.getLaunchIntentForPackage(Constant.PACKAGE_PATH);
        if (in != null) {
            startActivity(in);
        } else {
            ItemUtil.showTwoButtonAlert(this, getString(R.string.no_app_label), getString(R.string.confirm),
                    clickConfirmDownloadBtn);
        }
    }

    private final DialogInterface.OnClickListener clickConfirmDownloadBtn = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            // Hands the download link to whatever app handles ACTION_VIEW for it; this activity is
            // not finished and stays behind it.
            startActivity(new Intent("android.intent.action.VIEW", Uri
                    .parse(Constant.DOWNLOAD_APKLINK)));

        }
    };
}
