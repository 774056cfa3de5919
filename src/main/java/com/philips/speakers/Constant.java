package com.philips.speakers;

public class Constant {
	/** Debug flag. */
	public final static boolean DEBUG = true;
	
	/** For download Simplyshare apk. */
	public final static String DOWNLOAD_APKLINK = "https://download.vendor.example/SimplyShare/201201/SimplyShare20120113.apk";
	
	/** Home page url, to be followed by the ip address. */
	public final static String URL = "http://www.vendor.example/wp/home?ipAddress=";
	
	/** Activation code. */
	public final static String ACTIVATION_CODE = "88888888";
	
	/**
	 * package path of Simplyshare.apk*/
	public final static String PACKAGE_PATH = "com.philips.simplyshare";

/**
 * demo ssid
 */
	public final static String DEMO_SSID = "Philips_Install";
}
