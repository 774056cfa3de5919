// Stand-in for microlog4android's Logger (the library is not served by the Maven registry): a
// named logger that writes to android.util.Log under its name.
package com.google.code.microlog4android;

public class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    public void debug(Object message) {
        android.util.Log.d(name, String.valueOf(message));
    }

    public void info(Object message) {
        android.util.Log.i(name, String.valueOf(message));
    }

    public void error(Object message) {
        android.util.Log.e(name, String.valueOf(message));
    }
}
