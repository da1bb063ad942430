/*
 * Shows the songs MusicLogic has saved and lets the user select some for deletion or open
 * SongChooseActivity to add more. The songs field tracks the current selection: the adapter's
 * choose callback adds to or removes from it, and its size decides which bottom button is shown.
 * Add slides out and Delete slides in when the first song is selected, and the reverse happens
 * when the selection empties. Deleting, and returning from the chooser with RESULT_OK, both reload
 * the list from MusicLogic. The back key reports RESULT_OK to the caller while any song is saved.
 */
package com.brivotra.musicclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brivotra.musicclock.adapter.SongListAdapter;
import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.logic.MusicLogic;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.utils.ADUtils;

import java.util.ArrayList;

public class SongListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_song_list);

		ListView listView = (ListView) findViewById(R.id.songList);
		ArrayList<Song> mediaSongs = MusicLogic.getInstance(getApplicationContext())
				.querySongs();
		SongListAdapter adapter = new SongListAdapter(mediaSongs);

		// Hidden here when songs exist; setEmptyView below also hands noData's visibility to the
		// list, which shows it while the adapter is empty.
		if (mediaSongs != null && mediaSongs.size() > 0) {
			findViewById(R.id.noData).setVisibility(View.GONE);
		}

		final Animation addButtonOutAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_trans_bottom_out);
		addButtonOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.add).setVisibility(View.GONE);
			}
		});

		final Animation addButtonInAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_trans_bottom_in);
		addButtonInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.add).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		final Animation deleteButtonOutAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_trans_bottom_out);
		deleteButtonOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.delete).setVisibility(View.GONE);
			}
		});

		final Animation deleteButtonInAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_trans_bottom_in);
		deleteButtonInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.delete).setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		adapter.setOnSongChooseChangeListener(new SongListAdapter.OnSongChooseChangeListener() {

			@Override
			public void onSongChoose(Song song, boolean isChecked) {
				int size = 0;
				if (isChecked) {
					// This is the songs field, declared further down; its initializer runs at
					// construction, so the list exists before onCreate.
					songs.add(song);

					size = songs.size();

					// Only the move from zero to one selected song swaps the buttons. Selecting a
					// and then b gives sizes 1 and 2, so the second pick only relabels Delete.
					if (size == 1) {
						findViewById(R.id.add).startAnimation(
								addButtonOutAnim);
						findViewById(R.id.delete).startAnimation(
								deleteButtonInAnim);
					}
				} else {
					songs.remove(song);

					size = songs.size();

					if (size == 0) {
						findViewById(R.id.delete).startAnimation(
								deleteButtonOutAnim);
						findViewById(R.id.add)
								.startAnimation(addButtonInAnim);
					}
				}

				// Labels the Delete button with the delete string followed by the count in
				// parentheses, such as (3) for three selected songs.
				if (size > 0) {
					Button deleteBtn = (Button) findViewById(R.id.delete);
					deleteBtn.setText(getString(R.string.delete) + "(" + size + ")");
				}
			}
		});

		listView.setAdapter(adapter);
		listView.setEmptyView(findViewById(R.id.noData));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				SongListAdapter adapter = (SongListAdapter) adapterView.getAdapter();
				adapter.toggle(view, position);
			}
		});

		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), SongChooseActivity.class);
				startActivityForResult(intent, SongChooseActivity.REQUEST_CHOOSE);
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});

		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Passes the selection field, because the local songs list below is not yet
				// declared at this point.
				MusicLogic.getInstance(getApplicationContext()).deleteSongs(
						songs);

				ListView listView = (ListView) findViewById(R.id.songList);
				ArrayList<Song> songs = MusicLogic.getInstance(
						getApplicationContext()).querySongs();
				SongListAdapter adapter = (SongListAdapter) listView
						.getAdapter();
				adapter.setSongs(songs);

				// The local songs list shadows the field, so the selection is cleared through the
				// outer instance; the list shown already comes from the fresh query.
				SongListActivity.this.songs.clear();

				findViewById(R.id.delete).startAnimation(deleteButtonOutAnim);
				findViewById(R.id.add).startAnimation(addButtonInAnim);
			}
		});

		new ADUtils().showAD(this);
	}

	private ArrayList<Song> songs = new ArrayList<Song>();

	public static final int REQUEST_CODE_CHOOSE = 10001;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any RESULT_OK reloads without checking requestCode, so songs saved in the chooser show
		// up on return; a cancel leaves the list as it was.
		if (resultCode == RESULT_OK) {
			ListView listView = (ListView) findViewById(R.id.songList);
			ArrayList<Song> songs = MusicLogic.getInstance(getApplicationContext()).querySongs();
			SongListAdapter adapter = (SongListAdapter) listView.getAdapter();
			adapter.setSongs(songs);
			
			if (songs != null && songs.size() > 0) {
				findViewById(R.id.noData).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			
			// Queried on each back press, so the caller is told OK only while at least one song is
			// still saved; otherwise the result is left unchanged.
			int songCount = MusicLogic.getInstance(getApplicationContext()).querySongCount();
			if (songCount > 0) {
				setResult(RESULT_OK);	
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
