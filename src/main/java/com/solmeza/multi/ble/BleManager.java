package com.solmeza.multi.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.DebugLog;

import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The link to the bracelet: one GATT connection to service 0af0, its notifications handed to the
 * native protocol and the protocol's packets written one at a time.
 * Link states: connecting (onBLEConnecting), connected (onBLEConnected), ready once the services
 * are found and the notifications subscribed (onServiceDiscover with GATT_SUCCESS,
 * isDeviceConnected() true, the protocol told setConnect). Losing a connected link reports
 * onBLEDisConnected; a connect that fails before the link comes up reports onBlueToothError(status),
 * one that is not ready within CONNECT_TIMEOUT reports onBLEConnectTimeOut (an autoConnect one waits).
 * The GATT callbacks are handled on the main thread, as the stack's calls come in; listeners are
 * called there, or on the thread of the caller for close() and connect().
 */
public class BleManager {

	/**
	 * Standard client configuration descriptor; writing ENABLE_NOTIFICATION_VALUE to it turns a
	 * characteristic's notifications on.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long CONNECT_TIMEOUT = 20000;
	private static final long WRITE_TIMEOUT = 3000;
	/**
	 * Tags carried from the GATT callbacks through post() to handle().
	 */
	private static final int EVT_STATE = 1, EVT_SERVICES = 2, EVT_DESCRIPTOR = 3, EVT_WRITE = 4, EVT_NOTIFY = 5;

	private static BleManager instance;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<AppBleListener> mListeners = new CopyOnWriteArrayList<AppBleListener>();
	/**
	 * Volatile because notifications compare against it without the lock. A callback whose gatt is
	 * not this one belongs to a dropped link and is ignored.
	 */
	private volatile BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWriteChar;
	private final LinkedList<BluetoothGattDescriptor> mCccQueue = new LinkedList<BluetoothGattDescriptor>();
	private final ConcurrentLinkedQueue<byte[]> mWriteQueue = new ConcurrentLinkedQueue<byte[]>();
	// Pending timers by id: a timer whose id is no longer listed has been stopped.
	private TimerLinkedList mTimers = new TimerLinkedList();
	/**
	 * Counts up from 1, so 0, the initial value of both timer fields, never names a pending timer.
	 */
	private int mTimerId;
	private int mConnectTimer;
	private int mSendTimer;
	// The packet written and not yet acknowledged.
	private byte[] mSending;
	private String mMac;
	/**
	 * True from STATE_CONNECTED until drop(). It decides whether a loss is reported as
	 * onBLEDisConnected or onBlueToothError.
	 */
	private boolean mLinkUp;
	/**
	 * Volatile because write() reads it from the protocol's threads without the lock.
	 */
	private volatile boolean mReady;

	/**
	 * Takes the application context and becomes the link the protocol writes to.
	 */
	public static void init(Context ctx) {
		// Must run before any connect; open() needs the context. The application context keeps the
		// singleton from holding an Activity.
		getInstance().mContext = ctx.getApplicationContext();
		Protocol.getInstance().setBleManager(instance);
	}

	public static synchronized BleManager getInstance() {
		if (instance == null) {
			instance = new BleManager();
		}
		return instance;
	}

	/**
	 * Connects to the bracelet at that address, dropping any other link, and lets it be
	 * reconnected later.
	 */
	public void connect(String address) {
		// Saved in preferences, so later reConnect calls go ahead until close().
		setCanConnect(true);
		open(address, false);
	}

	/**
	 * Connects again to the bound bracelet while reconnecting is allowed; autoConnect lets the
	 * stack wait for the bracelet to come in range.
	 */
	public void reConnect(String address, boolean autoConnect) {
		// False after close(), so a reconnect after close() does nothing.
		if (BleSharedPreferences.getInstance().getIsCanConnect()) {
			open(address, autoConnect);
		}
	}

	/**
	 * Drops the link and stops reconnecting until setCanConnect(true) or connect().
	 */
	public synchronized void close() {
		setCanConnect(false);
		// Listeners hear of the loss only if the link had come up. mMac still holds its address.
		if (drop()) {
			for (AppBleListener listener : mListeners) {
				listener.onBLEDisConnected(mMac);
			}
		}
	}

	public void setCanConnect(boolean canConnect) {
		BleSharedPreferences.getInstance().setIsCanConnect(canConnect);
	}

	public boolean isDeviceConnected() {
		return mReady;
	}

	public String getMac() {
		return mMac;
	}

