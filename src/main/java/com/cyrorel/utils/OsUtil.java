/*
 * Both writers take a fresh appending writer from open(), write once and close it, so each call
 * reopens the file; nothing is written before MyEngine has a context or when opening fails.
 */
package com.cyrorel.utils;

import android.content.Context;

import com.cyrorel.os.MyEngine;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Appends debug lines and exception traces to cyrorel/log.txt in the app's private files.
 */
public class OsUtil {

    public static void saveLog(String line) {
        PrintWriter out = open();
        if (out != null) {
            out.println(line);
            out.close();
        }
    }

    public static void saveCrashInfo2File(Throwable throwable) {
        PrintWriter out = open();
        if (out != null) {
            throwable.printStackTrace(out);
            out.close();
        }
    }

    /**
     * Only the opening holds the lock; the writes run after it returns.
     */
    private static synchronized PrintWriter open() {
        Context context = MyEngine.getEngine().getContext();
        if (context == null) {
            return null;
        }
        try {
            File dir = new File(context.getFilesDir(), "cyrorel");
            dir.mkdirs();
            // The true flag appends instead of truncating.
            return new PrintWriter(new FileWriter(new File(dir, "log.txt"), true));
        } catch (Exception e) {
            return null;
        }
    }
}
