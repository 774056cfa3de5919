/*
 * A tutorial view with three pages in a FixedViewFlipper, switched by horizontal flings or by
 * arrow buttons, with an indicator image that follows a page counter. Skipping, either with the
 * skip button or with a left fling on the last page, reads a stored pass flag. If the flag is set,
 * the skip listener is called with index -1; otherwise a dialog asks for a number that
 * CheckActivationCodeUtil validates. On success the dialog stores the flag and calls the skip
 * listener the same way, and the close button forwards to the close listener.
 */
package com.philips.simplyshare.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.simplyshare.BaseActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.SimplyshareApplication;
import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.util.CheckActivationCodeUtil;

public class HelpView extends LinearLayout {
    public static final String FLAG = "MY_FLAG";
    public static final String NUMBER_FLAG = "MY_NUMBER_FLAG";

    /**
     * Reads the flag from FileDB under the given key; the default is false when nothing has been
     * saved.
     */
    private static boolean isFlagPassActCode(Context con) {
        return FileDB.getInstance().isFlagPassed("isPass1.db", false);
    }

    private static void setFlagActCodeToDB(Context context, boolean flag) {
        // Always saves true whatever flag is passed, so this code never clears a pass once
        // recorded.
        FileDB.getInstance().saveFlagPass("isPass1.db", true);
    }

    private View mainView;
    private FixedViewFlipper flipper;
    private Button skip;
    private GestureDetector detector;
    private Context mContext;
    private ImageView closeButton;
    private CloseListener closeListener;
    private SkipListenter skipListenter;
    private MyGestureListener listener;
    private ImageView switchButtonLeft;
    private ImageView switchButtonRight;
    private View checkNumberView;
    private Button confirm_button;
    private Button cancel_button;
    private EditText numberEditText;
    private TextView checkDialogTextView;
    private TextView checkDialogTextView1;
    private AlertDialog alertDialog;
    private ImageView errorImageView;
    private TextView showVersionView = null;
    private ImageView countNumber;
    /**
     * Index of the shown page, from 0 to 2; every page change updates it together with the flipper
     * and the indicator.
     */
    private int counter = 0;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setSkipListenter(SkipListenter skipListenter) {
        this.skipListenter = skipListenter;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i("HelpView", "onTouchEvent");
        // Touch handling is left entirely to the gesture detector, and its result is returned.
        return detector.onTouchEvent(event);

    }

    public HelpView(Context context) {
        super(context);
        mContext = context;
        setUpViews();
    }

