package com.philips.simplyshare.util;

import com.google.code.microlog4android.LoggerFactory;

/**
 * Thin logging wrapper over microlog4android: d, i and info log at debug and info level, e and
 * error at error level, each under the given tag.
 */
public final class OurLog {
    private OurLog() {
    }

    public static void d(String tag, String msg) {
        LoggerFactory.getLogger(tag).debug(msg);
    }

    public static void i(String tag, String msg) {
        LoggerFactory.getLogger(tag).info(msg);
    }

    public static void info(String tag, String msg) {
        LoggerFactory.getLogger(tag).info(msg);
    }

    public static void e(String tag, String msg) {
        LoggerFactory.getLogger(tag).error(msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getLogger(tag).error(msg);
    }
}
