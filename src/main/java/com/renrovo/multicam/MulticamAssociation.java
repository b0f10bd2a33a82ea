/*
 * Holds one video of a multicam set: camera id, video id, display texts, thumbnail URL, a type
 * string and its VideoData, plus a mutable current flag. equals and hashCode cover every field,
 * including current. Calling setCurrent therefore changes how the same object compares and hashes.
 */
package com.renrovo.multicam;

import com.renrovo.commons.interactive.VideoData;

public class MulticamAssociation {
	public String camId;
	public String videoId;
	public String title;
	public String description;
	public String label;
	public String videoThumbnailUrl;
	/**
	 * The constructor sets this to false, and only setCurrent or a direct field write changes it
	 * afterwards.
	 */
	public boolean current;
	public String multicamType;
	public VideoData videoData;
	
	/**
	 * The parameters run title, label, description, which is not the field order, so callers must
	 * pass label before description.
	 */
	public MulticamAssociation(String camId, String videoId, String title, String label, String description, String videoThumbnailUrl, String multicamType, VideoData videoData) {
		this.camId = camId;
		this.videoId = videoId;
		this.title = title;
		this.description = description;
		this.label = label;
		this.videoThumbnailUrl = videoThumbnailUrl;
		this.current = false;
		this.multicamType = multicamType;
		this.videoData = videoData;
	}
	public String getVideoId() {
		return videoId;
	}
	public String getTitle() {
		// Only this getter upper-cases the title. The field, equals and code that reads the public
		// field directly all see the original casing.
		return title.toUpperCase();
	}	
	public String getLabel() {
		return label;
	}	
	public String getDescription() {
		return description;
	}	
	public String getVideoThumbnailUrl() {
		return videoThumbnailUrl;
	}
	public String getCamId() {
		return camId;
	}
	public void setCurrent(boolean current) {
		this.current = current;
	}
	public boolean getCurrent() {
		return current;
	}
	public VideoData getVideoData() {
		return videoData;
	}
	public String getMulticamType() {
		return multicamType;
	}
	
	@Override
	public boolean equals(Object o) {

		if (this == o) return true;
		if (!(o instanceof MulticamAssociation)) return false;

		MulticamAssociation that = (MulticamAssociation) o;

		return current == that.current
				&& camId.equals(that.camId)
				&& videoId.equals(that.videoId)
				&& title.equals(that.title)
				&& label.equals(that.label)
				&& description.equals(that.description)
				&& videoThumbnailUrl.equals(that.videoThumbnailUrl)
				&& multicamType.equals(that.multicamType)
				&& videoData.equals(that.videoData);
	}

	@Override
	public int hashCode() {
		int result = camId.hashCode();
		result = 31 * result + videoId.hashCode();
		result = 31 * result + title.hashCode();
		result = 31 * result + label.hashCode();
		result = 31 * result + description.hashCode();
		result = 31 * result + videoThumbnailUrl.hashCode();
		// The flag adds 1 or 0 before the next multiply, matching equals, which also compares
		// current.
		result = 31 * result + (current ? 1 : 0);
		result = 31 * result + multicamType.hashCode();
		result = 31 * result + videoData.hashCode();
		return result;
	}
}
