/*
 * A Bluetooth LE test screen: button clicks, some of them gated on Bluetooth being switched on,
 * post protocol or local-database calls to a main-thread Handler with a 200 ms delay, and the
 * connection callbacks from the BleActivity base post title and toast updates to that same
 * Handler. The Handler is the one piece of state these paths share, and onDestroy clears it so
 * queued work does not run after the screen is gone. Every device and database call goes through
 * the ProtocolUtils singleton. The back key sends the task to the background instead of finishing
 * the activity.
 */
package com.solmeza.multi.activity;

import android.bluetooth.BluetoothGatt;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.valvitro.first.R;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;

import java.util.Date;
import java.util.List;
import java.util.Random;

public class TestActivity extends BleActivity {
    
    /**
     * Built during instantiation on the main thread, so it is bound to the main looper. All
     * delayed button work and connection UI updates run through it.
     */
    private Handler mHandler = new Handler();
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setListener();
        
        
        // Sets the music switch on, then reads it straight back through the same singleton.
        ProtocolUtils.getInstance().setMusicOnoff(true);
        ProtocolUtils.getInstance().getMusicOnoff();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called only for its side effect: when Bluetooth is off, each resume sets the title and
        // shows a toast. The returned value is ignored.
        isAvailable();
        
    }

    private void setListener() {
        findViewById(R.id.btn_scan).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_function).setOnClickListener(this);
        findViewById(R.id.btn_sync).setOnClickListener(this);
        findViewById(R.id.btn_get_ssid).setOnClickListener(this);
        findViewById(R.id.btn_get_hardwer).setOnClickListener(this);
        findViewById(R.id.btn_get_firmwer).setOnClickListener(this);
        findViewById(R.id.btn_get_devName).setOnClickListener(this);
    }
    
    /**
     * nextInt(2000) gives 0..1999. The modulo by 1981 folds 1981..1999 back onto 0..18, and adding
     * 20 gives a range of 20..2000, in which 20..38 come up more often. For example, 1990 % 1981 =
     * 9, so the result is 29.
     */
    public int getStep(){
        Random random = new Random();
        // 随机产生20-2000之间的随机数
        return random.nextInt(2000) % (2000-20+1) + 20;
    }
    
    /**
     * The same folding over a smaller range: nextInt(200) gives 0..199. The modulo by 181 folds
     * 181..199 onto 0..18, so the result lies in 20..200. For example, 190 gives 9 + 20 = 29.
     */
    public int getCount(){
        Random random = new Random();
        // 随机产生20-200之间的随机数
        return random.nextInt(200) % (200-20+1) + 20;
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.btn_scan:
                if(isAvailable()){
                    DebugLog.d("开始获取功能表...");
                    // Waits 200 ms, then asks the device for its function table. The reply arrives
                    // later through onFuncTable.
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            ProtocolUtils.getInstance().getFunctionInfos();
                        }
                    }, 200);
                }
                break;
                
            case R.id.btn_reset:
                if(isAvailable()){
                    // Reads the alarm count from the function table stored in the local database,
                    // not from the device.
                    DebugLog.d("function" + ProtocolUtils.getInstance().getFunctionInfosByDb().getAlarmCount());
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                          
                            
                        }
                    }, 200);
                }
                break;
                
            case R.id.btn_function:
                DebugLog.d("开始...");
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Inserts 99 identical heart-rate items under the current bind id, with no
                        // Bluetooth check.
                        for( int i = 0; i < 99; i ++){
                            // The deprecated Date constructor adds 1900 to the year and counts
                            // months from 0, so this date is 6 August 3916.
                            HealthHeartRateItem item = new HealthHeartRateItem(ProtocolUtils.getInstance().getBindId(), false, 5, 78, new Date(2016, 7, 6));
                            
                            ProtocolUtils.getInstance().addHealthRateItem(item);
                        }
                        
                    }
                }, 200);
                break;
                
            case R.id.btn_sync:
                // Encodes the string as UTF-8 and logs it in hex. Nothing is sent to the device.
                byte[] bytes = ByteDataConvertUtil.StringToByte("哈哈", "utf-8");
                DebugLog.d("byte=" + ByteDataConvertUtil.bytesToHexString(bytes));
                break;
                
            case R.id.btn_get_ssid:
                DebugLog.d("开始...");
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Queries the upload flag for the same Date value that the btn_function
                        // loop writes.
                        boolean isUpLoad = ProtocolUtils.getInstance().getHeartRateItemIsUpLoad(new Date(2016, 7, 6));
                        DebugLog.d("isHeartRateUpLoad = " + isUpLoad);
                    }
                }, 200);
                break;
                
            case R.id.btn_get_hardwer:
                DebugLog.d("开始...");
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        // Logs every heart-rate record stored locally, one line per record.
                        List<HealthHeartRate> rates = ProtocolUtils.getInstance().getAllHealthRate();
                        for( int i = 0; i < rates.size(); i ++){
                            DebugLog.d("test" + rates.get(i).toString());
                        }
                    }
                }, 200);
                break;
                
            case R.id.btn_get_devName:
                // Uses isBluetoothOpen instead of isAvailable. The two methods have identical
                // bodies.
                if (isBluetoothOpen()) {
                    DebugLog.d("开始重连...");
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                        }
                    }, 200);
                }
                break;
                
            case R.id.btn_get_firmwer:
                if(isAvailable()){
                    DebugLog.d("开始同步数据...");
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                        }
                    }, 200);
                }
                break;
                
            default:
                break;
        }
    }

    /**
     * Returns false only when BleScanTool reports that Bluetooth is off, and in that case also
     * sets the title and shows a toast. It does not check whether a device is connected.
     */
    private boolean isAvailable() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            setTitle("蓝牙未打开");
            Toast.makeText(this, "蓝牙未打开", Toast.LENGTH_SHORT).show();
            return false;
        }
        
        return true;
    }
    
    
    private boolean isBluetoothOpen() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            setTitle("蓝牙未打开");
            Toast.makeText(this, "蓝牙未打开", Toast.LENGTH_SHORT).show();
            return false;
        }
        
        return true;
    }
  

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        DebugLog.d("onNewIntent=========");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       
        // A null token removes every pending callback and message, so any queued 200 ms runnable
        // never touches the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onWriteDataToBle(byte[] data) {
        DebugLog.d("收到回调后，发送命令: " + ByteDataConvertUtil.bytesToHexString(data));
    }

    @Override
    public void onFind(BleDevice device) {
        Log.d("device_address=====", device.mDeviceAddress);
    }

    @Override
    public void onFinish() {
        Log.d("onfinish==========", "finish");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDeviceInfo(BasicInfos devInfo) {
        
        
    }

    @Override
    public void onFuncTable(FunctionInfos functable) {
        
    }

    @Override
    public void onBLEDisConnected(String address) {
        DebugLog.d("蓝牙已断开");
        // Posting to the main-looper Handler makes setTitle and Toast run on the UI thread,
        // whichever thread delivers the callback.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setTitle("蓝牙已断开");
                Toast.makeText(TestActivity.this, "蓝牙已断开", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBLEConnecting(String address) {
        DebugLog.d("蓝牙正在连接...");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setTitle("蓝牙正在连接...");
            }
        });
    }

    @Override
    public void onBLEConnected(BluetoothGatt gatt) {
        DebugLog.d("蓝牙已连接");
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setTitle("蓝牙已连接");
                Toast.makeText(TestActivity.this, "蓝牙已连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
    

    
    @Override
    public void onSysEvt(int evt_base, int evt_type, int error, int value) {
        // Logs only when the error code equals SUCCESS and the event type matches the
        // config-sync-complete index. evt_base and value are ignored.
        if (error == ProtocolUtils.SUCCESS
                && evt_type == ProtocolEvt.SYNC_EVT_CONFIG_SYNC_COMPLETE.toIndex()) {
            Log.d("config=======", "同步信息成功");
        }
    }

    /**
     * Declared native, so its body comes from a loaded native library rather than Java.
     */
    public native int TimerHandler(int timerId);

   
    /**
     * These three timer callbacks only log the timer id, plus the duration in the case of the
     * start callback.
     */
    public void callBackTimerCrate(int timerId) {
        DebugLog.d("callBackTimerCrate ,id = " + timerId);
    }

    public void callBackTimerStart(int timerId, int millisecond) {
        DebugLog.d("callBackTimerStart ,id = " + timerId + " ,ms = " + millisecond);
    }

    public void callBackTimerStop(int timerId) {
        DebugLog.d("callBackTimerStop ,id = " + timerId);
    }
    
    

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("tag", "stop");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("tag", "paus");
    }

    /** 屏蔽返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the method returns true after moveTaskToBack(false), which consumes the
        // event and keeps the activity alive. With false, the task is moved only if this activity
        // is its root. Every other key goes to super.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                moveTaskToBack(false);
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Adds NEW_TASK and catches both a missing target and a permission refusal, showing a toast
     * instead of letting the exception escape.
     */
    private void startActivitySafely(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSleepData(healthSleep sleep, healthSleepAndItems data) {
        super.onSleepData(sleep, data);
        // The base class handles the data first. Only the items field is logged here.
        Log.d("healthSleep=======================", "" + data.items);
    }

}
