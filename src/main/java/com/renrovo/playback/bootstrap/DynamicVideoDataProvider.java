/*
 * Supplies video data that is pushed in rather than downloaded. setVideoData runs the inherited
 * buildVideoData step and emits the result through a replay subject, and subscribers receive it on
 * the thread-pool scheduler. Because the subject keeps the last item, a late subscriber still gets
 * the most recent video data.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.IVideoDatasProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.settings.ISettingsProvider;

public class DynamicVideoDataProvider extends LogicVideoData implements IVideoDatasProvider {

    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private ITimeParser timeParser;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private IMediaPlayerFactory factory;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ISettingsProvider settings;

    private ISubject<VideoData> subject;
  
    @IInjector.InjectCompleted
    public void created() {
        // Created only once injection completes, so setVideoData and subscribe must not run before
        // then. The buffer size of one keeps just the latest item.
        subject = new ReplaySubject<VideoData>(1);
    }

    @Override
    public void setVideoData(VideoData videoData) {
        // The object is completed in place before it is emitted, so observers see the built data.
        buildVideoData(videoData, divaLogger, timeParser, factory);
        subject.onNext(videoData);
    }

    @Override
    public void startDownloadVideoData() {

    }

    @Override
    public void dispose() {
        subject = null;
    }

    @Override
    public IDisposable subscribe(IObserver<VideoData> observer) {
        return Observables.from(subject)
            .observeOn(ThreadPoolScheduler.instance)
            .subscribe(observer);
    }
}
