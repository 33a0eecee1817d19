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

/**
 * Samples CPU ticks from /proc and reports ratios between two consecutive calls. The first call
 * only records the traffic baseline and returns an empty list.
 */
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
    private long processCpu2;
    private long idleCpu2;
    private long totalCpu2;
    private int pid;
    private TrafficInfo trafficInfo;
    private boolean isInitialStatics = true;
    private long recivetraffic;
    private long sendtraffic;
    private long initialsendTraffic;
    private long initialreciveTraffic;
    private long lastestsendTraffic;
    private long lastestreciveTraffic;
    private SimpleDateFormat formatterFile;
    private ArrayList<String> cpuUsedRatio; 
    private String processCpuRatio = "";
    private String totalCpuRatio = "";
    private MemoryInfo mi;
    private long totalMemorySize;
    private Context context;
    
    public CpuInfo(Context context, int pid, int type){
    	this.pid = pid;
    	this.context = context;
    	trafficInfo = new TrafficInfo(type);
    	formatterFile = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    	mi = new MemoryInfo();
        totalMemorySize=mi.getTotalMemory();
        cpuUsedRatio = new ArrayList<String>();
    }
    /**
     * 读取进程CPU使用时间以及系统CPU空闲时间和总时间
     */
    public void readCpuStat(){//以下是从系统信息中读取数据
        // Fields are split on single spaces. Indexes 13 and 14 are this process's user and system
        // ticks.
        String path = "/proc/" + Integer.toString(pid) + "/" + "stat";
        try {
            RandomAccessFile memoryfile = new RandomAccessFile(path, "r");
            StringBuffer procPidStatInfo = new StringBuffer();
            procPidStatInfo.setLength(0);
            String line = null;
            while ((line = memoryfile.readLine()) != null) {
                procPidStatInfo.append(line + "\n");
            }
            String[] tempValue = procPidStatInfo.toString().split(" ");
            this.processCpu = Long.parseLong(tempValue[13])
                    + Long.parseLong(tempValue[14]);
            memoryfile.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {

        }
        try {
            RandomAccessFile memoryfile = new RandomAccessFile("/proc/stat",
                    "r");
            String line;
            line = memoryfile.readLine();
            // The first line is the aggregate "cpu" line. Index 0 holds that label, so the
            // counters start at index 1.
            String temp[] = line.split("\\s+");
            this.idleCpu = Long.parseLong(temp[4]);
            this.totalCpu = Long.parseLong(temp[1])// user
                    + Long.parseLong(temp[2])// nice
                    + Long.parseLong(temp[3])// system
                    + Long.parseLong(temp[4])// idle
                    + Long.parseLong(temp[6])// irq
                    + Long.parseLong(temp[5])// iowait
                    + Long.parseLong(temp[7]);// softirq
            memoryfile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	public ArrayList<String> getCpuRatioInfo(String totalbattery,String temperature) throws IOException {
            DecimalFormat df = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
            df.setMaximumFractionDigits(2);
            df.setMinimumFractionDigits(2);
            this.readCpuStat();
            cpuUsedRatio.clear();
            Calendar ca = Calendar.getInstance();
            // On these model names the timestamp is shifted by 28800000 ms, which is eight hours.
            if(Build.MODEL.equals("sdk")||Build.MODEL.equals("google_sdk")){
                ca.setTimeInMillis(ca.getTime().getTime() + 28800000);
            }
            String date = formatterFile.format(ca.getTime().getTime());
            // readCpuStat has already run at this point, so the CPU baseline for the next call
            // comes from this call.
            if (isInitialStatics) {
                this.initialsendTraffic = trafficInfo.sendTraffic;
                this.initialreciveTraffic = trafficInfo.receiveTraffic;
                this.processCpu2 = this.processCpu;
                this.totalCpu2 = this.totalCpu;
                this.idleCpu2 = this.idleCpu;
                isInitialStatics = false;
            } else {
                trafficInfo.getTrafficInfo();
                lastestsendTraffic = trafficInfo.sendTraffic;
                lastestreciveTraffic = trafficInfo.receiveTraffic;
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
                // Moving the baseline makes each reported value cover only the traffic since the
                // previous call.
                initialsendTraffic = trafficInfo.sendTraffic;
                initialreciveTraffic = trafficInfo.receiveTraffic;
                
                // Example: 50 process ticks out of 1000 elapsed ticks gives "5.00". With no
                // elapsed ticks the quotient is NaN or infinite, and isPositive rejects the
                // formatted text.
                this.processCpuRatio = df.format((double) (this.processCpu - this.processCpu2) / (this.totalCpu - this.totalCpu2) * 100.0);
                this.totalCpuRatio = df.format((double) ((this.totalCpu - this.idleCpu) - (this.totalCpu2 - this.idleCpu2))/ (this.totalCpu - this.totalCpu2) * 100.0);
                
                int pid = this.pid;
                long memoryTotal = mi.getPidMemorySize(pid,context);
                if(this.totalMemorySize!=0){
                    df.format((double)memoryTotal/this.totalMemorySize * 100.0);    
                }
                // The previous sample advances only when both ratios are valid. After a rejected
                // sample, the next call measures against the same older baseline and this call's
                // list stays empty.
                if(isPositive(this.processCpuRatio) && isPositive(this.totalCpuRatio)){
                    this.totalCpu2 = this.totalCpu;
                    this.processCpu2 = this.processCpu;
                    this.idleCpu2 = this.idleCpu;
                    // Callers rely on this order: process ratio, total ratio, sent, received,
                    // date.
                    this.cpuUsedRatio.add(this.processCpuRatio);
                    this.cpuUsedRatio.add(this.totalCpuRatio);
                    this.cpuUsedRatio.add(String.valueOf(this.sendtraffic));
                    this.cpuUsedRatio.add(String.valueOf(this.recivetraffic));
                    this.cpuUsedRatio.add(date);
                }
            }
            return this.cpuUsedRatio;
    }
    /**
     * Accepts 0 to 100 inclusive. Unparsable text is false. NaN fails all three comparisons and
     * falls through to false.
     */
    private boolean isPositive(String processCpuString2) {
            Double cpuUsedRationDouble = 0.0;
            try {
                cpuUsedRationDouble = Double.parseDouble(processCpuString2);
                //Double cpu普通数字测试是否大于0
                if(cpuUsedRationDouble<0){
                    return false;
                }
                if(cpuUsedRationDouble>100){
                    return false;
                }
                if(cpuUsedRationDouble>=0){
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
           }
        // NaN
        return false;
    }
}
