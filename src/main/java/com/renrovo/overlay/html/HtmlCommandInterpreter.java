/*
 * Runs the commands that an HTML overlay sends as one string. The string is parsed into a list by
 * the injected parser, and each command is dispatched by name to navigation, an external link, a
 * video seek, a video open or a close on the navigation manager. While it loops, it keeps one
 * analytics category. A "d3_internal_tracking" command reports the category reached up to that
 * point. getCommandActions wraps the same dispatch in an ActionItem, which begins a navigation
 * session before running and marks itself stopped when that session ends.
 */
package com.renrovo.overlay.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayNavigationManager;
import com.renrovo.overlays.data.HtmlCommand;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;

import java.util.List;

import org.joda.time.Instant;

public class HtmlCommandInterpreter implements IHtmlCommandInterpreter {
	@IInjector.Inject
	private IInjector injector;

	@IInjector.Inject
	private Context context;

	@IInjector.Inject
	private IParser<List<HtmlCommand>> commanParser;

	@IInjector.Inject
	private IOverlayNavigationManager navigationManager;

	@IInjector.Inject
	private ModuleHtmlConfig config;
	
	@IInjector.Inject
	private  IOverlayDataManager overlayDataManager;
	
	@IInjector.Inject
	private ISettingsProvider settingsProvider;
	
	private OverlaySettings settings;
	
	@IInjector.Inject
	private IPathComposer pathComposer;    
	
	@IInjector.Inject
	private IActionItemStore actionItem;
	
	@IInjector.Inject
	private IAnalyticsEventTracker eventTracker;
	
	private String menuItemNameForTracking;

	/**
	 * Runs once injection has finished, because injected fields are still unset while the
	 * constructor runs, so settingsProvider could not be read there.
	 */
	@IInjector.InjectCompleted
	public void created() {		
		settings = settingsProvider.pull(OverlaySettings.class);
	}

	@Override
	public void doCommands(String senderOverlayName, String commands) {
		// If the parser meets text it cannot read, it returns the commands parsed up to that
		// point, so only that leading part is executed. Command names are compared
		// case-sensitively, and unknown names are skipped.
		List<HtmlCommand> parsedCommands = commanParser.parse(commands);

		// Each branch below raises the category by priority: Navigation > Link > Load > Seek >
		// Close > None. For example, VideoSeekAbs then Close then tracking reports Seek, because
		// Close only replaces None.
		AnalyticsTrackingCommand analyticsTrackingCommand = AnalyticsTrackingCommand.None;
		
		for (HtmlCommand cmd : parsedCommands) {
			if (cmd.name.equals("Close")) { 
				performClose(senderOverlayName, cmd);
				if(analyticsTrackingCommand == AnalyticsTrackingCommand.None) {
					analyticsTrackingCommand = AnalyticsTrackingCommand.Close;
				}
			} else if (cmd.name.equals("CloseAll")) {
				performCloseAll(senderOverlayName, cmd);
				if(analyticsTrackingCommand == AnalyticsTrackingCommand.None) {
					analyticsTrackingCommand = AnalyticsTrackingCommand.Close;
				}
			} else if (cmd.name.equals("Nav")) {
				performNav(senderOverlayName, cmd);
				// Navigation always wins, so later commands cannot replace it.
				analyticsTrackingCommand = AnalyticsTrackingCommand.Navigation;
			} else if (cmd.name.equals("Nav2")) {
				performNav2(senderOverlayName, cmd);
				analyticsTrackingCommand = AnalyticsTrackingCommand.Navigation;
			} else if (cmd.name.equals("Link")) {
				performLink(cmd);
				if(analyticsTrackingCommand == AnalyticsTrackingCommand.None ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Close ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Load ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Seek) {
					analyticsTrackingCommand = AnalyticsTrackingCommand.Link;
				}				
			} else if (cmd.name.equals("VideoSeekAbs")) {
				performSeekAbs(cmd);
				if(analyticsTrackingCommand == AnalyticsTrackingCommand.None ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Close) {
					analyticsTrackingCommand = AnalyticsTrackingCommand.Seek;
				}				
			} else if (cmd.name.equals("VideoLink")) {
				performVideoLink(cmd);
				if(analyticsTrackingCommand == AnalyticsTrackingCommand.None ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Close ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Seek) {
					analyticsTrackingCommand = AnalyticsTrackingCommand.Load;
				}				
			} else if (cmd.name.equals("VideoLinkSeekAbs")) {
				// The whole command goes to the same video-open path as VideoLink, so any position
				// it carries is handled by the configured open-video command.
				performVideoLink(cmd);
				if(analyticsTrackingCommand == AnalyticsTrackingCommand.None ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Close ||
				   analyticsTrackingCommand == AnalyticsTrackingCommand.Seek) {
					analyticsTrackingCommand = AnalyticsTrackingCommand.Load;
				}				
			} else if (cmd.name.equals("d3_internal_tracking")) {
				// Reports only the category reached before this point. Commands after it do not
				// change what was sent, and each tracking command sends its own event.
				trackHtmlCommand(cmd.trackingId, analyticsTrackingCommand);
			}
		}

	}
	
	/**
	 * Declaration order carries no meaning. Priority is fixed only by the conditions in
	 * doCommands.
	 */
	private static enum AnalyticsTrackingCommand {
		None,
		Navigation,
		Link,
		Close,
		Load,
		Seek
	}	

	@Override
	public ActionItem getCommandActions(final String senderOverlayName, final String commands) {
		return getCommandActions(senderOverlayName, commands, false);
	}
	
