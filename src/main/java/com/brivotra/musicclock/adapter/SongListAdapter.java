/*
 * Shows songs as a checkable list, wrapping each Song in a SongTag that holds its checked state.
 * Checking a row updates that tag and, when a listener is set, reports the Song and its new state
 * to it. setSongs rebuilds the tags, so every choice resets to unchecked, and then refreshes the
 * list.
 */
package com.brivotra.musicclock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.brivotra.musicclock.R;
import com.brivotra.musicclock.bean.Song;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		return R.layout.item_song;
	}

	public void setOnSongChooseChangeListener(
			OnSongChooseChangeListener onSongChooseChangeListener) {
		this.onSongChooseChangeListener = onSongChooseChangeListener;
	}

	/**
	 * Wrappers built from the given songs; the caller's list itself is not kept.
	 */
	private ArrayList<SongTag> songs = new ArrayList<SongTag>();
	private OnSongChooseChangeListener onSongChooseChangeListener;

	public SongListAdapter(ArrayList<Song> songs) {
		for (Song song : songs) {
			SongTag songTag = new SongTag();
			songTag.song = song;
			songTag.checked = false;
			this.songs.add(songTag);
		}

	}

	/**
	 * Clears earlier choices, so every song starts unchecked again, even one that was picked
	 * before.
	 */
	public void setSongs(ArrayList<Song> songs) {
		this.songs.clear();
		for (Song song : songs) {
			SongTag songTag = new SongTag();
			songTag.song = song;
			songTag.checked = false;
			this.songs.add(songTag);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View v, ViewGroup p) {
		Context context = p.getContext();
		SongTag songTag = songs.get(position);
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate((int) getItemId(position), null);
		}
		// 设置音乐名称
		TextView titleTv = (TextView) v.findViewById(R.id.title);
		titleTv.setText(songTag.song.getTitle());
		// 设置选择按钮
		CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
		// The tag lets the callback find the SongTag now bound to this row.
		checkbox.setTag(songTag);
		// The recycled row's old listener must not report this setChecked for the new song.
		checkbox.setOnCheckedChangeListener(null);
		checkbox.setChecked(songTag.checked);
		checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SongTag songTag = (SongTag) buttonView.getTag();
				// Writing back into the tag keeps the choice when the row scrolls away and is
				// bound again.
				songTag.checked = isChecked;
				if (onSongChooseChangeListener != null) {
					onSongChooseChangeListener.onSongChoose(songTag.song,
							isChecked);
				}
			}
		});

		return v;

	}

	public void toggle(View v, int position) {
		// Toggling runs the checked-change listener, just as a tap would.
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
		checkBox.toggle();
	}

	/**
	 * checked is the selection state kept for each song across row recycling.
	 */
	public static class SongTag {
		public Song song;
		public boolean checked;
	}

	public static interface OnSongChooseChangeListener {
		public void onSongChoose(Song song, boolean isChecked);
	}

}
