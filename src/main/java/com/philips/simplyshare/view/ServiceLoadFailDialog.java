/*
 * Modal notice shown when a service fails to load, with a single button. The constructor first
 * sizes the dialog from the default display, then inflates the layout at that size and wires the
 * button. Both the button and the back key forward to one optional listener, which the caller sets
 * after construction.
 */
package com.philips.simplyshare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.philips.simplyshare.R;

public class ServiceLoadFailDialog extends Dialog {
	private float showHeight;
	/**
	 * 对话框的宽度
	 */
	private float showWidth;

	private Context mContext;

	/*
	 * 定义界面控件
	 */
	private Button yes;

	public ServiceLoadFailDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// Must run before setUpViews, which reads showWidth and showHeight for the content layout
		// parameters; otherwise both would still be 0.
		getDialogSize();
		setUpViews();
	}

	private void setUpViews() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup views = (ViewGroup) layoutInflater.inflate(
				R.layout.service_fail_dialog, null);

		this.yes = (Button) views.findViewById(R.id.ServiceFailDialog_Yes);
		setContentView(views, new ViewGroup.LayoutParams((int) showWidth,
				(int) showHeight));// 对layout的整体大小设置
		setListener();
	}

	private void setListener() {
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (serviceLoadFailLinstener != null)
					serviceLoadFailLinstener.OnClick(v);
			}
		});
	}

	private void getDialogSize() {
		Display disPlay = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width is 40% and height 20% of the display in pixels, so a 1080 by 1920 display gives
		// 432 by 384.
		showWidth = disPlay.getWidth() * 0.4f;
		showHeight = disPlay.getHeight() * 0.2f;
	}

	public void setServiceLoadFailLinstener(
			ServiceLoadFailLinstener serviceLoadFailLinstener) {
		this.serviceLoadFailLinstener = serviceLoadFailLinstener;
	}

	private ServiceLoadFailLinstener serviceLoadFailLinstener;

	public interface ServiceLoadFailLinstener {
		public void OnClick(View v);
	}

	public interface SystemExitCancelListener {
		public void OnClick(View v);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back reports a click on the yes button to the listener, so the caller handles it like a
		// press. Returning false without calling super means the base class back handling does not
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (serviceLoadFailLinstener != null)
				serviceLoadFailLinstener.OnClick(yes);
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
