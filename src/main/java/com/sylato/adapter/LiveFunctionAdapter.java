/*
 * Shows a list of ListItem functions, each row with an icon and a coloured label. When the item
 * asks for it, an animated icon replaces the static one. setFunctions copies the items and
 * refreshes the list, and getView binds each item to a new or recycled row.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.sylato.bean.ListItem;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseAdapter {
	private Context context;
	private List<ListItem> functions = new ArrayList<ListItem>();

	public LiveFunctionAdapter(Context context) {
		this.context = context;
	}

	public void setFunctions(List<ListItem> list) {
		functions.clear();
		functions.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return functions.size();
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveFunctionViewHolder holder = null;

		if (convertView == null) {
			holder = new LiveFunctionViewHolder();
			convertView = View.inflate(context, R.layout.item_live_function, null);

			holder.functionIcon = (ImageView) convertView.findViewById(R.id.function_img);
			holder.functionName = (TextView) convertView.findViewById(R.id.function_name);
			holder.animIcon = (ImageView) convertView.findViewById(R.id.anim_function_img);
			convertView.setTag(holder);
		} else {
			holder = (LiveFunctionViewHolder) convertView.getTag();
		}

		ListItem item = functions.get(position);
		// item.index is used as a drawable resource id, and getColorRes() as a colour resource id.
		holder.functionIcon.setImageResource(item.index);
		holder.functionName.setText(item.label);
		holder.functionName.setTextColor(context.getResources().getColor(item.getColorRes()));

		// The animated icon shows only when optionF and optionD are both true. Every other case
		// restores the static icon, which a recycled row needs if its previous item was animating.
		if (item.optionF) {
			if (item.optionD) {
				holder.animIcon.setVisibility(View.VISIBLE);
				holder.functionIcon.setVisibility(View.GONE);
				// The anim image's drawable must be an AnimationDrawable, or the cast throws
				// ClassCastException. start() runs again on every bind of such a row.
				AnimationDrawable animDrawable = (AnimationDrawable) holder.animIcon.getDrawable();
				animDrawable.start();
			} else {
				holder.functionIcon.setVisibility(View.VISIBLE);
				holder.animIcon.setVisibility(View.GONE);
			}
		} else {
			holder.functionIcon.setVisibility(View.VISIBLE);
			holder.animIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
	/**
	 * Caches the row's child views as its tag for reuse.
	 */
	class LiveFunctionViewHolder {
		ImageView functionIcon;
		TextView functionName;
		ImageView animIcon;
	}

}
