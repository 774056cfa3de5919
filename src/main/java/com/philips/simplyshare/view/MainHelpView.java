/*
 * Shows a help overlay whose buttons, when pressed, explain parts of the app in a popup bubble
 * placed near the touch point. The constructors inflate the main help layout into this view, build
 * one PopupWindow from a separate bubble layout, start the help icon blinking on a background
 * task, and wire one shared touch listener to the main-page buttons. A caller then picks a screen
 * state with addMiddleView. That may swap a player, browse or line layout into the middle area,
 * look up its buttons into fields and attach the same listener to them. On each press the listener
 * looks up the help text for the button's id, hides that layout's pop buttons and hands the text
 * to showPop, which positions and fills the bubble. Clicking the help icon stops the blink and
 * passes the click on to the registered HelpCloseListener.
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

public class MainHelpView extends LinearLayout {
    /**
     * midLayout lives in mainView and is the container whose children addMiddleView replaces;
     * layout is the bubble's root inside popView and takes the background drawable chosen in
     * showPop.
     */
    private LinearLayout midLayout, layout;
    private LayoutInflater inflaterFactory;
    private View mainView;
    private View popView;
    private TextView textView;
    /**
     * Created once in setUpViews and reused for every help text; showPop refills and moves this
     * window rather than building a new one.
     */
    public PopupWindow pop;
    /**
     * The find methods fill these fields, and addMiddleView reassigns them each time it inflates a
     * new middle layout, so they point at the most recently inflated buttons of each kind; buttons
     * of a layout not yet inflated stay null.
     */
    private Button myTopButton, myBottomButton, leftShareIconButton,
            closeIconButton, settingIconButton, players_button,
            sources_button, notify_button, myShareButton,
            myCloseButton, mySettingButton, myTop_Button, myBottom_Button,
            shareButton, helpIconButton,
            leftButton, rightButton, volumButton, line_button,
            player_plus, browse_two_left, browse_two_right,
            browse_two_bottom, browse_two_header, browse_two_plus,
            browse_three_header,
            line_pop_button, browse_two_pop_right, leftPlayerPop,
            rightPlayerPop, browse_three_pop_button, browse_three_left,
            browse_three_right, browse_three_mid, browse_three_bottom,
            browse_three_plus;

    /**
     * Receives the help icon click; it must be set before the icon is clicked, because onClick
     * calls it directly.
     */
    private HelpCloseListener helpCloseListener;

    /**
     * Roots of the most recently inflated middle layouts; each find method searches only inside
     * its own root.
     */
    private View playerView,line_view,browse_two,browse_three;

    private Context mContext;

    /**
     * popWidth is the fixed bubble width in pixels, used both to place the bubble and, through
     * ComputeTool, to size its text; popHeight holds the height ComputeTool gives for the latest
     * text and is set just before the presses that pass it to showPop as the upward offset.
     */
    private int popWidth,popHeight;
    /**
     * Last screen position computed by showPop for the bubble.
     */
    int x = 0,y = 0;
    /**
     * A single TouchListener instance shared by every help button, including buttons of layouts
     * swapped in later.
     */
    View.OnTouchListener listener;

    private ImageView showingHelpIcon;

    /**
     * Both constructors store the context before setUpViews runs, because the inflater and later
     * getScreenWidth need it.
     */
    public MainHelpView(Context context) {
        super(context);
        this.mContext = context;
        setUpViews();
    }

    /**
     * Used when the view is declared in an XML layout; builds the same content as the code
     * constructor.
     */
    public MainHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setUpViews();
    }

    public void setOnHelpCloseListener(HelpCloseListener listener){
        this.helpCloseListener = listener;
    }

    /**
     * Order matters here: mainView has to be added before findView, because findView searches this
     * view's own children, and findView has to run before setListener, which attaches listeners to
     * the buttons it found.
     */
    public void setUpViews() {

        inflaterFactory = LayoutInflater.from(mContext);
        // The bubble layout is inflated without a parent because it becomes the PopupWindow's
        // content, not a child of this view.
        popView = inflaterFactory.inflate(R.layout.helpview_popup_layout,
                null);

        mainView = inflaterFactory.inflate(R.layout.main_helpview, null);

        addView(mainView);
        listener = new TouchListener();

        midLayout = (LinearLayout) mainView.findViewById(R.id.middleLayout);

        // Bubble parts are looked up on popView, which is never added to this view, so this view's
        // own findViewById would not reach them.
        layout = (LinearLayout) popView.findViewById(R.id.myLayout);

        textView = (TextView) popView.findViewById(R.id.textView);

        showingHelpIcon = (ImageView) mainView
                .findViewById(R.id.showingHelpButton);
        // The help icon starts blinking as soon as the view is built; the help icon click or the
        // view's removal stops it.
        flashView(showingHelpIcon);

        // WRAP_CONTENT is only the starting size; showPop resets the width to popWidth on every
        // show.
        pop = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        popHeight = 0;
        // With 229, integer math gives 229*1/5 = 45 and 229*4/5 = 183, the left and right offsets
        // used in showPop.
        popWidth = 229;

        findView();
        setListener();
    }

    /**
     * Held in a field so the help icon click and onDetachedFromWindow can cancel it, and so
     * flashView can tell whether a blink is already running.
     */
    private AsyncTask<Void, Void, Void> flashTask;

    // Blinks the given view every 500 ms until the task is cancelled
    private void flashView(final View view) {
        if (view == null) {
            return;
        }

        // A new task starts only when none exists or the last one has finished; a task that is
        // still pending or running is left alone, so a second call does not start another task
        // toggling the view.
        if (flashTask == null || flashTask.getStatus() == AsyncTask.Status.FINISHED) {
            flashTask = new AsyncTask<Void, Void, Void>() {
                // Starts true, so the first update makes the view visible and each following
                // update flips it.
                boolean visiable = true;

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        while (true) {
                            publishProgress();
                            Thread.sleep(500);
                        }
                    } catch (InterruptedException e) {
                        // cancel(true) interrupts the background thread and Thread.sleep reports
                        // that as InterruptedException, immediately if the interrupt arrived
                        // elsewhere in the loop, so this return is how the blink normally ends.
                        return null;
                    }
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);
                    // onProgressUpdate runs on the UI thread, which is why the view's visibility
                    // is changed here and not in doInBackground.
                    view.setVisibility(visiable ? VISIBLE : INVISIBLE);
                    visiable = !visiable;
                }
            };
            flashTask.execute();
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
     * The five main-page buttons get the shared touch listener, while the help icon gets a click
     * listener instead, because it ends the help rather than showing a bubble.
     */
    public void setListener() {

        myTopButton.setOnTouchListener(listener);
        leftShareIconButton.setOnTouchListener(listener);
        closeIconButton.setOnTouchListener(listener);
        settingIconButton.setOnTouchListener(listener);
        myBottomButton.setOnTouchListener(listener);

        helpIconButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the blink before handing the click on, so the icon does not keep toggling
                // while the owner reacts.
                flashTask.cancel(true);
                helpCloseListener.onClick(v);
            }
        });
    }

    /**
     * Called by every middle-layout state of addMiddleView. Views that are not VISIBLE receive no
     * touch events, so after this only the swapped-in layout's buttons can open a bubble.
     */
    private void disableMainPageButtons(){
        myTopButton.setVisibility(INVISIBLE);
        leftShareIconButton.setVisibility(INVISIBLE);
        closeIconButton.setVisibility(INVISIBLE);
        settingIconButton.setVisibility(INVISIBLE);
        myBottomButton.setVisibility(INVISIBLE);
    }

    /**
     * Finds the main-page touch targets and the help icon. It hides the players, sources and
     * notification buttons until addMiddleView decides which to show, and it finds the main pop
     * buttons that setStateMainPopInVisible hides.
     */
    public void findView() {
        myTopButton = (Button) findViewById(R.id.myButtonTop);
        leftShareIconButton = (Button) findViewById(R.id.leftShareIconButton);
        closeIconButton = (Button) findViewById(R.id.closeIconButton);
        settingIconButton = (Button) findViewById(R.id.settingIconButton);
        myBottomButton = (Button) findViewById(R.id.myButtonBottom);
        helpIconButton = (Button) findViewById(R.id.helpIconButton);

        players_button = (Button) findViewById(R.id.players);
        players_button.setVisibility(INVISIBLE);
        sources_button = (Button) findViewById(R.id.sources);
        sources_button.setVisibility(INVISIBLE);
        notify_button = (Button) findViewById(R.id.notification);
        notify_button.setVisibility(INVISIBLE);

        myShareButton = (Button) findViewById(R.id.myShareIconButton);
        myCloseButton = (Button) findViewById(R.id.myCloseButton);
        mySettingButton = (Button) findViewById(R.id.mySettingButton);
        myTop_Button = (Button) findViewById(R.id.myTopButton);
        myBottom_Button = (Button) findViewById(R.id.myBottomButton);

    }

    /**
     * Hides the main layout's pop buttons. Every main-page press and every middle-layout state
     * calls it, and nothing in this class shows them again, so they stay hidden from then on.
     */
    public void setStateMainPopInVisible() {
        myShareButton.setVisibility(INVISIBLE);
        myCloseButton.setVisibility(INVISIBLE);
        mySettingButton.setVisibility(INVISIBLE);
        myTop_Button.setVisibility(INVISIBLE);
        myBottom_Button.setVisibility(INVISIBLE);
    }

    /**
     * Relies on findPlayerView having filled leftPlayerPop and rightPlayerPop. The player buttons
     * that trigger it get the listener only after that lookup.
     */
    public void setStatePlayerInVisible() {
        leftPlayerPop.setVisibility(INVISIBLE);
        rightPlayerPop.setVisibility(INVISIBLE);
    }

    /**
     * Hides the single pop button of the two-column browse layout; needs findBrowseTwoView to have
     * run.
     */
    public void setStateBrowseTwoInVisible() {
        browse_two_pop_right.setVisibility(INVISIBLE);
    }

    /**
     * Hides the single pop button of the three-column browse layout; needs findBrowseThreeView to
     * have run.
     */
    public void setStateBrowseThreeInVisible() {
        browse_three_pop_button.setVisibility(INVISIBLE);
    }

    /**
     * Fills and places the shared bubble for a press on v. xp and yp shift the bubble left and up
     * from the touch point, and callers pass popHeight as yp to lift it by the text height.
     * imageID picks the bubble background; the plain top and bottom backgrounds are swapped for
     * their right-hand versions when the touch is in the right half of the screen.
     */
    public void showPop(View v,MotionEvent event,String text,int xp,int yp,int imageID){

        // Blank or whitespace-only text closes any open bubble instead of showing an empty one.
        if(text.trim().length() == 0){
            pop.dismiss();
        }else{

            // Left half: the touch point sits one fifth into the bubble. Example with popWidth
            // 229, raw x 100 and xp 0: x = 100 - 45 - 0 = 55.
            x = ((int) event.getRawX() - popWidth * 1/ 5)- xp;
            // With yp 0 the bubble's top edge is at the finger; with yp set to popHeight the
            // bubble sits that many pixels higher.
            y = (int) event.getRawY() - yp;

            layout.setBackgroundResource(imageID);

            // Right half: the touch point sits four fifths into the bubble so it stays on screen.
            // Example on a 720-pixel-wide screen with raw x 600: 600 > 360, so x = 600 - 183 =
            // 417, and xp is not applied in this branch.
            if (event.getRawX() > getScreenWidth() * 1/ 2) {
                x = (int) event.getRawX() - popWidth * 4/ 5;
                // Only the plain top and bottom backgrounds have right variants here; any other
                // imageID, such as the top_right one passed for the share list button, is kept as
                // given.
                if(imageID == R.drawable.normal_helpview_background_top){
                    layout.setBackgroundResource(R.drawable.normal_helpview_background_top_right);
                }
                if(imageID == R.drawable.normal_helpview_background_bottom){
                    layout.setBackgroundResource(R.drawable.normal_helpview_background_bottom_right);
                }
            }

            textView.setText(text);

            // The window is shown anchored under v and then moved by update to the absolute x and
            // y computed above, with the width forced to popWidth. If the bubble is already
            // showing, showAsDropDown does nothing and update alone moves and resizes it.
            pop.showAsDropDown(v);

            pop.update(x, y, popWidth, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Handles every help button through one switch on the pressed view's id. Each case loads the
     * button's help text, hides the pop buttons of the layout the button belongs to, and calls
     * showPop with a background and, for longer texts, popHeight as the upward offset.
     */
    class TouchListener implements OnTouchListener{
     /**
      * Text of the last pressed button; only read within the same onTouch call.
      */
     String string;
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Reacts only to the initial press; move and up events pass through with no effect
            // here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                switch (v.getId()) {

                    case R.id.myButtonTop:

                        string = getResources().getString(R.string.mainhelpview_top);
                        setStateMainPopInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    // This case shows the offset path: ComputeTool measures the text for a
                    // 229-pixel-wide bubble, and that height goes in as yp, so the bubble is
                    // raised by it above the touch point.
                    case R.id.myButtonBottom:

                        string = getResources().getString(R.string.mainhelpview_bottom);
                        setStateMainPopInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_bottom);
                        break;

                    case R.id.leftShareIconButton:

                        string = getResources().getString(R.string.mainhelpview_left);
                        setStateMainPopInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.closeIconButton:

                        string = getResources().getString(R.string.mainhelpview_top_right);
                        setStateMainPopInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.settingIconButton:

                        string = getResources().getString(R.string.mainhelpview_bottom_right);
                        setStateMainPopInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_bottom);
                        break;

                    case R.id.volumButton:

                        string = getResources().getString(R.string.player_volum_string);
                        setStatePlayerInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.shareListButton:

                        string = getResources().getString(R.string.player_share_string);
                        setStatePlayerInVisible();
                        // Passes the top_right background directly, which showPop keeps whether
                        // the touch is in the left or the right half.
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top_right);
                        break;

                    case R.id.leftPlayer:

                        string = getResources().getString(R.string.player_left);
                        setStatePlayerInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.rightPlayer:

                        string = getResources().getString(R.string.player_right);
                        setStatePlayerInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.player_plus:

                        string = getResources().getString(R.string.plus_string);
                        setStatePlayerInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.line_button:

                        string = getResources().getString(R.string.line_button_string);
                        // The line layout has a single pop button, so it is hidden here directly
                        // rather than through a setState method.
                        line_pop_button.setVisibility(INVISIBLE);
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_two_left:

                        string = getResources().getString(R.string.browse_left_string);
                        setStateBrowseTwoInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_two_right:

                        string = getResources().getString(R.string.browse_right_string);
                        setStateBrowseTwoInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_two_plus:

                        string = getResources().getString(R.string.plus_string);
                        setStateBrowseTwoInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_two_bottom:

                        string = getResources().getString(R.string.browse_bottom_string);
                        setStateBrowseTwoInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_bottom);
                        break;

                    case R.id.browse_two_header:

                        string = getResources().getString(R.string.browse_header);
                        setStateBrowseTwoInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    // Uses the same header string as the two-column layout; only the pop button it
                    // hides differs.
                    case R.id.browse_three_header:

                        string = getResources().getString(R.string.browse_header);
                        setStateBrowseThreeInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_three_left:

                        string = getResources().getString(R.string.browse_left_string);
                        setStateBrowseThreeInVisible();
                        showPop(v,event,string,0, 0, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_three_mid:

                        string = getResources().getString(R.string.browse_three_mid_string);
                        setStateBrowseThreeInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_top);
                        break;

                    // Computing popHeight before hiding the pop button gives the same result as
                    // the other order, because neither step reads the other's result.
                    case R.id.browse_three_right:

                        string = getResources().getString(R.string.browse_right_string);
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        setStateBrowseThreeInVisible();
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_three_plus:

                        string = getResources().getString(R.string.plus_string);
                        setStateBrowseThreeInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_top);
                        break;

                    case R.id.browse_three_bottom:

                        string = getResources().getString(R.string.browse_bottom_string);
                        setStateBrowseThreeInVisible();
                        popHeight = ComputeTool.getHeightByText(string,
                                popWidth);
                        showPop(v,event,string,0, popHeight, R.drawable.normal_helpview_background_bottom);
                        break;

                    // Every button given this listener has a case above, so those buttons do not
                    // reach this branch.
                    default:
                        break;
                }
            }

            // Returning false leaves the event unconsumed, so the button's own touch handling,
            // such as its pressed state, still runs.
            return false;
        }
    }

    // Replaces the middle area with the help layout for the given screen state
    public void addMiddleView(int state_code) {

        // All three are hidden first, so each state shows only the ones it names; an unknown code
        // leaves them all hidden and the middle area unchanged.
        players_button.setVisibility(INVISIBLE);
        sources_button.setVisibility(INVISIBLE);
        notify_button.setVisibility(INVISIBLE);

        switch (state_code) {
            // The main state keeps the original middle area and main-page buttons and shows only
            // players and sources.
            case MainHelpActivity.STATE_MAIN:
                players_button.setVisibility(VISIBLE);
                sources_button.setVisibility(VISIBLE);
                break;


            // The states below follow the same order: hide the main pop buttons, set the
            // notification text, inflate a fresh layout, find its buttons, swap it into the
            // middle, attach the listener and hide the main-page buttons. Finding must come before
            // attaching, since the add methods read the fields that the find methods fill.
            case MainHelpActivity.STATE_MAIN_BROWSE_PLUS:
                setStateMainPopInVisible();
                notify_button.setVisibility(VISIBLE);
                notify_button.setText(getResources().getString(
                        R.string.file_source));

                // A fresh layout is inflated on each call, so the fields point to the new buttons,
                // and removeAllViews drops the previous layout from the middle area.
                browse_two = inflaterFactory.inflate(
                        R.layout.helpview_browse_two, null);
                findBrowseTwoView();

                midLayout.removeAllViews();
                midLayout.addView(browse_two);
                addBrowseTwoListener();
                disableMainPageButtons();
                break;

            case MainHelpActivity.STATE_MAIN_PLAYER_PLUS:
                setStateMainPopInVisible();
                notify_button.setVisibility(VISIBLE);
                notify_button.setText(getResources().getString(
                        R.string.file_source));

                playerView = inflaterFactory.inflate(
                        R.layout.helpview_player, null);
                findPlayerView();

                midLayout.removeAllViews();
                midLayout.addView(playerView);
                addPlayerListener();
                disableMainPageButtons();
                break;

            case MainHelpActivity.STATE_MAIN_PLAYER:
                setStateMainPopInVisible();
                notify_button.setVisibility(VISIBLE);
                notify_button.setText(getResources().getString(
                        R.string.file_player));

                playerView = inflaterFactory.inflate(
                        R.layout.helpview_player, null);
                findPlayerView();
                // Same layout as case STATE_MAIN_PLAYER_PLUS, but with the plus button hidden and a different notify
                // text.
                player_plus.setVisibility(INVISIBLE);

                midLayout.removeAllViews();
                midLayout.addView(playerView);
                addPlayerListener();
                disableMainPageButtons();
                break;

            case MainHelpActivity.STATE_MAIN_BROWSE_THREE_PLUS:
                setStateMainPopInVisible();
                notify_button.setVisibility(VISIBLE);
                notify_button.setText(getResources().getString(
                        R.string.file_source));

                browse_three = inflaterFactory.inflate(
                        R.layout.helpview_browse_three, null);
                findBrowseThreeView();

                midLayout.removeAllViews();
                midLayout.addView(browse_three);
                addBrowseThreeListener();
                disableMainPageButtons();
                break;

            // The line state sets no notification text and so leaves that button hidden from the
            // reset above. It looks up its two buttons inline instead of through a find method.
            case MainHelpActivity.STATE_MAIN_LINE:
                setStateMainPopInVisible();

                line_view = inflaterFactory
                        .inflate(R.layout.helpview_line, null);

                midLayout.removeAllViews();
                midLayout.addView(line_view);

                // Searched on line_view itself, so these lookups would work the same before or
                // after the addView above.
                line_button = (Button) line_view.findViewById(R.id.line_button);
                line_pop_button = (Button) line_view
                        .findViewById(R.id.line_pop_button);

                addLineViewListener();
                disableMainPageButtons();
                break;

            case MainHelpActivity.STATE_MAIN_BROWSE:
                setStateMainPopInVisible();
                notify_button.setVisibility(VISIBLE);
                notify_button.setText(getResources().getString(
                        R.string.file_source));

                browse_two = inflaterFactory.inflate(
                        R.layout.helpview_browse_two, null);
                findBrowseTwoView();
                // Same as case STATE_MAIN_BROWSE_PLUS, except that the plus button is hidden.
                browse_two_plus.setVisibility(INVISIBLE);

                midLayout.removeAllViews();
                midLayout.addView(browse_two);
                addBrowseTwoListener();
                disableMainPageButtons();
                break;

            case MainHelpActivity.STATE_MAIN_BROWSE_THREE:
                setStateMainPopInVisible();
                notify_button.setVisibility(VISIBLE);
                notify_button.setText(getResources().getString(
                        R.string.file_source));

                browse_three = inflaterFactory.inflate(
                        R.layout.helpview_browse_three, null);
                findBrowseThreeView();
                // Same as case STATE_MAIN_BROWSE_THREE_PLUS, except that the plus button is hidden.
                browse_three_plus.setVisibility(INVISIBLE);

                midLayout.removeAllViews();
                midLayout.addView(browse_three);
                addBrowseThreeListener();
                disableMainPageButtons();
                break;

            default:
                break;
        }
    }

    /**
     * Needs findPlayerView first. The player pop buttons found there get no listener, so pressing
     * them shows no bubble.
     */
    public void addPlayerListener() {
        volumButton.setOnTouchListener(listener);
        leftButton.setOnTouchListener(listener);
        rightButton.setOnTouchListener(listener);
        shareButton.setOnTouchListener(listener);
        player_plus.setOnTouchListener(listener);
    }

    /**
     * Searches only playerView, the latest inflated player layout, and overwrites the player
     * fields on each call.
     */
    public void findPlayerView() {

        volumButton = (Button) playerView.findViewById(R.id.volumButton);
        leftButton = (Button) playerView.findViewById(R.id.leftPlayer);
        rightButton = (Button) playerView.findViewById(R.id.rightPlayer);
        shareButton = (Button) playerView.findViewById(R.id.shareListButton);
        player_plus = (Button) playerView.findViewById(R.id.player_plus);
        leftPlayerPop = (Button) playerView.findViewById(R.id.leftPlayerPop);
        rightPlayerPop = (Button) playerView.findViewById(R.id.rightPlayerPop);
    }

    /**
     * Needs findBrowseTwoView first; browse_two_pop_right gets no listener.
     */
    public void addBrowseTwoListener() {

        browse_two_left.setOnTouchListener(listener);
        browse_two_right.setOnTouchListener(listener);
        browse_two_bottom.setOnTouchListener(listener);
        browse_two_header.setOnTouchListener(listener);
        browse_two_plus.setOnTouchListener(listener);

    }

    /**
     * Searches only browse_two, the latest inflated two-column layout, and overwrites its fields
     * on each call.
     */
    public void findBrowseTwoView() {

        browse_two_left = (Button) browse_two
                .findViewById(R.id.browse_two_left);
        browse_two_right = (Button) browse_two
                .findViewById(R.id.browse_two_right);
        browse_two_bottom = (Button) browse_two
                .findViewById(R.id.browse_two_bottom);
        browse_two_header = (Button) browse_two
                .findViewById(R.id.browse_two_header);
        browse_two_plus = (Button) browse_two
                .findViewById(R.id.browse_two_plus);
        browse_two_pop_right = (Button) browse_two
                .findViewById(R.id.browse_two_pop_right);
    }

    /**
     * Needs findBrowseThreeView first; browse_three_pop_button gets no listener.
     */
    public void addBrowseThreeListener() {

        browse_three_left.setOnTouchListener(listener);
        browse_three_mid.setOnTouchListener(listener);
        browse_three_right.setOnTouchListener(listener);
        browse_three_bottom.setOnTouchListener(listener);
        browse_three_header.setOnTouchListener(listener);
        browse_three_plus.setOnTouchListener(listener);

    }

    /**
     * line_button has to be found first; line_pop_button gets no listener.
     */
    public void addLineViewListener() {
        line_button.setOnTouchListener(listener);
    }

    /**
     * Searches only browse_three, the latest inflated three-column layout, and overwrites its
     * fields on each call.
     */
    public void findBrowseThreeView() {

        browse_three_left = (Button) browse_three
                .findViewById(R.id.browse_three_left);
        browse_three_mid = (Button) browse_three
                .findViewById(R.id.browse_three_mid);
        browse_three_right = (Button) browse_three
                .findViewById(R.id.browse_three_right);
        browse_three_bottom = (Button) browse_three
                .findViewById(R.id.browse_three_bottom);
        browse_three_plus = (Button) browse_three
                .findViewById(R.id.browse_three_plus);
        browse_three_header = (Button) browse_three
                .findViewById(R.id.browse_three_header);
        browse_three_pop_button = (Button) browse_three
                .findViewById(R.id.browse_three_pop_button);
    }

    /**
     * Reads the default display's width in pixels on every call instead of caching it, so
     * showPop's half-screen test follows the current width, for example after rotation.
     */
    public int getScreenWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    /**
     * Callback for the help icon click; the clicked view is passed through unchanged.
     */
    public interface HelpCloseListener{
        public void onClick(View view);
    }
}
