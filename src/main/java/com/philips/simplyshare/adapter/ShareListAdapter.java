/*
 * List adapter over the play queue of the ShareListController that the application holds for one
 * renderer. Each row shows a title, a playing icon on the current item and a delete button that
 * stops the item if it is playing, then removes it. sort reorders the controller's own Vector in
 * place and pushes the new order to the player queue. setRender and setServer look the controller
 * up again and keep the old one if the lookup returns null.
 */
package com.philips.simplyshare.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.simplyshare.BaseActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.controller.ShareListController;
import com.philips.simplyshare.util.OurLog;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums;

import java.util.Vector;

public class ShareListAdapter extends BaseAdapter {
	private static final String TAG = "ShareListAdapter";

	private Context mContext;

	private Enums.Bookmark render;
	private Enums.Bookmark server;

	private ShareListController controller;

	public ShareListAdapter(Context context, Enums.Bookmark render, Enums.Bookmark server) {
		mContext = context;
		this.render = render;
		this.server = server;
		// mContext must be a BaseActivity. controller is null when no controller has been created
		// yet for this renderer.
		controller = ((BaseActivity) mContext).getSimplyshareApplication()
				.getShareListController(this.render, this.server);
	}

	/**
	 * Moves an item to a new position and updates the queue.
	 */
	public void sort(int from, int to) {
		// Edits the controller's list in place. For example, with [A,B,C], sort(0,2) removes A to
		// leave [B,C], then inserts it at 2 to give [B,C,A]; the "to" index applies to the list
		// after removal.
		Vector<DataListItem> dataList = controller.getDataList();
		DataListItem data_from = dataList.get(from);
		dataList.remove(from);
		dataList.insertElementAt(data_from, to);
		Log.e(TAG, "dataList.size()" + dataList.size());
		controller.getPlayerHandler().updateShareListToQueue();// update queue
		notifyDataSetChanged();// refresh
	}

	/**
	 * setPlaying marks the item and also tells the controller to play it, while updatePlaying only
	 * marks it, for a change the player has already made.
	 */
	private DataListItem playing;

	public DataListItem getPlaying() {
		return this.playing;
	}

	/**
	 * Marks the item as playing and starts playing it.
	 */
	public void setPlaying(DataListItem playing) {
		this.playing = playing;
		controller.play(playing);
		notifyDataSetChanged();
	}

	public void updatePlaying(DataListItem playing) {
		this.playing = playing;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int result = controller.getItemCount();
		if (result == 0) {
			OurLog.error(TAG, "getCount return 0");
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		DataListItem item = controller.getDataList().get(position);
		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.music_player_list_item, null);
		}
		ImageView playStateIcon = (ImageView) convertView
				.findViewById(R.id.playStateIcon);
		TextView shareName = (TextView) convertView
				.findViewById(R.id.songName);
		final ImageView deleteStateIcon = (ImageView) convertView
				.findViewById(R.id.deleteStateIcon);

		final DataListItem data = controller.getDataList().get(position);
		shareName.setText(data.getTitle());
		if (data != null && data.equals(playing)) {
			playStateIcon.setVisibility(View.VISIBLE);
		} else {
			playStateIcon.setVisibility(View.INVISIBLE);
		}
		deleteStateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lastClickTime is shared by all rows, so a second delete within 150 ms is
				// ignored. Each click resets the timer: clicks at 1000, 1100 and 1200 ms remove
				// only the first item.
				long interval = System.currentTimeMillis() - lastClickTime;
				lastClickTime = System.currentTimeMillis();
				if (interval < 150) {
					OurLog.info(TAG, "click too quick!");
				} else {
					// A playing item is stopped before it is removed from the queue.
					if (data.equals(playing)) {
						controller.stop(data);
					}
					controller.removeFromListFirst(data);
					notifyDataSetChanged();
				}
			}
		});
		convertView.setVisibility(View.VISIBLE);
		return convertView;
	}

	private long lastClickTime;

	public Enums.Bookmark getRender() {
		return render;
	}

	public void setRender(Enums.Bookmark render) {
		this.render = render;
		ShareListController tmp = ((BaseActivity) mContext)
				.getSimplyshareApplication().getShareListController(
						this.render, this.server);
		// getShareListController ignores the server, so only a change of renderer can select a
		// different controller.
		if (tmp != null) {
			controller = tmp;
		}
	}

	public Enums.Bookmark getServer() {
		return server;
	}

	public void setServer(Enums.Bookmark server) {
		this.server = server;
		ShareListController tmp = ((BaseActivity) mContext)
				.getSimplyshareApplication().getShareListController(
						this.render, this.server);
		if (tmp != null) {
			controller = tmp;
		}
	}
}
