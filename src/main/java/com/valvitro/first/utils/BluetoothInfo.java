/*
 * Static helpers that report whether the default Bluetooth adapter is on and ask it to switch on.
 * Without an adapter, the device counts as disabled and enabling does nothing.
 */
package com.valvitro.first.utils;

import android.bluetooth.BluetoothAdapter;

public class BluetoothInfo
{
  public static boolean checkBluetoothEnable()
  {
    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

    if(btAdapter != null)
    {
      return btAdapter.isEnabled();
    }
    return false;
  }

  public static void enableBluetooth()
  {
    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    if (bluetooth != null && !bluetooth.isEnabled())
    {
    	 bluetooth.enable();
    }
  }
}
