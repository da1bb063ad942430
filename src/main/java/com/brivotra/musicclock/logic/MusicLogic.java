/*
 * Bridges two stores: t_song, the app's table of chosen media ids, and the phone's media store,
 * read through the content resolver. Lists are read from the table first, and then each id is
 * looked up in the media store, so a saved song whose file is gone still appears, only without
 * names. Saving skips ids already stored and deleting removes every row with an id, so while only
 * these methods write the table it holds each media id at most once.
 */
package com.brivotra.musicclock.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.brivotra.musicclock.bean.Song;
import com.brivotra.musicclock.db.DBHelper;
import com.brivotra.musicclock.db.DBHelper.MusicStorage;
import com.calbevex.simpletools.common.utils.LogUtils;

import java.util.ArrayList;

/**
 * The saved songs (t_song keeps their media store ids) and the phone's music. Like AlarmLogic,
 * each database method opens its own helper and closes the database before returning.
 */
public class MusicLogic {

    /**
     * Order matters: every cursor below reads index 0 as the id, 1 as the title and 2 as the
     * display name.
     */
    private static final String[] MEDIA_COLUMNS = { MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DISPLAY_NAME };

    private Context context;

    private MusicLogic() {
    }

    /**
     * Not a singleton: every call returns a new object bound to the given context.
     */
    public static MusicLogic getInstance( Context context ) {
        // The context serves both the database helper and the content resolver for this object's
        // whole life.
        MusicLogic musicLogic = new MusicLogic();
        musicLogic.context = context;

        return musicLogic;
    }

    /**
     * Returns the saved songs in the order they were saved, with title and display name from the
     * media store; both are null for a song the media store no longer has.
     */
    public ArrayList<Song> querySongs() {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getReadableDatabase();
        ArrayList<Integer> mediaIds = new ArrayList<Integer>();
        Cursor cursor = database.query( MusicStorage.TABLE_NAME,
                new String[] { MusicStorage.Column.MEDIA_ID }, null, null, null, null,
                MusicStorage.Column.ID );
        while ( cursor.moveToNext() ) {
            mediaIds.add( cursor.getInt( 0 ) );
        }
        // The database is closed before any media store lookup, so it is not held open across the
        // content resolver queries below.
        cursor.close();
        database.close();

        ArrayList<Song> songs = new ArrayList<Song>();
        for ( int mediaId : mediaIds ) {
            Song song = queryMediaSong( mediaId );
            // A missing media entry still yields a Song carrying its id, so the caller can show it
            // or delete its row.
            songs.add( song != null ? song : new Song( mediaId, null, null ) );
        }
        return songs;
    }

    public int querySongCount() {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getReadableDatabase();
        // Counts table rows, so songs the media store no longer has are included; queryNumEntries
        // returns a long, which is narrowed here.
        int count = (int) DatabaseUtils.queryNumEntries( database, MusicStorage.TABLE_NAME );
        database.close();

        return count;
    }

    /**
     * Saves each song that is not saved yet.
     */
    public void saveSongs( ArrayList<Song> songs ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getWritableDatabase();
        for ( Song song : songs ) {
            String[] args = new String[] { String.valueOf( song.getMediaId() ) };
            // The check runs against the database, not the list, so a list holding the same id
            // twice inserts it once: the first insert is already visible to the second check.
            if ( DatabaseUtils.queryNumEntries( database, MusicStorage.TABLE_NAME,
                    MusicStorage.Column.MEDIA_ID + "=?", args ) == 0 ) {
                ContentValues cv = new ContentValues();
                cv.put( MusicStorage.Column.MEDIA_ID, song.getMediaId() );
                database.insert( MusicStorage.TABLE_NAME, null, cv );
                LogUtils.i( "save song media id:" + song.getMediaId() );
            }
        }
        database.close();
    }

    public void deleteSong( Song song ) {
        // Wraps the one song in a list so both delete paths share one open and close of the
        // database.
        ArrayList<Song> songs = new ArrayList<Song>();
        songs.add( song );
        deleteSongs( songs );
    }

    public void deleteSongs( ArrayList<Song> songs ) {
        DBHelper helper = new DBHelper( context );
        SQLiteDatabase database = helper.getWritableDatabase();
        for ( Song song : songs ) {
            // Deletes by media id, not by row id, so every row with this id goes; an id with no
            // row deletes nothing.
            database.delete( MusicStorage.TABLE_NAME, MusicStorage.Column.MEDIA_ID + "=?",
                    new String[] { String.valueOf( song.getMediaId() ) } );
            LogUtils.i( "delete song media id:" + song.getMediaId() );
        }
        database.close();
    }

    /**
     * The phone's music from the media store, by title.
     */
    public ArrayList<Song> queryMediaSongs() {
        ArrayList<Song> songs = new ArrayList<Song>();
        // IS_MUSIC != 0 leaves out ringtones, notification sounds and other non-music audio; the
        // sort lists songs in title order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE );
        while ( cursor.moveToNext() ) {
            songs.add( new Song( cursor.getInt( 0 ), cursor.getString( 1 ), cursor.getString( 2 ) ) );
        }
        cursor.close();

        return songs;
    }

    public boolean isExistsMediaSong( int mediaId ) {
        return queryMediaSong( mediaId ) != null;
    }

    /**
     * Returns null when the media store has no audio with this id.
     */
    private Song queryMediaSong( int mediaId ) {
        Song song = null;
        // The id is bound as a selection argument, and only the first row is read, since _ID is
        // the media store's key.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MEDIA_COLUMNS,
                MediaStore.Audio.Media._ID + "=?",
                new String[] { String.valueOf( mediaId ) }, null );
        if ( cursor.moveToFirst() ) {
            // The song keeps the requested id rather than column 0; the two are equal for a
            // matching row.
            song = new Song( mediaId, cursor.getString( 1 ), cursor.getString( 2 ) );
        }
        cursor.close();

        return song;
    }
}