	/**
	 * Queues a packet of the protocol; packets go out one at a time, each acknowledged within
	 * WRITE_TIMEOUT or reported by onDataSendTimeOut. Without a ready link the packet is dropped.
	 * Takes no lock: the protocol writes from its own threads.
	 */
	public void write(byte[] data) {
		// Checked without the lock; pump() checks mReady again before anything is sent.
		if (!mReady) {
			DebugLog.d("BleManager: not connected, packet dropped");
			return;
		}
		mWriteQueue.add(data);
		// The send happens on the main thread, under pump's lock.
		mHandler.post(mPump);
	}

	/**
	 * Writes at once, ahead of the queue.
	 */
	public synchronized void writeForce(byte[] data) {
		// Until services are found there is no write characteristic and the packet is ignored. It
		// gets neither mSending nor a timer.
		if (mWriteChar != null) {
			send(data);
		}
	}

	public void setBleListener(AppBleListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeListener(AppBleListener listener) {
		mListeners.remove(listener);
	}

	public void clearListener() {
		mListeners.clear();
	}

	private synchronized void open(String address, boolean autoConnect) {
		// A malformed address is ignored without any listener call.
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			DebugLog.d("BleManager: cannot connect to " + address);
			return;
		}
		BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// The old link goes first, and its reports carry the old address because mMac is set only
		// after.
		if (drop()) {
			for (AppBleListener listener : mListeners) {
				listener.onBLEDisConnected(mMac);
			}
		}
		mMac = address;
		for (AppBleListener listener : mListeners) {
			listener.onBLEConnecting(address);
		}
		// An autoConnect attempt may wait indefinitely, so it gets no timer.
		if (!autoConnect) {
			mConnectTimer = startTimer(CONNECT_TIMEOUT, null);
		}
		mGatt = adapter.getRemoteDevice(address).connectGatt(mContext, autoConnect, mGattCallback);
	}

	/**
	 * Forgets the current link and closes its GATT; true when the link had come up.
	 */
	private boolean drop() {
		BluetoothGatt gatt = mGatt;
		if (gatt == null) {
			return false;
		}
		boolean wasUp = mLinkUp;
		boolean wasReady = mReady;
		// Cleared before close(), so callbacks already posted for this gatt fail the gatt == mGatt
		// test.
		mGatt = null;
		mWriteChar = null;
		mSending = null;
		mLinkUp = false;
		mReady = false;
		mCccQueue.clear();
		mWriteQueue.clear();
		// A fresh list stops every pending timer: when one fires, stopTimer finds no id and it
		// does nothing.
		mTimers = new TimerLinkedList();
		gatt.disconnect();
		gatt.close();
		// The protocol hears setDisConnect only if it was told setConnect.
		if (wasReady) {
			ProtocolUtils.getInstance().setDisConnect();
		}
		return wasUp;
	}

	private void handle(BluetoothGatt gatt, int evt, int status, int state, byte[] value) {
		// A notification goes to the protocol without the lock, as the protocol may answer from
		// other threads that call back into this class.
		if (evt == EVT_NOTIFY) {
			if (gatt == mGatt) {
				Protocol.getInstance().ReceiveDatafromBle(value);
			}
			return;
		}
		synchronized (this) {
			// Link events of a dropped or replaced GATT are ignored.
			if (gatt == mGatt) {
				handleLink(gatt, evt, status, state);
			}
		}
	}

