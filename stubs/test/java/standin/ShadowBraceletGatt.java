package standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothStatusCodes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

/**
 * Stands in for the phone's GATT client towards the stand-in Bracelet (a shadow of BluetoothGatt, registered in
 * robolectric.properties): connecting waits for the bracelet, writes (either form of writeCharacteristic) go to
 * it, and its notifications reach the app while the app has them enabled (setCharacteristicNotification and the
 * 2902 descriptor). A GATT to any other device behaves as Robolectric's own.
 */
@Implements(BluetoothGatt.class)
public class ShadowBraceletGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;
    BluetoothGattCharacteristic notifyCharacteristic;
    volatile boolean notifying, subscribed;

    /** Whether this is a GATT to the bracelet (it got the bracelet's service when it was made). */
    private boolean toBracelet() {
        return notifyCharacteristic != null;
    }

    @Implementation
    @Override
    protected boolean connect() {
        if (!toBracelet()) {
            return super.connect();
        }
        Bracelet.get().connectRequested(gatt);
        return true;
    }

    @Implementation
    @Override
    protected void disconnect() {
        if (toBracelet()) {
            Bracelet.get().released(gatt);
        }
        super.disconnect();
    }

    @Implementation
    @Override
    protected void close() {
        if (toBracelet()) {
            Bracelet.get().released(gatt);
        }
        super.close();
    }

    @Implementation
    @Override
    protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        boolean allowed = super.setCharacteristicNotification(characteristic, enable);
        if (allowed && characteristic == notifyCharacteristic) {
            notifying = enable;
        }
        return allowed;
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        if (descriptor.getCharacteristic() == notifyCharacteristic && Bracelet.CCCD.equals(descriptor.getUuid())) {
            subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        return super.writeDescriptor(descriptor);
    }

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (!toBracelet()) {
            return super.writeCharacteristic(characteristic);
        }
        return Bracelet.get().write(gatt, characteristic, characteristic.getValue());
    }

    @Implementation
    @Override
    protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
        if (!toBracelet()) {
            return super.writeCharacteristic(characteristic, value, writeType);
        }
        characteristic.setValue(value);
        // The write type is ignored for the bracelet, and every refusal is reported as
        // ERROR_GATT_WRITE_NOT_ALLOWED; Android honours the write type and can return other codes.
        return Bracelet.get().write(gatt, characteristic, value) ? BluetoothStatusCodes.SUCCESS
                : BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED;
    }
}
