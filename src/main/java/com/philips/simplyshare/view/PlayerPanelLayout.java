/*
 * Hosts the music player layout and, on phones, lets a horizontal fling switch a two-page flipper
 * between the player page and the share-list page, updating the volume controls and page indicator
 * to match. On a pad only the layout is inflated and the gesture fields stay null, so each touch
 * method checks isPad before using them. Touches reach the GestureDetector through
 * dispatchTouchEvent while the share list shows, and through onTouchEvent while the player shows;
 * a fling sets flipping, which onInterceptTouchEvent turns into a cancel for the children.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.philips.simplyshare.R;
import com.philips.simplyshare.util.ComputeTool;

public class PlayerPanelLayout extends DragableRelativeLayout implements GestureDetector.OnGestureListener {

    private static final String TAG = "PlayerPanelLayout";

    /**
     * Child positions inside the flipper, compared with getDisplayedChild.
     */
    private static final int CHILD_PLAYER = 0;
    private static final int CHILD_SHARELIST = 1;

    private Context mContext;
    private DragableRelativeLayout mainLayout;
    private GestureDetector gestureDetector;
    private ImageView volumnIcon;
    private SeekBar volumeProgress;
    private TextView shareListText;
    private ImageView shareListImg;
    private ImageView indicator;
    private TextView indicatorText1;
    private TextView indicatorText2;
    private FixedViewFlipper viewFlipper;

    /**
     * Set by onFling so that the event carrying the fling can be turned into a cancel before
     * children act on it.
     */
    private boolean flipping;

    public PlayerPanelLayout(Context context) {
        super(context);
        mContext = context;
        setup();
    }

    public PlayerPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setup();
    }

    public PlayerPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setup();
    }

    private void setup() {
        mainLayout = (DragableRelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.music_player, null);
        addView(mainLayout);
        
        // Pads get no gesture handling, so the fields below are never assigned on a pad.
        if (ComputeTool.isPad(mContext)) {
            return;
        }

        gestureDetector = new GestureDetector(this);
        volumnIcon = (ImageView) mainLayout.findViewById(R.id.volumnIcon);
        volumeProgress = (SeekBar) mainLayout.findViewById(R.id.volumeProgress);
        shareListText = (TextView) mainLayout.findViewById(R.id.shareListText);
        shareListImg = (ImageView) mainLayout.findViewById(R.id.shareListImg);
        indicator = (ImageView) mainLayout.findViewById(R.id.indicator);
        indicatorText1 = (TextView) mainLayout.findViewById(R.id.indicatorText1);
        indicatorText2 = (TextView) mainLayout.findViewById(R.id.indicatorText2);
        viewFlipper = (FixedViewFlipper) mainLayout.findViewById(R.id.playerViewFlipper);
        // Syncs the controls and indicator with whichever child the flipper shows at start.
        updateUi();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ComputeTool.isPad(mContext)) {
            return super.dispatchTouchEvent(ev);
        }

        // On the share list the detector sees every event before the children, so a fling works
        // even over content that consumes touches.
        if (viewFlipper.getDisplayedChild() == CHILD_SHARELIST) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (flipping) {
            // If the detector saw a fling in dispatchTouchEvent just before this, the same event
            // reaches the children as ACTION_CANCEL, so a swipe does not also count as a tap on
            // them; the flag is cleared so only one event is changed.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            flipping = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On a pad every touch is claimed without gesture handling.
        if (ComputeTool.isPad(mContext)) {
            return true;
        }
        
        if (viewFlipper.getDisplayedChild() == CHILD_PLAYER) {
            gestureDetector.onTouchEvent(event);
            // The children did not see this gesture, so there is no swipe for them to drop.
            flipping = false;
        }
        // Returning true claims the gesture, so later move and up events keep coming here and the
        // detector can see a full fling on the player page.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The detector's return values are ignored by both callers here, so these false results
        // have no effect on touch routing.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        flipping = true;
        // The horizontal distance from down to up decides the direction: down at x 300 and up at
        // 200 gives 100, above 60, so the next page slides in from the right; a drift of 60 px or
        // less flips nothing but still runs updateUi.
        if (e1.getX() - e2.getX() > 60.0F) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.player_left_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.player_left_out));
            viewFlipper.showNext();
        } else if (e1.getX() - e2.getX() < -60.0F) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.player_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.player_right_out));
            viewFlipper.showPrevious();
        }
        updateUi();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Only the two known child positions change anything; the player page shows the volume
     * controls and the second indicator text, and the share-list page shows its label, image and
     * the first indicator text.
     */
    private void updateUi() {
        switch (viewFlipper.getDisplayedChild()) {
            case CHILD_PLAYER:
                volumnIcon.setVisibility(View.VISIBLE);
                volumeProgress.setVisibility(View.VISIBLE);
                shareListText.setVisibility(View.INVISIBLE);
                shareListImg.setVisibility(View.INVISIBLE);
                indicator.setImageResource(R.drawable.indicator_player);
                indicatorText1.setVisibility(View.INVISIBLE);
                indicatorText2.setVisibility(View.VISIBLE);
                break;
            case CHILD_SHARELIST:
                volumnIcon.setVisibility(View.INVISIBLE);
                volumeProgress.setVisibility(View.INVISIBLE);
                shareListText.setVisibility(View.VISIBLE);
                shareListImg.setVisibility(View.VISIBLE);
                indicator.setImageResource(R.drawable.indicator_sharelist);
                indicatorText1.setVisibility(View.VISIBLE);
                indicatorText2.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    /**
     * Always false on a pad, where no flipper is set up.
     */
    public boolean isFilpToShareList() {
        if (ComputeTool.isPad(mContext)) {
            return false;
        }
        return viewFlipper.getDisplayedChild() == CHILD_SHARELIST;
    }
}
