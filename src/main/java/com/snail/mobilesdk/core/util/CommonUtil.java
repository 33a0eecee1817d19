/*
 * Collects device, network and app facts through static methods. init must run before the getters
 * that read sContext: screen size, device ID, carrier, network type, app version and available
 * memory. It also sets the per-run ID and the first-launch flag. The advertising ID is filled in
 * later by a background thread, so getAdId returns "" until that thread finishes or if it fails.
 * getIPAddress and getMacAddress both go through activeInterface, so they describe the same
 * network interface.
 */
package com.snail.mobilesdk.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息。游戏的Application启动时调用init(Context)，须在ActionLog.init之前。
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";

    private static Context sContext;
    private static String sLifeCycleId = "";
    private static boolean sFirstLaunch;
    /**
     * volatile so that a value written by the AdId thread is visible to getAdId callers on other
     * threads.
     */
    private static volatile String sAdId = "";

    /**
     * 每次应用启动调用一次：记下Context，生成本次运行的ID，判断是否安装后首次启动，并在后台读取广告ID
     */
    public static void init(Context context) {
        // The application Context is kept rather than the caller's, so this static field never
        // holds on to an Activity.
        sContext = context.getApplicationContext();
        sLifeCycleId = UUID.randomUUID().toString();
        SharedPreferences preferences = sContext.getSharedPreferences("mobilesdk_common", Context.MODE_PRIVATE);
        // "launched" reads false only until the first init writes it, so sFirstLaunch is true on
        // that run alone; apply() saves in the background, but this run's value has already been
        // read.
        sFirstLaunch = !preferences.getBoolean("launched", false);
        preferences.edit().putBoolean("launched", true).apply();
        // The advertising ID lookup runs off the calling thread; any exception is logged and
        // leaves sAdId as "".
        new Thread(() -> {
            try {
                sAdId = AdvertisingIdClient.getAdvertisingIdInfo(sContext).getId();
            } catch (Exception e) {
                LogUtil.e(TAG, "getAdvertisingIdInfo failed", e);
            }
        }, "AdId").start();
    }

    public static int getScreenWidth() {
        return sContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return sContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** 本次运行是否为安装后的首次启动 */
    public static boolean isFirstLaunch() {
        return sFirstLaunch;
    }

    /** 本次运行的ID，init时生成 */
    public static String getLifeCycleId() {
        return sLifeCycleId;
    }

    public static String getIPAddress() {
        NetworkInterface networkInterface = activeInterface();
        // With no active interface the loop walks an empty list, and the method returns "".
        for (InetAddress address : networkInterface == null ? Collections.<InetAddress>emptyList()
                : Collections.list(networkInterface.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                return address.getHostAddress();
            }
        }
        return "";
    }

    public static String getMacAddress() {
        try {
            NetworkInterface networkInterface = activeInterface();
            // A null interface or a null hardware address both end in "".
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                // A colon goes only between bytes, and each byte prints as two lowercase hex
                // digits: bytes 0x02 and 0xAB give "02:ab".
                builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMacAddress failed", e);
            return "";
        }
    }

    /** 第一个已启用、非回环、有IPv4地址的网络接口 */
    private static NetworkInterface activeInterface() {
        try {
            // Interfaces are checked in the order getNetworkInterfaces lists them, and the first
            // match wins; any exception is logged and gives null.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address) {
                            return networkInterface;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "activeInterface failed", e);
        }
        return null;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuFramework() {
        // Takes the most preferred ABI and uses CPU_ABI only when SUPPORTED_ABIS is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    /** 是否存在su */
    public static boolean isRoot() {
        // Returns true as soon as any one of these paths exists.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getProviderName() {
        TelephonyManager manager = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" when there is no telephony service.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    /** "WIFI"、"MOBILE"等，无网络时为"NONE" */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // "NONE" covers three cases: no manager, no active network, or a network that is not
        // connected.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getAppVersion() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppVersion failed", e);
            return "";
        }
    }

    /** 本进程占用的内存（PSS），单位KB */
    public static long getCostMemorySize() {
        return Debug.getPss();
    }

    /** 设备可用内存，单位字节 */
    public static long getAvailableMemorySize() {
        ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // availMem is filled in by getMemoryInfo.
        return info.availMem;
    }

    /** 广告ID，init后在后台读取，读到之前为"" */
    public static String getAdId() {
        return sAdId;
    }
}
