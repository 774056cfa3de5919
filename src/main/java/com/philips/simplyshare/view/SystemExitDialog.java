/*
 * Exit confirmation dialog with yes and no buttons. The constructor computes a clamped size, then
 * inflates the layout at that size and attaches click handlers that forward to two optional
 * listeners set afterwards. The no button dismisses the dialog itself after notifying its
 * listener, while yes leaves dismissal to its listener. The back key notifies the cancel listener
 * as if no were pressed.
 */
package com.philips.simplyshare.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.philips.simplyshare.R;
import com.philips.simplyshare.util.ComputeTool;

public class SystemExitDialog extends Dialog {

    public static final String TAG = "SystemExitDialog";

    /**
     * 高度、宽度
     */
    private static final int MAX_WIDTH = 460;

    private static final int MAX_HEIGHT = 250;

    private static final int MIN_HEIGHT = 150;

    private Context mContext;

    /**
     * 对话框的高度
     */
    private int showHeight;

    /**
     * 对话框的宽度
     */
    private int showWidth;

    /*
     * 定义界面控件
     */
    private Button yes;
    private Button no;

    public SystemExitDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Must come before setUpViews, which builds its layout parameters from showWidth and
        // showHeight.
        getDialogSize();
        setUpViews();
    }

    private void setUpViews() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup views = (ViewGroup) layoutInflater.inflate(R.layout.system_exit_dialog, null);

        this.yes = (Button) views.findViewById(R.id.SystemExitDialog_Yes);
        this.no = (Button) views.findViewById(R.id.SystemExitDialog_No);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(showWidth, showHeight);
        setContentView(views, lp);// 对layout的整体大小设置
        setListener();
    }

    @Override
    public void onContentChanged() {
        Log.i(TAG, "onContentChanged~~");
        super.onContentChanged();
    }

    private void setListener() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (systemExitLinstener != null)
                    systemExitLinstener.OnClick(v);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (systemExitCancelListener != null) {
                    systemExitCancelListener.OnClick(v);
                }
                // Dismissed after the listener runs, even when no listener is set.
                SystemExitDialog.this.dismiss();
            }
        });
    }

    private void getDialogSize() {
        // Starts from 75% of screen width and 40% of screen height, then clamps. On a
        // medium-density screen a 600 px width becomes 460 and a 400 px height becomes 250; on
        // other densities that height becomes 300. Any height under 150 is raised to 150.
        showWidth = ComputeTool.computePercentOfScreenWidth(mContext, 75);
        showHeight = ComputeTool.computePercentOfScreenHeight(mContext, 40);
        if (showWidth > MAX_WIDTH && ComputeTool.isMediumDensity(mContext)) {
            showWidth = MAX_WIDTH;
        }
        if (showHeight > MAX_HEIGHT) {
            if (ComputeTool.isMediumDensity(mContext)) {
                showHeight = MAX_HEIGHT;
            } else {
                showHeight = MAX_HEIGHT + 50;
            }

        }
        if (showHeight < MIN_HEIGHT) {
            showHeight = MIN_HEIGHT;
        }
    }

    public void setSystemExitLinstener(SystemExitLinstener systemExitLinstener) {
        this.systemExitLinstener = systemExitLinstener;
    }

    public void setSystemExitCancelListener(SystemExitCancelListener listener) {
        this.systemExitCancelListener = listener;
    }

    private SystemExitLinstener systemExitLinstener;
    private SystemExitCancelListener systemExitCancelListener;

    public interface SystemExitLinstener {
        public void OnClick(View v);
    }

    public interface SystemExitCancelListener {
        public void OnClick(View v);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The cancel listener receives the no button as its view, and the base class still handles
        // the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && systemExitCancelListener != null) {
            systemExitCancelListener.OnClick(no);
        }
        return super.onKeyUp(keyCode, event);
    }
}
