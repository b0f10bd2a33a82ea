/*
 * Feeds video metadata into the shared composer. Once created it registers itself as the provider
 * for VideoData. After start(), each video emitted by the injected source is stored as composer
 * entries. The composer calls back into entriesFor, which maps the video's fields to nineteen V.*
 * keys and drops the null ones.
 */
package com.renrovo.path;

import android.util.Log;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IVideoDatasProvider;

import java.util.HashMap;
import java.util.Map;

public class VideoDataPathProvider implements IPathEntryProvider, IDisposable {
	
	@IInjector.Inject private IPathComposer composer;
	@IInjector.Inject private IVideoDatasProvider videoDatas;
	/**
	 * Holds only the latest subscription, so dispose() ends only the one made by the most recent
	 * start().
	 */
	IDisposable videoDataSubscription;
	
	
	@IInjector.InjectCompleted
	protected void created() {
		composer.registerProvider(VideoData.class, this);
	}
	
	public void start() {
		videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>(){

			@Override
			public void onNext(VideoData vd) {
				Log.e("PATH COMPOSER", "set Entry for data: " + vd.videoid);
				// Entries from each emitted video overwrite those of the previous one key by key,
				// while keys whose new value is null keep the old value.
				composer.setEntriesForData(vd);
			}
		
		});
	}
	
	public Map<String, String> entriesFor(Object data) {
		VideoData vdObj = (VideoData) data;
		Map<String, String> map = new HashMap<String, String>();
		setValueForKey(map, "V.AssetId", vdObj.AssetID);
		setValueForKey(map, "V.ID", vdObj.videoid);
		setValueForKey(map, "V.Title", vdObj.title);
		// assetState is an int, so this entry is always present; 3, for example, becomes "3".
		setValueForKey(map, "V.AssetState", Integer.toString(vdObj.assetState));
		setValueForKey(map, "V.Area", vdObj.area);
		setValueForKey(map, "V.Section", vdObj.section);
		setValueForKey(map, "V.Kind", vdObj.kind);
		setValueForKey(map, "V.EventId", vdObj.eventID);
		setValueForKey(map, "V.Tournament", vdObj.tournament);
		setValueForKey(map, "V.Category1", vdObj.category1);
		setValueForKey(map, "V.Category2", vdObj.category2);
		setValueForKey(map, "V.Category3", vdObj.category3);
		setValueForKey(map, "V.Category4", vdObj.category4);
		setValueForKey(map, "V.Category5", vdObj.category5);
		setValueForKey(map, "V.Category6", vdObj.category6);
		setValueForKey(map, "V.Category7", vdObj.category7);
		setValueForKey(map, "V.Category8", vdObj.category8);
		setValueForKey(map, "V.Category9", vdObj.category9);
		setValueForKey(map, "V.Category10", vdObj.category10);
		return map;
	}		
	
	@Override
	public void dispose() {
		if (videoDataSubscription != null) {
			videoDataSubscription.dispose();
			videoDataSubscription = null;
		}
	}
	
	private void setValueForKey(Map<String, String> map, String key, String value) {
		map.put(key, value);
	}
}
