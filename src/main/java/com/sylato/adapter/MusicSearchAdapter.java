/*
 * Lists music search results for one device with name, singer, favorite and download icons, and
 * forwards taps to an OnMusicActionListener. On model 40 the favorite icon is hidden, and the
 * playing track gets a highlight color and a frame animation that runs or stops with the hosting
 * MusicLibraryKeeperPlusActivity's paused flag. The download icon starts a download through
 * CPPPPIPCChannelManagement for states 0 and 3 and shows a toast for state 2. A row tap passes the
 * track's id in a one-element list as the offset.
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
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.Device;
import com.sylato.bean.MusicInfo;
import com.sylato.util.DeviceModelUtil;
import com.sylato.util.ToastUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.yilian.MusicLibraryKeeperPlusActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchAdapter extends BaseAdapter {
	Context context;
	Device device;
	List<MusicInfo> items = new ArrayList<>();
	/**
	 * May be null; each callback checks it before use.
	 */
	OnMusicActionListener listener;

	public interface OnMusicActionListener {
		void onMusicSelected(Device device, MusicInfo musicInfo, List<Integer> offset);

		void onFavoriteClick(MusicInfo musicInfo);
	}

	public MusicSearchAdapter(Context context, Device device, OnMusicActionListener listener) {
		this.context = context;
		this.device = device;
		this.listener = listener;
	}

	public void setData(List<MusicInfo> list) {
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
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_search_music, null);
			viewHolder.nameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.music_name_tv);
			viewHolder.singerText = (TextView) convertView.findViewById(R.id.singer_name_tv);
			viewHolder.favoriteIcon = (ImageView) convertView.findViewById(R.id.collection_img);
			viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.down_load_img);
			viewHolder.playAnim = (ImageView) convertView.findViewById(R.id.keeperplus_music_play_anim);

			// The favorite icon is hidden only when the row is first built, since isModel40 takes
			// no row data and so gives the same result on every bind.
			if (DeviceModelUtil.isModel40()) {
				viewHolder.favoriteIcon.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MusicInfo musicInfo = items.get(position);
		// Outside model 40 the play animation and colors are never set here, so they stay at the
		// layout's values.
		if (DeviceModelUtil.isModel40()) {
			if (musicInfo.playing) {
				viewHolder.playAnim.setVisibility(View.VISIBLE);
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
				viewHolder.singerText.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
				// The animation is the playAnim image's drawable; start or stop only happens when
				// context is the music library activity, otherwise the animation keeps its current
				// state.
				AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.playAnim.getDrawable();
				if (context instanceof MusicLibraryKeeperPlusActivity) {
					if (!((MusicLibraryKeeperPlusActivity) context).paused) {
						animationDrawable.start();
					} else {
						animationDrawable.stop();
					}
				}
			} else {
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.music_color));
				viewHolder.singerText.setTextColor(context.getResources().getColor(R.color.music_color));
				viewHolder.playAnim.setVisibility(View.GONE);
			}
		}

		viewHolder.nameText.setText(musicInfo.getName());
		// The singer is wrapped in 《 》 and padded with two spaces; a singer named X shows as 《X》
		// followed by two spaces.
		viewHolder.singerText.setText("《" + musicInfo.getSinger() + "》" + "  ");
		if (musicInfo.isFavorite()) {
			viewHolder.favoriteIcon.setImageResource(R.drawable.music_details_love_press);
		} else {
			viewHolder.favoriteIcon.setImageResource(R.drawable.music_details_love);
		}
		// States 0, 2 and 3 show the download image, and states 1 and 4 show the done image. Any
		// other value sets no image, so the icon keeps what the view last showed.
		if (musicInfo.getDownloadState() == 0 || musicInfo.getDownloadState() == 3) {
			viewHolder.downloadIcon.setImageResource(R.drawable.music_details_download);
		} else if (musicInfo.getDownloadState() == 2) {
			viewHolder.downloadIcon.setImageResource(R.drawable.music_details_download);
		} else if (musicInfo.getDownloadState() == 1 || musicInfo.getDownloadState() == 4) {
			viewHolder.downloadIcon.setImageResource(R.drawable.add_tbn_edit_yes);
		}
		viewHolder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is read again by position when clicked, so it reflects the list as it
				// is at click time.
				MusicInfo musicInfo = items.get(position);
				if (listener != null) {
					listener.onFavoriteClick(musicInfo);
				}
			}
		});
		viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicInfo musicInfo = items.get(position);
				// Only states 0 and 3 start a download; state 2 shows the same image but answers
				// with a downloading toast, and states 1 and 4 do nothing.
				if (musicInfo.getDownloadState() == 0 || musicInfo.getDownloadState() == 3) {
					CPPPPIPCChannelManagement.getInstance().downLoadXMLYMusic(device.uid, musicInfo.getId());
				} else if (musicInfo.getDownloadState() == 2) {
					ToastUtil.show(context, R.string.ZhengZaiXiaZai);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicInfo musicInfo = items.get(position);
				// The offsets list holds just this track's id.
				List<Integer> offsets = new ArrayList<>();
				offsets.add(musicInfo.getId());
				if (listener != null) {
					listener.onMusicSelected(device, musicInfo, offsets);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		AlwaysMarqueeTextView nameText;
		TextView singerText;
		ImageView favoriteIcon;
		ImageView downloadIcon;
		ImageView playAnim;

	}
}
