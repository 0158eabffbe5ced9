/*
 * Subject side of the connection observer pair: observers are added with addObserver and dropped
 * with removerObserver, and each notify method matches a ConnectionDeviceObserver callback by
 * meaning, for example notifyTryRescann(int) with handleEventTryRescann(int).
 */
package com.valvitro.first.observer;

public interface ConnectionDeviceObservable {
    public void addObserver(ConnectionDeviceObserver ob);
    public void removerObserver(ConnectionDeviceObserver ob);
    public void notifyConnectObserver();
    /**
     * Takes no argument, while handleEventAboutScan needs a device list, so the implementer must
     * supply that list.
     */
    public void notifyScanerObserver();
    public void notifyStartSyncData();
    public void notifyCompleteSyncData();
    public void notifyReconnectObserver();
    public void notifyUpdateLiveData();
    public void notifySyncObserver();
    public void notifyCameraControl(boolean flag);
    public void notifyCameraScreen();
    public void notifyTryRescann(int rescann);
    public void notifyAboutTryReconnect(int reconnect);
    public void notifyChangeLostObserver(boolean flag);
    public void notifyChangeBluetooth(boolean flag);
    public void notifySetting(int type, boolean flag);
}
