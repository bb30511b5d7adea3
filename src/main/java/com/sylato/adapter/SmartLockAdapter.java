/*
 * A RecyclerView adapter listing SmartLockType entries by name and icon and reporting taps on each
 * row's swipe menu layout to an optional OnItemClickListener. onCreateViewHolder and
 * onBindViewHolder hand off to createItemView and bindItem. The view holder hides the offline,
 * enable and delete labels once when it is created, so only the lock name and icon are shown.
 */
package com.sylato.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.keeper.keeperplus.R;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.sylato.bean.SmartLockType;

import java.util.ArrayList;
import java.util.List;

public class SmartLockAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SmartLockType> items = new ArrayList<>();
    private OnItemClickListener listener;

    public SmartLockAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(SmartLockType type);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries and then clears the caller's list, so the caller's list is empty after
     * each call and cannot be reused to hold the same data.
     */
    public void setData(List<SmartLockType> list){
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
        list.clear();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SmartLockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SmartLockViewHolder.
        bindItem((SmartLockViewHolder) holder, position);
    }

    public SmartLockViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView add the view itself while still
        // using the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smart_lock_addtype, parent, false);
        return new SmartLockViewHolder(view);
    }

    public void bindItem(SmartLockViewHolder holder, int position) {
        SmartLockType type = items.get(position);
        holder.lockNameText.setText(type.getName());
        holder.icon.setImageResource(type.getIconRes());
        holder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The type is looked up at click time by the position captured at bind time.
                    SmartLockType selected = items.get(position);
                    listener.onItemClick(selected);
                }
            }
        });
    }

    /**
     * Only icon, lockNameText and swipeMenu are used when binding; the other views are only looked
     * up, and some are hidden, in the constructor.
     */
    public static class SmartLockViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView statusText;
        TextView enableText;
        TextView deleteText;
        TextView offlineText;
        TextView nameText;
        TextView lockNameText;
        RelativeLayout root;
        private SwipeMenuLayout swipeMenu;

        public SmartLockViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.smartlock_user_rel);
            icon = (ImageView) itemView.findViewById(R.id.user_img);
            swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu);
            statusText = (TextView) itemView.findViewById(R.id.user_status_tv);
            nameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            lockNameText= (TextView) itemView.findViewById(R.id.fingerlock_name_tv);
            offlineText = (TextView) itemView.findViewById(R.id.tv_offline);
            enableText = (TextView) itemView.findViewById(R.id.tv_qiyong);
            deleteText = (TextView) itemView.findViewById(R.id.tv_delete);
            offlineText.setVisibility(View.GONE);
            enableText.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            lockNameText.setVisibility(View.VISIBLE);
        }
    }
}