    public HelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setUpViews();
    }

    public interface CloseListener {
        public void onClick(View v);
    }

    public interface SkipListenter {
        public void onClick(View v, int index);
    }

    public void setUpViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflated without a parent and then added to fill this layout.
        mainView = inflater.inflate(R.layout.helpview_main, null);
        mainView.setBackgroundDrawable(((SimplyshareApplication) mContext
                .getApplicationContext()).getQualityBackgound(R.drawable.bg_simple_share));
        checkNumberView = inflater.inflate(R.layout.check_number, null);
        addView(mainView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Overrides dismiss so that the dialog's prompt text and error icon return to their
        // initial state before the next show.
        alertDialog = new AlertDialog(mContext) {

            @Override
            public void dismiss() {
                if (checkDialogTextView1 != null) {
                    checkDialogTextView1.setVisibility(View.VISIBLE);
                }
                if (checkDialogTextView != null) {
                    checkDialogTextView.setText(HelpView.this.mContext.getString(R.string.check_number));
                }
                if (errorImageView != null) {
                    errorImageView.setVisibility(View.GONE);

                }

                super.dismiss();
            }

        };
        alertDialog.setView(checkNumberView);

        listener = new MyGestureListener();
        detector = new GestureDetector(listener);

        Log.i("HelpView", "Listener===>");
        flipper = (FixedViewFlipper) mainView.findViewById(R.id.viewFlipper);
        skip = (Button) mainView.findViewById(R.id.skip);
        closeButton = (ImageView) mainView.findViewById(R.id.closeIcon);
        countNumber = (ImageView) mainView.findViewById(R.id.number);
        // The indicator starts on the first-page image, matching counter 0.
        countNumber.setBackgroundResource(R.drawable.tutorial_page_tip1);

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPass(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        // show the SimplyShare version
        showVersionView = (TextView) mainView.findViewById(R.id.showVersion);
        if (showVersionView != null) {
            showVersionView.setText(BaseActivity.getShowVersionName());
        }
    }

    /**
     * Called after each show of the dialog; it looks up the dialog views again and replaces the
     * listeners each time.
     */
    public void findAndSetAlertDialogView() {
        confirm_button = (Button) checkNumberView.findViewById(R.id.confirm);
        cancel_button = (Button) checkNumberView.findViewById(R.id.cancel);
        numberEditText = (EditText) checkNumberView.findViewById(R.id.checkNumberEditText);
        checkDialogTextView = (TextView) checkNumberView.findViewById(R.id.myTextView);
        checkDialogTextView1 = (TextView) checkNumberView.findViewById(R.id.myTextView1);
        errorImageView = (ImageView) checkNumberView.findViewById(R.id.error_image);

        confirm_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = numberEditText.getText().toString();
                int no = 0;
                try {
                    // A non-numeric entry shows the error state and leaves no at 0, and
                    // checkNumber(0) is then still evaluated.
                    no = Integer.parseInt(number.trim());
                } catch (NumberFormatException e) {
                    // not a number
                    checkDialogTextView1.setVisibility(View.GONE);
                    checkDialogTextView.setText(getResources().getString(
                            R.string.check_wrong_number));
                    errorImageView.setVisibility(View.VISIBLE);
                }
                if (checkNumber(no)) {
                    // store a flag telling the check has passed
                    setFlagActCodeToDB(mContext, true);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    if (skipListenter != null) {
                        // Index -1 is the value passed whenever the skip completes, here and in
                        // isPass.
                        skipListenter.onClick(v, -1);
                    }

                } else {
                    checkDialogTextView1.setVisibility(View.GONE);
                    checkDialogTextView.setText(getResources().getString(
                            R.string.check_wrong_number));
                    errorImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    public boolean checkNumber(int number) {
        return CheckActivationCodeUtil.isActivationCodeValid(number);

    }

    public void setSwitchListener() {
        // Right advances only while counter is below 2 and left goes back only while it is above
        // 0; the counter changes before the flip so that the indicator matches the new page.
        switchButtonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (counter < 2) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.push_left_out));
                    counter++;
                    showSwitchButton(counter);
                    flipper.showNext();
                }

            }
        });
        switchButtonLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (counter > 0) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.push_right_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                            R.anim.push_right_out));
                    counter--;
                    showSwitchButton(counter);
                    flipper.showPrevious();
                }

            }
        });
    }

    public void showSwitchButton(int num) {
        // Clears the indicator first, so a value outside 0 to 2 leaves it blank.
        countNumber.setBackgroundDrawable(null);
        switch (num) {
            case 0:
                countNumber.setBackgroundResource(R.drawable.tutorial_page_tip1);
                break;
            case 1:
                countNumber.setBackgroundResource(R.drawable.tutorial_page_tip2);
                break;
            case 2:
                countNumber.setBackgroundResource(R.drawable.tutorial_page_tip3);
                break;
        }
    }

    /**
     * Called with null when a fling triggers it, so the skip listener can receive a null view.
     */
    private void isPass(View v) {
        // read the flag telling whether the check has passed
        boolean isPass = isFlagPassActCode(mContext);
        Log.i("HelpView", "setUpViews isPass=" + isPass);
        if (isPass) {
            if (skipListenter != null) {
                skipListenter.onClick(v, -1);
            }
        } else {
            // The dialog is shown before its views are bound, and they are then looked up inside
            // the shown dialog.
            alertDialog.show();
            findAndSetAlertDialogView();
        }
    }

    public class MyGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("HelpView", "onDown===>");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.i("HelpView", "onFlipingFirst===>");

            /**
             * use e1.getX()-e2.getX(or e2.getX()-e1.getX()),it will have a signs different.
             */
            if (e1.getX() - e2.getX() > 60 && counter < 2) {
                Log.i("HelpView", "onFliping======");
                flipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
                flipper.setOutAnimation(AnimationUtils
                        .loadAnimation(mContext, R.anim.push_left_out));
                counter++;
                showSwitchButton(counter);

                flipper.showNext();
            }

            else if (e1.getX() - e2.getX() < -60 && counter > 0) {
                Log.i("HelpView", "onFliping======");
                flipper.setInAnimation(AnimationUtils
                        .loadAnimation(mContext, R.anim.push_right_in));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
                        R.anim.push_right_out));
                counter--;
                showSwitchButton(counter);

                flipper.showPrevious();
            } else if (e1.getX() - e2.getX() > 60
                    && counter == 2) {
                // A left fling on the last page acts like the skip button.
                isPass(null);
            }

            // Always false, whatever page change happened.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("HelpView", "onLongPress======");

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("HelpView", "onScroll======");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Log.i("HelpView", "onShowPress===>");

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("HelpView", "onSingleTapUp===>");
            return false;
        }

    }

}
