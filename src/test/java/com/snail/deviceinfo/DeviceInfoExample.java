/*
 * Runs the device-info activity once and prints its readings. Nothing here asserts, so a failure
 * shows up only as an exception from the lookup, the build or one of the eleven getters.
 */
package com.snail.deviceinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the device-info activity declared in the manifest, sends the battery broadcast the system
 * sends, and calls each getter by name on the current activity, as Unity does, printing what it
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoExample {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException if the manifest does not declare this
        // class, and asSubclass below throws ClassCastException if the class is not an Activity.
        ActivityInfo declared = app.getPackageManager().getActivityInfo(
                new ComponentName(app.getPackageName(), "com.snail.deviceinfo.MainActivity"), 0);
        Intent start = new Intent().setClassName(app, declared.name);
        Robolectric.buildActivity(Class.forName(declared.name).asSubclass(Activity.class), start).setup();
        System.out.println("started " + declared.name);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 83)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 296)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Sent sticky, so a receiver for ACTION_BATTERY_CHANGED gets it even if it registers
        // later; idle then delivers it. A level of 83 on a scale of 100 is 83 percent.
        app.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("battery broadcast: level 83 of 100, temperature 296 (tenths of a degree)");

        Activity unityActivity = UnityPlayer.currentActivity;
        for (String getter : new String[]{"getCpu", "getCpuAll", "getMemory", "getMemoryFree",
                "getElectricity", "getTemperature", "getFluxUp", "getFluxDown", "getSDKVersion",
                "getType", "getAllDeviceInfo"}) {
            // getMethod finds only public methods that take no arguments, so a missing name fails
            // with NoSuchMethodException. invoke wraps anything the getter throws in
            // InvocationTargetException.
            Object value = unityActivity.getClass().getMethod(getter).invoke(unityActivity);
            System.out.println(getter + "() = " + value);
        }
    }
}
