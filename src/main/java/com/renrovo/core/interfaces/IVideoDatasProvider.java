/*
 * Observable, disposable source of VideoData that starts a download on request or takes a value
 * set directly.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

public interface IVideoDatasProvider extends IObservable<VideoData>, IDisposable {
	void startDownloadVideoData();
	void setVideoData(VideoData videoData);
}
