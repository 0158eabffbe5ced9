/*
 * Feeds a ListView with scanned BLE devices, one row per device showing name, address and signal
 * strength. The row whose device matches checkDevice shows a progress spinner while binding is
 * true, and a check mark otherwise. The device list is kept by reference, so the caller's later
 * edits show on the next refresh. checkDevice and binding are public fields that the caller sets
 * before the list redraws.
 */
package com.solmeza.multi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvitro.first.R;
import com.solmeza.multi.entity.BleDevice;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
    private ArrayList<BleDevice> mDeviceList;
    
    /**
     * The selected device. Rows are matched against it with BleDevice.equals.
     */
    public BleDevice checkDevice;
    public boolean binding = false;
 
    public DeviceAdapter(ArrayList<BleDevice> deviceList, Context context) {
        mDeviceList = deviceList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView index the list without that check.
        return mDeviceList != null ? mDeviceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its views once, then caches the holder in the view's tag
        // so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_device, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.address = convertView.findViewById(R.id.tv_address);
            holder.check = convertView.findViewById(R.id.iv_check);
            holder.progress = convertView.findViewById(R.id.progressBar);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        BleDevice device = mDeviceList.get(position);
        holder.name.setText(device.mDeviceName);
        holder.address.setText(device.mDeviceAddress + "---" + device.mRssi);
        
        // Both indicators are hidden first because a recycled row may still show the spinner or
        // check mark from the device it displayed before.
        holder.progress.setVisibility(View.GONE);
        holder.check.setVisibility(View.GONE);
        if(device.equals(checkDevice)){
            if(binding){
                holder.progress.setVisibility(View.VISIBLE);
            }else{
                holder.check.setVisibility(View.VISIBLE);
            }
        }
        
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the row's four views.
     */
    private static class ViewHolder {
        TextView name;
        TextView address;
        ImageView check;
        ProgressBar progress;
    }

}
