/*
 * Lists search history strings, each with a delete icon, and reports row taps and delete taps to
 * an OnHistoryClickListener that may be null. The adapter only displays the list, so a deleted
 * entry stays on screen until setData is called with a new list.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
	Context context;
	List<String> items=new ArrayList<>();
	OnHistoryClickListener listener;
	public interface OnHistoryClickListener{
		void onItemClick(String history);
		void onDeleteClick(String history);
	}
	public SearchHistoryAdapter(Context context, OnHistoryClickListener listener){
		this.context=context;
		this.listener=listener;
	}
	/**
	 * The caller's list is copied element by element, so later edits to it do not reach the
	 * adapter until setData runs again.
	 */
	public void setData(List<String> list){
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView= View.inflate(context,R.layout.item_history,null);
			viewHolder.historyText=(TextView) convertView.findViewById(R.id.search_history_tv);
			viewHolder.deleteIcon=(ImageView) convertView.findViewById(R.id.del_history_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String history = items.get(position);
		viewHolder.historyText.setText(history);
		// Listeners are replaced on every bind so a recycled row reports its current position, and
		// the string is read again from items at click time.
		viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String history = items.get(position);
				if(listener!=null){
					listener.onDeleteClick(history);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String history = items.get(position);
				if(listener!=null){
					listener.onItemClick(history);
				}
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView historyText;
		ImageView deleteIcon;
	}
}
