/*
 * Tracks Bluetooth discovery and sorts each device by whether it advertises the app's service
 * UUID. A discovery-start broadcast disables the refresh control. Found devices that match go into
 * the caller's device list at once, while the rest wait in a review list. When discovery finishes,
 * an SDP UUID query is started for each waiting device, and the UUID broadcast that follows adds
 * it to the list, marked compatible or not.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.UUID;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver 
{
  public BluetoothDiscoveryReceiver(UUID appUUID, ArrayList<BluetoothDeviceInfo> lDevices, DiscoveryCallback callback)
  {
    m_myUUID = appUUID;
    m_lWrappedDevices = lDevices;
    m_callback = callback;
  }
    
  public UUID m_myUUID;
  public ArrayList<BluetoothDeviceInfo> m_lWrappedDevices;
  /**
   * Found devices with no UUID match are held here until discovery ends; the list is emptied once
   * their SDP queries have been started.
   */
  public ArrayList<BluetoothDevice> m_lDevicesToReview = new ArrayList<BluetoothDevice>();
  
  //////////////////////////// CALLBACKS ///////////////////////////////////////////// 
  public DiscoveryCallback m_callback;
  
  /**
   * Implemented by the screen that owns the refresh button and the device list; both wrapper
   * methods below skip the call when no callback was given.
   */
  public static interface DiscoveryCallback
  {
    void enableRefreshButton(boolean enable);
    void refreshDevicesList();
  }
  
  public void enableRefreshButton(boolean enable)
  { if (m_callback != null)
    { m_callback.enableRefreshButton(enable); }
  }
  
  public void refreshDevicesList()
  { if (m_callback != null)
    { m_callback.refreshDevicesList(); }
  }
  
  /**
   * Matches by hardware address, so a device reported twice (first found, then a UUID result)
   * updates the existing entry's flag instead of adding a second row; every entry with that
   * address is updated.
   */
  public void insertDevice(BluetoothDevice device, boolean isCompatibleDevice)
  {
    boolean bFound = false;
    for (BluetoothDeviceInfo wrappedDevice : m_lWrappedDevices)
    { 
      if (wrappedDevice.device.getAddress().equals(device.getAddress()))
      { wrappedDevice.bOK = isCompatibleDevice; bFound = true; }
    }
    if (!bFound)
    { m_lWrappedDevices.add(new BluetoothDeviceInfo(device, isCompatibleDevice)); }
  }
  
  /**
   * Returns true on the first UUID equal to the app's, checking the broadcast extras by string
   * form first, then the device's cached UUIDs; a null source or element is skipped.
   */
  @SuppressLint("NewApi") 
  public boolean isCompatibleDevice(BluetoothDevice device, Parcelable[] extraUuids)
  { 
    // how this method works:
    // involves 2 methods:
    // 1. ACTION_FOUND for UUIDS 
    // 2. device.fetchUuidsWithSdp() return for UUIDS 
    if ((extraUuids != null) && (extraUuids.length > 0)) 
    {
        for(Parcelable uuidTmp : extraUuids)
      { 
        if (uuidTmp.toString().equals(m_myUUID.toString()))
        { return true; }
      }
    }
    if (device != null)
    {
      ParcelUuid[] deviceUuids = device.getUuids();
      if (deviceUuids != null)
      {
        for (ParcelUuid uuidTmp : deviceUuids)
        {
          if (uuidTmp != null)
          {
            UUID uuid = uuidTmp.getUuid();
            if ((uuid != null) && uuid.equals(m_myUUID)) 
            {  return true; } 
          }
        }
      }
    }
    return false;
  }
  
  @SuppressLint("NewApi") 
  @Override public void onReceive(Context context, Intent intent) 
  {
    String action = intent.getAction();
            
    final boolean bActionFound = BluetoothDevice.ACTION_FOUND.equals(action);
    // the misspelled action name is accepted as well
    final boolean bActionUuid = action.equals(BluetoothDevice.ACTION_UUID) || action.equals("android.bleutooth.device.action.UUID");
    final boolean bDiscoveryFinished = action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
    {
      enableRefreshButton(false);
    }
    else if (bDiscoveryFinished)
    {
      enableRefreshButton(true);
      for (BluetoothDevice device : m_lDevicesToReview)
      {
        // Each call later produces an ACTION_UUID broadcast, which the last branch of this method
        // handles.
        device.fetchUuidsWithSdp();
      }
      m_lDevicesToReview.clear();
    }
    else if (bActionFound || bActionUuid)
    { 
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);      // get the BluetoothDevice object from the Intent
      // get the list of UUIDs from the Intent, if any
      Parcelable[] extraUuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
      boolean isCompatibleDevice = isCompatibleDevice(device, extraUuids);
      // A compatible found device is listed at once and an unmatched one is deferred for SDP,
      // while a UUID result is always listed with its flag set by the match.
      if (!isCompatibleDevice && !bActionUuid)
      { m_lDevicesToReview.add(device); }
      else
      { 
        insertDevice(device, isCompatibleDevice); 
        refreshDevicesList();
      }
    }
  }
}
