package com.renrovo.videolist.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a video list feed
 */
public class Videos {
	public static final Videos empty = new Videos();

	private final List<Video> listVideo = new ArrayList<Video>();

	public List<Video> getListVideo() {
		return listVideo;
	}
}
