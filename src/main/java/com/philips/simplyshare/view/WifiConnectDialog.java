/*
 * Dialog asking whether to go and find a wifi network, with yes and no buttons. The constructor
 * sizes it from the screen, inflates the layout at that size and attaches handlers that forward to
 * two optional listeners. The no button also dismisses the dialog and yes does not. The back key
 * reports a no press to the decline listener.
 */
package com.philips.simplyshare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.philips.simplyshare.R;
import com.philips.simplyshare.util.ComputeTool;

public class WifiConnectDialog extends Dialog {

    /**
     * Pixel caps applied only on tablets, as judged by ComputeTool.isPad; phones keep the
     * percentage size with no upper or lower bound.
     */
    private static final int MAX_WIDTH = 400;

    private static final int MAX_HEIGHT = 300;

    private float showHeight;
    /**
     * 对话框的宽度
     */
    private float showWidth;

    private Context mContext;

    private FindWifiListener onFindWifiListener;
    private NotToFindWifiListener onNotToFindWifiListener;

    /*
     * 定义界面控件
     */
    private Button yes;
    private Button no;

    public WifiConnectDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Runs first because setUpViews casts showWidth and showHeight to int for the layout
        // parameters.
        getDialogSize();
        setUpViews();
    }

    private void setUpViews() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup views = (ViewGroup) layoutInflater.inflate(R.layout.wifi_connect_dialog, null);

        this.yes = (Button) views.findViewById(R.id.WifiConnectDialog_Yes);
        this.no = (Button) views.findViewById(R.id.WifiConnectDialog_No);
        setContentView(views, new ViewGroup.LayoutParams((int) showWidth, (int) showHeight));// 对layout的整体大小设置
        setListener();
    }

    private void setListener() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFindWifiListener != null)
                    onFindWifiListener.OnClick(v);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNotToFindWifiListener != null) {
                    onNotToFindWifiListener.OnClick(v);
                }
                // Dismissed whether or not a listener is set.
                WifiConnectDialog.this.dismiss();
            }
        });
    }

    private void getDialogSize() {
        // Starts from 90% of screen width and 40% of screen height. On a tablet a 720 px width
        // becomes 400 and a 480 px height becomes 300.
        showWidth = ComputeTool.computePercentOfScreenWidth(mContext, 90);
        showHeight = ComputeTool.computePercentOfScreenHeight(mContext, 40);
        if (ComputeTool.isPad(mContext)) {
            if (showWidth > MAX_WIDTH) {
                showWidth = MAX_WIDTH;
            }
            if (showHeight > MAX_HEIGHT) {
                showHeight = MAX_HEIGHT;
            }
        }
    }

    public void setOnFindWifiListener(FindWifiListener systemExitLinstener) {
        this.onFindWifiListener = systemExitLinstener;
    }

    public void setOnNotToFindWifiListener(NotToFindWifiListener listener) {
        this.onNotToFindWifiListener = listener;
    }

    public interface FindWifiListener {
        public void OnClick(View v);
    }

    public interface NotToFindWifiListener {
        public void OnClick(View v);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Passes the no button as the clicked view, then lets the base class process the key as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && onNotToFindWifiListener != null) {
            onNotToFindWifiListener.OnClick(no);
        }
        return super.onKeyUp(keyCode, event);
    }
}