	/**
	 * Order in run: if forceClose is set, the current session is ended first. Then a new session
	 * is begun with this item's listener, and only after that are the commands dispatched, so
	 * their navigate and close calls fall inside the session. The listener's onEnd clears the
	 * running flag. cancel ends the session only while the item is still running.
	 */
	@Override
	public ActionItem getCommandActions(final String senderOverlayName, final String commands, final boolean forceClose) {
		return new ActionItem() {
			
			private IOverlayNavigationManager.IOverlayNavigationListener listener  = new IOverlayNavigationManager.IOverlayNavigationListener() {
				
				@Override
				public void onOverlayOpened(String overlay) {
					
				}
				
				@Override
				public void onOverlayClosed(String overlay) {
				}
				
				@Override
				public void onEnd() {
					setRunning(false);				
				}
			};
			
			@Override
			public void run() {
				setRunning(true);
				if (forceClose) {
					navigationManager.end();
				}
				navigationManager.begin(listener, this);
				doCommands(senderOverlayName, commands);
			}
			
			@Override
			public void cancel() {
				if (isRunning()) {
					navigationManager.end();
					setRunning(false);		
				}		
			}
		};
	}

	/**
	 * The location is first passed through pathComposer to make the URL. It is then opened with an
	 * ACTION_VIEW intent started from the injected context.
	 */
	private void performLink(final HtmlCommand cmd) {
		String url = pathComposer.compose(cmd.location);					
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(intent);
	}

	/**
	 * The player is looked up from the injector on each call. A seek happens only when the
	 * position lies inside the video's range, with both ends included. For example, with start
	 * 1000 ms and end 5000 ms, 3000 seeks and 6000 is ignored.
	 */
	private void performSeekAbs(final HtmlCommand cmd) {
		IDivaPlayerControl<Instant> divaPlayer = injector.getInstance(new TN<IDivaPlayerControl<Instant>>() {});
		
		if(divaPlayer.getPlayerContext().getVideoStartPosition().getMillis() <= cmd.seekPosition.getMillis() &&
				divaPlayer.getPlayerContext().getVideoEndPosition().getMillis() >= cmd.seekPosition.getMillis()) {
			divaPlayer.seek(cmd.seekPosition);
		}
	}

	/**
	 * Nothing happens if no open-video command is configured or the video id is empty, or if the
	 * configured command declines in canExecute.
	 */
	private void performVideoLink(final HtmlCommand cmd) {
		// se e' assegnato il command e si e' specificato un videoid
		if (config.getCommandOpenVideo() != null && !cmd.videoId.equals("")) {
			boolean canExecute = config.getCommandOpenVideo().canExecute(cmd);

			if (canExecute)	config.getCommandOpenVideo().execute(cmd);
		}
	}

	/**
	 * Closes only the sending overlay. performCloseAll ends the whole navigation session instead.
	 */
	private void performClose(String sender, HtmlCommand command) {
		navigationManager.close(sender);
	}

	private void performCloseAll(String sender, HtmlCommand command) {
		navigationManager.end();		
	}

	/**
	 * Only when both the sender and the location are empty is the location looked up from overlay
	 * data, off the calling thread. In every other case, including an empty sender with a given
	 * location, navigateReplace is called with the sender and a config built from the command.
	 */
	private void performNav(String sender, final HtmlCommand command) {
		if (sender.equals("") && command.location.equals("")) {

			performNavAsync(sender, command);
		} else {
			OverlayHtmlConfig cfg = new OverlayHtmlConfig( command.location, command.animation, command.trackId);
			navigationManager.navigateReplace( command.trackId, cfg, sender);
		}
	}
	
	/**
	 * Unlike Nav, there is no lookup and no sender is passed, so the command's location is used
	 * even when it is empty.
	 */
	private void performNav2(String sender, final HtmlCommand command) {
		OverlayHtmlConfig cfg = new OverlayHtmlConfig( command.location, command.animation, command.trackId);
		navigationManager.navigate( command.trackId, cfg);
	}
	
	/**
	 * Maps the category to its analytics event, with the flag set to true. None sends nothing.
	 */
	private void trackHtmlCommand(final String trackingId, AnalyticsTrackingCommand analyticsTrackingCommand) {
		switch (analyticsTrackingCommand) {
			case None:
				return;
			case Navigation:
				eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlNavigation(trackingId, true)));
				return;
			case Link:
				eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlLink(trackingId, true)));
				return;
			case Close:
				eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlClose(trackingId, true)));
				return;
			case Load:
				eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlVideoLoad(trackingId, true)));
				return;
			case Seek:
				eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsDataOverlayHtmlSeek(trackingId, true)));
				return;		
		}
	}

	
	
	/**
	 * The HtmlItem lookup runs on the thread pool, and the navigate call is posted back to the UI
	 * thread. The caller only takes this path when the location is empty, so the location always
	 * comes from htmlItem.
	 */
	private void performNavAsync(final String sender, final HtmlCommand command) {
		ThreadPoolScheduler.instance.schedule(new Runnable() {

			@Override
			public void run() {

				HtmlItem htmlItem = overlayDataManager.immediateHtmlItemForTrackId(command.trackId);
				String location =  (command.location.equals("")) ? htmlItem.location : command.location ;
				final OverlayHtmlConfig cfg = new OverlayHtmlConfig( location, command.animation, command.trackId);

				UiThreadScheduler.instance.schedule(new Runnable() {

					@Override
					public void run() {					
						navigationManager.navigate( command.trackId, cfg);

					}
				});
			}
		});
	}
}
