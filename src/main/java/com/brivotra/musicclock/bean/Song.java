/*
 * Immutable carrier for one media store song. Its id is what MusicLogic finds, saves and deletes
 * by, and its title and display name are null when it was built from an id alone.
 */
package com.brivotra.musicclock.bean;

/**
 * A song of the phone's media store; mediaId is its audio _id, which t_song keeps as media_id.
 */
public class Song {
	private int mediaId;
	private String title;
	private String displayName;

	public Song(int mediaId, String title, String displayName) {
		this.mediaId = mediaId;
		this.title = title;
		this.displayName = displayName;
	}

	public int getMediaId() {
		return mediaId;
	}

	public String getTitle() {
		return title;
	}

	public String getDisplayName() {
		return displayName;
	}
}
