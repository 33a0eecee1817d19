/*
 * Samples CPU time for one process and for the whole system from the proc filesystem, and turns
 * the change between two samples into percentages. readCpuStat stores the current counters.
 * getCpuRatioInfo calls it, keeps the first reading only as a baseline and returns an empty list.
 * Later calls compare against that baseline, add traffic deltas from TrafficInfo and return five
 * strings: process percent, total percent, sent, received and a timestamp. The CPU baseline moves
 * forward only when both percentages pass isPercentage.
 */
package com.snail.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CpuInfo {
	private static final String TAG = CpuInfo.class.getName();
    /**
     * 上次获取CPU进程运行时间
     */
    private long processCpu = 0;
    /**
     * 上次获取CPU空闲时间
     */
    private long idleCpu = 0;
    /**
     * 上次获取CPU总时间
     */
    private long totalCpu = 0;
    /**
     * Baseline counters from the last accepted sample; each ratio is the change from these to the
     * current processCpu, idleCpu and totalCpu.
     */
    private long prevProcessCpu;
    private long prevIdleCpu;
    private long prevTotalCpu;
    private int pid;
    private TrafficInfo trafficInfo;
    private boolean isInitialStatics = true;
    private long recivetraffic;
    private long sendtraffic;
    private long initialsendTraffic;
    private long initialreciveTraffic;
    private long lastestsendTraffic;
    private long lastestreciveTraffic;
    private SimpleDateFormat dateFormatter;
    private ArrayList<String> cpuUsedRatio; 
    private String processCpuRatio = "";
    private String totalCpuRatio = "";
    private MemoryInfo memoryInfo;
    private long totalMemorySize;
    private Context context;
    
    public CpuInfo(Context context, int pid, int uid){
    	this.pid = pid;
    	this.context = context;
    	trafficInfo = new TrafficInfo(uid);
    	dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    	memoryInfo = new MemoryInfo();
        totalMemorySize=memoryInfo.getTotalMemory();
        cpuUsedRatio = new ArrayList<String>();
    }
    /**
     * 读取进程CPU使用时间以及系统CPU空闲时间和总时间
     */
    public void readCpuStat(){//以下是从系统信息中读取数据
        String path = "/proc/" + Integer.toString(pid) + "/" + "stat";
        try {
            RandomAccessFile statFile = new RandomAccessFile(path, "r");
            StringBuffer procPidStatInfo = new StringBuffer();
            procPidStatInfo.setLength(0);
            String line = null;
            while ((line = statFile.readLine()) != null) {
                procPidStatInfo.append(line + "\n");
            }
            // Splitting on single spaces gives zero-based fields 13 and 14, the process's user and
            // system CPU times in clock ticks.
            String[] statFields = procPidStatInfo.toString().split(" ");
            this.processCpu = Long.parseLong(statFields[13])
                    + Long.parseLong(statFields[14]);
            statFile.close();
        } catch (FileNotFoundException e) {
            // On either exception processCpu keeps its previous value.
            Log.e(TAG, "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {

        }
        try {
            RandomAccessFile statFile = new RandomAccessFile("/proc/stat",
                    "r");
            String line;
            // Only the first line is read, the aggregate cpu line, where field 0 is the label and
            // fields 1 to 7 are user, nice, system, idle, iowait, irq and softirq ticks.
            line = statFile.readLine();
            // Runs of whitespace count as one separator, so the padding after the label creates no
            // empty fields.
            String cpuFields[] = line.split("\\s+");
            this.idleCpu = Long.parseLong(cpuFields[4]);
            this.totalCpu = Long.parseLong(cpuFields[1])// user
                    + Long.parseLong(cpuFields[2])// nice
                    + Long.parseLong(cpuFields[3])// system
                    + Long.parseLong(cpuFields[4])// idle
                    + Long.parseLong(cpuFields[6])// irq
                    + Long.parseLong(cpuFields[5])// iowait
                    + Long.parseLong(cpuFields[7]);// softirq
            statFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	public ArrayList<String> getCpuRatioInfo(String totalbattery,String temperature) throws IOException {
            // US symbols keep the decimal separator a dot so isPercentage can parse the text back,
            // and two fixed fraction digits turn 5 into "5.00".
            DecimalFormat df = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            this.readCpuStat();
            cpuUsedRatio.clear();
            Calendar ca = Calendar.getInstance();
            // On these emulator model names the clock is shifted forward by 28800000 ms, eight
            // hours, before formatting.
            if(Build.MODEL.equals("sdk")||Build.MODEL.equals("google_sdk")){
                ca.setTimeInMillis(ca.getTime().getTime() + 28800000);
            }
            String date = dateFormatter.format(ca.getTime().getTime());
            if (isInitialStatics) {
                // First call: store the traffic and CPU readings as baselines and return the list
                // empty.
                this.initialsendTraffic = trafficInfo.sendTraffic;
                this.initialreciveTraffic = trafficInfo.receiveTraffic;
                this.prevProcessCpu = this.processCpu;
                this.prevTotalCpu = this.totalCpu;
                this.prevIdleCpu = this.idleCpu;
                isInitialStatics = false;
            } else {
                trafficInfo.getTrafficInfo();
                lastestsendTraffic = trafficInfo.sendTraffic;
                lastestreciveTraffic = trafficInfo.receiveTraffic;
                // A baseline below 1 reports 0 instead of a difference.
                if (initialsendTraffic < 1) {
                    sendtraffic = 0;
                } else {
                    sendtraffic = lastestsendTraffic - initialsendTraffic;
                }
                if (initialreciveTraffic < 1) {
                    recivetraffic = 0;
                } else {
                    recivetraffic = lastestreciveTraffic - initialreciveTraffic;
                }
                // The traffic baseline moves to the latest reading, so each result is traffic
                // since the previous call: baseline 1000 and latest 1500 report 500, then 1500
                // becomes the baseline.
                initialsendTraffic = trafficInfo.sendTraffic;
                initialreciveTraffic = trafficInfo.receiveTraffic;
                
                // Example: 50 process ticks out of 1000 elapsed ticks gives "5.00". With no
                // elapsed ticks the quotient is NaN or infinite, and isPercentage rejects the
                // formatted text.
                this.processCpuRatio = df.format((double) (this.processCpu - this.prevProcessCpu) / (this.totalCpu - this.prevTotalCpu) * 100.0);
                // System busy ticks over elapsed ticks: a previous total of 10000 with 8000 idle
                // and a current 11000 with 8600 idle give (2400 - 2000) / 1000 = "40.00".
                this.totalCpuRatio = df.format((double) ((this.totalCpu - this.idleCpu) - (this.prevTotalCpu - this.prevIdleCpu))/ (this.totalCpu - this.prevTotalCpu) * 100.0);
                
                long pidMemory = memoryInfo.getPidMemorySize(this.pid,context);
                if(this.totalMemorySize!=0){
                    df.format((double)pidMemory/this.totalMemorySize * 100.0);    
                }
                // When either ratio is rejected the list stays empty and the CPU baseline stays
                // put, so the next call measures over the longer interval; the traffic baseline
                // has already moved.
                if(isPercentage(this.processCpuRatio) && isPercentage(this.totalCpuRatio)){
                    this.prevTotalCpu = this.totalCpu;
                    this.prevProcessCpu = this.processCpu;
                    this.prevIdleCpu = this.idleCpu;
                    this.cpuUsedRatio.add(this.processCpuRatio);
                    this.cpuUsedRatio.add(this.totalCpuRatio);
                    this.cpuUsedRatio.add(String.valueOf(this.sendtraffic));
                    this.cpuUsedRatio.add(String.valueOf(this.recivetraffic));
                    this.cpuUsedRatio.add(date);
                }
            }
            // The same list object is returned and cleared on every call, so a caller holding it
            // sees its contents replaced.
            return this.cpuUsedRatio;
    }
    /**
     * Accepts only text that parses to a value from 0 to 100 inclusive; NaN fails every comparison
     * and reaches the final false.
     */
    private boolean isPercentage(String ratio) {
            Double value = 0.0;
            try {
                value = Double.parseDouble(ratio);
                //Double cpu普通数字测试是否大于0
                if(value<0){
                    return false;
                }
                if(value>100){
                    return false;
                }
                if(value>=0){
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
           }
        // NaN
        return false;
    }
}
