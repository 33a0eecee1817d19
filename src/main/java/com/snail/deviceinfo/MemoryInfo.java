package com.snail.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device's memory. Every size is in KB.
 */
public class MemoryInfo {
    private static final String TAG = MemoryInfo.class.getName();

    /**
     * Total memory from the MemTotal line of /proc/meminfo, or 0 when it cannot be read.
     */
    public long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.split("\\s+")[1]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "getTotalMemory: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Memory used by the process (its total PSS), or 0 when the system gives no figure for it.
     */
    public int getPidMemorySize(int pid, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{pid});
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss();
    }

    /**
     * Memory still available to applications.
     */
    public long getFreeMemorySize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / 1024;
    }
}
