package com.tortetro.navigation.sohotfix;

import android.content.Context;
import android.util.Log;

import com.snail.mobilesdk.core.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a hotfix native library the game has saved: copies savePath/soName into the app's private
 * storage, loads the copy, and reports 1 (loaded) or 0 (missing, or the copy or the load failed)
 * to the static method the callback names.
 */
public class SoHotFixManager {
    private static final String TAG = "SoHotFixManager";

    /** Names the static method, taking the int result, that a load reports to. */
    public static class SnailHotFix {
        private final String className;
        private final String methodName;

        public SnailHotFix(String className, String methodName) {
            this.className = className;
            this.methodName = methodName;
        }

        void onResult(int result) {
            try {
                Class.forName(className).getMethod(methodName, int.class).invoke(null, result);
            } catch (Exception e) {
                Log.e(TAG, "callback " + className + "." + methodName + " failed", e);
            }
        }
    }

    public static void loadSoFromSdCard(Context context, String savePath, String soName, SnailHotFix callback) {
        callback.onResult(load(context, new File(savePath, soName)) ? 1 : 0);
    }

    private static boolean load(Context context, File source) {
        if (!source.isFile()) {
            Log.w(TAG, "no hotfix library at " + source);
            return false;
        }
        File copy = new File(context.getDir("hotfix", Context.MODE_PRIVATE), source.getName());
        // A library already loaded from this path stays mapped: a new file replaces it, not its content.
        copy.delete();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(copy)) {
            FileUtil.copy(in, out);
        } catch (IOException e) {
            Log.e(TAG, "copy of " + source + " failed", e);
            return false;
        }
        try {
            System.load(copy.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "load of " + copy + " failed", e);
            return false;
        }
    }
}
