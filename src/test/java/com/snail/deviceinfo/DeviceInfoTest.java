/*
 * Checks the device-info activity's battery, memory and identity values and the CPU sampler's
 * rules. Battery state comes only from the ACTION_BATTERY_CHANGED broadcasts sent here, free
 * memory from the ActivityManager shadow, and per-uid traffic from the UidTraffic shadow, whose
 * counters a test sets before it samples.
 */
package com.snail.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceInfoTest.UidTraffic.class)
public class DeviceInfoTest {

    private static void sendBattery(MainActivity activity, Integer level, Integer scale, Integer temperature) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // A null argument leaves that extra out, which is how the values for a missing level or
        // temperature are tested. The keys are the values of BatteryManager's EXTRA_LEVEL,
        // EXTRA_SCALE and EXTRA_TEMPERATURE.
        if (level != null) battery.putExtra("level", level);
        if (scale != null) battery.putExtra("scale", scale);
        if (temperature != null) battery.putExtra("temperature", temperature);
        activity.sendBroadcast(battery);
        // Runs the receiver the activity registered, so the getters read updated values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void allDeviceInfoAfterBatteryBroadcast() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo free = new ActivityManager.MemoryInfo();
        // This is 512 MiB in bytes; getAllDeviceInfo reports memoryFree in KiB, so it reads 512 ×
        // 1024.
        free.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(free);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        sendBattery(activity, 37, 50, 312);

        JSONObject info = new JSONObject(activity.getAllDeviceInfo());
        // A level of 37 on a scale of 50 gives 74 percent, and 312 tenths of a degree gives 31.2.
        assertEquals("74", info.getString("totalBatt"));
        assertEquals("31.2", info.getString("temperature"));
        assertEquals(512L * 1024, info.getLong("memoryFree"));
        assertEquals(Process.myUid(), info.getInt("uid"));
        assertEquals(Build.MODEL, info.getString("type"));
        assertEquals(Build.VERSION.RELEASE, info.getString("sdkVersion"));
    }

    @Test
    public void batteryLevelIsTruncatedPercentAndTemperatureTenthsOfDegree() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any broadcast the level is null, while the temperature already reads "0".
        assertNull(activity.getElectricity());
        assertEquals("0", activity.getTemperature());

        sendBattery(activity, 2, 3, -55);
        // 2 of 3 is 66.67 percent, cut down to 66; -55 tenths of a degree is -5.5.
        assertEquals("66", activity.getElectricity());
        assertEquals("-5.5", activity.getTemperature());

        sendBattery(activity, 100, 100, null);
        assertEquals("100", activity.getElectricity());
        // A broadcast with no temperature gives "0.0", which is formatted differently from the "0"
        // read before the first broadcast.
        assertEquals("0.0", activity.getTemperature());
    }

    /** The uid's byte counts, as a test sets them. */
    @Implements(TrafficStats.class)
    public static class UidTraffic {
        /**
         * Returned for whatever uid is passed in; a test that samples sets both counters first.
         */
        static long sent;
        static long received;

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return sent;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received;
        }
    }

    @Test
    public void cpuSampleIsAcceptedAfterTheBaselineWithEachDirectionsTraffic() throws Exception {
        UidTraffic.sent = 1000;
        // UNSUPPORTED on both calls leaves the download change at 0, while upload moves from 1000
        // to 1500.
        UidTraffic.received = TrafficStats.UNSUPPORTED;
        CpuInfo cpuInfo = new CpuInfo(RuntimeEnvironment.getApplication(), Process.myPid(), Process.myUid());
        // The first call only records the baseline and returns an empty list.
        assertTrue(cpuInfo.getCpuRatioInfo("74", "31.2").isEmpty());

        UidTraffic.sent = 1500;
        Thread.sleep(200); // CPU ticks pass, so the sample against the first call's baseline is valid
        List<String> sample = cpuInfo.getCpuRatioInfo("74", "31.2");
        assertEquals(5, sample.size());
        // The first two entries must be percentages with exactly two digits after a dot and no
        // greater than 100; the fifth entry is not checked.
        for (String ratio : sample.subList(0, 2)) {
            assertTrue(ratio, ratio.matches("\\d+\\.\\d\\d") && Double.parseDouble(ratio) <= 100);
        }
        // 500 is the upload change since the baseline, 1500 - 1000; index 3 holds the download
        // change.
        assertEquals("500", sample.get(2));
        assertEquals("0", sample.get(3));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void cpuSampleIsAcceptedWhereTheDecimalSeparatorIsAComma() throws Exception {
        // Reruns the same checks under a German locale, whose default number format uses a comma.
        // The pattern demands a dot, so the ratios have to come out in that form under this locale
        // too.
        cpuSampleIsAcceptedAfterTheBaselineWithEachDirectionsTraffic();
    }
}
