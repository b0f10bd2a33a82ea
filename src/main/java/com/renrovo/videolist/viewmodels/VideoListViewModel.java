/*
 * Backs the video list view: it downloads a feed, parses it into videos, and exposes them with an
 * empty-list flag and a no-content caption through property-change events. The constructor picks a
 * parser by feed format and subscribes to overlay status items. Each item named prefix plus id
 * starts a download on the thread pool, whose result reaches setVideos on the given scheduler.
 * Tapping a video tracks an analytics event and runs the command with the video id.
 */
package com.renrovo.videolist.viewmodels;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IOverlayStatusManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.videolist.dataretrievers.VideoParserMRSS;
import com.renrovo.videolist.dataretrievers.VideoParserTdmf;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Videos;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class VideoListViewModel extends ViewModel {

    private List<Video> videoList;
    private IParser<Videos> parser;
    private IScheduler pollScheduler;
    private IDisposable singleSubscription;
    private IDisposable videoSubscription;
    private ICommand videoSelectedCommand;
    private boolean emptyListVisibility;
    private String url;
    private IPathComposer pathComposer;
    private IProductLogger logger;
    private String contentNotAvailableCaption;
    private IAnalyticsEventTracker tracker;
    
    private String analyticBehavior;
    private String analyticTag;
    
    public VideoListViewModel(String url, 
    						  IPathComposer pathComposer,
    						  IScheduler scheduler,  
    						  String imageTag, 
    						  String sizeIdentifier, 
    						  String baseUrl,
    						  String feedFormat, 
    						  String analyticBehavior,
    						  String analyticTag,
    						  ICommand command, 
    						  IProductLogger logger,
                              IOverlayStatusManager overlayStatusManager,
                              IVocabulary vocabulary,
                              final int id,
                              final String actionItemPrefix,
                              IAnalyticsEventTracker tracker) {
    	this.url = url;
    	// Starts true so the empty state shows until a non-empty list arrives. The setter raises a
    	// change only when the value flips.
    	this.emptyListVisibility = true;
    	this.pollScheduler = scheduler;
    	this.videoSelectedCommand = command;
    	this.logger = logger;
    	this.pathComposer = pathComposer;
        this.tracker = tracker;
    	this.analyticBehavior = analyticBehavior;
    	this.analyticTag = analyticTag;

    	// The setter compares references, so it raises a change only when a different string
    	// object is passed.
    	this.setContentNotAvailableCaption(vocabulary.getWord("diva_novideoavailable"));
				
		// Any format other than "tdmf", in any letter case, falls back to the MRSS parser. A null
		// format throws here.
		if (feedFormat.equalsIgnoreCase("tdmf"))
			this.parser = new VideoParserTdmf(imageTag, sizeIdentifier);
		else
			this.parser = new VideoParserMRSS(logger, baseUrl, pathComposer);
		
		Observables.from(overlayStatusManager.getSubject()).subscribe(new Observer<ActionItem>() {
			@Override
			public void onNext( ActionItem obj) {
				// Only this overlay's item triggers a load; for example, prefix "vl" with id 2
				// matches the name "vl2". Each match starts a fresh download and replaces
				// singleSubscription.
				if (obj.getName().equals(actionItemPrefix+ id)) {
					// The select step runs on ThreadPoolScheduler, so the network work stays
					// there. observeOn moves the result to pollScheduler before setVideos changes
					// view state.
					singleSubscription = Observables.range(0L, 1L, ThreadPoolScheduler.instance)
						.select(downloadVideos())
						.observeOn(pollScheduler)
						.subscribe(new Observer<Videos>() {
						@Override
						public void onNext( Videos obj) {
							setVideos(obj.getListVideo());
						}
					});				
				}
			}
		});
    }
    
    /**
     * Ignores its input. A failed fetch or an IllegalArgumentException from the parser becomes
     * Videos.empty with a log entry.
     */
    private Func<Long, Videos> downloadVideos() {
        return new Func<Long, Videos>() {
            @Override
            public Videos invoke(Long obj) {
            	// perform download and parsing
            	Videos res;
            	
            	// An empty URL skips the network and yields the empty list without logging.
            	if (url.equals(""))
            		res = Videos.empty;
            	else {
            		HttpTextProvider provider = new HttpTextProvider();
            		Exceptional<String> content = provider.getContentUsingReadAll(pathComposer.compose(url));
            		
            		if (!content.hasValue()){
            			logger.deliverLog(LoggingLevel.STANDARD, "videoLists: error accessing or parsing the URL '" + url + "', parameter: 'feedUrl', configuration section: 'videoLists'.", "error", "videolist");
            			res = Videos.empty;
            		}
            		else {
            			try {
                			res = parser.parse(content.value());
                			// An empty parse result is still returned but is logged, since it may
                			// mean an empty or unreadable feed.
                			if (res.equals(Videos.empty))
                				logger.deliverLog(LoggingLevel.STANDARD, "Error accessing or parsing the video list URL: '" + url + "' or empty video list", "error", "videolist");            				
                		}
                		catch (IllegalArgumentException ex) {
                			logger.deliverLog(LoggingLevel.STANDARD, "Error accessing or parsing the video list URL: '" + url + "'", "error", "videolist");
                			res = Videos.empty;
                		}
            		}
            	}
            	
                return res;
            }
        };
    }
	    
    private void setVideos(List<Video> vlist){
    	videoList = vlist;
    	raisePropertyChanged("Videos");
    	// A null or zero-length list shows the empty state. The Videos change is raised before the
    	// flag updates.
    	setEmptyListVisibility(videoList == null || videoList.size() < 1);
    }

    public List<Video> getVideos() {
    	return videoList;
    }

    public boolean canOpenVideo(Video clickeItem){
    	return true;
    }
    
    public void doOpenVideo(Video clickedItem) {
    	// Nothing happens when there is no command or when canExecute refuses the id. The click is
    	// tracked only just before execute.
    	if (videoSelectedCommand != null) {
    		if (videoSelectedCommand.canExecute(clickedItem.getId())) {
                this.tracker.track( new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsVideoListItemClick(analyticBehavior, analyticTag, true)));
    			videoSelectedCommand.execute(clickedItem.getId());
    		}
    	}
    }
    
    public boolean getEmptyListVisibility(){
    	return this.emptyListVisibility;
    }
    
    private void setEmptyListVisibility(boolean emptyListVisibility){
    	if (this.emptyListVisibility != emptyListVisibility)
    	{
    		this.emptyListVisibility = emptyListVisibility;
    		raisePropertyChanged("EmptyListVisibility");
    	}
    }
    
    public String getContentNotAvailableCaption(){
    	return this.contentNotAvailableCaption;
    }
    private void setContentNotAvailableCaption(String contentNotAvailableCaption){
    	if (this.contentNotAvailableCaption != contentNotAvailableCaption) {
    		this.contentNotAvailableCaption = contentNotAvailableCaption;
    		raisePropertyChanged("ContentNotAvailableCaption");
    	}
    }
    
    @Override
    public void dispose(){
    	super.dispose();
    	// The null checks let dispose run when no download ever started; clearing the references
    	// afterwards makes repeat calls skip these steps.
    	if (singleSubscription != null) singleSubscription.dispose();
    	if (videoSubscription != null) videoSubscription.dispose();
    	videoSubscription = null;
    	singleSubscription = null;
    }
    
}
