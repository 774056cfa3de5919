/*
 * String constants that name NMC-level command requests, each a fixed command word. Some commands
 * carry their argument inside the string after a space.
 */
package com.pv.nmc;

/**
 * Command names for NMC ioctl calls.
 */

public class tm_nmc_ioctl {
    /**
     * START and STOP are a command pair with no argument.
     */
    public static final String    START                = "StartNMC";
    public static final String    STOP                 = "StopNMC";
    public static final String    RESCAN               = "NMCRescan";
    /**
     * Each mode constant is the same "SetNMCMode" command followed by a space and a mode word, so
     * a mode is chosen by picking the constant, not by passing a separate value.
     */
    public static final String    SET_MODE_MOBILE      = "SetNMCMode Mobile";
    public static final String    SET_MODE_STATIONARY  = "SetNMCMode Stationary";
    public static final String    SET_MODE_STANDALONE  = "SetNMCMode Standalone";

    /**
     * The GET_ names read state, and most have a SET_ partner with the same suffix.
     */
    public static final String    GET_STATE            = "GetNMCState";
    public static final String    GET_RUNSTATE         = "GetNMCRunState";
    public static final String    GET_VERSION          = "GetNMCVersion";
    public static final String    GET_CLIENTS          = "GetNMCClients";
    public static final String    GET_STATIONARY_URL   = "GetNMCStationaryURL";
    public static final String    GET_STATIONARY_EXISTS= "GetNMCStationaryExists";
    public static final String    GET_STATIONARY_PLATFORM= "GetStationaryPlatform";
    public static final String    SET_STATIONARY_PLATFORM= "SetStationaryPlatform";
    public static final String    GET_REQUEST_TIMEOUT  = "GetNMCRequestTimeout";
    public static final String    SET_REQUEST_TIMEOUT  = "SetNMCRequestTimeout";

    /**
     * The ini property name and value are not part of these strings.
     */
    public static final String    GET_INI_PROPERTY     = "GetIniProperty";
    public static final String    SET_INI_PROPERTY     = "SetIniProperty";

    public static final String    SET_DATA_DIR         = "SetNMCDataDirectory";

    public static final String    GET_DEVICE_STABLE_CONTEXT   = "GetDeviceStableContext";
    public static final String    SET_DEVICE_STABLE_CONTEXT   = "SetDeviceStableContext";

	/*
	 * Logging related
	 */
    public static final String    GET_LOG_FILENAME        = "GetLogFilename";
    public static final String    GET_LOG_LEVEL           = "GetLogLevel";
    public static final String    GET_LOG_SOURCE          = "GetLogSource";

    public static final String    SET_LOG_FILENAME        = "SetLogFilename";
    public static final String    SET_LOG_LEVEL           = "SetLogLevel";
    public static final String    SET_LOG_SOURCE          = "SetLogSource";

    /**
     * The user-agent setter has no matching getter here.
     */
    public static final String    SET_USER_AGENT          = "SetNMCUserAgent";

}
