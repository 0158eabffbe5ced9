package standin;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stands in for the phone's Bluetooth LE radio around the stand-in Bracelet (a shadow of BluetoothAdapter,
 * registered in robolectric.properties): the radio is on and LE-capable as a phone's is, its LE scans hear the
 * bracelet's advertisement, and the device it gives for the bracelet's address connects to the bracelet. Switched
 * off, it is out of the bracelet's reach: the link drops.
 */
@Implements(BluetoothAdapter.class)
public class ShadowBraceletAdapter extends ShadowBluetoothAdapter {

    @RealObject
    private BluetoothAdapter adapter;

    public ShadowBraceletAdapter() {
        // Always on here; a phone's BluetoothAdapter reports the radio's actual state, which can
        // start off.
        setState(BluetoothAdapter.STATE_ON);
        Application app = RuntimeEnvironment.getApplication();
        if (app != null) {
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            Bracelet.get(); // the bracelet is there from the start, with the wearer's actions of the run
        }
    }

    @Implementation
    @Override
    protected boolean enable() {
        boolean done = super.enable();
        Bracelet.get().availabilityChanged();
        return done;
    }

    @Implementation
    @Override
    protected boolean disable() {
        boolean done = super.disable();
        Bracelet.get().availabilityChanged();
        return done;
    }

    @Implementation
    @Override
    protected synchronized BluetoothDevice getRemoteDevice(String address) {
        BluetoothDevice device = super.getRemoteDevice(address);
        Bracelet.get().prepare(device);
        return device;
    }

    @Implementation
    @Override
    protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
        boolean started = super.startLeScan(serviceUuids, callback);
        if (started) {
            Bracelet.get().scanStarted(adapter, serviceUuids, callback);
        }
        return started;
    }

    @Implementation
    @Override
    protected void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
        super.stopLeScan(callback);
        Bracelet.get().scanStopped(callback);
    }
}
