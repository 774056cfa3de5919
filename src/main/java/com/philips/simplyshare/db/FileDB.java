/*
 * Stores each boolean flag as a text file named after the flag, in the application's files
 * directory. init must run before getInstance returns a usable object; until then getInstance
 * returns null. Reads and saves are synchronized on the one instance, so within the process a save
 * and a read of a flag never interleave.
 */
package com.philips.simplyshare.db;

import android.content.Context;

import com.philips.simplyshare.util.OurLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Persisted boolean flags, one small file per flag name in the app's files folder.
 */
public class FileDB {
    private static FileDB instance;
    private final File dir;

    private FileDB(Context context) {
        this.dir = context.getApplicationContext().getFilesDir();
    }

    public static synchronized void init(Context context) {
        // Rebuilds the instance only when none exists or the files directory differs, so repeated
        // init calls from the same app keep the same object.
        if (instance == null || !instance.dir.equals(context.getApplicationContext().getFilesDir())) {
            instance = new FileDB(context);
        }
    }

    public static synchronized FileDB getInstance() {
        return instance;
    }

    /** The stored flag, or {@code def} when none is stored. */
    public synchronized boolean isFlagPassed(String name, boolean def) {
        File f = new File(dir, name);
        if (!f.exists()) {
            return def;
        }
        try {
            // Parses the trimmed contents: "true" in any letter case gives true, and any other
            // text gives false, not def; def is returned only when the file is missing or can't be
            // read.
            return Boolean.parseBoolean(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim());
        } catch (IOException e) {
            return def;
        }
    }

    public synchronized void saveFlagPass(String name, boolean value) {
        // Creates the folder in case it is missing; the stream that follows replaces any earlier
        // content of the flag's file.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            OurLog.error("FileDB", e.toString());
        }
    }
}
