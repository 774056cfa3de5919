/*
 * Walks the user through three instruction steps on one screen, then hands off to page five.
 * stepPos selects the step: the next button increments it, and changeStepsLayout redraws texts,
 * icons and visibilities for steps 0, 1 or 2, while any higher value starts page five. Back and
 * later resumes go through handleBackView, which decrements stepPos unless it is already 0.
 * Strings and drawable ids are loaded once in onCreate and reused by every redraw.
 */
package com.philips.speakers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.simplyshare.R;

public class ActivitySetupPage4 extends TemplateActivity {
    private TextView wps_setup_tv, power_on_tip, top_explain_tip_tv,
            buttom_explain_tip_tv;
    private ImageView left_icon_iv, right_icon_iv;
    private Button next_btn;
    private LinearLayout back_front_layout;
    private String steps1_top_str, steps2_top_str;
    private String steps1_buttom_str, steps2_buttom_str;
    private int left_icon1, left_icon2;
    private int right_icon1, right_icon2;
    private int stepPos = 0;
    /**
     * Lets the first onResume draw step 0; every later resume steps back instead.
     */
    private boolean isFirstRun = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_setup_4);
        next_btn = (Button) findViewById(R.id.steps_next_btn);
        top_explain_tip_tv = (TextView) findViewById(R.id.steps_top_explain_tip);
        power_on_tip = (TextView) findViewById(R.id.steps_power_on_tip);
        buttom_explain_tip_tv = (TextView) findViewById(R.id.steps_buttom_explain_tip);
        wps_setup_tv = (TextView) findViewById(R.id.steps_wps_setup);

        left_icon_iv = (ImageView) findViewById(R.id.steps_left_icon);
        right_icon_iv = (ImageView) findViewById(R.id.steps_right_icon);
        back_front_layout = (LinearLayout) findViewById(R.id.steps_back_front_layout);

        steps1_top_str = getResources().getString(
                R.string.power_light_tip_label);
        steps2_top_str = getResources().getString(
                R.string.light_becomes_solid_label);

        steps1_buttom_str = getResources().getString(
                R.string.power_speaker_tip_label);
        steps2_buttom_str = getResources().getString(
                R.string.light_blinking_label);

        left_icon1 = R.drawable.power_on;
        left_icon2 = R.drawable.wifi_setup;

        right_icon1 = R.drawable.light_blinks;
        right_icon2 = R.drawable.light_solid;

        next_btn.setOnClickListener(clickNextBtnListener);
        wps_setup_tv.setOnClickListener(clickWpsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstRun) {
            stepPos = 0;
            changeStepsLayout();
            isFirstRun = false;
        } else {
            // Returning from page five finds stepPos at 3, so this lands on step 2. Any later
            // resume with stepPos above 0 likewise moves back one step.
            handleBackView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private final View.OnClickListener clickWpsListener = new View.OnClickListener() {

        public void onClick(View v) {

        }
    };

    private final View.OnClickListener clickNextBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Pressing next on step 2 makes stepPos 3, which changeStepsLayout turns into starting
            // page five without redrawing this screen.
            stepPos++;
            changeStepsLayout();
        }
    };

    private void changeStepsLayout() {

        switch (stepPos) {
        case 0:
            top_explain_tip_tv.setText(steps1_top_str);
            power_on_tip.setVisibility(View.VISIBLE);
            back_front_layout.setVisibility(View.GONE);
            buttom_explain_tip_tv.setText(steps1_buttom_str);
            wps_setup_tv.setVisibility(View.VISIBLE);

            left_icon_iv.setImageResource(left_icon1);
            right_icon_iv.setImageResource(right_icon1);
            break;

        case 1:
            top_explain_tip_tv.setText(steps2_top_str);
            power_on_tip.setVisibility(View.GONE);
            back_front_layout.setVisibility(View.VISIBLE);
            buttom_explain_tip_tv.setText(steps2_buttom_str);
            wps_setup_tv.setVisibility(View.INVISIBLE);

            left_icon_iv.setImageResource(left_icon2);
            right_icon_iv.setImageResource(right_icon2);
            break;
        // Step 2 combines the step-one top text and right icon with the step-two bottom text and
        // left icon.
        case 2:
            top_explain_tip_tv.setText(steps1_top_str);
            power_on_tip.setVisibility(View.GONE);
            back_front_layout.setVisibility(View.VISIBLE);
            buttom_explain_tip_tv.setText(steps2_buttom_str);
            wps_setup_tv.setVisibility(View.INVISIBLE);

            left_icon_iv.setImageResource(left_icon2);
            right_icon_iv.setImageResource(right_icon1);
            break;
        // Reached with stepPos 3 or above. stepPos is left unchanged, so the resume on return
        // brings it back down by one.
        default:
            Intent in = new Intent(this, ActivitySetupPage5.class);
            startActivity(in);
            break;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
          boolean isHandle = false;
          switch (keyCode) {
          case KeyEvent.KEYCODE_BACK:
              // At step 0, Back leaves through the superclass. At any later step it is consumed
              // and shows the previous step, for example moving from step 2 to step 1.
              if (stepPos == 0) {
                  isHandle = super.onKeyDown(keyCode, event);
              } else {
                  isHandle = true;
                  handleBackView();
              }
              break;
          default:
              isHandle = super.onKeyDown(keyCode, event);
              break;
          }
          return isHandle;
      }

    /**
     * Does nothing at step 0, so stepPos never goes below zero.
     */
    private void handleBackView() {
        if (stepPos != 0) {
            stepPos--;
            changeStepsLayout();
        }
    }

}
