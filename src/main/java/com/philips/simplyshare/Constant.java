/*
 * Holds app-wide constants: timing values, message and request codes, queue play modes, string
 * keys, highlight colors, logo animation frame ids and build switches. Only the values live here;
 * what each code means depends on the code that compares against it.
 */
package com.philips.simplyshare;

public class Constant {
	public static final int TIME_MSG_DELAY = 200;
	public static final int TIME_CONTROL_DELAY = 1000;
	
	/**
	 * Playback control codes, numbered in the 200s apart from the 100-range action codes below.
	 */
	public static final int CONTROL_PLAY = 201;
	public static final int CONTROL_PAUSE = 202;
	
	public static final int ACTION_ADD = 100;
	public static final int ACTION_DELETE = 101;
	public static final int ACTION_CLEAR = 102;
	
	public static final int TIME_ORDER_DELAY = 1000;
	
	public static final int TIME_QUEUE_DELAY = 200;//0.2s
	
	public static final String QUEUE_ITEM_KEY = "QUEUE_ITEM_KEY";
	public static final String CONTROL_ITEM_KEY = "CONTROL_ITEM_KEY";
	
	public static final int QUEUE_ADD = 301;
	public static final int CONTROL_ADD_AND_PLAY = 1;
	
	public static final int DOUBLECLICK_MAXCOUNT = 200;
	public static final int LONGPRESS_TIMEOUT = 200;
	
	/**
	 * The four queue modes use the distinct values 1001 to 1004, with NO_REPEAT numbered last.
	 */
	public static final int CONTROL_QUEUE_NO_REPEAT = 1004;
	public static final int CONTROL_QUEUE_ORDERED = 1001;
	public static final int CONTROL_QUEUE_SHUFFLE = 1002;	
	public static final int CONTROL_QUEUE_REPEAT = 1003;
	
	/**
	 * ARGB colors that share the alpha byte 0x9f, so both draw partly transparent.
	 */
	public static final int COLOR_HIGH_LIGHT = 0x9fff8c00;
	public static final int COLOR_YELLOW = 0x9fffff00;
	
	/**
	 * SEEK_HELP is the intent extra key that ReStartActivity sets to true when it relaunches
	 * MainActivity.
	 */
	public static final String SEEK_HELP = "seek_help";
	public static final String SHOW_TIME = "times";
	public static final String TAG_USETIME = "usetime";
	public static final String VERSION_SHOWHELP = "1.0_ShowHelpTime";
	public static final int MAX_SHOW_HELP_TIMES = 10;
	
	/**
	 * Result code that BaseActivity.exitApp sets before finishing.
	 */
	public static final int SYSTEM_EXIT_RESULT = 2;
	
	public static final int RESULT_FINISH_PARENTS = 10001;	
	
	public static final int MSG_PROMPT_MEDIA_NOT_SUPPORT = 1;
	public static final int MSG_PROMPT_NO_CONNECTED = 2;
	public static final int MSG_PROMPT_CONNECT_RENDERER = 3;
	public static final int MSG_PROMPT_LOCAL_SERVER_LOADING = 4;
	
	/**
	 * Boolean switches fixed at compile time; code guarded by them only changes behaviour if they
	 * are edited here and the app is rebuilt.
	 */
	public static final boolean SKIP_TO_SPEAKER = false;
	
	public static final boolean isOnlyAllowShuffleOrRepeat = false;
	
	public static final int WIFI_IS_STOP = 32;
	public static final int WIFI_IS_START = 16;
	public static final int TIMEOUT_LOGOANIM = 8000;
	public static final int LOGOANIM_DELAY = 600;
	public static final int LOGOANIM_F1 = 0x1100;
	public static final int LOGOANIM_F2 = 0x1101;
	public static final int LOGOANIM_F3 = 0x1103;
	public static final int LOGOANIM_F4 = 0x1104;
	
	public static final int LINE_POINTS_HINT = 6;
	public static final int LINE_POINTS_PHONE = 10;
	public static final int LINE_POINTS_PAD = 14;
	
	public static final boolean TEST_EMULATOR = false;
}
