/*
 * Builds a help overlay where touching a hotspot button shows a PopupWindow with an explanatory
 * string, placed near the touch point. Construction inflates the main layout and a popup layout,
 * starts a blink on the help icon, then finds the hotspot buttons and wires them to one shared
 * TouchListener. addMiddleView replaces the middle area with the browse, player, player-list or
 * line variant and wires that variant's buttons to the same listener. Clicking the help icon
 * cancels the blink and passes the click to the HelpCloseListener, which must be set before then.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.philips.simplyshare.MainHelpActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.OurLog;

public class MainHelpViewNormal extends LinearLayout {

	private Button normalTopButton;
	private Button normalBottomButton;
	private Button normalCloseIconButton;
	private Button normalHelpIconButton;
	private Button normalSettingIconButton;
	private Button normalShareIconButton;

	private Button normalBrowseListButton;
	private Button normalBrowseSwitchButton;

	private Button normalLineButton;

	private Button notify_button;
	private Button players_button;
	private Button sources_button;

	private LinearLayout midLayout;

	private LayoutInflater inflaterFactory;
	private Context mContext;
	private View mainView;

	private View playerView;
	private View playerListView;

	private Button normalVolumeButton;
	private Button normalMusicButton;
	private Button normalListButton;
	private Button shareListTitleButton;

	private View browseView;

	private View line_view;

	/**
	 * Content view of pop; layout and textView are found inside it, so each popup reuses these
	 * same widgets and only its text and background change.
	 */
	private View popView;
	public PopupWindow pop;

	/**
	 * popWidth stays at the converted 166 dip; popHeight is scratch space, recomputed on each
	 * touch as the upward offset for popups that must sit above the touch point.
	 */
	private int popWidth;
	private int popHeight;

	private TextView textView;
	private LinearLayout layout;

	private Button myTopButton;
	private Button myBottomButton;
	private Button myCloseButton;
	private Button myShareButton;
	private Button mySettingButton;

	private Button normal_browse_pop_listButton;
	private Button normal_player_pop_musicButton;
	private Button normal_player_pop_listButton;
	private Button normalshareListTitlePopButton;
	private Button helpview_normal_line_pop_Button;

	/**
	 * Screen position last given to pop.update, recomputed on every showPop call.
	 */
	int x = 0, y = 0;

	private Button browse_three_plus;

	/**
	 * One instance serves every hotspot, including the ones wired later by addMiddleView; it tells
	 * them apart by view id.
	 */
	View.OnTouchListener listener;

	private ImageView showingHelpIcon;
	/**
	 * Kept so the blink can be cancelled, and so flashView does not start a second task while one
	 * is still running.
	 */
	private AsyncTask<Void, Void, Void> flashTask;

	public interface HelpCloseListener {
		void onClick(View view);
	}
	private HelpCloseListener helpCloseListener;

	public MainHelpViewNormal(Context context) {
		super(context);
		mContext = context;
		setUpViews();
	}

	public MainHelpViewNormal(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setUpViews();
	}
	
	public void setOnHelpCloseListener(HelpCloseListener listener) {
	    helpCloseListener = listener;
	}

	/**
	 * Steps run in a fixed order: views are inflated and attached, the popup is built, then
	 * buttons are found and only then wired.
	 */
	public void setUpViews() {
		inflaterFactory = LayoutInflater.from(mContext);
		popView = inflaterFactory.inflate(R.layout.helpview_normal_popup_layout, null);
        mainView = inflaterFactory.inflate(R.layout.main_helpview_normal, null);
        // Must come before findView, because findViewById on this layout only searches children
        // already attached.
        addView(mainView);
        listener = new TouchListener();
        midLayout = (LinearLayout) mainView.findViewById(R.id.normal_midLayout);
        layout = (LinearLayout) popView.findViewById(R.id.myLayout);
        textView = (TextView) popView.findViewById(R.id.textView);
        showingHelpIcon = (ImageView) mainView.findViewById(R.id.showingHelpButton);
        flashView(showingHelpIcon);
        // Created once and reused for every hotspot; showPop moves and resizes it on each touch
        // rather than creating a new one.
        pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popHeight = 0;
        popWidth = (int) ComputeTool.dip2px(mContext, 166);
		// findView has to run first, since setListener calls methods on the buttons it assigns.
		findView();
		setListener();
	}
	
	private void flashView(final View view) {
	    // A new task starts only when there is none or the previous one has finished, so repeated
	    // calls never stack two blink loops on one view.
	    if (view != null && (flashTask == null || flashTask.getStatus() == AsyncTask.Status.FINISHED)) {
	        flashTask = new AsyncTask<Void, Void, Void>() {

                boolean visiable = true;

                @Override
                protected Void doInBackground(Void... params) {
                    // This loops until the thread is interrupted. cancel(true) in the help icon
                    // handler or on detach interrupts the sleep and ends the task. Each 500 ms
                    // tick flips visibility, so one full blink takes 1 s.
                    while (true) {
                        try {
                            publishProgress();
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            // quit the async task
                            return null;
                        }
                        
                    }
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);
                    // onProgressUpdate runs on the UI thread, which is where the view's visibility
                    // may be changed; the first tick shows the icon and the next hides it.
                    view.setVisibility((visiable ? VISIBLE : INVISIBLE));
                    visiable = !visiable;
                }};
                
                flashTask.execute((Void[]) null);
	    }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// The overlay is gone, so the blink ends with it even if the help icon was never clicked.
		if (flashTask != null) {
			flashTask.cancel(true);
		}
		super.onDetachedFromWindow();
	}

	/**
	 * The five main-page hotspots share the touch listener; the help icon uses a click instead, so
	 * the overlay is closed only after a full tap.
	 */
	public void setListener() {
		normalTopButton.setOnTouchListener(listener);
		normalShareIconButton.setOnTouchListener(listener);
		normalCloseIconButton.setOnTouchListener(listener);
		normalSettingIconButton.setOnTouchListener(listener);
		normalBottomButton.setOnTouchListener(listener);
		normalHelpIconButton.setOnClickListener(new OnClickListener() {
		    public void onClick(View view) {
		        flashTask.cancel(true);
                // No null check here, so setOnHelpCloseListener must have been called before the
                // help icon can be clicked.
                helpCloseListener.onClick(view);
		    }
		});
	}

	/**
	 * INVISIBLE rather than GONE keeps the hidden hotspots' space, so the rest of the main layout
	 * does not shift when a sub-mode takes over.
	 */
	private void disableMainPageButtons() {
		setViewVisible(normalTopButton, false);
		setViewVisible(normalShareIconButton, false);
		setViewVisible(normalCloseIconButton, false);
		setViewVisible(normalSettingIconButton, false);
		setViewVisible(normalBottomButton, false);
	}

	/**
	 * Every lookup searches this view's own hierarchy, which is mainView, not popView or any
	 * middle layout inflated later; an id absent from it leaves that field null.
	 */
	public void findView() {
		normalTopButton = (Button) findViewById(R.id.main_helpview_normal_top);
		normalShareIconButton = (Button) findViewById(R.id.main_helpview_normal_shareIcon);
		normalCloseIconButton = (Button) findViewById(R.id.main_helpview_normal_closeIcon);
		normalSettingIconButton = (Button) findViewById(R.id.main_helpview_normal_settingIcon);
		normalBottomButton = (Button) findViewById(R.id.main_helpview_normal_bottom);
		normalHelpIconButton = (Button) findViewById(R.id.main_helpview_normal_helpIcon);

		// middle
		players_button = (Button) findViewById(R.id.players);
		sources_button = (Button) findViewById(R.id.sources);
		notify_button = (Button) findViewById(R.id.notification);

		myTopButton = (Button) findViewById(R.id.myTopButton);
		myBottomButton = (Button) findViewById(R.id.myBottomButton);
		myShareButton = (Button) findViewById(R.id.myShareButton);
		mySettingButton = (Button) findViewById(R.id.mySettingButton);
		myCloseButton = (Button) findViewById(R.id.myCloseButton);
	}

	/**
	 * Hides the five my* buttons; it is called on every main-page touch and on each mode change
	 * other than STATE_MAIN.
	 */
	public void setMainStateInVisiblePop() {
		myTopButton.setVisibility(View.INVISIBLE);
		myBottomButton.setVisibility(View.INVISIBLE);
		mySettingButton.setVisibility(View.INVISIBLE);
		myShareButton.setVisibility(View.INVISIBLE);
		myCloseButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Needs addMiddleView(STATE_MAIN_LINE) to have run, since that is the only place
	 * helpview_normal_line_pop_Button is assigned.
	 */
	private void setMainLineStateInVisible() {
		helpview_normal_line_pop_Button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Depends on a browse mode of addMiddleView, where findBrowseView assigns
	 * normal_browse_pop_listButton.
	 */
	public void setMainBrowseStatePopInVisible() {
		normal_browse_pop_listButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Depends on STATE_MAIN_PLAYER having been set up, since findPlayerView assigns
	 * normal_player_pop_musicButton.
	 */
	public void setMainPlayerStatePopInVisible() {
		normal_player_pop_musicButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both buttons are assigned only in the STATE_MAIN_PLAYER_LIST branch of addMiddleView.
	 */
	public void setMainPlayerListStatePopInVisible() {
		normal_player_pop_listButton.setVisibility(View.INVISIBLE);
		normalshareListTitlePopButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * iRatio shifts the popup left by that many pixels, and heightRatio raises it above the touch
	 * point; imageID picks the bubble background.
	 */
	public void showPop(View view1, MotionEvent event, String str, int iRatio, int heightRatio, int imageID) {

		// Blank or whitespace-only text hides any popup already shown instead of showing an empty
		// one.
		if (str.trim().length() == 0) {
			pop.dismiss();
		} else {
			// With the left-side rule, a tap at rawX 200 where 19 dip converts to 57 px and iRatio
			// is 0 gives x = 143.
			x = (int) event.getRawX() - (int) ComputeTool.dip2px(mContext, 19) - iRatio;
			y = (int) event.getRawY() - heightRatio;
			layout.setBackgroundResource(imageID);

			// Touches in the right half anchor the popup 147 dip left of the touch so it stays on
			// screen; e.g. on a 1080-px screen, a tap at 900 with 147 dip as 441 px gives x = 459.
			// Only the plain top and bottom backgrounds have right-hand variants swapped in; any
			// other imageID is kept.
			if (event.getRawX() > getScreenWidth() / 2) {
				x = (int) event.getRawX() - (int) ComputeTool.dip2px(mContext, 147);
				if (imageID == R.drawable.helpview_background_top) {
					layout.setBackgroundResource(R.drawable.helpview_background_top_right);
				}
				if (imageID == R.drawable.helpview_background_bottom) {
					layout.setBackgroundResource(R.drawable.helpview_background_bottom_right);
				}
			}

			textView.setText(str);
			// The popup must be showing before update runs, because PopupWindow.update only moves
			// a window that is already shown; update then places it at absolute x,y, and -2 is
			// LayoutParams.WRAP_CONTENT for the height.
			pop.showAsDropDown(view1);
			pop.update(x, y, popWidth, -2);
		}

	}

	/**
	 * Reacts only to ACTION_DOWN: it picks the help string for the touched view, hides the
	 * matching guide buttons and shows the popup; most cases pass a height offset so the popup
	 * sits above the touch.
	 */
	class TouchListener implements OnTouchListener {
		String string;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (view.getId()) {
				case R.id.main_helpview_normal_top:
					string = getResources().getString(R.string.mainhelpview_top);
					setMainStateInVisiblePop();
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.main_helpview_normal_closeIcon:
					string = getResources().getString(R.string.mainhelpview_top_right);
					setMainStateInVisiblePop();
					// The extra 30 px lifts this popup further above the close icon than its text
					// height alone would.
					popHeight = ComputeTool.getHeightByText(string, popWidth) + 30;
					showPop(view, event, string, 0, popHeight, R.drawable.helpview_background_bottom_right);
					break;
				case R.id.main_helpview_normal_settingIcon:
					string = getResources().getString(R.string.mainhelpview_bottom_right);
					setMainStateInVisiblePop();
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top_right);
					break;
				case R.id.main_helpview_normal_bottom:
					string = getResources().getString(R.string.mainhelpview_bottom);
					setMainStateInVisiblePop();
					popHeight = ComputeTool.getHeightByText(string, popWidth);
					// Integer math scales the text height by 1.2, e.g. 100 becomes 120, giving the
					// bottom popup extra clearance.
					popHeight = popHeight * 6 / 5;
					showPop(view, event, string, 0, popHeight, R.drawable.helpview_background_bottom);
					break;
				case R.id.main_helpview_normal_shareIcon:
					string = getResources().getString(R.string.mainhelpview_left);
					setMainStateInVisiblePop();
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.normal_player_listButton:
					setMainPlayerListStatePopInVisible();
					string = getResources().getString(R.string.player_right);
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.shareListTitleButton:
					setMainPlayerListStatePopInVisible();
					string = getResources().getString(R.string.player_share_string);
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.normal_player_musicButton:
					string = getResources().getString(R.string.player_left);
					setMainPlayerStatePopInVisible();
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.normal_player_volumeButton:
					string = getResources().getString(R.string.player_volum_string);
					setMainPlayerStatePopInVisible();
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.helpview_normal_lineButton:
					string = getResources().getString(R.string.line_button_string);
					setMainLineStateInVisible();
					showPop(view, event, string, 0, 0, R.drawable.helpview_background_top);
					break;
				case R.id.normal_browse_listButton:
					setMainBrowseStatePopInVisible();
					string = getResources().getString(R.string.browse_three_mid_string);
					popHeight = ComputeTool.getHeightByText(string, popWidth);
					showPop(view, event, string, 0, popHeight, R.drawable.helpview_background_top);
					break;
				case R.id.normal_browse_switchButton:
					string = getResources().getString(R.string.browse_bottom_string);
					setMainBrowseStatePopInVisible();
					popHeight = ComputeTool.getHeightByText(string, popWidth);
					showPop(view, event, string, 0, popHeight, R.drawable.helpview_background_bottom);
					break;
				case R.id.browse_plus:
					setMainBrowseStatePopInVisible();
					string = getResources().getString(R.string.plus_string);
					popHeight = ComputeTool.getHeightByText(string, popWidth);
					// Adds 10 px on top of the text height for the plus button.
					showPop(view, event, string, 0, popHeight + 10, R.drawable.normal_helpview_background_top_right);
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the touched button's own touch
			// handling still runs.
			return false;
		}
	}

	/**
	 * Each call starts by hiding the three header buttons, so only the chosen mode's buttons end
	 * up visible; a mode not listed just leaves them hidden.
	 */
	public void addMiddleView(int mode) {
		setViewVisible(players_button, false);
		setViewVisible(sources_button, false);
		setViewVisible(notify_button, false);
		if (notify_button == null)
			OurLog.info("Help", "notify_button is null");
		switch (mode) {
		// Main state only shows players and sources and leaves the middle area as it is.
		case MainHelpActivity.STATE_MAIN:
		    setViewVisible(players_button, true);
		    setViewVisible(sources_button, true);
			break;
		// These three modes share one layout; they differ from STATE_MAIN_BROWSE only in forcing
		// browse_three_plus visible.
		case MainHelpActivity.STATE_MAIN_BROWSE_PLUS:
		case MainHelpActivity.STATE_MAIN_BROWSE_THREE_PLUS:
		case MainHelpActivity.STATE_MAIN_BROWSE_THREE:
			setMainStateInVisiblePop();
			notify_button.setVisibility(View.VISIBLE);
			notify_button.setText(getResources().getString(R.string.file_source));
			browseView = inflaterFactory.inflate(R.layout.helpview_normal_browse, null);
			// Clears the previous middle content so only the newly inflated layout remains; each
			// call inflates fresh views, and the fields then point to them.
			midLayout.removeAllViews();
			midLayout.addView(browseView);
			// The find step must come first, since addBrowseListener calls methods on the buttons
			// it assigns.
			findBrowseView();
			addBrowseListener();
			setViewVisible(browse_three_plus, true);
			disableMainPageButtons();
			break;
		case MainHelpActivity.STATE_MAIN_BROWSE:
		    setMainStateInVisiblePop();
            notify_button.setVisibility(View.VISIBLE);
            notify_button.setText(getResources().getString(R.string.file_source));
			browseView = inflaterFactory.inflate(R.layout.helpview_normal_browse, null);
			midLayout.removeAllViews();
			midLayout.addView(browseView);
			findBrowseView();
			addBrowseListener();
			disableMainPageButtons();
			break;
		case MainHelpActivity.STATE_MAIN_PLAYER:
			setMainStateInVisiblePop();
			notify_button.setVisibility(View.VISIBLE);
			notify_button.setText(getResources().getString(R.string.file_player));
			playerView = inflaterFactory.inflate(R.layout.helpview_normal_player, null);
			midLayout.removeAllViews();
			midLayout.addView(playerView);
			findPlayerView();
			addPlayerListener();
			disableMainPageButtons();
			break;
		case MainHelpActivity.STATE_MAIN_PLAYER_LIST:
			setMainStateInVisiblePop();
			notify_button.setVisibility(View.VISIBLE);
			notify_button.setText(getResources().getString(R.string.file_player));
			playerListView = inflaterFactory.inflate(R.layout.helpview_normal_player_list, null);
			normal_player_pop_listButton = (Button) playerListView.findViewById(R.id.normal_player_pop_listButton);
			normalshareListTitlePopButton = (Button) playerListView.findViewById(R.id.shareListTitlePopButton);
			// Unlike the other modes, this branch adds to midLayout without clearing it, so the
			// player-list view is placed after whatever middle content is already there.
			midLayout.addView(playerListView);
			normalListButton = (Button) playerListView.findViewById(R.id.normal_player_listButton);
			// The player-list buttons are found and wired here directly rather than through a
			// separate find or add method.
			normalListButton.setOnTouchListener(listener);
			shareListTitleButton = (Button) playerListView.findViewById(R.id.shareListTitleButton);
			shareListTitleButton.setOnTouchListener(listener);
			disableMainPageButtons();
			break;
		// The line mode never sets notify_button visible, so it stays hidden from the reset at the
		// top of this method.
		case MainHelpActivity.STATE_MAIN_LINE:
			setMainStateInVisiblePop();
			line_view = inflaterFactory.inflate(R.layout.helpview_normal_line, null);
			midLayout.removeAllViews();
			midLayout.addView(line_view);
			normalLineButton = (Button) line_view.findViewById(R.id.helpview_normal_lineButton);
			helpview_normal_line_pop_Button = (Button) line_view.findViewById(R.id.helpview_normal_line_pop_Button);
			addLineViewListener();
			disableMainPageButtons();
			break;
		}
	}

	public void addPlayerListener() {
		normalVolumeButton.setOnTouchListener(listener);
		normalMusicButton.setOnTouchListener(listener);
	}

	/**
	 * Lookups search only the freshly inflated playerView, so these fields always refer to the
	 * current player layout.
	 */
	public void findPlayerView() {
		normalVolumeButton = (Button) playerView.findViewById(R.id.normal_player_volumeButton);
		normalMusicButton = (Button) playerView.findViewById(R.id.normal_player_musicButton);
		normal_player_pop_musicButton = (Button) playerView.findViewById(R.id.normal_player_pop_musicButton);
	}

	public void addBrowseListener() {
		normalBrowseListButton.setOnTouchListener(listener);
		normalBrowseSwitchButton.setOnTouchListener(listener);
		// The plus button may be missing from the browse layout; a null lookup is skipped instead
		// of wired.
		if (browse_three_plus != null) {
			browse_three_plus.setOnTouchListener(listener);
		}
	}

	/**
	 * All four fields are re-assigned from the newest browseView each time a browse mode is
	 * entered.
	 */
	public void findBrowseView() {
		normalBrowseListButton = (Button) browseView.findViewById(R.id.normal_browse_listButton);
		normalBrowseSwitchButton = (Button) browseView.findViewById(R.id.normal_browse_switchButton);
		browse_three_plus = (Button) browseView.findViewById(R.id.browse_plus);
		normal_browse_pop_listButton = (Button) browseView.findViewById(R.id.normal_browse_pop_listButton);
	}

	public void addLineViewListener() {
		normalLineButton.setOnTouchListener(listener);
	}
	
	/**
	 * Physical width in pixels of the default display; showPop compares raw touch X against half
	 * of it.
	 */
	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * Null views are ignored, so optional buttons can be passed without checks; false means
	 * INVISIBLE, which keeps the view's layout space.
	 */
	private void setViewVisible(View view, boolean visible) {
	    if (view != null) {
	        view.setVisibility((visible ? VISIBLE : INVISIBLE));
	    }
	}

}
