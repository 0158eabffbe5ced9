/*
 * Backs a list view of scanned devices, one row per list element, each showing name and address in
 * a font loaded from assets. addDevice and clear change the list and redraw it. setSelectItem
 * marks one position, and getView paints that row's background.
 */
package com.valvitro.first.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitro.first.R;
import com.solmeza.multi.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The bracelets found by a scan, in the order they are added; the selected row is highlighted.
 */
public class ScanAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BleDevice> devices;
    private Typeface typeface;
    private int selectItem = -1;

    public ScanAdapter(Context context, List<BleDevice> devices) {
        // A list passed in is used as-is, not copied, so changes made through this adapter show in
        // the caller's list too. A null list is replaced by a new empty one.
        this.devices = devices == null ? new ArrayList<BleDevice>() : devices;
        inflater = LayoutInflater.from(context);
        // Loaded once per adapter instead of once per row. createFromAsset throws at construction
        // if the asset is missing.
        typeface = Typeface.createFromAsset(context.getAssets(), "mainTypedef.ttf");
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    public void addDevice(BleDevice device) {
        devices.add(device);
        notifyDataSetChanged();
    }

    // -1 selects none
    public void setSelectItem(int position) {
        // Any position outside 0..getCount()-1, not only -1, leaves every row unhighlighted.
        selectItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change after clear() or when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are recycled: a view passed in is reused and only inflated when none is given.
        if (view == null) {
            view = inflater.inflate(R.layout.item_scan_device, parent, false);
        }
        TextView name = (TextView) view.findViewById(R.id.tvScanDeviceName);
        TextView address = (TextView) view.findViewById(R.id.tvScanDeviceAddress);
        name.setTypeface(typeface);
        address.setTypeface(typeface);
        BleDevice device = devices.get(position);
        name.setText(device.mDeviceName);
        address.setText(device.mDeviceAddress);
        // Both colours are set on every bind, so a recycled view does not keep the highlight of
        // the row it showed before.
        view.setBackgroundColor(position == selectItem ? Color.rgb(49, 161, 243) : Color.TRANSPARENT);
        return view;
    }
}
