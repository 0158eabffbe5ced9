package com.solmeza.multi.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LE scan for bracelets. A scan ends by itself after its timeout and then reports onFinish(); a scan
 * stopped or restarted by a caller ends without onFinish(). Results come on the Bluetooth thread.
 */
public class BleScanTool {

	public interface ScanDeviceListener {
		void onFind(BleDevice device);

		void onFinish();
	}

	private static BleScanTool instance;

	private Context mContext;
	private BluetoothAdapter mAdapter;
	/**
	 * Bound to the main looper, so the timeout and onFinish() always run on the main thread,
	 * unlike onFind().
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<ScanDeviceListener> mListeners = new CopyOnWriteArrayList<ScanDeviceListener>();
	/**
	 * Volatile because the scan callback reads it on the Bluetooth thread.
	 */
	private volatile boolean mScanning;
	// The service an advertisement must list to be reported; null reports every device.
	private volatile UUID mService;

	public static synchronized BleScanTool getInstance() {
		if (instance == null) {
			instance = new BleScanTool();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		mAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	public boolean isBluetoothOpen() {
		return mAdapter != null && mAdapter.isEnabled();
	}

	public boolean isSupportBLE() {
		return mAdapter != null && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isScanning() {
		return mScanning;
	}

	/**
	 * After the adapter has been switched on, the stack connects straight away only to a device it
	 * knows; the bound bracelet must first be seen in a scan when its type is unknown to it.
	 */
	public boolean isNeedScanDevice() {
		// Needs init() first. A null adapter, or a stored address Android rejects, throws here.
		return mAdapter.getRemoteDevice(BleSharedPreferences.getInstance().getBindDeviceAddr())
				.getType() == BluetoothDevice.DEVICE_TYPE_UNKNOWN;
	}

	public void scanLeDeviceByService(boolean enable, UUID service, long timeoutMs) {
		// Every call first ends any running scan and cancels its timeout, so that scan ends
		// without onFinish(). With enable false, this is all that happens.
		stopScan();
		if (enable && mAdapter != null) {
			// Set before the scan starts, so the first results are already filtered by the new
			// service.
			mService = service;
			// When startLeScan returns false, no timeout is posted, so this attempt never reports
			// onFinish().
			mScanning = mAdapter.startLeScan(mLeScanCallback);
			if (mScanning) {
				mHandler.postDelayed(mScanTimeOut, timeoutMs);
			}
		}
	}

	public void scanLeDevice(boolean enable, long timeoutMs) {
		scanLeDeviceByService(enable, null, timeoutMs);
	}

	private void stopScan() {
		// The timeout is removed even when no scan is running, so a stale timeout cannot end a
		// later scan.
		mHandler.removeCallbacks(mScanTimeOut);
		if (mScanning) {
			// Cleared before stopping, so results already on their way are dropped by the
			// mScanning check in onLeScan.
			mScanning = false;
			mAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private final Runnable mScanTimeOut = new Runnable() {
		@Override
		public void run() {
			stopScan();
			for (ScanDeviceListener listener : mListeners) {
				listener.onFinish();
			}
		}
	};

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Read once, so a restart that changes mService cannot split this check between two
			// values.
			UUID service = mService;
			if (!mScanning || (service != null && !ScannerServiceParser.decodeDeviceAdvData(scanRecord, service))) {
				return;
			}
			BleDevice model = new BleDevice();
			model.mDeviceName = device.getName();
			model.mDeviceAddress = device.getAddress();
			model.mRssi = rssi;
			for (ScanDeviceListener listener : mListeners) {
				listener.onFind(model);
			}
		}
	};

	public void addScanDeviceListener(ScanDeviceListener listener) {
		// The copy-on-write list lets listeners be added or removed while a callback is iterating.
		// The contains check keeps one listener from being called twice.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeScanDeviceListener(ScanDeviceListener listener) {
		mListeners.remove(listener);
	}

	public void clearScanDeviceListener() {
		mListeners.clear();
	}
}
