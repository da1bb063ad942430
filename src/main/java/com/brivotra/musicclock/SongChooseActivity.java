/*
 * Lets the user pick songs from the device's media library, previews each one as it is checked,
 * and saves the picks through MusicLogic. Checking a row plays its track through a single
 * MediaPlayer that is reused for each preview and released in onPause. Done gathers every checked
 * row and reports RESULT_OK only when at least one song was saved. Cancel and an empty selection
 * both report RESULT_CANCELED.
 */
package com.brivotra.musicclock;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivotra.musicclock.adapter.SongListAdapter;
import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.logic.MusicLogic;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.utils.ADUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SongChooseActivity extends BaseActivity{
	
	/**
	 * Created lazily by the first preview and set back to null in onPause, so a preview after the
	 * activity resumes creates a new one.
	 */
	private MediaPlayer mediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		setContentView(R.layout.layout_song_choose);
		
		ListView listView = (ListView)findViewById(R.id.songList);
		ArrayList<Song> songs = MusicLogic.getInstance(getApplicationContext()).queryMediaSongs();
		SongListAdapter adapter = new SongListAdapter(songs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				SongListAdapter adapter = (SongListAdapter)adapterView.getAdapter();
				adapter.toggle(view, position);
			}
		});
		
		
		adapter.setOnSongChooseChangeListener(new SongListAdapter.OnSongChooseChangeListener() {
			
			public void onSongChoose(Song song, boolean isChecked) {
				if (isChecked) {
					int mediaId = song.getMediaId();
					
					if (mediaPlayer == null) {
						mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId)));
					}
					
					if (mediaPlayer != null) {
						// reset returns the player to its idle state, the state that accepts
						// setDataSource, whether the player was just created or is still playing
						// an earlier preview.
						mediaPlayer.reset();
						try {
							mediaPlayer.setDataSource(getApplicationContext(), Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId)));
							// The preview plays on the ring stream, so its loudness follows the
							// device's ringer volume.
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
							mediaPlayer.prepare();
							mediaPlayer.start();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (mediaPlayer != null) {
						// Unchecking a row stops the preview by resetting the player, which stays
						// allocated for the next preview.
						mediaPlayer.reset();
					}
				}
			}
		});
		
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ListView list = (ListView)findViewById(R.id.songList);
				SongListAdapter adapter = (SongListAdapter)list.getAdapter();
				ArrayList<Song> songs = new ArrayList<Song>();
				int count = adapter.getCount();
				// Each adapter item is a SongTag holding a song and its checked flag; only checked
				// songs are collected, in list order.
				for (int i = 0; i < count; i++) {
					SongListAdapter.SongTag tag = (SongListAdapter.SongTag)adapter.getItem(i);
					if (tag.checked) {
						songs.add(tag.song);
					}
				}
				
				if (songs.size() > 0) {
					MusicLogic.getInstance(getApplicationContext()).saveSongs(songs);
					
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				
				finish();
			}
		});
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		new ADUtils().showAD(this);
	}

	/**
	 * Request code SongListActivity passes when it starts this screen for a result.
	 */
	public static final int REQUEST_CHOOSE = 1;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Releasing frees the player's native resources, and nulling the field makes the next
		// preview create a fresh player.
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
