/*
 * Listens to an injected observable stream of VideoData and writes each item's fields into the
 * injected analytics tracker as named generic arguments. Call start only after injection has
 * filled both fields, since start subscribes through the stream and each item reaches the tracker.
 * dispose releases the subscription.
 */
package com.renrovo.analytics;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;

public class VideoDataTracker implements IDisposable
{
	@IInjector.Inject
	private IObservable<VideoData>		videoDatas;
	
	@IInjector.Inject 
	private IAnalyticsEventTracker tracker;
	
	/**
	 * Holds the handle returned by subscribe; dispose clears it to null, so a second dispose does
	 * nothing.
	 */
	private IDisposable videoDataSubscription;
	
	public void start()
	{
		videoDataSubscription = videoDatas.subscribe(new Observer<VideoData>()
		{
			@Override
			public void onNext(VideoData vd)
			{
				trackVideoData(vd);
			}
		});
	}
	
	/**
	 * Runs on each emission and makes one call per field, keyed by fixed argument names.
	 */
	private void trackVideoData(VideoData vd)
	{
		tracker.setGenerigArgument(("assetId"), vd.AssetID);
		tracker.setGenerigArgument(("videoId"), vd.videoid);
		tracker.setGenerigArgument(("thumbnailUrl"), vd.thumbnailurl);
		tracker.setGenerigArgument(("description"), vd.description);
		tracker.setGenerigArgument(("lang"), vd.lang);
		tracker.setGenerigArgument(("publicationDate"), vd.publicationDate);
		tracker.setGenerigArgument(("section"), vd.section);
		tracker.setGenerigArgument(("tournament"), vd.tournament);
		tracker.setGenerigArgument(("eventId"), vd.eventID);
		tracker.setGenerigArgument(("preroll"), vd.preroll);
		tracker.setGenerigArgument(("postroll"), vd.postroll);
		tracker.setGenerigArgument(("area"), vd.area);
		// Integer.toString turns the numeric state into text, e.g. 1 becomes "1".
		tracker.setGenerigArgument(("assetState"), Integer.toString(vd.assetState));
		tracker.setGenerigArgument(("kind"), vd.kind);
		tracker.setGenerigArgument(("category1"), vd.category1);
		tracker.setGenerigArgument(("category2"), vd.category2);
		tracker.setGenerigArgument(("category3"), vd.category3);
		tracker.setGenerigArgument(("category4"), vd.category4);
		tracker.setGenerigArgument(("category5"), vd.category5);
		tracker.setGenerigArgument(("category6"), vd.category6);
		tracker.setGenerigArgument(("category7"), vd.category7);
		tracker.setGenerigArgument(("category8"), vd.category8);
		tracker.setGenerigArgument(("category9"), vd.category9);
		tracker.setGenerigArgument(("category10"), vd.category10);
		tracker.setGenerigArgument(("videoTitle"), vd.title);
		// Any assetState other than VideoData.LIVE is reported as "on demand".
		tracker.setGenerigArgument(("videoType"), (vd.assetState == VideoData.LIVE) ? ("live") : ("on demand"));
		tracker.setGenerigArgument(("videoSource"), vd.videosource);		
	}

	@Override
	public void dispose() {
		if (videoDataSubscription != null)
		{
			videoDataSubscription.dispose();
			videoDataSubscription = null;
		}
	}
}
