/*
 * Gates setup behind an eight-character activation code typed into a text field. Each text change
 * runs codeHandle, which acts only once the input is exactly eight characters long. A match with
 * Constant.ACTIVATION_CODE marks the application as logged in and opens setup page two, and any
 * other eight-character value shows a toast. If FileDB reports the isPass1.db flag as passed,
 * onCreate skips this page and opens MainActivity instead. The application's logged-in flag is
 * shared state: onResume clears it, and while it is set the key listener consumes every key event
 * it receives.
 */
package com.philips.speakers.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.simplyshare.MainActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.SimplyshareApplication;
import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.util.CheckActivationCodeUtil;
import com.philips.speakers.Constant;
import com.philips.speakers.util.ItemUtil;
import com.philips.twonky.TwonkyManager;

public class ActivitySetupPage1 extends TemplateActivity {
    private Button view_demo_btn;
    private EditText input_code;
    private TextView wrong_code_tip_tv;
    private boolean result = false;
    private SimplyshareApplication mAppApplication;
    /**
     * Set when a valid code opens page two; the next Enter press while logged out then runs
     * codeHandle once and clears the flag, instead of recolouring the tip.
     */
    private boolean enterHandleCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_setup_1);
        mAppApplication = getAppApplication();
        input_code = (EditText) findViewById(R.id.setup1_input_code);
        view_demo_btn = (Button) findViewById(R.id.setup1_view_demo);
        wrong_code_tip_tv = (TextView) findViewById(R.id.setup1_wrong_code_tip);
        view_demo_btn.setOnClickListener(onClickViewDemoBtnListener);
        input_code.addTextChangedListener(inputCodeTextWatcher);
        input_code.setOnKeyListener(inputCodeKeyListener);
        FileDB.init(this);
        // When the stored isPass1.db flag is set, the user goes straight to MainActivity and this
        // activity finishes.
        if(FileDB.getInstance().isFlagPassed("isPass1.db", false)) {
            handleOtherApp(true);
        }        
    }

    protected void onResume() {
        super.onResume();
        // Clearing the field fires onTextChanged, but codeHandle ignores an empty string because
        // its length 0 is not 8. Resetting logged-in afterwards means a return from page two needs
        // the code again.
        input_code.setText("");
        mAppApplication.setLogined(false);
    }

    private final View.OnKeyListener inputCodeKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false lets the EditText handle the key as usual; true, used only while
            // logged in, consumes it.
            boolean flag = false;
            if (mAppApplication.isLogined()) {
                flag = true;
            } else {
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (enterHandleCode) {
                        codeHandle();
                        enterHandleCode = false;
                    } else {
                        String input = input_code.getText().toString();
                        // Red marks an input whose length is not eight, and grey restores the
                        // normal tip colour; the keyboard is hidden in both cases.
                        if (!checkCodeValid(input)) {
                            wrong_code_tip_tv.setTextColor(Color.parseColor("#FF0000"));
                        } else {
                            wrong_code_tip_tv.setTextColor(Color.parseColor("#CCCCCC"));
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(TemplateActivity.INPUT_METHOD_SERVICE);   
                        imm.hideSoftInputFromWindow(input_code.getWindowToken(), 0);
                    }
                }

            }
            return flag;
        }
    };

    private final TextWatcher inputCodeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit resets the tip to grey and re-checks, so the page advances as soon as the
            // eighth character completes the matching code.
            wrong_code_tip_tv.setTextColor(Color.parseColor("#CCCCCC"));
            codeHandle();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable e) {
        }
    };

    private final View.OnClickListener onClickViewDemoBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            handleOtherApp(false);
        }
    };

    private final DialogInterface.OnClickListener clickConfirmDownloadBtn = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent("android.intent.action.VIEW", Uri
                    .parse(Constant.DOWNLOAD_APKLINK)));
        }
    };

    /**
     * Acts only while logged out and only when the input passes checkCodeValid. For example, a
     * seven-character input is ignored silently, while an eight-character input that differs from
     * Constant.ACTIVATION_CODE shows the wrong-number toast.
     */
    private void codeHandle() {
        if (!mAppApplication.isLogined()) {
            String input = input_code.getText().toString();
            if (checkCodeValid(input)) {
                wrong_code_tip_tv.setTextColor(Color.parseColor("#CCCCCC"));
                boolean valid = input.equals(Constant.ACTIVATION_CODE);
                if (valid) {
                    gotoNextView();
                } else {
                    Toast.makeText(this, R.string.check_wrong_number, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The logged-in flag is set before page two starts, so further text changes and keys on this
     * page are ignored until onResume clears it.
     */
    private void gotoNextView() {
        enterHandleCode = true;
        mAppApplication.setLogined(true);
        Intent in = new Intent(this, ActivitySetupPage2.class);
        startActivity(in);
    }

    private void handleOtherApp(boolean forgroundAnim) {
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i("TemplateActivity", "" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Check code valid.
     * 
     * @param inputCode the input code
     * @return true, if successful
     */
    private boolean checkCodeValid(String inputCode) {
        // Only the length is tested. Null and empty count as length 0, so they fail like any
        // length other than eight, and the characters themselves are not examined.
        boolean result = true;
        int codeLength = checkCodeLength(inputCode);
        if (result && codeLength != 8) {
            result = false;
        }
        return result;
    }

    /**
     * Check code length.
     * 
     * @param code the code
     * @return the int
     */
    private int checkCodeLength(String code) {
        int result = 0;
        if (code != null && !code.equals("")) {
            result = code.length();
        }
        return result;
    }

    public boolean checkNumber(int number) {
        return CheckActivationCodeUtil.isActivationCodeValid(number);
    }

    /**
     * Back shows the exit confirmation instead of reaching the superclass handler, and then
     * returns false; all other keys go to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            exitHandle();
            break;
        default:
            isHandle = super.onKeyDown(keyCode, event);
            break;
        }
        return isHandle;
    }

    private void exitHandle() {
        ItemUtil.showTwoButtonAlert(this, R.string.exit_config_label, new DialogInterface.OnClickListener() {

            // On confirm, the Twonky manager is shut down through shutDownNotKillPid, the activity
            // finishes, and System.exit(0) ends the process.
            public void onClick(DialogInterface dialog, int which) {
                TwonkyManager.getInstance().shutDownNotKillPid();
                finish();
                System.exit(0);
            }
        });
    }
}
