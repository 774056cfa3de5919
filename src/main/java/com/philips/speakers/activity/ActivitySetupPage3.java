/*
 * Third setup page: shows a fixed layout whose next button opens page four, leaving this page
 * beneath it on the back stack.
 */
package com.philips.speakers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.philips.simplyshare.R;

public class ActivitySetupPage3 extends TemplateActivity {
    private Button next_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_setup_3);
        next_btn = (Button) findViewById(R.id.steps_next_btn);
        next_btn.setOnClickListener(clickNextBtnListener);
    }

    /**
     * Holds no state, so each press just starts page four.
     */
    private final View.OnClickListener clickNextBtnListener = new View.OnClickListener() {

        public void onClick(View v) {
            Intent in = new Intent(ActivitySetupPage3.this, ActivitySetupPage4.class);
            startActivity(in);
        }
    };
}
