/*
 * Holds the caller's item list by reference and flips items in place, so each switch change is
 * already in the screen's own list when its callback runs. A click negates is_enable, then calls
 * nvrScreen if the constructor got one and ipcScreen if setIpcScreen was called. With both set,
 * both are told, each with the item, its row position and the new state.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.RecodeTimeListActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.tutk.IOTC.RecordTimeSettingItem;

import java.util.List;

/**
 * The half-hour rows of a recording schedule, each with its time span and a switch. A switch
 * flips its row and tells the screen: RecodeTimeListActivity.onItemSwitched, or
 * RecodeTimeListInIpcActivity.onItemChanged when that screen is set through setIpcScreen.
 */
public class RecordTimeAdapter extends BaseAdapter {
    private final Context context;
    private final RecodeTimeListActivity nvrScreen;
    /**
     * Null until setIpcScreen is called, so clicks before that reach only nvrScreen.
     */
    private RecodeTimeListInIpcActivity ipcScreen;
    private final List<RecordTimeSettingItem> items;

    public RecordTimeAdapter(Context context, RecodeTimeListActivity nvrScreen, List<RecordTimeSettingItem> items) {
        this.context = context;
        this.nvrScreen = nvrScreen;
        this.items = items;
    }

    public void setIpcScreen(RecodeTimeListInIpcActivity ipcScreen) {
        this.ipcScreen = ipcScreen;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_record_time, parent, false);
        }
        final RecordTimeSettingItem item = items.get(position);
        ((TextView) view.findViewById(R.id.record_time_tv)).setText(item.getName());
        ImageView switchView = (ImageView) view.findViewById(R.id.record_switch_iv);
        // Set from the flag on every bind, so a recycled row shows its own item's state.
        switchView.setImageResource(item.isIs_enable() ? R.drawable.setting_switch_on
                : R.drawable.setting_switch_off);
        // A fresh listener per bind captures this item and position, replacing the one the
        // recycled view carried.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, when an enabled half-hour is switched off, the item already holds
                // false before either callback gets checked = false.
                boolean checked = !item.isIs_enable();
                item.setIs_enable(checked);
                if (nvrScreen != null) {
                    nvrScreen.onItemSwitched(item, position, checked);
                }
                if (ipcScreen != null) {
                    ipcScreen.onItemChanged(item, position, checked);
                }
            }
        });
        return view;
    }
}
