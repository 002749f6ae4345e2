package com.example.mycarpfone;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Tells whether the paired device with a given address is connected.
 */
public class Check_State {

    private final BluetoothManager bluetoothManager;

    public Check_State(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * False for an unknown or empty address, and when Bluetooth is off, missing or not permitted.
     */
    public boolean GetState(String address) {
        try {
            for (BluetoothDevice device : bluetoothManager.getAdapter().getBondedDevices()) {
                if (device.getAddress().equals(address)) {
                    // isConnected is hidden from the SDK, so it is called by reflection.
                    return (Boolean) device.getClass().getMethod("isConnected").invoke(device);
                }
            }
        } catch (Exception e) {
            // no adapter, no permission or no such method: not connected
        }
        return false;
    }
}
