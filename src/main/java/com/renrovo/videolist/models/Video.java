package com.renrovo.videolist.models;

/**
 * A video of a video list: its id (the videoId DIVA opens), title and thumbnail
 */
public class Video {
	private final String id;
	private final String title;
	private final String videoThumbnail;

	public Video(String id, String title, String videoThumbnail) {
		this.id = id;
		this.title = title;
		this.videoThumbnail = videoThumbnail;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoThumbnail() {
		return videoThumbnail;
	}
}
