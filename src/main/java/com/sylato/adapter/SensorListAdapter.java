/*
 * Shows the caller's sensor list, held by reference, as one simple_list_item_1 row per sensor with
 * its getName text. The screen's single click listener is fixed on each row view when that view is
 * first inflated.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;

import java.util.List;

/**
 * The sensors a device lists, one row each with the sensor's name; a row click goes to the
 * screen's click listener.
 */
public class SensorListAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    private final List<AVIOCTRLDEFs.sSensorInfoType> sensors;

    public SensorListAdapter(Context context, View.OnClickListener listener,
            List<AVIOCTRLDEFs.sSensorInfoType> sensors) {
        this.context = context;
        this.listener = listener;
        this.sensors = sensors;
    }

    @Override
    public int getCount() {
        // Reads the list on each call, so sensors the caller adds are counted once the list view
        // redraws.
        return sensors.size();
    }

    @Override
    public Object getItem(int position) {
        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent,
                    false);
            // Set only on inflation; a recycled view keeps it, and the listener gets the row View
            // with no position from this adapter.
            view.setOnClickListener(listener);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(sensors.get(position).getName());
        return view;
    }
}
