/*
 * Lets the user find a nearby Bluetooth LE device and bind to it. A scan starts on the first
 * resume of each new instance or from the scan button, but only once fine location permission is
 * held. scanAndBind then posts to the main-thread handler, checks that Bluetooth is on, and asks
 * PulsePro to scan or connect. Results come back through handleEventAboutScan, which fills the
 * adapter with one row per address. A tap on a row stores indexDevice and reveals the bind button;
 * connecting uses that index, and handleEventAboutConnect saves the chosen address and moves on to
 * user registration.
 */
package com.valvitro.first.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.valvitro.first.adapter.ScanAdapter;
import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.utils.BluetoothInfo;
import com.valvitro.first.view.DeviceConnectDialog;
import com.solmeza.multi.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvDevice;
    private Button btnScan;
    private Button btnBind;
    /**
     * Last result list as delivered. The rows shown come from adapter, which drops repeated
     * addresses, so a position here and the same position in the adapter can refer to different
     * devices.
     */
    private List<BleDevice> listDevice = new ArrayList<>();
    private DeviceConnectDialog dialog;
    /**
     * Adapter position of the last tapped row. Both the connect call and the MAC saved after
     * connecting read it.
     */
    private int indexDevice;
    private ScanAdapter adapter;
    private Handler mHandlerScanning = new Handler();
    /**
     * Created together with the activity on the main thread, so every posted runnable runs there;
     * scan and connect callbacks go through it before touching views.
     */
    private Handler handler = new Handler();
    private LinearLayout llFindDevice;
    private LinearLayout llFindedDevice;
    /**
     * Matched in onRequestPermissionsResult to recognise the location request.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 234;
    /**
     * Static, so it outlives a single instance. initView resets it to true, so each new instance
     * scans once on its first onResume, and later resumes do not rescan.
     */
    private static boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstStart) {
            isFirstStart = false;
            startEvent(TypeEvent.SCANNING);
        }
    }

    private void setTypeface() {
        List<TextView> texts = new ArrayList<>();
        texts.add((TextView) findViewById(R.id.tvFindDevice));
        texts.add((TextView) findViewById(R.id.tvCheckFindDevice));
        texts.add((TextView) findViewById(R.id.tvPoint1));
        texts.add((TextView) findViewById(R.id.tvPoint2));
        texts.add((TextView) findViewById(R.id.tvPoint3));
        texts.add((TextView) findViewById(R.id.tvPoint4));
        texts.add((TextView) findViewById(R.id.tvSelectDevice));
        setTypeface(texts);
    }

    /**
     * initView runs first because addOnClickListener attaches to the buttons and list that it
     * stores.
     */
    private void init() {
        initView();
        addOnClickListener();
        setAnimation();
        String textTitle = getResources().getString(R.string.text_null);
        setToolbar(textTitle);
        setTypeface();
    }

    private void initView() {
        isFirstStart = true;
        dialog = new DeviceConnectDialog(this);
        llFindDevice = (LinearLayout) findViewById(R.id.llFindDevice);
        llFindedDevice = (LinearLayout) findViewById(R.id.llFindedDevice);
        btnScan = (Button) findViewById(R.id.btnScan);
        btnBind = (Button) findViewById(R.id.btnBind);
        lvDevice = (ListView) findViewById(R.id.lvDevice);
        // Starts with no devices; rows are only added by handleEventAboutScan.
        adapter = new ScanAdapter(this, null);
        adapter.clear();
        listDevice.clear();
        lvDevice.setAdapter(adapter);
    }

    private void addOnClickListener() {
        btnScan.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        lvDevice.setOnItemClickListener(this);
    }

    /**
     * true shows the results panel and hides the searching panel, false does the reverse.
     * INVISIBLE keeps each panel's space in the layout, so the screen does not shift.
     */
    private void setVisibleFindedDevice(boolean visible) {
        llFindDevice.setVisibility(visible ? LinearLayout.INVISIBLE : LinearLayout.VISIBLE);
        llFindedDevice.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE);
    }

    /**
     * The rotating icon is shown while the searching panel is visible.
     */
    private void setAnimation() {
        ImageView ivConnection = (ImageView) findViewById(R.id.ivConnection);
        Animation animationRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        ivConnection.setAnimation(animationRotate);
        ivConnection.startAnimation(animationRotate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnScan:
                // Returns to the searching panel before the new scan; handleEventAboutScan flips
                // it back when results arrive.
                setVisibleFindedDevice(false);
                // The event code is stored before the scan starts. handleEventAboutScan later
                // overwrites it with CHANGED once results arrive.
                PulseProPreference.getInstance(this).setEvt(PulseProPreference.EVT_SCANNING, PulseProPreference.CHANGING);
                startEvent(TypeEvent.SCANNING);
                break;
            case R.id.btnBind:
                startEvent(TypeEvent.BINDING);
                break;
        }
    }

    /**
     * Picks the branch that scanAndBind runs once the permission and Bluetooth checks pass.
     */
    private enum TypeEvent {
        SCANNING, BINDING
    }

    /**
     * Runs the event on the main thread through handler. If Bluetooth is off, nothing is started;
     * openDialog asks the user to enable it and retries through restartEvent.
     */
    private void scanAndBind(final TypeEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BluetoothInfo.checkBluetoothEnable()) {
                    switch (event) {
                        case SCANNING:
                            // Both lists are emptied around the scan request, so old rows are not
                            // shown while waiting for handleEventAboutScan.
                            listDevice.clear();
                            PulsePro.getPulsePro().scanDevice();
                            adapter.clear();
                            break;
                        case BINDING:
                            // The connecting dialog stays up until handleEventAboutConnect
                            // dismisses it.
                            dialog.show();
                            PulseProPreference.getInstance(getApplicationContext()).setEvt(PulseProPreference.EVT_SCANNING, PulseProPreference.CHANGING);
                            // indexDevice comes from the last list tap. btnBind is only made
                            // visible after a tap, and each new result set hides it, so the index
                            // refers to the current rows of the adapter.
                            PulsePro.getPulsePro().connectDevice(((BleDevice) adapter.getItem(indexDevice)).mDeviceAddress);
                            break;
                    }
                } else {
                    openDialog(getResources().getString(R.string.enable_bluetooth));
                }
            }
        });
    }

    /**
     * Entry point for both events. With fine location granted the event runs at once; otherwise
     * permission is requested, and a later grant starts a scan even when the blocked event was a
     * bind.
     */
    public void startEvent(TypeEvent event) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            scanAndBind(event);
        } else {
            askForLocationPermissions();
        }
    }

    private void askForLocationPermissions() {
        // When the system says a rationale should be shown, an explanation dialog comes first and
        // only its positive button requests the permission. The negative button leaves the screen
        // idle until scan is pressed again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(this)
                    .setTitle("Геолокация")
                    .setMessage("Требуется ваше разрешение, для работы с геолокацией")
                    .setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ScanDeviceActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    LOCATION_PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        } else {
            // No rationale needed, so the system permission prompt is shown directly.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE:
                // A grant resumes with a scan; a refusal only shows a toast and starts nothing.
                if (isPermissionGranted(permissions, grantResults,
                        Manifest.permission.ACCESS_FINE_LOCATION) ||
                        isPermissionGranted(permissions, grantResults,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                    scanAndBind(TypeEvent.SCANNING);
                } else {
                    Toast.makeText
                            (this, "Для работы приложения требуется разрешение пользователя", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    /**
     * Finds permission in the parallel arrays and returns the result at the same index. Example:
     * permissions {ACCESS_FINE_LOCATION} with results {PERMISSION_GRANTED} gives true. A name that
     * is not present, or empty arrays, gives false.
     */
    public static boolean isPermissionGranted(@NonNull String[] grantPermissions, @NonNull int[] grantResults,
                                              @NonNull String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    //    Обработка нажатий на ListView
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Binding becomes possible only once a row is chosen.
        btnBind.setVisibility(View.VISIBLE);
        // Position in the adapter, whose rows are listDevice without repeated addresses.
        indexDevice = position;
        // Highlights the tapped row; handleEventAboutScan clears it with -1.
        adapter.setSelectItem(position);
    }

    //    Обработка результатов сканирования
    @Override
    public synchronized void handleEventAboutScan(final List<BleDevice> list) {
        // The method lock only covers posting. The list itself is processed later on the main
        // thread, where it replaces the adapter contents.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listDevice = list;
                adapter.clear();
                boolean isNew;
                // Keeps the first device for each address by checking the rows already added. For
                // example, addresses A, B, A become rows A, B, so tapping row 1 selects B. The
                // check costs one pass over the rows for each result.
                for (BleDevice device : listDevice) {
                    isNew = true;
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (((BleDevice) adapter.getItem(i)).mDeviceAddress.equals(device.mDeviceAddress)) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        adapter.addDevice(device);
                    }
                }
                // Clears the highlight and hides bind, since an earlier indexDevice may not match
                // the new rows.
                adapter.setSelectItem(-1);
                PulseProPreference.getInstance(getApplicationContext()).setEvt(PulseProPreference.EVT_SCANNING, PulseProPreference.CHANGED);
                btnBind.setVisibility(View.INVISIBLE);
                setVisibleFindedDevice(true);
            }
        });
    }

    //    Успешное подключение
    @Override
    public void handleEventAboutConnect() {
        // Set at once on the calling thread, before the UI work is posted.
        PulsePro.getPulsePro().setBindMode(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // The MAC is saved from the adapter's row indexDevice, the same entry that was
                // passed to connectDevice.
                PulseProPreference.getInstance(getApplicationContext()).setMacAdr(((BleDevice) adapter.getItem(indexDevice)).mDeviceAddress);
                goToUserInfoActivity();
            }
        });
    }

    /**
     * finish removes this screen, so back from registration does not return to scanning.
     */
    private void goToUserInfoActivity() {
        Intent intent = new Intent(this, RegisterUserActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Not cancelable, so the user must press accept. That tries to enable Bluetooth, returns to
     * the searching panel and starts restartEvent. Both buttons stay hidden until restartEvent
     * shows them again.
     */
    public void openDialog(String text) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.txt_btn_accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BluetoothInfo.enableBluetooth();
                        setVisibleFindedDevice(false);
                        restartEvent();
                    }
                });
        builder.show();
        btnBind.setVisibility(View.INVISIBLE);
        btnScan.setVisibility(View.INVISIBLE);
    }

    public void restartEvent() {
        // Waits 2000 ms on a separate thread so the main thread is not blocked while Bluetooth
        // comes up, then posts back to handler. If Bluetooth is still off, openDialog appears
        // again, so the accept-and-wait cycle repeats until it is on. An interrupt only cuts the
        // wait short.
        Thread reopening = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnBind.setVisibility(View.VISIBLE);
                        btnScan.setVisibility(View.VISIBLE);
                        if (BluetoothInfo.checkBluetoothEnable()) {
                            startEvent(TypeEvent.SCANNING);
                        } else {
                            openDialog(getResources().getString(R.string.txt_warning_bluetooth));
                        }
                    }
                });
            }
        });
        reopening.start();
    }
}
