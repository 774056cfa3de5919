/*
 * Builds a settings panel: a list of four options (Wi-Fi, slideshow, sharing, rename) on one side
 * and an area on the other that swaps in one pre-inflated sub-page per option. Tapping an option
 * fills its page with the current value, read through SettingDialog. Each page's OK button reports
 * the new value to the registered ClickListener. The isPad flag changes the flow: on a pad the
 * cancel buttons are hidden and the first row gets a highlight, while on a phone OK and cancel
 * return to the option list. setClickListener must be called before any button is used, because
 * the handlers call the listener without checking it for null.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.simplyshare.R;
import com.philips.simplyshare.util.OurLog;
import com.philips.wheel.NumericWheelAdapter;
import com.philips.wheel.OnWheelChangedListener;
import com.philips.wheel.OnWheelScrollListener;
import com.philips.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be built with the layout resources it inflates; all wiring happens in the constructors
 * through setUpViews.
 */
public class SettingView extends LinearLayout {

    /**
     * Stored by setSettingDialog; the sharing branch of the item click reads from its own
     * SettingDialog instead.
     */
    private SettingDialog settingDialog;
    private LayoutInflater inflaterFactory;
    private ViewGroup mainView;

    /**
     * Besides being the left-hand list, this same view is put back into rightLayout by the cancel
     * and back paths on phones.
     */
    public ListView optionsListView;
    private LinearLayout rightLayout;
    private Button closeButton;

    /**
     * Sub-pages are inflated once, with no parent, and re-added to rightLayout on demand, so the
     * state of their widgets lasts between visits.
     */
    private View right_slideshow;
    private View right_wifi;
    private View right_rename;
    private View right_sharing;

    private TextView wifiText;
    private Button wifiCancel;
    private Button wifiSetting;

    private Button rename_bt_ok;
    private Button rename_bt_cancel;
    private EditText renameEditText;
    private View settingview_rename_dialog;
    
    private WheelView timeView;
    private Button slideshow_bt_ok;
    private Button slideshow_bt_cancel;

    private CheckBox photo_checkBox;
    private CheckBox music_checkBox;
    private CheckBox video_checkBox;
    private RadioButton on_radioButton;
    private RadioButton off_radioButton;
    private TextView localSourceText;

    private Button sharing_bt_ok;
    private Button sharing_bt_cancel;
    private RadioGroup rg;

    private Button dlna_bt_ok;
    private Button dlna_bt_cancel;

    private ClickListener clickListener;
    private final static String TAG = "SettingView";
    private Context mContext;

    /**
     * The wheel shows values from minValue to maxValue seconds; its item indices start at 0, so
     * index 0 is 2 seconds and index 18 is 20 seconds.
     */
    private final int minValue = 2;
    private final int maxValue = 20;
    /**
     * Offset between a wheel index and seconds, kept equal to minValue: a stored time of 5 selects
     * index 3, and saving index 3 reports 3 + 2 = 5.
     */
    private final int dif = minValue;

    /**
     * Set around the wheel log calls; timeScrolled is true during a drag so onChanged stays quiet
     * until the scroll ends.
     */
    private boolean timeChanged = false;
    private boolean timeScrolled = false;
    /**
     * Defaults to true; only the three-argument constructor can set it to false.
     */
    private boolean isPad = true;
    private String editTextString;

    /**
     * Holds the photo, music and video check states, in that order, at the moment sharing OK is
     * pressed.
     */
    private boolean[] checkBoxFlag = new boolean[3];
    /**
     * Follows the sharing radio group: true for on, false for off; it starts at true until the
     * group reports a change.
     */
    private boolean flag_radioButton = true;
    /**
     * One Toast is kept and reused, so each showToast call changes the text of the same toast
     * instead of making a new one.
     */
    private Toast toast;

    /**
     * The list row that currently has the highlight background, used only when isPad is true.
     */
    private View highlightedView;
    /**
     * Runs 300 ms after findViews so the list has had time to create its first row; if no row
     * exists yet, nothing is highlighted.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            highlightedView = optionsListView.getChildAt(0);
            // Drops any other pending message 0, so the first row is highlighted once per
            // delivery.
            removeMessages(0);
            if (highlightedView != null && isPad) {
                highlightedView.setBackgroundResource(R.drawable.settingview_button_bg);
            }
            super.handleMessage(msg);
        }

    };

    public SettingView(Context context) {
        super(context);
        mContext = context;

        setUpViews();
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        setUpViews();
    }

    /**
     * isPad is assigned before setUpViews because findViews and the find/set methods read it to
     * hide cancel buttons and pick listeners.
     */
    public SettingView(Context context, boolean isPad) {
        super(context);
        mContext = context;
        this.isPad = isPad;

        setUpViews();
    }

