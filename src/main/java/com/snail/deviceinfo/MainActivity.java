/*
 * Extends UnityPlayerActivity and exposes device and performance readings through public getters.
 * onCreate calls init, which records pid and uid, builds the MemoryInfo and CpuInfo helpers and
 * registers a battery receiver that keeps electricity and temperature current. The CPU, memory and
 * traffic getters first call getPerformanceData, which refreshes those fields, so each such call
 * takes a new CPU sample. getAllDeviceInfo gathers all values into one JSON string.
 */
package com.snail.deviceinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity 
{
	BatteryInfoReceiver batteryInfoReceiver;
	private MemoryInfo memoryInfo;
	private CpuInfo cpuInfo;
	private int currentPid;
	private int currentUid;
	private String electricity;
	private String temperature = "0";
    private int currentMemory = 0;
    private long currentMemoryFree = 0;
    private String currentCpu = "0";
    private String currentTotalCpu = "0";
    private String sendData = "0";
    private String receiveData = "0";
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		// Unregisters the receiver registered in init, so it relies on onCreate having run.
		this.unregisterReceiver(batteryInfoReceiver);
	}

	//Init data(pid/uid)
	private void init()
	{
		this.currentPid = android.os.Process.myPid();  

		this.currentUid = android.os.Process.myUid();  
		
        batteryInfoReceiver = new BatteryInfoReceiver();
        memoryInfo = new MemoryInfo();
        // Pid and uid must be set before this line, because CpuInfo is built from getPid and
        // getUid.
        cpuInfo = new CpuInfo(this.getBaseContext(), this.getPid(), this.getUid());
        
        //Register receive battery state broadcast
        registerReceiver(batteryInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	
	//List:
	//0 ProcessCpu:		 app use cpu  percentage
	//1 TotalCpu:		 all cpu use percentage
	private void getPerformanceData()
	{
		// Memory values are refreshed on every call, unlike the CPU and traffic fields, which keep
		// their old values while the list is short.
		currentMemory = memoryInfo.getPidMemorySize(this.currentPid, this.getBaseContext());
		currentMemoryFree = memoryInfo.getFreeMemorySize(this.getBaseContext());
		try 
		{
			//update cpu data
			ArrayList<String>cpuDataList = cpuInfo.getCpuRatioInfo(this.electricity, this.temperature);
			// the list is empty on the first sample or when the ratios are invalid
			if (cpuDataList.size() >= 4)
			{
				// The fifth element, the timestamp, is not kept.
				currentCpu = cpuDataList.get(0);
				currentTotalCpu =  cpuDataList.get(1);
				sendData = cpuDataList.get(2);
				receiveData = cpuDataList.get(3);
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	//Get current process cpu use percentage/100
	public String getCpu()
	{
		// Each call samples CPU anew, so two getters called back to back measure only the short
		// interval between them, and the very first sample leaves the "0" defaults.
		this.getPerformanceData();
		return this.currentCpu;
	}
	
	//Get total cpu use percentage/100
	public String getCpuAll()
	{
		this.getPerformanceData();
		return this.currentTotalCpu;
	}
	
	//Get memory use
    public int getMemory()
    {
		this.getPerformanceData();
    	return this.currentMemory;
    }

  //Get  memory leaves
    public long getMemoryFree()
    {
		this.getPerformanceData();
    	return this.currentMemoryFree;
    }

    
	//Get battery
	public String getElectricity()
	{
		// Returns the last broadcast value without sampling; it is null before the first battery
		// broadcast.
		return this.electricity;
	}
	
	//Get battery temperature
	public String getTemperature()
	{
		return this.temperature;
	}
	
  //Get sent traffic
	public String getFluxUp()
	{
		this.getPerformanceData();
		return this.sendData;
	}
	
	public String getFluxDown()
	{
		this.getPerformanceData();
		return this.receiveData;
	}
	
	//Get android version
	public String getSDKVersion()
	{
		return Build.VERSION.RELEASE; 
	}
	
	//Get model
	public String getType()
	{
		return Build.MODEL; 
	}
	
	//Get pid
	public int getPid()
	{
		return this.currentPid;
	}
	
	//Get uid
	public int getUid()
	{
		return this.currentUid;
	}
  
    
    //Get all device info
    public String getAllDeviceInfo()
    {
    	// Refreshes once, then reads the fields directly so all values come from the same sample.
    	this.getPerformanceData();
    	JSONObject json = new JSONObject();
    	
    	try 
    	{
    		json.put("pid", this.currentPid);
    		json.put("uid", this.currentUid);
    		json.put("type", this.getType());
    		json.put("sdkVersion", this.getSDKVersion());
    		json.put("cpu", this.currentCpu);
    		json.put("cpuAll", this.currentTotalCpu);
    		json.put("memory", this.currentMemory);
    		json.put("memoryFree", this.currentMemoryFree);
    		json.put("fluxUp", this.sendData);
    		json.put("fluxDown", this.receiveData);
    		// With org.json, putting a null value removes the key, so "totalBatt" is absent before
    		// the first battery broadcast.
    		json.put("totalBatt", this.electricity);
    		json.put("temperature",  this.temperature);
		} 
    	catch (JSONException e) 
    	{
			e.printStackTrace();
		}
    	return json.toString();
    }
	
	/**
	 * Inner class, so onReceive can write the activity's electricity and temperature fields.
	 */
	public class BatteryInfoReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) 
        {  
            String action = intent.getAction();  
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) 
            {  
                int level = intent.getIntExtra("level", 0);  
                int scale = intent.getIntExtra("scale", 0);  
                // Integer percent of capacity, truncated: level 57 of scale 200 gives 5700 / 200 =
                // "28".
                electricity= String.valueOf(level * 100 / scale);
                // The extra is in tenths of a degree Celsius: 315 gives "31.5".
                temperature = String.valueOf(intent.getIntExtra("temperature", 0) *1.0/10);
            }  
        }    
    }
}
