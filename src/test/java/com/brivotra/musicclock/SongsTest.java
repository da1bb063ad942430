/*
 * Drives the song list and song chooser screens under Robolectric, and checks what MusicLogic
 * saves. Each test first seeds the shared application's media store with rows through its content
 * resolver, then starts the activities and clicks their rows and buttons. Between steps it checks
 * the list rows, the button states, the result codes and MusicLogic's saved songs. Any list must
 * be read through list(), which first idles the main looper so that work queued there has already
 * reached the ListView.
 */
package com.brivotra.musicclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.logic.MusicLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Inserts a media store row and builds a Song whose id is the row id, parsed from the last
	 * segment of the returned URI. The Song carries no third value (null). The isMusic flag lets a
	 * test add a row that the chooser must skip.
	 */
	private Song putSong(String title, int isMusic) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
		values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		return new Song(Integer.parseInt(uri.getLastPathSegment()), title, null);
	}

	private Activity start(Class<? extends Activity> type) {
		// setup() takes the activity through create, start and resume. Passing an explicit Intent
		// gives getIntent() a non-null value.
		return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
	}

	private static ListView list(Activity activity) {
		// Runs the tasks queued on the main looper first, so the count and the rows read next
		// reflect loads and adapter updates that were posted there.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.songList);
	}

	private static void clickRow(ListView list, int position) {
		// getChildAt counts visible children, so position matches the adapter position only while
		// the list is scrolled to its first row.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
	}

	private static int back(Activity activity) {
		// After the back key the activity is finished explicitly. The shadow then reports whatever
		// setResult stored, or RESULT_CANCELED if setResult was never called.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.finish();
		return shadowOf(activity).getResultCode();
	}

	/** The phone's music is listed, a checked song previews, Done saves it and the song list reloads. */
	@Test
	public void chooseSongsSavesCheckedAndListReloads() {
		Song alpha = putSong("Alpha", 1);
		putSong("Beta", 1);
		putSong("Ringtone", 0);
		// Gives every data source a 1000 ms duration and no preparation delay, so the shadow
		// player accepts the preview's source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A one-element array lets the lambda keep the shadow of the most recently created player.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
		Activity songList = start(SongListActivity.class);
		songList.findViewById(R.id.add).performClick();
		// The add button's launch is only recorded by Robolectric. The test builds the chooser
		// itself from that intent at the next steps.
		ShadowActivity.IntentForResult started = shadowOf(songList).getNextStartedActivityForResult();
		assertEquals(SongChooseActivity.REQUEST_CHOOSE, started.requestCode);
		Activity choose = Robolectric.buildActivity(SongChooseActivity.class, started.intent).setup().get();
		ListView list = list(choose);
		// There are three rows, but "Ringtone" has IS_MUSIC 0 and is not listed.
		assertEquals(2, list.getCount());
		assertEquals("Alpha", title(list, 0));
		assertEquals("Beta", title(list, 1));

		clickRow(list, 0);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// The preview must play the content URI built from Alpha's media id.
		assertEquals(DataSource.toDataSource(app, Uri.withAppendedPath(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(alpha.getMediaId()))),
				player[0].getDataSource());

		choose.findViewById(R.id.done).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		ArrayList<Song> saved = MusicLogic.getInstance(app).querySongs();
		assertEquals(1, saved.size());
		assertEquals(alpha.getMediaId(), saved.get(0).getMediaId());

		// Robolectric does not route results back to the caller, so the result is delivered by
		// hand; the list is expected to reload from it.
		shadowOf(songList).receiveResult(started.intent, Activity.RESULT_OK, null);
		list = list(songList);
		assertEquals(1, list.getCount());
		assertEquals("Alpha", title(list, 0));
		assertEquals(View.GONE, songList.findViewById(R.id.noData).getVisibility());
	}

	/** Done with nothing checked, or Cancel, saves nothing and returns RESULT_CANCELED. */
	@Test
	public void chooseNothingOrCancelSavesNothing() {
		putSong("Alpha", 1);
		Activity choose = start(SongChooseActivity.class);
		choose.findViewById(R.id.done).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());

		// A fresh chooser, because the first one has finished.
		choose = start(SongChooseActivity.class);
		clickRow(list(choose), 0);
		choose.findViewById(R.id.cancel).performClick();
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
		// The row was checked before Cancel, yet no song was saved.
		assertEquals(0, MusicLogic.getInstance(app).querySongCount());
	}

	/** Saved songs listed; checking swaps add for Delete(n); delete removes them; back reports whether songs exist. */
	@Test
	public void songListDeletesCheckedAndBackReportsSongs() {
		Activity empty = start(SongListActivity.class);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.noData).getVisibility());
		// With no saved songs, back leaves the result at RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, back(empty));

		MusicLogic.getInstance(app).saveSongs(new ArrayList<>(Arrays.asList(putSong("Alpha", 1), putSong("Beta", 1))));
		Activity activity = start(SongListActivity.class);
		ListView list = list(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
		assertEquals("Alpha", title(list, 0));
		assertEquals("Beta", title(list, 1));

		clickRow(list, 0);
		// Lets the queued button update run before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		Button delete = activity.findViewById(R.id.delete);
		assertEquals(app.getString(R.string.delete) + "(1)", delete.getText().toString());
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.add).getVisibility());

		delete.performClick();
		ArrayList<Song> left = MusicLogic.getInstance(app).querySongs();
		assertEquals(1, left.size());
		assertEquals("Beta", left.get(0).getTitle());
		list = list(activity);
		assertEquals(1, list.getCount());
		assertEquals("Beta", title(list, 0));
		// A song remains, so back now reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, back(activity));
		// Deletes the last row through the same button, which brings the empty-state view back.
		clickRow(list, 0);
		delete.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
	}

	/** A checked row scrolled away and back, then unchecked, leaves nothing checked; delete takes only what is checked. */
	@Test
	public void recycledRowsKeepTheirSelection() {
		ArrayList<Song> songs = new ArrayList<>();
		for (int i = 0; i < 30; i++) {
			songs.add(putSong("Song " + i, 1));
		}
		MusicLogic.getInstance(app).saveSongs(songs);
		Activity activity = start(SongListActivity.class);
		ListView list = list(activity);
		// Fewer child views than songs, so scrolling must recycle row views.
		assertTrue(list.getChildCount() < 30);
		clickRow(list, 0);
		// Six screen-heights down, then six back up, ending at the top again.
		for (int i = 0; i < 12; i++) {
			list.scrollListBy(i < 6 ? list.getHeight() : -list.getHeight());
		}
		// Clicks the first row again to uncheck it. The next two assertions would fail if a
		// recycled view still showed the old check.
		clickRow(list(activity), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.add).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());

		// Checks "Song 1" only, so 29 songs remain and "Song 0" is still first.
		clickRow(list, 1);
		activity.findViewById(R.id.delete).performClick();
		ArrayList<Song> left = MusicLogic.getInstance(app).querySongs();
		assertEquals(29, left.size());
		assertEquals("Song 0", left.get(0).getTitle());
	}

	/** Rule: a saved song the media store lost stays saved with no title, and isExistsMediaSong tells it apart. */
	@Test
	public void savedSongWithoutMediaEntryIsKept() {
		Song kept = putSong("Alpha", 1);
		Song lost = putSong("Beta", 1);
		MusicLogic logic = MusicLogic.getInstance(app);
		logic.saveSongs(new ArrayList<>(Arrays.asList(kept, lost)));
		// Removes Beta from the media store but leaves it in the saved songs.
		app.getContentResolver().delete(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				String.valueOf(lost.getMediaId())), null, null);
		ArrayList<Song> saved = logic.querySongs();
		assertEquals(2, saved.size());
		assertEquals("Alpha", saved.get(0).getTitle());
		// The title comes from the media store, so the lost entry keeps its place with a null
		// title.
		assertNull(saved.get(1).getTitle());
		assertTrue(logic.isExistsMediaSong(kept.getMediaId()));
		assertFalse(logic.isExistsMediaSong(lost.getMediaId()));
	}
}