    public void setSettingDialog(SettingDialog settingDialog) {
        this.settingDialog = settingDialog;
    }

    /**
     * Inflating the main layout with this view as its root attaches it directly; the rename dialog
     * layout is inflated detached. findViews must run before setListeners, because the listeners
     * are attached to the fields it fills.
     */
    public void setUpViews() {
        inflaterFactory = LayoutInflater.from(mContext);
        mainView = (ViewGroup) inflaterFactory.inflate(R.layout.main_setting_view,this);
        settingview_rename_dialog  = inflaterFactory.inflate(R.layout.settingview_rename_dialog, null);
        findViews();
        setListeners();
    }

    /**
     * Binds the list to the four option labels from getData, inflates the four sub-pages, looks up
     * their widgets, then schedules the first-row highlight.
     */
    public void findViews() {
        optionsListView = (ListView) mainView.findViewById(R.id.options);
        rightLayout = (LinearLayout) mainView.findViewById(R.id.rightLayout);
        closeButton = (Button) mainView.findViewById(R.id.settingViewCloseButton);

        // 为optionList设置Adapter
        optionsListView.setAdapter(new MyArrayAdapter(mContext, getData()));

        right_wifi = inflaterFactory.inflate(R.layout.settingview_wifi, null);
        right_slideshow = inflaterFactory.inflate(R.layout.settingview_slideshow, null);
        right_sharing = inflaterFactory.inflate(R.layout.settingview_sharing, null);
        right_rename = inflaterFactory.inflate(R.layout.settingview_rename, null);

        findRightWifiView();
        findRightRenameView();
        findRightSlideshowView();
        findRightSharingView();

        // Highlight the first option once the list has laid out its children
        handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * The close button simply forwards to the ClickListener, which decides what closing means.
     */
    private void setListeners() {
        optionsListView.setOnItemClickListener(myItemClickListener);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(v);
            }
        });

        setRightWifiListener();
        setRightRenameListener();
        setRightSlideshowListener();
        setRightSharingListener();
    }

    /**
     * The order here fixes the positions that myItemClickListener switches on: 0 Wi-Fi, 1
     * slideshow, 2 sharing, 3 rename.
     */
    public List<String> getData() {
        List<String> list = new ArrayList<String>();

        Resources r = getResources();
        list.add(r.getString(R.string.WifiButtonString));
        list.add(r.getString(R.string.SlideshowButtonString));
        list.add(r.getString(R.string.SharingButtonString));
        list.add(r.getString(R.string.RenameButtonString));

        return list;
    }

    /**
     * On a pad the Wi-Fi cancel button is made INVISIBLE, so it keeps its space in the layout;
     * other pages use GONE.
     */
    public void findRightWifiView() {
        wifiText = (TextView) right_wifi.findViewById(R.id.wifiText);
        wifiCancel = (Button) right_wifi.findViewById(R.id.cancel);
        wifiSetting = (Button) right_wifi.findViewById(R.id.wifi_setting);

        if (isPad) {
            wifiCancel.setVisibility(INVISIBLE);
        }
    }

    /**
     * The settings button opens the system Wi-Fi settings screen through the standard
     * ACTION_WIFI_SETTINGS intent, started from mContext.
     */
    public void setRightWifiListener() {
        wifiSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivity(intent);
            }
        });

        wifiCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the Wi-Fi page with the option list inside the right-hand area.
                rightLayout.removeAllViews();
                rightLayout.addView(optionsListView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
            }
        });

    }

    public void findRightRenameView() {
        renameEditText = (EditText) right_rename.findViewById(R.id.renameEditText);
        rename_bt_ok = (Button) right_rename.findViewById(R.id.ok);
        rename_bt_cancel = (Button) right_rename.findViewById(R.id.cancel);

        if (isPad) {
            rename_bt_cancel.setVisibility(GONE);
        }
    }

    /**
     * The cancel handler is attached only on phones, matching findRightRenameView, which hides
     * that button on pads.
     */
    public void setRightRenameListener() {
        rename_bt_ok.setOnClickListener(myRenameOnClickListener);
        if(!isPad) {
            rename_bt_cancel.setOnClickListener(myRenameOnClickListener);
       }
    }    


    /**
     * The wheel is given a numeric adapter over the minValue to maxValue range with a fixed
     * "seconds" label. Both listeners below are added so drags and direct changes are handled
     * apart.
     */
    public void findRightSlideshowView() {
        
        timeView = (WheelView) right_slideshow.findViewById(R.id.time);
        timeView.setAdapter(new NumericWheelAdapter(minValue, maxValue));
        String seconds = "seconds";
        timeView.setLabel(seconds);
        timeView.addChangingListener(wheelListener);
        timeView.addScrollingListener(scrollListener);
        
        slideshow_bt_ok = (Button) right_slideshow.findViewById(R.id.ok);
        slideshow_bt_cancel = (Button) right_slideshow.findViewById(R.id.cancel);
        
        if(isPad){
            slideshow_bt_cancel.setVisibility(GONE);
        }
    }

    /**
     * Skips its work while a drag is in progress; scrollListener logs the final index once the
     * drag ends.
     */
    OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!timeScrolled) {
                timeChanged = true;
                Log.i(TAG, "======> OnWheelChangedListenertimeNow = " + timeView.getCurrentItem());
                timeChanged = false;
            }
        }
    };

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
            timeScrolled = true;
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            timeScrolled = false;
            timeChanged = true;
            Log.i(TAG, "======> timeNow = " + timeView.getCurrentItem());
            timeChanged = false;
        }
    };

    /**
     * Both buttons share one listener, which tells them apart by view id.
     */
    public void setRightSlideshowListener() {
        slideshow_bt_ok.setOnClickListener(mySlideshowOnClickListener);
        slideshow_bt_cancel.setOnClickListener(mySlideshowOnClickListener);
    }

    /**
     * Clears the right-hand area and adds the page for the tapped position, loading its current
     * value first. On a pad it then moves the highlight from the old row to the tapped one.
     */
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            rightLayout.removeAllViews();
            switch (position) {
                case 0:
                    String tempString = SettingDialog.getNetworkName(mContext);
                    rightLayout.addView(right_wifi, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                    // A null network name is shown as the no_string resource instead of an empty
                    // field.
                    if (tempString == null){
                        wifiText.setText(getResources().getString(R.string.no_string));
                    }else {
                        if (wifiText == null){
                            Log.i(TAG, "=======>NULL");
                        }                                

                        wifiText.setText(tempString);
                    }
                    break;
                case 1:
                    int tempTime = SettingDialog.getSlideshowTime(mContext);
                    Log.i(TAG,"=======>>>>>" +tempTime);
                    rightLayout.addView(right_slideshow, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                    // Turns stored seconds into a wheel index by subtracting dif, for example 10
                    // seconds becomes index 8.
                    timeView.setCurrentItem(tempTime - dif);
                    break;
                case 2:
                    boolean flag_dlna = SettingDialog.getDLNASwitch(mContext);
                    Log.i("SettingView=============", "SettingView flag_radioButton = "
                            + flag_dlna);

                    // Checking a button in the group makes the group's listener update
                    // flag_radioButton when the checked button changes.
                    if (flag_dlna) {
                        on_radioButton.setChecked(true);
                    } else {
                        off_radioButton.setChecked(true);
                    }

                    // Sharing flags are read from a new SettingDialog built with mContext, not
                    // from the settingDialog field.
                    SettingDialog settingDialog = new SettingDialog(mContext);
                    rightLayout.addView(right_sharing, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                    photo_checkBox.setChecked(settingDialog.isSharingPhotos());
                    music_checkBox.setChecked(settingDialog.isSharingMusic());
                    video_checkBox.setChecked(settingDialog.isSharingVideos());
                    break;
                case 3:
                    rightLayout.addView(right_rename, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                 // A null server name is shown as the no_string resource; otherwise the name is
                 // read again and put in the edit box.
                 String tempNameString = SettingDialog.getServerName();
                 if (tempNameString == null){
                     renameEditText.setText(getResources().getString(R.string.no_string));
                 }else {
                     renameEditText.setText(SettingDialog.getServerName());
                 }
                    break;
                default:
                    break;
            }
            // Only on pads, and only when another row is tapped: the new row gets the highlight
            // background and the old row's background is cleared.
            if (highlightedView != view && isPad) {
                view.setBackgroundResource(R.drawable.settingview_button_bg);
                if (highlightedView != null) {
                    highlightedView.setBackgroundDrawable(null);
                }
                highlightedView = view;
            }
        }

    };

    /**
     * Cancel shows the option list again in the right-hand area. OK reports the button, then the
     * chosen seconds (index + dif), shows a short saved toast, and on phones goes back a page.
     */
    private OnClickListener mySlideshowOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    rightLayout.removeAllViews();
                    rightLayout.addView(optionsListView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
                    break;
                case R.id.ok:
                    clickListener.onClick(v);
                    clickListener.onSlideshowTimeSaved(timeView.getCurrentItem() + dif);
                    // 100 ms gives a count of 0 in showToast, so the toast is shown once with no
                    // repeats.
                    showToast(R.string.setting_slideTime_saved, 100);
                    if(!isPad){
                        previousPage();
                    }
                  
                    break;
                default:
                    break;
            }

        }
    };
    
    /**
     * OK trims the text first; an empty or all-space name only shows the hint toast and reports
     * nothing. On phones both outcomes still call previousPage.
     */
    private OnClickListener myRenameOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    previousPage();
                    break;
                case R.id.ok:
                    editTextString = renameEditText.getText().toString().trim();
                    if(TextUtils.isEmpty(editTextString))
                    {
                        Toast.makeText(mContext, R.string.rename_edit_hint, Toast.LENGTH_SHORT).show();
                        
                    }else{
                        clickListener.onClick(v);
                        clickListener.onLocalServerNameChanged(editTextString);
                        showToast(R.string.setting_slideTime_saved, 100);
                    }
                    if(!isPad){
                        previousPage();
                    }
                  
                    break;
                default:
                    break;
            }

        }
    };
    
    
    /**
     * Shows the Wi-Fi page and refreshes its text without changing the list highlight.
     */
    public void selectFirstItem() {
        rightLayout.removeAllViews();
        rightLayout.addView(right_wifi, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        updateWifiStr();
    }

    /**
     * Reads the current network name each time; null is shown as the no_string resource.
     */
    public void updateWifiStr() {
        String tempString = SettingDialog.getNetworkName(mContext);
        if (tempString == null){
            wifiText.setText(getResources().getString(R.string.no_string));
        }else{
        wifiText.setText(tempString);
        }
    }

    /**
     * On a pad this always passes the close button to the listener. On a phone it closes only when
     * the option list is already in rightLayout; otherwise it swaps the list back in, so a
     * sub-page takes two back steps to close.
     */
    public void previousPage() {
        if (isPad) {

            clickListener.onClick(closeButton);

        } else {
            if (rightLayout.indexOfChild(optionsListView) != -1) {
                clickListener.onClick(closeButton);
            } else {
                rightLayout.removeAllViews();
                rightLayout.addView(optionsListView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
            }
        }
    }

    /**
     * The local source label is forced visible here. The sharing page's radio group and buttons
     * are also bound here, since both live in right_sharing.
     */
    public void findRightSharingView() {
        localSourceText = (TextView) right_sharing.findViewById(R.id.dlnaText);
        localSourceText.setVisibility(VISIBLE);
        sharing_bt_ok = (Button) right_sharing.findViewById(R.id.ok);
        sharing_bt_cancel = (Button) right_sharing.findViewById(R.id.cancel);
        if (isPad) {
            sharing_bt_cancel.setVisibility(GONE);
        }
        photo_checkBox = (CheckBox) right_sharing.findViewById(R.id.setting_photo);
        music_checkBox = (CheckBox) right_sharing.findViewById(R.id.setting_music);
        video_checkBox = (CheckBox) right_sharing.findViewById(R.id.setting_video);
        on_radioButton = (RadioButton) right_sharing.findViewById(R.id.on_radioButton);
        off_radioButton = (RadioButton) right_sharing.findViewById(R.id.off_radioButton);
        rg = (RadioGroup) right_sharing.findViewById(R.id.dlna_ratioGroup);

    }

    /**
     * The group's listener keeps flag_radioButton in step with the on and off buttons; OK reads
     * that flag, not the buttons.
     */
    public void setRightSharingListener() {
        sharing_bt_ok.setOnClickListener(mySharingOnClickListener);
        sharing_bt_cancel.setOnClickListener(mySharingOnClickListener);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener (){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.on_radioButton:
                        flag_radioButton = true;
                        break;
                    case R.id.off_radioButton:
                        flag_radioButton = false;
                        Log.i("SettingView=============", "SettingView CheckBox flag_radioButton = "
                                + flag_radioButton);
                        break;
                    default:
                        break;
                }


            }
        }); 
        
    }

    /**
     * OK copies the three check boxes into checkBoxFlag, then reports the sharing flags and the
     * DLNA switch. When the switch is off, it shows dialog_string for about 4000 ms. When it is
     * on, it shows the short saved toast before reporting the switch.
     */
    private OnClickListener mySharingOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    previousPage();
                    break;
                case R.id.ok:
		   // Array order photo, music, video must match the argument order of onSharingChanged.
		   CheckBox [] checkBox = {photo_checkBox,music_checkBox,video_checkBox};
                    for(int i=0;i<checkBox.length;i++ ){
                        if (checkBox[i].isChecked() ){
                            checkBoxFlag[i] = true;
                        }else{
                            checkBoxFlag[i] = false;
                        }
                    }
                    if( !flag_radioButton){
                    Log.i("SettingView=============", "SettingView flag_radioButton = "
                            + flag_radioButton);                    	
                    	clickListener.onSharingChanged( checkBoxFlag[0] , checkBoxFlag[1], checkBoxFlag[2] );
                    	clickListener.onDLNASwitch(flag_radioButton);
                       // 4000 ms gives count 2, so the toast is shown again twice after the first
                       // show.
                       showToast(R.string.dialog_string, 4000 );                        	
                    }else{
		    	clickListener.onSharingChanged( checkBoxFlag[0] , checkBoxFlag[1], checkBoxFlag[2] );
		    	 showToast(R.string.setting_slideTime_saved, 100);
                       OurLog.error(TAG,"mySharingOnClickListener onDLNASwitch 2222");					
			clickListener.onDLNASwitch(flag_radioButton);
		        
                    }
                    // On phones OK also returns to the option list, or closes if the list is
                    // already shown.
                    if(!isPad){
                        previousPage();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Looks up the same OK, cancel and radio widgets in right_sharing as findRightSharingView, and
     * rebinds on_radioButton, off_radioButton and rg to them.
     */
    public void findRightDlnaView() {
        dlna_bt_ok = (Button) right_sharing.findViewById(R.id.ok);
        dlna_bt_cancel = (Button) right_sharing.findViewById(R.id.cancel);
        if(isPad) {
        dlna_bt_cancel.setVisibility(INVISIBLE);
        }
        on_radioButton = (RadioButton) right_sharing.findViewById(R.id.on_radioButton);
        off_radioButton = (RadioButton) right_sharing.findViewById(R.id.off_radioButton);
        rg = (RadioGroup) right_sharing.findViewById(R.id.dlna_ratioGroup);
    }

 
    
    /**
     * The first call makes a LENGTH_LONG toast; later calls change its text and show it again.
     * When time is 2000 ms or more, a background task re-shows it roughly every 2 seconds.
     */
    public void showToast (int textResId ,int time){
        if (toast != null) {
            toast.setText(textResId);
            toast.show();
        } else {
            toast = Toast.makeText(mContext, textResId, Toast.LENGTH_LONG);
            toast.show();
        }
        
        // Re-show the toast every 2 seconds to keep it visible for roughly the requested time
        final  int count = time/2000;
        if(count > 0){
            // doInBackground sleeps off the main thread; onProgressUpdate runs on the UI thread,
            // where postDelayed on this view can call toast.show.
            new AsyncTask<Void, Void, Void> (){

                @Override
                protected Void doInBackground(Void... params) {
                    for(int i =0; i < count ;i++)
                    {
                        publishProgress();
                        SystemClock.sleep(2000);                        
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    super.onProgressUpdate(values);
                    // Each progress step posts a show 2000 ms later, so with count 2 the toast is
                    // shown again at about 2 s and 4 s after the call.
                    postDelayed(new Runnable() {                    
                        @Override
                        public void run() {
                            toast.show();                            
                        }
                    }, 2000); 
                }
            }.execute();
            
        }
    }

    
   
    public void setClickListener(ClickListener listener) {
        clickListener = (ClickListener) listener;
    }

    /**
     * 
     * Callbacks for the actions and setting changes made in this view.
     * 
     */
    public interface ClickListener {
        /**
         * Receives the close button from the close path and previousPage, and the OK button before
         * each specific save callback.
         */
        public void onClick(View v);

        /**
         * Given in seconds, already converted from the wheel index by adding dif.
         */
        public void onSlideshowTimeSaved(int time);

        /**
         * The three flags come from the photo, music and video check boxes when sharing OK is
         * pressed.
         */
        public void onSharingChanged(boolean isSharingPhotos, boolean isSharingMusic,
                boolean isSharingVideos);

        /**
         * Only called with a trimmed, non-empty name.
         */
        public void onLocalServerNameChanged(String name);

        /**
         * true when the on radio button was last selected, false for off.
         */
        public void onDLNASwitch(boolean flag);
    }

    /**
     * Adds changing listener to wheel that updates the wheel label
     * 
     * @param wheel the wheel
     * @param label the wheel label
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Adds "s" to the label for any value other than 1, for example "second" becomes
                // "seconds" for 5 but stays "second" for 1.
                wheel.setLabel(newValue != 1 ? label + "s" : label);
            }
        });
    }

}
