package com.snail.deviceinfo;

import android.net.TrafficStats;

/**
 * Bytes sent and received by one uid since boot, as TrafficStats counts them
 * (TrafficStats.UNSUPPORTED, -1, where the device does not count them). The constructor takes the
 * first sample; getTrafficInfo takes a new one.
 */
public class TrafficInfo {
    private final int uid;
    public long sendTraffic;
    public long receiveTraffic;

    public TrafficInfo(int uid) {
        this.uid = uid;
        getTrafficInfo();
    }

    public void getTrafficInfo() {
        sendTraffic = TrafficStats.getUidTxBytes(uid);
        receiveTraffic = TrafficStats.getUidRxBytes(uid);
    }
}
