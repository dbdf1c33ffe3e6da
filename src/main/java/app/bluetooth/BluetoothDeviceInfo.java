/*
 * Pairs a Bluetooth device with a flag. getText() shows the device's name on one line and its
 * address in parentheses on the next.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceInfo
{
    public BluetoothDevice device = null;
    public boolean bOK = false;

    public BluetoothDeviceInfo(BluetoothDevice device, boolean bOK)
    {
        this.device = device;
        this.bOK = bOK;
    }

    public String getText()
    {
        return this.device.getName() + "\n(" + this.device.getAddress() + ")";
    }
}
