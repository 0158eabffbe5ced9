/*
 * Listens for the system Bluetooth adapter turning off or on and, on power-up, tries to reach the
 * previously bound device again. onCreate registers the state receiver and onDestroy unregisters
 * it, so the receiver lives exactly as long as the service. Each state change is rebroadcast to
 * the app as its own "closed" or "connected" action. Reconnection runs only when the stored
 * preferences say a device is bound and connecting is allowed. It then either scans and connects
 * through ProtocolUtils, or asks BleManager to reconnect directly.
 */
package com.solmeza.multi.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;

public class BleConnectService extends Service {
    /**
     * Created when the service object is constructed, so posted runnables run on that thread's
     * looper, which for a Service is the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return false;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.d("启动service==========", "******************************");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        this.registerReceiver(mBluetoothStatusReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so the
        // Bluetooth receiver gets registered again through onCreate.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        DebugLog.d("onDestroy");
        unregisterReceiver(mBluetoothStatusReceiver);
    }

    private BroadcastReceiver mBluetoothStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            DebugLog.d(action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra defaults to STATE_OFF, so it is handled as the adapter turning
                // off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (state == BluetoothAdapter.STATE_OFF) {
                    DebugLog.d("蓝牙已断开");
                    sendBroadcast(new Intent(Constants.BLUEE_TOOTH_STATUS_CLOSE));
                } else if (state == BluetoothAdapter.STATE_ON) {
                    DebugLog.d("蓝牙已打开");
                    sendBroadcast(new Intent(Constants.BLUEE_TOOTH_STATUS_CONNECT));
                    // All four checks must pass: connecting allowed, a non-empty bound address,
                    // and the bound flag set; otherwise only the broadcast above is sent.
                    if (BleSharedPreferences.getInstance().getIsCanConnect() && BleSharedPreferences.getInstance().getBindDeviceAddr() != null && !BleSharedPreferences.getInstance().getBindDeviceAddr().equals("") && BleSharedPreferences.getInstance().getIsBind()) {
                        if (BleScanTool.getInstance().isNeedScanDevice()) {
                            // The scan runs for 15000 ms. The connect below is posted 8000 ms
                            // later, so it runs while that scan is still active, 8 s into its 15 s
                            // window.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ProtocolUtils.getInstance().setUnConnect();
                                    ProtocolUtils.getInstance().scanDevices(true, 15000L);
                                }
                            });

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ProtocolUtils.getInstance().connect(BleSharedPreferences.getInstance().getBindDeviceAddr());
                                }
                            }, 8000L);
                        } else {
                            // No scan is needed here, so BleManager reconnects straight to the
                            // stored address, passing false.
                            BleManager.getInstance().reConnect(BleSharedPreferences.getInstance().getBindDeviceAddr(), false);
                        }
                    }
                }
            }

        }
    };


}
