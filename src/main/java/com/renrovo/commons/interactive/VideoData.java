/*
 * Carries metadata for one video asset as public mutable fields, with nested serializable holders
 * for audio tracks, events and alternative sources. Strings default to one shared empty constant
 * and dates to the epoch, so a fresh instance has no null fields. Two shared sentinels, Empty and
 * Invalid, are recognised by type through their own equals. Equality, hashing and toString use the
 * same subset of fields, and clone is the shallow Object copy.
 */
package com.renrovo.commons.interactive;

import org.joda.time.DateTime;
import org.joda.time.Period;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoData implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final String EmptyString = "";
	
	/**
	 * Empty is an anonymous subclass of EmptyVideoData, so its equals matches any EmptyVideoData
	 * by type alone; a plain VideoData compared with it through VideoData.equals is false because
	 * the classes differ, so the test works in the form Empty.equals(x).
	 */
	public static final VideoData Empty = new EmptyVideoData() {};
	public static final VideoData Invalid = new InvalidVideoData();
	
	/**
	 * Values for assetState; the default 0 matches none of them.
	 */
	public static final int SCHEDULED = 1;
	public static final int LIVE = 2;
	public static final int ONDEMAND = 3;

	public int assetState = 0;
	public String videoid = VideoData.EmptyString;
	public String title = VideoData.EmptyString;
	public String description = VideoData.EmptyString;
	public String AssetID = VideoData.EmptyString;
	public String videoType = VideoData.EmptyString;
	public String videosource = VideoData.EmptyString;
	public String thumbnailurl = VideoData.EmptyString;
	public String preroll = VideoData.EmptyString;
	public String category1 = VideoData.EmptyString;
	public String category2 = VideoData.EmptyString;
	public String category3 = VideoData.EmptyString;
	public String category4 = VideoData.EmptyString;
	public String category5 = VideoData.EmptyString;
	public String category6 = VideoData.EmptyString;
	public String area = VideoData.EmptyString;
	public String section = VideoData.EmptyString;
	public String eventID = VideoData.EmptyString;
	public String tournament = VideoData.EmptyString;
	/**
	 * new DateTime(0) is the Unix epoch in the default time zone, used as the unset value here and
	 * for timeCodeIn.
	 */
	public DateTime videoOffset = new DateTime(0);
	public String kind = VideoData.EmptyString;
	public Period trimIn = Period.ZERO;
	public Period trimOut = Period.ZERO;
	public String camId = VideoData.EmptyString;
	public String category7 = VideoData.EmptyString;
	public String category8 = VideoData.EmptyString;
	public String category9 = VideoData.EmptyString;
	public String category10 = VideoData.EmptyString;
	public String publicationDate = VideoData.EmptyString;
	public String lang = VideoData.EmptyString;
	public String postroll = VideoData.EmptyString;
	public String originaVideoSource = VideoData.EmptyString;
	public String videoFormat = VideoData.EmptyString;
	public DateTime timeCodeIn = new DateTime(0);
	public int dvrType = 1;
	public AudioTracks audioTracks = new AudioTracks();
	/**
	 * Each instance creates its own holders; only clone or assignment makes two instances share
	 * one.
	 */
	public Events events = new Events();
	public VideoSources videosources = new VideoSources();

	public static class AudioTracks implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Default = VideoData.EmptyString;
		public List<AudioTrack> audioTrack = new ArrayList<AudioTrack>();

		/**
		 * Parses Default with no fallback, so any non-numeric value throws NumberFormatException,
		 * unlike getAudioId below.
		 */
		public int getDefaultId() {
			return Integer.parseInt(Default);
		}
	}

	public static class AudioTrack implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id = VideoData.EmptyString;
		public String displayName = VideoData.EmptyString;
		public String lang = VideoData.EmptyString;
		public String label = VideoData.EmptyString;
		public boolean enabled;
		public boolean selected;

		/**
		 * Returns the numeric id, or -1 when id is not an integer: "3" gives 3, "en" gives -1.
		 */
		public int getAudioId() {
			try {
				return Integer.parseInt(id);
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	public static class Events implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<Event> events = new ArrayList<Event>();
	}

	public static class Event implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id = VideoData.EmptyString;
		/**
		 * Unlike the other fields these have no default and stay null until assigned.
		 */
		public DateTime start;
		public DateTime end;
	}

	public static class VideoSources implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<VideoSource> videosources = new ArrayList<VideoSource>();
	}

	public static class VideoSource implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * One shared mutable instance; a write to its fields is seen by every user of
		 * VideoSource.Empty.
		 */
		public static final VideoSource Empty = new VideoSource();
		public String format = VideoData.EmptyString;
		public String offset = VideoData.EmptyString;
		public String uri = VideoData.EmptyString;
		public int dvrType = 1;
	}
	
	/**
	 * Object.clone copies each field, so the clone shares the AudioTracks, Events and VideoSources
	 * objects and their lists with the original, and a change to a list through one shows in the
	 * other. Strings, DateTime and Period are immutable, so only these holders are shared in a way
	 * that matters.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}
	
	/**
	 * Equal to any EmptyVideoData whatever its fields, and unequal to everything else, including
	 * plain VideoData.
	 */
	private static class EmptyVideoData extends VideoData {
		
		@Override
		public boolean equals(Object obj) {
			return (obj instanceof EmptyVideoData);
		}
	}
	
	/**
	 * Same type-only equality as EmptyVideoData, for the Invalid sentinel.
	 */
	private static class InvalidVideoData extends VideoData {
		
		@Override
		public boolean equals(Object obj) {
			return (obj instanceof InvalidVideoData);
		}
	}
	
	/**
	 * Mixes the same fields that equals compares, in the same order, with the 31-multiplier scheme
	 * and 0 for a null field, so equal objects get equal hashes. Fields outside that set, such as
	 * camId, category7 to category10, lang, timeCodeIn, dvrType and the nested holders, do not
	 * affect the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AssetID == null) ? 0 : AssetID.hashCode());
		result = prime * result + ((area == null) ? 0 : area.hashCode());
		result = prime * result + assetState;
		result = prime * result
				+ ((category1 == null) ? 0 : category1.hashCode());
		result = prime * result
				+ ((category2 == null) ? 0 : category2.hashCode());
		result = prime * result
				+ ((category3 == null) ? 0 : category3.hashCode());
		result = prime * result
				+ ((category4 == null) ? 0 : category4.hashCode());
		result = prime * result
				+ ((category5 == null) ? 0 : category5.hashCode());
		result = prime * result
				+ ((category6 == null) ? 0 : category6.hashCode());
		result = prime * result
				+ ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((eventID == null) ? 0 : eventID.hashCode());
		result = prime * result + ((kind == null) ? 0 : kind.hashCode());
		result = prime * result + ((section == null) ? 0 : section.hashCode());
		result = prime * result
				+ ((thumbnailurl == null) ? 0 : thumbnailurl.hashCode());
		result = prime * result + ((preroll == null) ? 0 : preroll.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result
				+ ((tournament == null) ? 0 : tournament.hashCode());
		result = prime * result + ((trimIn == null) ? 0 : trimIn.hashCode());
		result = prime * result + ((trimOut == null) ? 0 : trimOut.hashCode());
		result = prime * result
				+ ((videoOffset == null) ? 0 : videoOffset.hashCode());
		result = prime * result
				+ ((videoType == null) ? 0 : videoType.hashCode());
		result = prime * result + ((videoid == null) ? 0 : videoid.hashCode());
		result = prime * result
				+ ((videosource == null) ? 0 : videosource.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a plain
	 * VideoData, then compares the listed fields, where null equals only null. DateTime.equals
	 * also compares chronology and zone, and Period.equals compares each unit separately, so a
	 * trimIn of 1 hour differs from one of 60 minutes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoData other = (VideoData) obj;
		if (AssetID == null) {
			if (other.AssetID != null)
				return false;
		} else if (!AssetID.equals(other.AssetID))
			return false;
		if (area == null) {
			if (other.area != null)
				return false;
		} else if (!area.equals(other.area))
			return false;
		if (assetState != other.assetState)
			return false;
		if (category1 == null) {
			if (other.category1 != null)
				return false;
		} else if (!category1.equals(other.category1))
			return false;
		if (category2 == null) {
			if (other.category2 != null)
				return false;
		} else if (!category2.equals(other.category2))
			return false;
		if (category3 == null) {
			if (other.category3 != null)
				return false;
		} else if (!category3.equals(other.category3))
			return false;
		if (category4 == null) {
			if (other.category4 != null)
				return false;
		} else if (!category4.equals(other.category4))
			return false;
		if (category5 == null) {
			if (other.category5 != null)
				return false;
		} else if (!category5.equals(other.category5))
			return false;
		if (category6 == null) {
			if (other.category6 != null)
				return false;
		} else if (!category6.equals(other.category6))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (eventID == null) {
			if (other.eventID != null)
				return false;
		} else if (!eventID.equals(other.eventID))
			return false;
		if (kind == null) {
			if (other.kind != null)
				return false;
		} else if (!kind.equals(other.kind))
			return false;
		if (section == null) {
			if (other.section != null)
				return false;
		} else if (!section.equals(other.section))
			return false;
		if (thumbnailurl == null) {
			if (other.thumbnailurl != null)
				return false;
		} else if (!thumbnailurl.equals(other.thumbnailurl))
			return false;
		if (preroll == null) {
			if (other.preroll != null)
				return false;
		} else if (!preroll.equals(other.preroll))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (tournament == null) {
			if (other.tournament != null)
				return false;
		} else if (!tournament.equals(other.tournament))
			return false;
		if (trimIn == null) {
			if (other.trimIn != null)
				return false;
		} else if (!trimIn.equals(other.trimIn))
			return false;
		if (trimOut == null) {
			if (other.trimOut != null)
				return false;
		} else if (!trimOut.equals(other.trimOut))
			return false;
		if (videoOffset == null) {
			if (other.videoOffset != null)
				return false;
		} else if (!videoOffset.equals(other.videoOffset))
			return false;
		if (videoType == null) {
			if (other.videoType != null)
				return false;
		} else if (!videoType.equals(other.videoType))
			return false;
		if (videoid == null) {
			if (other.videoid != null)
				return false;
		} else if (!videoid.equals(other.videoid))
			return false;
		if (videosource == null) {
			if (other.videosource != null)
				return false;
		} else if (!videosource.equals(other.videosource))
			return false;
		return true;
	}
	
	/**
	 * Prints the same fields that equals and hashCode use; the nested holders and the other fields
	 * are left out.
	 */
	@Override
	public String toString() {
		
		return "VideoData [" +
					"assetState=" + assetState +
					", videoid=" + videoid + 
					", title=" + title + 
					", description=" + description + 
					", AssetID=" + AssetID + 
					", videoType=" + videoType + 
					", videosource=" + videosource + 
					", thumbnailurl=" + thumbnailurl + 
					", preroll=" + preroll + 
					", category1=" + category1 +
					", category2=" + category2 + 
					", category3=" + category3 + 
					", category4=" + category4 + 
					", category5=" + category5 + 
					", category6=" + category6 + 
					", area=" + area + 
					", section=" + section + 
					", eventID=" + eventID + 
					", tournament=" + tournament + 
					", videoOffset=" + videoOffset + 
					", kind=" + kind + 
					", trimIn=" + trimIn + 
					", trimOut=" + trimOut + 
					"]";
	}
}
