/*
 * Tracks whether the current video's kind is configured to carry data, and exposes that as a
 * Boolean stream. created reads and trims the configured kinds, then maps each incoming VideoData
 * through hasData. The stream emits only changes and replays the latest value to new subscribers.
 * An internal subscription mirrors the latest value into videoWithData for checkCollectionAndData.
 */
package com.renrovo.core;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.data.MidRollEntry;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.List;

public class DataApprover implements IDataApprover
{
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IProductLogger divaLogger;
    @IInjector.Inject
    private IObservable<VideoData> videoDatas;
    
    private IObservable<Boolean> source;
    private List<String> kindListCleaned;
    private DivaCoreSettings divaSettings;
    /**
     * Stays false until the first VideoData arrives.
     */
    private boolean videoWithData;

    @IInjector.InjectCompleted
    protected void created()
    {
    	kindListCleaned = new ArrayList<String>();
    	
    	divaSettings = settingsProvider.pull(DivaCoreSettings.class);
    	cleanKindList(divaSettings.getVideoKindsWithData());
    	
    	divaLogger.deliverLog(LoggingLevel.DETAILED, "Settings file: section 'behaviour', value of parameter 'kindWithData': " + getKindListCleaned(), "info", "behaviour");
    	
    	// replay(1).refCount() shares one upstream subscription and hands late subscribers the
    	// last result. The internal subscriber below is never disposed here, so the upstream stays
    	// connected.
    	source = Observables.from(videoDatas).select(hasData).distinctUntilChanged().replay(1).refCount();
    	
    	source.subscribe(new Observer<Boolean>() {
    		@Override
    		public void onNext(Boolean obj) { 
    			if (obj == true)
    				videoWithData = true;
    			else
    				videoWithData = false;
    		}
        });
    }

    @Override
    public IDisposable subscribe(IObserver<Boolean> observer) {
        return source.subscribe(observer);
    }

    private void cleanKindList(List<String> kindList)
    {
    	// Only trims each kind and leaves its case as configured.
    	for(String kind : divaSettings.getVideoKindsWithData())
		{
			divaLogger.deliverLog(LoggingLevel.DEBUG, "kind dirty: #" + kind + "#", "info", "data approver");
			String kindCleaned = kind.trim();
			divaLogger.deliverLog(LoggingLevel.DEBUG, "kind cleaned: #" + kindCleaned + "#", "info", "data approver");
			
			kindListCleaned.add(kindCleaned);
		}
    }
    
    private List<String> getKindListCleaned()
    {
    	return kindListCleaned;
    }
    
    private Func<VideoData, Boolean> hasData = new Predicate<VideoData>() {
    	@Override
    	public Boolean invoke(VideoData value)
    	{
    		// A "*" anywhere in the CSV accepts every kind. Otherwise the video's kind is
    		// lower-cased and trimmed before lookup, so listed kinds must be lower case: a list
    		// ["clip"] accepts kind " Clip ", but ["Clip"] accepts nothing.
    		return divaSettings.videoKindsWithDataCsv.contains("*") || getKindListCleaned().contains(value.kind.toLowerCase().trim());
    	}
    };
    
    @Override
    public <T> boolean checkCollectionAndData(Class<T> t)
    {
    	// True for any class that MidRollEntry is assignable to, such as Object or MidRollEntry
    	// itself, whatever the video. For other classes it follows the latest video's data flag,
    	// which is false before any video arrives.
    	return t.isAssignableFrom(MidRollEntry.class) || videoWithData;
    }
}
