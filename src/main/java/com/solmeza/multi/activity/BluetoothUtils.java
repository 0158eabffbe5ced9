/*
 * Wraps the default Bluetooth adapter with on/off checks and toggles, and runs its own LE scan.
 * The scan keeps only devices whose advertising data contains RX_SERVICE_UUID and stops by itself
 * after SCAN_PERIOD. scanLeDevice(true) creates a new list and resets the count; the scan callback
 * then fills both, and getDivices and getSize read them. close stops both a BleScanTool scan and
 * this class's own scan.
 */
package com.solmeza.multi.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ScannerServiceParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothUtils {
	/**
	 * Service that advertising data must contain for a scanned device to be kept.
	 */
	public static final UUID RX_SERVICE_UUID = UUID
			.fromString("00000af0-0000-1000-8000-00805f9b34fb");
     /**
      * In milliseconds, as postDelayed takes it, so a scan runs for 8 seconds.
      */
     private static final long SCAN_PERIOD = 8000;
     /**
      * Incremented together with each add to devices, so it always equals devices.size().
      */
     int deviceCount = 0;
 	private ArrayList<BleDevice> devices;

     /**
      * Runs for each advertisement received; each match appends a new entry, so a device reported
      * several times is listed and counted several times.
      */
     public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
         @Override
         public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
             boolean serviceFind = ScannerServiceParser.decodeDeviceAdvData(scanRecord,RX_SERVICE_UUID);
             if(serviceFind) {
             	String name = device.getName();
             	String address = device.getAddress();
 				BleDevice model = new BleDevice();
 				model.mDeviceName = name;
 				model.mDeviceAddress = address;
 				model.mRssi = rssi;
 				devices.add(model);
 				deviceCount++;
 				Log.d("find======================", deviceCount + "");
             }

         }
     };
 	
 	
	/**
	 * Created on the thread that constructs this object, so that thread needs a Looper; the
	 * delayed stop runs there.
	 */
	private Handler mHandler = new Handler();
     BluetoothAdapter mBluetoothAdapter;
     

    BleScanTool sTool;
	/**
	 * getDefaultAdapter returns null on hardware without Bluetooth; check isHaveBluetooth before
	 * calling the methods that use the adapter.
	 */
	public BluetoothUtils(Context context ){
		
		 
         mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
         sTool = BleScanTool.getInstance();
	}
	
	 public boolean isBluetoothOpen(){
		 return mBluetoothAdapter.isEnabled();
	 }
	
	
	 public boolean isHaveBluetooth(){
		 return mBluetoothAdapter !=null;
	 }
	
	 /**
	  * 打开蓝牙
	  */
	 public void openBluetooth(){
		 // Returns at once; the adapter turns on later, so isBluetoothOpen may still be false
		 // right after this call.
		 mBluetoothAdapter.enable();
	 }
	 /**
	  * 关闭蓝牙
	  */
	 public void closeBluetooth(){
		 mBluetoothAdapter.disable();
	 }
	 
	 /**
	  * Stops the BleScanTool scan only if it is running, but always stops this class's own scan.
	  */
	 public void close(){
	        if (sTool.isScanning()) {
	            // Stops the BleScanTool scan; the scan started by scanLeDevice in this class is
	            // stopped below.
	            sTool.scanLeDevice(false,SCAN_PERIOD);
	        }
	        mBluetoothAdapter.stopLeScan(mLeScanCallback);
	 }
	 
	 public int getSize(){
		 return deviceCount;
	 }
	 
	 /**
	  * Returns the live list, not a copy; it stays null until the first scanLeDevice(true) and is
	  * replaced on each new scan.
	  */
	 public List<BleDevice>  getDivices(){
		 
		 return devices;
	 }
	 
	 public  void scanLeDevice(final boolean enable) {
	        if (enable) {
	        	// Each new scan starts with a fresh list and count.
	        	devices = new ArrayList<BleDevice>();
	        	deviceCount = 0;
	            // The stop of an earlier scan is dropped so that it does not end this one.
	            mHandler.removeCallbacksAndMessages(null);
	            // Stops scanning after a pre-defined scan period.
	            mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                   
	                    // Ends the scan after SCAN_PERIOD unless a later scan has removed this
	                    // task first.
	                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
	                }
	            }, SCAN_PERIOD);
	        
	            mBluetoothAdapter.startLeScan(mLeScanCallback);
	        } else {
	            
	            mBluetoothAdapter.stopLeScan(mLeScanCallback);
	        }		 
	 }

}