	private void handleLink(BluetoothGatt gatt, int evt, int status, int state) {
		switch (evt) {
		case EVT_STATE:
			if (state == BluetoothProfile.STATE_CONNECTED) {
				mLinkUp = true;
				for (AppBleListener listener : mListeners) {
					listener.onBLEConnected(gatt);
				}
				// Listeners hear onBLEConnected before the link is ready. Packets are still
				// dropped until subscribing ends.
				gatt.discoverServices();
			} else if (state == BluetoothProfile.STATE_DISCONNECTED) {
				boolean wasUp = drop();
				for (AppBleListener listener : mListeners) {
					if (wasUp) {
						listener.onBLEDisConnected(mMac);
					} else {
						// The connect failed before the link came up, so the GATT status is
						// reported instead.
						listener.onBlueToothError(status);
					}
				}
			}
			break;
		case EVT_SERVICES:
			BluetoothGattService service = gatt.getService(ProtocolUtils.RX_SERVICE_UUID);
			if (service != null) {
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int properties = c.getProperties();
					// The first writable characteristic, in the service's order, is kept.
					if (mWriteChar == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
							| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						mWriteChar = c;
					}
					if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
						gatt.setCharacteristicNotification(c, true);
						if (c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) != null) {
							mCccQueue.add(c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG));
						}
					}
				}
			}
			// A successful discovery with no writable characteristic is reported as GATT_FAILURE.
			if (status == BluetoothGatt.GATT_SUCCESS && mWriteChar != null) {
				subscribeNext(gatt);
			} else {
				for (AppBleListener listener : mListeners) {
					listener.onServiceDiscover(gatt, status == BluetoothGatt.GATT_SUCCESS ? BluetoothGatt.GATT_FAILURE : status);
				}
				// The disconnect comes back as STATE_DISCONNECTED, which drops the link and
				// reports onBLEDisConnected.
				gatt.disconnect();
			}
			break;
		case EVT_DESCRIPTOR:
			// Once ready, further descriptor acknowledgements are ignored.
			if (!mReady) {
				subscribeNext(gatt);
			}
			break;
		case EVT_WRITE:
			// Any write acknowledgement ends the packet in flight and starts the next.
			stopTimer(mSendTimer);
			mSending = null;
			pump();
			break;
		}
	}

	/**
	 * Enables the next notifying characteristic (descriptor writes go one at a time); after the
	 * last one the link is ready.
	 */
	private void subscribeNext(BluetoothGatt gatt) {
		BluetoothGattDescriptor descriptor = mCccQueue.poll();
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
			return;
		}
		// The connect timer runs until subscribing ends, so discovery and subscribing count
		// against CONNECT_TIMEOUT.
		stopTimer(mConnectTimer);
		mReady = true;
		BleSharedPreferences.getInstance().setDeviceName(gatt.getDevice().getName());
		ProtocolUtils.getInstance().setConnect();
		for (AppBleListener listener : mListeners) {
			listener.onServiceDiscover(gatt, BluetoothGatt.GATT_SUCCESS);
		}
	}

	/**
	 * One Runnable is reused for every post from write().
	 */
	private final Runnable mPump = new Runnable() {
		@Override
		public void run() {
			pump();
		}
	};

	private synchronized void pump() {
		// At most one packet is in flight, and none goes out before the link is ready.
		if (mSending != null || !mReady || mWriteQueue.isEmpty()) {
			return;
		}
		mSending = mWriteQueue.poll();
		// The timer carries the packet so a timeout can report it.
		mSendTimer = startTimer(WRITE_TIMEOUT, mSending);
		send(mSending);
	}

	private void send(byte[] data) {
		mWriteChar.setValue(data);
		mGatt.writeCharacteristic(mWriteChar);
	}

	/**
	 * A timer with data times out that packet's write; one without data, the connect.
	 */
	private int startTimer(long ms, final byte[] data) {
		// Ids are never reused, so a stopped timer cannot match a newer one.
		final int id = ++mTimerId;
		mTimers.insertFirst(id);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeOut(id, data);
			}
		}, ms);
		return id;
	}

	/**
	 * True only while the timer was still pending; removing it means each timer acts once. An
	 * exception from the list counts as not pending.
	 */
	private boolean stopTimer(int id) {
		try {
			if (mTimers.find(id) == null) {
				return false;
			}
			mTimers.remove(id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private synchronized void timeOut(int id, byte[] data) {
		if (!stopTimer(id)) {
			return;
		}
		if (data == null) {
			// drop()'s result is ignored. A connect timeout reports onBLEConnectTimeOut, never
			// onBLEDisConnected.
			drop();
			for (AppBleListener listener : mListeners) {
				listener.onBLEConnectTimeOut();
			}
		} else {
			// The timed-out packet is given up and the next one is sent.
			mSending = null;
			for (AppBleListener listener : mListeners) {
				listener.onDataSendTimeOut(data);
			}
			pump();
		}
	}

	/**
	 * The stack's calls are taken to the main thread, so that they never run inside this class's
	 * own calls to the GATT.
	 */
	private void post(final BluetoothGatt gatt, final int evt, final int status, final int state, final byte[] value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				handle(gatt, evt, status, state, value);
			}
		});
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			post(gatt, EVT_STATE, status, newState, null);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			post(gatt, EVT_SERVICES, status, 0, null);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			post(gatt, EVT_DESCRIPTOR, status, 0, null);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			post(gatt, EVT_WRITE, status, 0, null);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			post(gatt, EVT_NOTIFY, 0, 0, value.clone());
		}

		// The form the stack calls before API 33.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The characteristic's value may be overwritten by the next notification before the
			// main thread runs, so a copy is posted.
			post(gatt, EVT_NOTIFY, 0, 0, characteristic.getValue().clone());
		}
	};
}
