/*
 * Keeps its own copy of the result list and draws each row from the shared LanSearchResult flags:
 * isCheck shows the added badge, isSelect the pick icon. A click on a row changes the result
 * object and the host's selectedResults list directly. The context handed in must therefore be an
 * AddDeivceIpcLanSearchActivity, which the click casts it to.
 */
package com.sylato.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.util.ToastUtil;
import com.tutk.IOTC.LanSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cameras a LAN search found, in the hosting AddDeivceIpcLanSearchActivity. A tap on a
 * camera not yet added picks or drops it in the screen's selectedResults, and the handler gets
 * message 1111 with the added plus picked rows; an added camera is not picked.
 */
public class SearchResultAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private final List<LanSearchResult> results = new ArrayList<LanSearchResult>();

    public SearchResultAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Copies the list, so the caller's later changes show only after another setResults; the
     * result objects themselves are shared.
     */
    public void setResults(List<LanSearchResult> list) {
        results.clear();
        results.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_deivce_list, null);
        }
        final LanSearchResult result = results.get(position);
        ((TextView) convertView.findViewById(R.id.deivce_name_tv)).setText(result.UID);
        ((TextView) convertView.findViewById(R.id.deivce_ip_tv)).setText("IP:" + result.IP);
        // Only the last row shows the bottom divider: with three results, position 2.
        convertView.findViewById(R.id.final_divider).setVisibility(position == results.size() - 1 ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.has_add_iv).setVisibility(result.isCheck ? View.VISIBLE : View.GONE);
        ImageView choose = (ImageView) convertView.findViewById(R.id.choose_iv);
        // The pick icon and the added badge never show together.
        choose.setVisibility(result.isCheck ? View.GONE : View.VISIBLE);
        choose.setImageResource(result.isSelect ? R.drawable.guide_btn_choose : R.drawable.guide_btn_choose_un);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An added camera only gets the toast; neither its flag nor the selection changes.
                if (result.isCheck) {
                    ToastUtil.show(context, R.string.GaiSheYingJiYiCunZQSRLYGBH);
                    return;
                }
                result.isSelect = !result.isSelect;
                List<LanSearchResult> selected = ((AddDeivceIpcLanSearchActivity) context).selectedResults;
                if (result.isSelect) {
                    selected.add(result);
                } else {
                    selected.remove(result);
                }
                // Added rows are counted over the whole list on each tap: four results with one
                // added and two picked send 3 as the message object.
                int added = 0;
                for (LanSearchResult r : results) {
                    added += r.isCheck ? 1 : 0;
                }
                handler.sendMessage(handler.obtainMessage(1111, added + selected.size()));
                // Redraws so the tapped row's icon follows its new isSelect.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
