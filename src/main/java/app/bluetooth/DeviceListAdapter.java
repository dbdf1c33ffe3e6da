/*
 * Feeds a list view with one row per wrapped Bluetooth device, reading straight from the caller's
 * list rather than a copy, so changes to it appear on the next redraw. Each row shows a tick or
 * question-mark icon from the device's compatibility flag, next to its text label.
 */
package app.bluetooth;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.res.DrawableResources;
import app.res.ResId;
import app.res.ResLayout;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter
{
  /**
   * Ids are plain positions, which shift when the list changes, so they are declared unstable.
   */
  @Override public boolean hasStableIds() 
  {
      return false;
  }
  
  private Context context;
  
  public DeviceListAdapter(Context context, ArrayList<BluetoothDeviceInfo> children) 
  {
    super();
    this.context = context;
    m_children = children;
  }

  @Override
  public int getCount() 
  {
      return m_children.size();
  }

  @Override
  public Object getItem(int position) 
  {
      return m_children.get(position);
  }

  @Override
  public long getItemId(int position) 
  {
      return position;
  }
  
  private ArrayList<BluetoothDeviceInfo> m_children;
  
  @Override public View getView(int position, View convertView, ViewGroup parent) 
  {
    BluetoothDeviceInfo device = (BluetoothDeviceInfo) getItem(position);
    String deviceName = device.getText();
    // A row layout is inflated only when there is no recycled view to reuse.
    if (convertView == null) 
    {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(ResLayout.row_devices, null);
    }
    ImageView icon = (ImageView)convertView.findViewById(ResId.ivIsOk);
    icon.setImageResource(device.bOK ? DrawableResources.tick_ok_sign : DrawableResources.questionmark);
    String text = null;
    try 
    {
      // In landscape, line breaks become " - ", so a label of A, newline, B shows as "A - B"; any
      // exception while reading the configuration falls back to the unchanged label.
      int orientation = context.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_LANDSCAPE)
      { text = deviceName.replace("\n", " - "); }
      else
      { text = deviceName; }
    }
    catch (Exception exc)
    { text = device.getText(); }
          
    TextView tvDeviceName = (TextView)convertView.findViewById(ResId.tvDevice);
    tvDeviceName.setText(text);
    return convertView;
  }
}
