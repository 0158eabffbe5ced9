/*
 * Lets the user pick and bind a BLE device. A BleScanTool scan of 8 seconds looks for devices
 * advertising RX_SERVICE_UUID; each device found is added to a sorted list, and the end of the
 * scan re-enables refresh. Tapping a device selects it, and the bind button then stops the scan
 * and connects through ProtocolUtils. A successful system event saves the address and opens
 * TestActivity; any other result restores the buttons. While binding, mAdapter.binding blocks taps
 * on the list and the rescan in onResume.
 */
package com.solmeza.multi.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.solmeza.multi.adapter.DeviceAdapter;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.nativeprotocol.ProtocolError;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MainActivity extends BleActivity {

	public static final UUID RX_SERVICE_UUID = UUID
			.fromString("00000af0-0000-1000-8000-00805f9b34fb");
	/**
	 * Null on hardware without Bluetooth; checkBluethoothConection checks for null before
	 * enabling.
	 */
	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private BleScanTool sTool = BleScanTool.getInstance();

	private Button btn_refresh;
	private Button btn_bound;
	private DeviceAdapter mAdapter;
	private ListView lv_devices;
	/**
	 * Shared with DeviceAdapter; it is changed only on the main thread, either directly or through
	 * tasks posted to mHandler.
	 */
	private ArrayList<BleDevice> mDeviceList = new ArrayList<BleDevice>();
	/**
	 * Created on the main thread while the activity is built, so every task posted to it runs on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();

	private boolean isBindSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_sdk);

		initView();
		setListener();
	}

	private void initView() {
		btn_refresh = findViewById(R.id.btn_refresh);
		btn_bound = findViewById(R.id.btn_bound);
		mAdapter = new DeviceAdapter(mDeviceList, this);
		lv_devices = findViewById(R.id.lv_devices);
		lv_devices.setAdapter(mAdapter);
	}

	/**
	 * The scan listener added here is removed in close(), which onDestroy calls.
	 */
	private void setListener() {
		btn_refresh.setOnClickListener(this);
		btn_bound.setOnClickListener(this);
		lv_devices.setOnItemClickListener(mDeviceChoiceListener);
		sTool.addScanDeviceListener(mScanDeviceListener);

	}

	/**
	 * Skips the rescan while binding, which would clear the list and selection in the middle of a
	 * connect.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!mAdapter.binding) {
			scanBleDevice();
		}

	}

	/**
	 * Stops a running scan so it does not go on in the background; onResume starts a new one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.d("onPause()");
		if (sTool.isScanning()) {
			scanDevice(false);
		}
	}

	/**
	 * Stops any scan first so that isScanning is false and the new scan starts with an empty list
	 * and no selection; if Bluetooth is off or lacks BLE support, nothing is cleared.
	 */
	private void scanBleDevice() {
		if (checkBluethoothConection()) {
			mDeviceList.clear();
			mAdapter.notifyDataSetChanged();
			// 停止扫描
			scanDevice(false);
			// 是否正在扫描
			if (!sTool.isScanning()) {
				mAdapter.checkDevice = null;
				// 开始扫描
				scanDevice(true);
			}
		}
	}

	/**
	 * 8000 matches the 8-second end reported in the onFinish log.
	 */
	private void scanDevice(boolean isScan) {
		sTool.scanLeDeviceByService(isScan,RX_SERVICE_UUID, 8000);
	}

	/**
	 * Posted so the toast and the button change run on the main thread.
	 */
	private void scanFinished() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mDeviceList.size() == 0) {
					Toast.makeText(MainActivity.this, "没有发现BLE设备。。。",
							Toast.LENGTH_SHORT).show();
				}
				btn_refresh.setEnabled(true);
			}
		});
	}

	/**
	 * Sorts after every insert using BleDevice's natural order, so the list stays ordered while
	 * results arrive.
	 */
	private void showList(final BleDevice device) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mDeviceList.add(device);
				Collections.sort(mDeviceList);
				mAdapter.notifyDataSetChanged();
				lv_devices.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Taps are ignored while binding; the list redraws only when the tapped item is a different
	 * object than before.
	 */
	private AdapterView.OnItemClickListener mDeviceChoiceListener = new AdapterView.OnItemClickListener() {
		private BleDevice oldDevice;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!mAdapter.binding) {
				mAdapter.checkDevice = (BleDevice) parent
						.getItemAtPosition(position);
				DebugLog.d("被选中的设备：  "
						+ GsonUtil.obj2JsonString(mAdapter.checkDevice));
				if (oldDevice != mAdapter.checkDevice) {
					mAdapter.notifyDataSetChanged();
				}
				btn_bound.setVisibility(View.VISIBLE);
				oldDevice = mAdapter.checkDevice;
			}
		}
	};

	/**
	 * 检查蓝牙
	 * 
	 * @return 蓝牙已打开且支持BLE时返回 true
	 */
	private boolean checkBluethoothConection() {
		// When Bluetooth is off this asks the adapter to turn on but still returns false, because
		// enabling finishes later; the user must refresh again.
		if (!sTool.isBluetoothOpen()) {
			Toast.makeText(MainActivity.this, "请先打开蓝牙", Toast.LENGTH_SHORT)
					.show();
			if (adapter != null && !adapter.isEnabled()) {
				adapter.enable();
			}
		} else if (!sTool.isSupportBLE()) {
			Toast.makeText(MainActivity.this, "该手机不支持蓝", Toast.LENGTH_SHORT)
					.show();
		} else
			return true;

		return false;
	}

	/**
	 * Both callbacks hand their work to methods that post to mHandler.
	 */
	private BleScanTool.ScanDeviceListener mScanDeviceListener = new BleScanTool.ScanDeviceListener() {

		@Override
		public void onFind(BleDevice device) {
			DebugLog.d("扫描到设备 device = " + GsonUtil.obj2JsonString(device));
			showList(device);
		}

		@Override
		public void onFinish() {
			DebugLog.d("8s后结束扫描, 扫描到的设备个数为：" + mDeviceList.size());
			scanFinished();
		}
	};

	/**
	 * btn_bound becomes visible only after a list tap sets checkDevice, so connect receives the
	 * selected address; both buttons stay disabled until updateButton or a successful bind.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			btn_bound.setVisibility(View.GONE);
			scanBleDevice();
			break;
		case R.id.btn_bound:
			scanDevice(false);
			isBindSuccess = false;
			mAdapter.binding = true;
			mAdapter.notifyDataSetChanged();
			btn_refresh.setEnabled(false);
			btn_bound.setEnabled(false);
			
			ProtocolUtils.getInstance().connect(mAdapter.checkDevice.mDeviceAddress);
			break;

		default:
			break;
		}
	}

	/**
	 * Stops the scan with scanLeDevice rather than the by-service call used to start it.
	 */
	private void close() {
		sTool.removeScanDeviceListener(mScanDeviceListener);
		if (sTool.isScanning()) {
			sTool.scanLeDevice(false, 8000);
		}
	}

	/**
	 * close runs before super, whose onDestroy removes the ProtocolUtils registrations.
	 */
	@Override
	protected void onDestroy() {
		close();
		super.onDestroy();
	}

	@Override
	public void onBLEConnected(BluetoothGatt gatt) {
		DebugLog.d("蓝牙已连接");
	}

	@Override
	public void onBLEDisConnected(String address) {

	}

	@Override
	public void onServiceDiscover(BluetoothGatt gatt, final int status) {
		DebugLog.d("status = " + status);
		// Statuses other than GATT_SUCCESS are only logged.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			DebugLog.d("开始绑定...");
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				}
			}, 200);
		}
	}

	/**
	 * Returns the screen to its state before binding: no selection, list taps allowed, both
	 * buttons enabled, and the bind button hidden.
	 */
	private void updateButton() {
		mAdapter.checkDevice = null;
		mAdapter.binding = false;
		mAdapter.notifyDataSetChanged();
		btn_refresh.setEnabled(true);
		btn_bound.setEnabled(true);
		btn_refresh.setVisibility(View.VISIBLE);
		btn_bound.setVisibility(View.GONE);
	}

	@Override
	public void onSysEvt(int evt_base, int evt_type, int error, int value) {
		// Any event whose error maps to SUCCESS counts as a successful bind, whatever evt_base and
		// evt_type are.
		if (ProtocolError.valueOf(error) == ProtocolError.SUCCESS) {
			DebugLog.d("绑定成功");
			// checkDevice still holds the chosen device here, because binding blocks taps and
			// rescans that would change it.
			BleSharedPreferences.getInstance().setBindDeviceAddr(
					mAdapter.checkDevice.mDeviceAddress);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					isBindSuccess = true;
					Toast.makeText(MainActivity.this, "绑定成功",
							Toast.LENGTH_SHORT).show();
					// finish() removes this picker from the back stack after TestActivity starts.
					startActivity( new Intent(MainActivity.this, TestActivity.class));
					finish();
				}
			});
		} else {
			// Protocol calls its listeners through its main-thread handler, so the views can be
			// changed here directly.
			updateButton();
		}
	}

}
