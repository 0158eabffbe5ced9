/*
 * Callback side of the connection observer pair: each method takes one event kind from a
 * ConnectionDeviceObservable, with either no data, a boolean, an int or, for scans, the list of
 * found BleDevice entries.
 */
package com.valvitro.first.observer;

import com.solmeza.multi.entity.BleDevice;

import java.util.List;

public interface ConnectionDeviceObserver {
    public void handleEventAboutConnect();
    public void handleEventReconnect();
    public void handleEventAboutSync();
    public void handleEventCameraControl(boolean flag);
    public void handleEventCameraScreen();
    public void handleEventTryRescann(int rescann);
    public void handleEventTryReconnect(int reconnect);
    public void handleEventStartSync();
    public void handleEventCompleteSync();
    public void handleEventUpdateLiveData();
    public void handleEventAboutScan(List<BleDevice> devices);
    public void handleEventChangeLost(boolean flag);
    public void handleEventChangeBluetooth(boolean flag);
    public void handleEventSettingProgress(int type, boolean flag);
}
