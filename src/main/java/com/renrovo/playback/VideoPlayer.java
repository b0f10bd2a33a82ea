/*
 * Wraps a pluggable IMediaPlayer in a status-driven player that the caller steers with a URI, a
 * view and playback commands. Whenever the URI or view changes, the player releases the current
 * base player; once both a URI and a usable view exist, it creates a new one through the factory
 * and prepares it asynchronously. Play, pause, seek and end requests go through enqueueCommands:
 * they run at once, or wait in a queue while the base player prepares, and resumeCommands drains
 * that queue after onPrepared. CallbackManager receives base-player and surface events, moves most
 * of them onto the UI thread, and updates status, buffering, position and duration. Each change is
 * announced by name on onPropertyChanged, while a periodic sampling task refreshes metrics and
 * reports tracking info; live streams show a duration shortened by a backoff.
 */
package com.renrovo.playback;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.failure.DivaFailure;
import com.renrovo.failure.Failure;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class VideoPlayer implements IVideoPlayer {

	
	/**
	 * Answers false whenever no base player exists, for example before both a URI and a ready view
	 * are set, or after a reset.
	 */
	@Override
	public  boolean askCapabilityVideoPlugin(CapabilityVideoPlugin capability) {
		return basePlayer==null ? false : basePlayer.askCapabilityPlugin(capability);
	}
	
	/**
	 * Replays only the latest value, so a late subscriber still gets the most recent
	 * closed-caption availability pushed by onCCReady.
	 */
	private ISubject<Boolean> subjectCCAvailable;
	@Override
	public IObservable<Boolean> getSubjectCCAvailable() {
		return subjectCCAvailable;
	}
	
	
	@IInjector.Inject
	private IProductLogger logger;
	@IInjector.Inject
	private IMediaPlayerFactory playerFactory;
	@IInjector.Inject
	private ITimeParser timeParser;
	@IInjector.Inject(listInjection = true)
	private List<IMediaPlayerLifecycleWatcher> mediaPlayerWatchers;
	@IInjector.Inject
	private IFailureManager failureManager;
	@IInjector.Inject
	private IAnalyticsEventTracker tracker;
	@IInjector.Inject
	private ISettingsProvider settings;
	
	/**
	 * Pulled from settings in created(), which also parses the two live backoff values from it.
	 */
	private DivaCoreSettings coreSettings;
	@IInjector.Inject
	private ModuleDivaConfig divaConfig;
	
	/**
	 * Emits property names ("PlayerStatus", "View", "Buffering", "Uri", "Duration", "Position");
	 * the live and play-at commands also subscribe to it to wait for a known duration.
	 */
	private ISubject<String> propertySubject;
	
	/**
	 * The single listener object registered on each base player and on the SurfaceView holder;
	 * dispose() nulls it, and the sampling task checks for that before each tick.
	 */
	private CallbackManager cbkmgr;

	private IMediaPlayer basePlayer;
	private View view;
	private Uri uri;
	private String format;
	private PlayerStatus status;

	/**
	 * Position and duration are in milliseconds and change only through setMetrics, which raises a
	 * property change for each value that differs.
	 */
	private long position;
	private long duration;
	private boolean isBuffering;
	
	/**
	 * While seeking is true, seekingTo is reported as the position instead of the base player's
	 * own position, until the seek is judged finished.
	 */
	private boolean seeking;
	private long seekingTo;
	private long seekingStartTimestamp;

	private boolean limited;
	private boolean isSeekable;
	
	// milliseconds, 0 disattiva il sampling
	private int samplingInterval = 1000;
	/**
	 * Last bitrate read while playing; getBitrate returns it and onSampling refreshes it.
	 */
	private int currentBitrate = 0;
	private IDisposable samplingSubscription;
	/**
	 * Sampling ticks fire on a thread pool and are moved onto this scheduler; once dispose() sets
	 * it to null, a tick calls onSampling directly on the pool thread.
	 */
	private IScheduler samplingScheduler = UiThreadScheduler.instance;

	/**
	 * Holds commands that arrive while commandsToDoSuspended is true; initializeMediaPlayer sets
	 * the flag, and resumeCommands clears it once the player is prepared.
	 */
	private LinkedList<MediaPlayerCommand> commandsToDo;
	private boolean commandsToDoSuspended;
	
	private boolean disposed;
	/**
	 * Latch: after PlaybackCompleted has been set, setPlayerStatus ignores every further status
	 * until initializeMediaPlayer clears the flag for a new base player.
	 */
	private boolean playbackCompletedNotifiedYet = false;
	
	/**
	 * Pending wait for the first positive duration, set by the live and play-at commands and
	 * disposed on reset and on dispose().
	 */
	private IDisposable propertyDurationChangedSubscription;
	
	/**
	 * Both constants are milliseconds: a seek counts as reached when the position is within
	 * seekTolerance of the target, and it is ended anyway after seekElapsedMax.
	 */
	private static final long seekTolerance = 20000;
	private static final long seekElapsedMax = 8000;
	
	/**
	 * liveBackoffConfig comes from settings; liveBackoffInternal is the value actually subtracted
	 * in getDuration, capped at the stream duration; applicativeLiveBackOffConfig is handed to
	 * every new base player.
	 */
	private int applicativeLiveBackOffConfig = 0;
	private int liveBackoffInternal = 0;
	private int liveBackoffConfig = 0;
	private boolean isLive = false;
	
	@IInjector.InjectCompleted
	protected void created() {
		disposed = false;
		cbkmgr = new CallbackManager();
		propertySubject = new Subject<String>();
		status = PlayerStatus.Reset;
		commandsToDo = new LinkedList<MediaPlayerCommand>();
		coreSettings = settings.pull(DivaCoreSettings.class);
		subjectCCAvailable	= new ReplaySubject<Boolean>(1);
		try {
			// An unparsable value falls back to 0, meaning no live backoff; the applicative value
			// below falls back to 20000 instead.
			liveBackoffConfig = timeParser.parseTime(coreSettings.liveBackoff, false);
		} catch(IllegalArgumentException iaex) {
			logger.deliverLog(LoggingLevel.DETAILED, "Settings file: Error parsing time value: "+liveBackoffConfig+". Section: video. Parameter: liveBackOff", "error", "DivaPlayer");
			liveBackoffConfig = 0;
		}
		try {
			applicativeLiveBackOffConfig = timeParser.parseTime(coreSettings.applicativeLiveBackOff, false);
		} catch(IllegalArgumentException iaex) {
			applicativeLiveBackOffConfig = 20000;
		}	
	}

	
	/**
	 * Returns a fresh empty list rather than null when there is no base player.
	 */
	public List<TrackInfo> getTrackInfos()
	{
		checkDisposed();
		return basePlayer == null ? new ArrayList<TrackInfo>() : basePlayer.getTrackInfos();
	}

	public int getCurrentAudioTrackId()
	{
		checkDisposed();
		return basePlayer == null ? 0 : basePlayer.getCurrentAudioTrackId();
	}
	
	public void setCurrentAudioTrackName(String trackName)
	{
		checkDisposed();
		if(null != basePlayer)
			basePlayer.setCurrentAudioName(trackName);
	}
	public void selectCC(TrackPanel track){
		checkDisposed();
		if(null != basePlayer)
			basePlayer.selectCC(track);
	}
	// public API

	public void play() {
		checkDisposed();
		enqueueCommands(new PlayCommand());
	}

	public void playAt(long position, boolean isLive) {
		checkDisposed();
		enqueueCommands(new PlayAtCommand(position, isLive));
	}
	
	public void playLive() {
		checkDisposed();
		enqueueCommands(new PlayLiveCommand());
	}

	public void pause() {
		checkDisposed();
		enqueueCommands(new PauseCommand());
	}

	public void endPlay(boolean isPlaybackCompleted) {
		checkDisposed();
		enqueueCommands(new EndPlayCommand(isPlaybackCompleted));
	}

	public void seek(long position) {
		checkDisposed();
		enqueueCommands(new SeekCommand(position));
	}

	/**
	 * Raises "PlayerStatus" only on a real change; once PlaybackCompleted has been set, later
	 * statuses, Reset included, are dropped until the next initialization.
	 */
	private void setPlayerStatus(PlayerStatus status) {
		
		if( this.status!=status && !playbackCompletedNotifiedYet ) {
			
			if( status.equals(PlayerStatus.PlaybackCompleted) )
				playbackCompletedNotifiedYet = true;
			
			this.status = status;
			raisePropertyChanged("PlayerStatus");
		}
	}

	public PlayerStatus getPlayerStatus() {
		return this.status;
	}
	 
	public void setAudioTrackName(String name) {
		checkDisposed();
		enqueueCommands(new AudioCommand(name));
	}
	
	/**
	 * Null detaches the current view and releases the player; passing the view already set does
	 * nothing; a new view releases the player and the old holder callback before registering the
	 * new view and trying to build a player for it.
	 */
	public void setView(View view) {
		checkDisposed();
		if( view==null ) {
			resetMediaPlayer();
			resetView();
			this.view = null;
			raisePropertyChanged("View");
		}
		else if( view!=this.view ) {
			resetMediaPlayer();
			resetView();
			
			if (basePlayer != null)
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_VIEW_SIZE, String.valueOf(view.getWidth())+"x"+String.valueOf(view.getHeight())));
			
			this.view = view;
			initializeView();
			initializeMediaPlayer();
			raisePropertyChanged("View");
		}
	}

	public View getView() {
		return this.view;
	}

	/**
	 * Raises "Buffering" only when the flag actually flips.
	 */
	private void setBuffering(boolean buf) {
		if (isBuffering != buf) {
			isBuffering = buf;
			raisePropertyChanged("Buffering");
		}
	}

	public boolean isBuffering() {
		return isBuffering;
	}
	
	//TODO: DA CAPIRE SE BITRATE E' IN KBIT/S
	public long getBitrate() {
		return currentBitrate;
	}

	/**
	 * Passing the URI already set does nothing. Passing null while no URI is set takes the second
	 * branch: the player is reset, initializeMediaPlayer only logs, and "Uri" is raised again.
	 */
	public void setUri(Uri uri) {
		checkDisposed();
		
		if( uri==null && this.uri != null) {
			resetMediaPlayer();
			this.uri = null;
			raisePropertyChanged("Uri");
		}
		else if( this.uri==null || !(this.uri.equals(uri)) ){
			resetMediaPlayer();
			this.uri = uri;
			initializeMediaPlayer();
			// basePlayer is non-null here only if initializeMediaPlayer found a usable view and
			// creation succeeded.
			if (uri != null) 
				if (basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_STREAM_URL, this.uri.toString()));
			
			raisePropertyChanged("Uri");
		}
	}

	/**
	 * The values are stored for the next setDataSource call and also pushed to any current base
	 * player.
	 */
	public void setVideoSourceInformation(String format, boolean limited) {
		this.format = format;
		this.limited = limited;
		
		if (basePlayer != null)
			basePlayer.setLimited(limited);
	}
	
	public Uri getUri() {
		return this.uri;
	}

	/**
	 * Duration is announced before Position, and only the values that changed are raised; for
	 * example, (5000, 60000) after (4000, 60000) raises only "Position".
	 */
	private void setMetrics(long pos, long dur) {
		boolean eqPos = pos==position;
		boolean eqDur = dur==duration;
		if( !eqPos || !eqDur ) {
			position = pos;
			duration = dur;
			if( !eqDur )
				raisePropertyChanged("Duration");
			if( !eqPos )
				raisePropertyChanged("Position");
		}
		
	}

	/**
	 * returns the position of the video in milliseconds
	 */
	public long getPosition() {
		if (basePlayer != null)
			basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_HEAD_POSITION, Long.toString(position)));
		return position;
	}

	/**
	 * returns the duration of the video in milliseconds
	 */
	public long getDuration() {
		checkDisposed();
		long durationFake;
		if (isLive)
			if (position > duration-liveBackoffInternal)
				durationFake = position;
			else {
				durationFake = duration-liveBackoffInternal;
				if (durationFake<=0) durationFake = 1;
				if (basePlayer != null)
					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_DURATION, Long.toString(durationFake)));
			}
		else {
			if (basePlayer != null)
				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_DURATION, Long.toString(duration)));
			durationFake = duration;
		}
		 
		return durationFake;
	}

	public IObservable<String> onPropertyChanged() {
		return propertySubject;
	}

	public void setLogger(ILogger logger) {
		checkDisposed();
		// the logger is injected, nothing to set here
	}

	public void setVisible(boolean visible) {
		checkDisposed();
		if(basePlayer!=null)
			basePlayer.setVisible(visible);
	}

	public void setVolume(float volume) {
		checkDisposed();
		if (basePlayer!=null)
			basePlayer.setVolume(volume, volume);
	}
	
	/**
	 * disposed is set first, so the status and metric changes made by the resets below raise no
	 * property events and later public calls throw in checkDisposed.
	 */
	public void dispose() {
		if( !disposed ) {
			
			disposed = true;
			
			resetCommands();
			resetMediaPlayer();
			resetView();
			
			propertySubject.dispose();
			if( samplingSubscription!=null )
				samplingSubscription.dispose();
			
			if(propertyDurationChangedSubscription!=null){
				propertyDurationChangedSubscription.dispose();
				propertyDurationChangedSubscription = null;
			}
			
			samplingSubscription = null;
			samplingScheduler = null;
			propertySubject = null;
			commandsToDo = null;
			basePlayer = null;
			view = null;
			cbkmgr = null;
		}
	}

	// util & infrastructure

	private void initializeView() {
		
		// Broadcasts a pause command to a music service before video takes over the screen.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		view.getContext().sendBroadcast(i);
		
		// Makes the hardware volume keys act on the music stream while this activity is in front.
		if(view.getContext() instanceof Activity)
			((Activity) view.getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Only a SurfaceView gets the callback; surfaceCreated then retries creation when
		// initialization had to wait for the surface.
		if( view instanceof SurfaceView ) {
			((SurfaceView)view).getHolder().addCallback(cbkmgr);
		}
	}

	private void resetView() {
		if( view!=null ) {
			if( view instanceof SurfaceView ) {
				((SurfaceView)view).getHolder().removeCallback(cbkmgr);
			}
			view = null;
		}
	}

	/**
	 * Needs a URI. Commands are suspended first, so anything enqueued during preparation is
	 * queued. A player is created only when the view is not a SurfaceView or its surface is
	 * already valid; otherwise the status becomes WaitingView and surfaceCreated calls this again.
	 */
	private void initializeMediaPlayer() {
		logger.addOnBucket(LoggingLevel.DEBUG, "initializing media player...", "info", "videoplayer");
		if( uri==null ) {
			logger.deliverLog(LoggingLevel.DEBUG, "uri is still null", "info", "videoplayer");
		}
		else {
			suspendCommands();
			playbackCompletedNotifiedYet = false;
			if(this.view!=null && (!(this.view instanceof SurfaceView) ||
					((SurfaceView)this.view).getHolder().getSurface().isValid())
				)
			{
				try {
					logger.deliverLog(LoggingLevel.DEBUG, "creating base mediaplayer instance...", "info", "videoplayer");
					basePlayer = playerFactory.create(view.getContext(), this.uri);
					basePlayer.setApplicativeLiveBackOff(applicativeLiveBackOffConfig);

					logger.deliverLog(LoggingLevel.DEBUG, "adding watchers to mediaplayer instance...", "info", "videoplayer");
					for( IMediaPlayerLifecycleWatcher w : mediaPlayerWatchers )
						basePlayer.addLifecycleWatcher(w);

					// Listeners are attached before prepareAsync, the call that leads to
					// onPrepared, which is what resumes the queued commands.
					basePlayer.setOnPreparedListener(cbkmgr);
					basePlayer.setOnVideoSizeChangedListener(cbkmgr);
					basePlayer.setOnCompletionListener(cbkmgr);
					basePlayer.setOnErrorListener(cbkmgr);
					basePlayer.setOnBufferingUpdateListener(cbkmgr);
					basePlayer.setOnInfoListener(cbkmgr);
					basePlayer.setOnSeekCompleteListener(cbkmgr);
					
					logger.deliverLog(LoggingLevel.DEBUG, "setting display...", "info", "videoplayer");
					basePlayer.setDisplay(this.view);

					logger.deliverLog(LoggingLevel.DEBUG, "setting data source...", "info", "videoplayer");
					basePlayer.setDataSource(this.view.getContext(), this.uri, this.format, this.limited);
					
					basePlayer.setScreenOnWhilePlaying(true);
					
					setPlayerStatus(PlayerStatus.Preparing);

					logger.deliverLog(LoggingLevel.DEBUG, "starting prepare async...", "info", "videoplayer");
					basePlayer.prepareAsync();
					if( samplingInterval>0 ) {
						// The tick reads cbkmgr into a local, so a dispose() between the null
						// check and the call cannot change the instance used; onSampling itself
						// re-checks disposed.
						samplingSubscription = ThreadPoolScheduler.instance.schedule(new Runnable() { 
							@Override public void run() { 
								final CallbackManager mgr = cbkmgr;
								if( mgr!=null ) {
									if( samplingScheduler!=null ) {
										samplingScheduler.schedule(new Runnable() { 
											@Override public void run() { 
												mgr.onSampling(basePlayer);
											} 
										});
									}
									else
										mgr.onSampling(basePlayer);
								}
							} 
						}, samplingInterval, samplingInterval, TimeUnit.MILLISECONDS);
					}

				} catch( Exception ex ) {
					// Any failure during setup reports a severe failure and moves the status to
					// Error; whatever basePlayer was assigned stays until the next reset.
					logger.deliverLog(LoggingLevel.DEBUG, "failed initializing media player, exception: '"+ex+"'", "info", "videoplayer");
					failureManager.sendFailure(new DivaFailure.VideoPlayerFailed(Failure.Severity.Severe, "Player failed, error short: "+ex.getMessage()));
					
					ex.printStackTrace();
					setPlayerStatus(PlayerStatus.Error);
				}
			}
			else {
				setPlayerStatus(PlayerStatus.WaitingView);
			}
		}
	}

	private void resetMediaPlayer()
	{
		resetMediaPlayer(false);
	}
	
	/**
	 * With keepContext true, as called from onCompletion, the status, command queue, metrics and
	 * seekable flag are kept. Both variants stop sampling, drop the duration wait and release the
	 * base player. reset and release have separate try blocks, so a failure in reset still lets
	 * release run.
	 */
	private void resetMediaPlayer(boolean keepContext) {
		logger.deliverLog(LoggingLevel.DEBUG, "releasing media player...", "info", "videoplayer");
		if (!keepContext) {
			setPlayerStatus(PlayerStatus.Reset);
			resetCommands();
			// Metrics and buffering are cleared on the UI thread, like the other metric updates
			// from callbacks.
			UiThreadScheduler.instance.schedule(new Runnable() {
				@Override public void run(){setMetrics(0,0);setBuffering(false);}
			});
			isSeekable = true;
		}
		if (samplingSubscription != null) {
			samplingSubscription.dispose();
			samplingSubscription = null;
		}
		if (propertyDurationChangedSubscription != null) {
			propertyDurationChangedSubscription.dispose();
			propertyDurationChangedSubscription = null;
		}

		if (basePlayer != null) {
			try {
				basePlayer.reset();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
			try {
				basePlayer.release();
			} catch (Exception ignore) {
				ignore.printStackTrace();
			}
			basePlayer = null;
		}
	}

	
	/**
	 * Codes not in this table are shown as "UNKNOWN" by mediaErrorToString.
	 */
	private static Map<Integer, String> mediaErrorStrings = new HashMap<Integer, String>() {{
		put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "MEDIA_ERROR_UNKNOWN");
		put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "MEDIA_ERROR_SERVER_DIED");
		put(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
		put(MediaPlayer.MEDIA_ERROR_IO, "MEDIA_ERROR_IO");
		put(MediaPlayer.MEDIA_ERROR_MALFORMED, "MEDIA_ERROR_MALFORMED");
		put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "MEDIA_ERROR_UNSUPPORTED");
		put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "MEDIA_ERROR_TIMED_OUT");
	}};

	private static String mediaErrorToString(int value) {
		return mediaErrorStrings.containsKey(value) ? mediaErrorStrings.get(value) : "UNKNOWN"; 
	}
	
	
	private static Map<Integer, String> mediaInfoStrings = new HashMap<Integer, String>() {{
		put(MediaPlayer.MEDIA_INFO_UNKNOWN, "MEDIA_INFO_UNKNOWN");
		put(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, "MEDIA_INFO_VIDEO_RENDERING_START");
		put(MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
		put(MediaPlayer.MEDIA_INFO_BUFFERING_START, "MEDIA_INFO_BUFFERING_START");
		put(MediaPlayer.MEDIA_INFO_BUFFERING_END, "MEDIA_INFO_BUFFERING_END");
		put(MediaPlayer.MEDIA_INFO_NOT_SEEKABLE, "MEDIA_INFO_NOT_SEEKABLE");
		put(MediaPlayer.MEDIA_INFO_METADATA_UPDATE, "MEDIA_INFO_METADATA_UPDATE");
	}};

	private static String mediaInfoToString(int value) {
		return mediaInfoStrings.containsKey(value) ? mediaInfoStrings.get(value) : "UNKNOWN";
	}

	
	/**
	 * After dispose() nothing is emitted, so no caller has to check whether propertySubject is
	 * still set.
	 */
	private void raisePropertyChanged(String property) {
		if( !disposed )
			propertySubject.onNext(property);
	}

	/**
	 * Runs the command right away, or queues it while commands are suspended.
	 * Initializes the media player first when it is not yet set up.
	 * @param cmd
	 */
	private void enqueueCommands(MediaPlayerCommand cmd) {
		// An end request in Reset, PlaybackCompleted or PlaybackStopped must not build a new
		// player just to stop it again.
		boolean notToInitialize = (cmd instanceof EndPlayCommand) && (status == PlayerStatus.Reset || status == PlayerStatus.PlaybackCompleted || status == PlayerStatus.PlaybackStopped);
		logger.deliverLog(LoggingLevel.DEBUG, "enqueue commands with status: "+status.toString()+" noToInitialize: "+notToInitialize+" commandsToDoSuspended: "+commandsToDoSuspended, "info", "videoplayer");
		Log.e("CRASH", "player status: "+status+" command pause: "+!notToInitialize);

		if (!notToInitialize && (status == PlayerStatus.PlaybackCompleted || status == PlayerStatus.Reset || status == PlayerStatus.PlaybackStopped)) {
			initializeMediaPlayer();
		}

		// If the status is still Reset, PlaybackCompleted or PlaybackStopped here (for example, no
		// URI is set so initialization only logged), the command is dropped. After a successful
		// start the status is Preparing or WaitingView, commands are suspended and the command is
		// queued.
		if (!(status == PlayerStatus.PlaybackCompleted || status == PlayerStatus.Reset || status == PlayerStatus.PlaybackStopped))
		{
			if (!commandsToDoSuspended) {
				cmd.doCommand(this, this.basePlayer);
			} else {
				// Consecutive commands of the same type collapse: seek(10000) then seek(20000)
				// leaves only the second, while seek, pause, seek keeps all three.
				if (commandsToDo.size() > 0 && commandsToDo.getLast().getClass().equals(cmd.getClass()))
					commandsToDo.removeLast(); // replace the last queued command of the same type

				logger.deliverLog(LoggingLevel.DEBUG, "offer command", "info", "videoplayer");
				commandsToDo.offer(cmd); // insert item

			}
		}
	}

	private void suspendCommands() {
		logger.deliverLog(LoggingLevel.DEBUG, "commands: suspending", "info", "videoplayer");
		this.commandsToDoSuspended = true;
	}

	/**
	 * The loop re-checks the flag, the size and the status on each pass because a command can
	 * change them; for example, EndPlayCommand resets the player, which clears the queue and ends
	 * the loop.
	 */
	private void resumeCommands() {
		if (!status.isPreparedForPlayback()) {
			logger.deliverLog(LoggingLevel.DEBUG, "commands: impossible resuming", "info", "videoplayer");
			return;
		}

		this.commandsToDoSuspended = false;
		while (!this.commandsToDoSuspended && this.commandsToDo.size() > 0 && this.getPlayerStatus().isPreparedForPlayback())
		{
			logger.deliverLog(LoggingLevel.DEBUG, "commands: resumed", "info", "videoplayer");
			this.commandsToDo.poll().doCommand(this, this.basePlayer);
		}
	}

	/**
	 * Clears the flag as well as the queue, so commands enqueued later run immediately unless a
	 * new initialization suspends them again.
	 */
	private void resetCommands() {
		logger.deliverLog(LoggingLevel.DEBUG, "commands: reset", "info", "videoplayer");
		this.commandsToDoSuspended = false;
		this.commandsToDo.clear();
	}

	private void checkDisposed() {
		if(disposed)
			throw new RuntimeException("Object already disposed");
	}

	// Listeners
	// specialization of MediaPlayer's event listeners

	private interface MediaPlayerCommand {

		/**
		 * Gets the outer player and the base player current at execution time, which may be null
		 * after a reset.
		 */
		void doCommand(VideoPlayer that, IMediaPlayer base);
	}

	private class PlayCommand implements MediaPlayerCommand {
		/**
		 * Marks the stream as not live in tracking info but leaves the isLive field unchanged;
		 * with no base player it does nothing.
		 */
		public void doCommand(VideoPlayer that, IMediaPlayer base) {
			that.logger.deliverLog(LoggingLevel.DEBUG, "commands: play", "info", "videoplayer");
			if (base != null) {
				if (base != null)
					base.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_LIVE, "false"));
				base.start();
			}
		}
	}
	
	private class PlayLiveCommand implements MediaPlayerCommand {
		/**
		 * With a known duration, the backoff becomes min(duration, configured backoff) and
		 * playback starts at the shortened end. Example: duration 600000 and backoff 30000 start
		 * at 570000 if the position is not past it. With no duration yet, it waits once for a
		 * "Duration" change with a positive base duration and then does the same.
		 */
		public void doCommand(VideoPlayer that, final IMediaPlayer base) {
			that.logger.deliverLog(LoggingLevel.DEBUG, "commands: play live with duration: "+base.getDuration(), "info", "videoplayer");
			isLive = true;
			if (base != null)
				base.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_LIVE, "true"));
			if( base.getDuration()>0 ) {
				
				// the live backoff never exceeds the stream duration
				if(base.getDuration() < liveBackoffConfig){
					liveBackoffInternal = (int) base.getDuration();
				}
				else
					liveBackoffInternal = liveBackoffConfig;
				
				base.startAt(getDuration());
				
			}
			else {
				// wait for the first known duration before starting
				propertyDurationChangedSubscription = Observables.from(onPropertyChanged())
						.observeOn(UiThreadScheduler.instance)
						.where(new Func<String, Boolean>() {
							@Override public Boolean invoke(String obj) {
								return obj.equalsIgnoreCase("duration")&&base.getDuration()>0;
							}
						})
						.take(1)
						.subscribe(new Observer<String>() {
							@Override
							public void onNext(String obj) {
								
								if(base.getDuration() < liveBackoffConfig){
									liveBackoffInternal = (int) base.getDuration();
								}
								else
									liveBackoffInternal = liveBackoffConfig;
								
								base.startAt(getDuration());
							}
						});
			}
		}
	}
	
	private class PlayAtCommand implements MediaPlayerCommand {
		private long at;

		/**
		 * isLive is set on the outer player when the command is built, even if the command is then
		 * queued or dropped.
		 */
		public PlayAtCommand(long at, boolean videoIsLive) {
			this.at = at;
			isLive = videoIsLive;
		}

		@Override 
		public void doCommand(VideoPlayer that, final IMediaPlayer base) {
			that.logger.deliverLog(LoggingLevel.DEBUG, "commands: play at: "+at+" with duration: "+base.getDuration(), "info", "videoplayer");
			if (base.getDuration() > 0) {
				
				if(isLive){
					// the live backoff never exceeds the stream duration
					if(base.getDuration() < liveBackoffConfig){
						liveBackoffInternal = (int) base.getDuration();
					}
					else
						liveBackoffInternal = liveBackoffConfig;
				}
				
				long seekposlimit = at;
				if (seekposlimit < 0) {
					if( isLive )
						base.startAt(getDuration());
					else
						base.start();
				}
				else if (base.askCapabilityPlugin(CapabilityVideoPlugin.supportDeferredStart)) {
					if (seekposlimit == (long)0) {
						base.startHead();
					}
					else if( seekposlimit>0 ) {
						if( seekposlimit<base.getDuration() )
							base.startAt(seekposlimit);
						else if( isLive )
							base.startAt(getDuration());
						else
							base.startHead();
					}
				}
			}
			else {
				// wait for the first known duration before starting
				propertyDurationChangedSubscription = Observables.from(onPropertyChanged())
					.observeOn(UiThreadScheduler.instance)
					.where(new Func<String,Boolean>() { 
						@Override public Boolean invoke(String o) {
							return o.equalsIgnoreCase("duration")&&base.getDuration() > 0;
						}})
					.take(1)
					.subscribe(new Observer<String>() {
					@Override
					public void onNext(String obj) {
						
						if(isLive){
							if(base.getDuration() < liveBackoffConfig){
								liveBackoffInternal = (int) base.getDuration();
							}
							else
								liveBackoffInternal = liveBackoffConfig;
						}
						
						long seekposlimit = at;
						if (seekposlimit < 0) {
							if( isLive ) {
								base.startAt(getDuration());
							}
							else
								base.start();
						}
						else if (base.askCapabilityPlugin(CapabilityVideoPlugin.supportDeferredStart)) {
							if (seekposlimit == (long)0) {
								base.startHead();
							}
							else if( seekposlimit>0 ) {
								if( seekposlimit<base.getDuration() )
									base.startAt(seekposlimit);
								else if( isLive )
									base.startAt(getDuration());
								else
									base.startHead();
							}
						}

					}
				});
			}
		}
	}

	private class PauseCommand implements MediaPlayerCommand {
		/**
		 * The status becomes Paused right after the pause request, without waiting for a callback.
		 */
		public void doCommand(VideoPlayer that, IMediaPlayer base) {
			base.pause();
			that.setPlayerStatus(PlayerStatus.Paused);
		}
	}

	private class AudioCommand implements MediaPlayerCommand {
		private String label;
		
		public AudioCommand(String label) { this.label = label; }
		
		public void doCommand(VideoPlayer that, IMediaPlayer base) {
			base.setCurrentAudioName(this.label);
		}
	}
	
	private class EndPlayCommand implements MediaPlayerCommand {
		private boolean isPlaybackCompleted;

		public EndPlayCommand(boolean isPlaybackCompleted) {
			this.isPlaybackCompleted = isPlaybackCompleted;
		}

		/**
		 * The reset clears the queue and sets Reset before the final status is applied.
		 */
		public void doCommand(VideoPlayer that, IMediaPlayer base) {
			that.resetMediaPlayer();
			that.setPlayerStatus(isPlaybackCompleted ? PlayerStatus.PlaybackCompleted : PlayerStatus.PlaybackStopped);
		}
	}

	private class SeekCommand implements MediaPlayerCommand {
		private long position;

		public SeekCommand(long position) {
			this.position = position;
		}

		/**
		 * When not seekable, it only logs. Otherwise a negative target becomes 0, a target past
		 * the base duration becomes that duration, and a target equal to the shown duration
		 * recomputes the backoff and uses the recomputed shown end. onStartSeek runs before
		 * seekTo, so the reported position jumps to the target at once.
		 */
		public void doCommand(VideoPlayer that, IMediaPlayer base) {
			if( 	!that.isSeekable) {
				that.logger.deliverLog(LoggingLevel.DEBUG, "commands: seek ["+position+"] not seekable...", "info", "videoplayer");
			} else {
				that.logger.deliverLog(LoggingLevel.DEBUG, "commands: seek ["+position+"] seekBackoffLimitMillis ["+liveBackoffInternal+"]...", "info", "videoplayer");
				long seekposlimit = position;
				long lastPosition = base.getDuration();
				if (seekposlimit < 0) {
					seekposlimit = 0L;
				}
				else if( lastPosition>0 && seekposlimit>lastPosition ) {
					seekposlimit = lastPosition;
				}
				else if(seekposlimit == getDuration()){
					// seeking to the shown end recomputes the live backoff, as in playAt
					if(base.getDuration() < liveBackoffConfig){
						liveBackoffInternal = (int) base.getDuration();
					}
					else
						liveBackoffInternal = liveBackoffConfig;
					seekposlimit = getDuration();
				}
				that.onStartSeek(seekposlimit);
				base.seekTo(seekposlimit);
			}

		}
	}

	/**
	 * Most callbacks reschedule their work on the UI thread and check disposed again when it runs,
	 * because dispose() may happen in between.
	 */
	private class CallbackManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {
		
    	/**
    	 * Last reported bitrate and video size, so tracking info is sent only when they change.
    	 */
    	int tmpBitrate = 0;  
    	int videoWidth = 0;
    	int videoHeight = 0;
    	
    	@Override public void onVideoReady(IMediaPlayer mp) {
    		if( !disposed && basePlayer!=null)
				VideoPlayer.this.setPlayerStatus(PlayerStatus.VideoReady);
    	}
    	
    	@Override public void onCCReady(IMediaPlayer mp) {
    		if( !disposed && basePlayer!=null){
    			logger.deliverLog(LoggingLevel.DEBUG, "onCCReady", "info", "videoplayer");
    			subjectCCAvailable.onNext(basePlayer.isCCAvailable());
    		}
    	}
    	

    	@Override public void onVideoPlay(IMediaPlayer mp) {
    		if( !disposed && basePlayer!=null)
    			VideoPlayer.this.setPlayerStatus(PlayerStatus.Playing);
    	}
    	
    	/**
    	 * Runs every sampling tick: refreshes metrics, reports whether playback is active, and
    	 * while playing sends bitrate and video size when they differ from the last tick.
    	 */
    	public void onSampling(final IMediaPlayer mp) {
    		if( !disposed && basePlayer!=null) {
    			onUpdateMetrics();

  
    			//set to platform the current state
    			if(status == PlayerStatus.Playing && basePlayer != null) {
    				basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_IS_PLAYING, "true"));
    			}
    			
    			if( status!=PlayerStatus.Playing ) {
    				if( basePlayer != null )
    					basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_IS_PLAYING, "false"));
    			}
    			else {
    				if( tmpBitrate!=basePlayer.getBitrate() ) {
    					tmpBitrate = basePlayer.getBitrate();
    					currentBitrate = tmpBitrate;
    					if (basePlayer != null)
    						basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_PLAYBACK_RATE, String.valueOf(tmpBitrate)));
    				}
    				
    				if ((videoHeight != basePlayer.getVideoHeight() || videoWidth != basePlayer.getVideoWidth())) {
						videoHeight = basePlayer.getVideoHeight();
						videoWidth = basePlayer.getVideoWidth();
					
						if (basePlayer != null)
							basePlayer.setPlayerInfo(new PlayerInfo(MediaTrackingParameters.D3_VIDEO_SIZE, String.valueOf(videoWidth)+"x"+String.valueOf(videoHeight)));
					}
    			}

    		}
    	}
    	
		@Override 
		public void onPrepared(IMediaPlayer mp) {
			UiThreadScheduler.instance.schedule(
				new Runnable() { @Override public void run() { 
					if( !disposed && basePlayer!=null) {
						logger.deliverLog(LoggingLevel.DEBUG, "onPrepared", "info", "videoplayer");
						setMetrics(basePlayer.getCurrentPosition(), basePlayer.getDuration());						
						setPlayerStatus(PlayerStatus.Prepared);
						resumeCommands();
					}
				}}
			);
		}

		@Override 
		public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height) {
			if( !disposed ) {
				logger.deliverLog(LoggingLevel.DEBUG, "onVideoSizeChanged width["+width+"] height["+height+"]", "info", "videoplayer");
			}
		}

		@Override 
		public void onCompletion(IMediaPlayer mp) {
			UiThreadScheduler.instance.schedule(
					new Runnable() { @Override public void run() { 
						if( !disposed ) {
							logger.deliverLog(LoggingLevel.DEBUG, "onCompletion", "info", "videoplayer");
							if( basePlayer != null ) {
								onUpdateMetrics();
								
								VideoPlayer.this.resetMediaPlayer(true);

								if (status != PlayerStatus.Error)
									VideoPlayer.this.setPlayerStatus(PlayerStatus.PlaybackCompleted);
							}
						}
					}}
				);
		}

		@Override 
		public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
			UiThreadScheduler.instance.schedule(
					new Runnable() { @Override public void run() { 
						setPlayerStatus(PlayerStatus.Error);
						if( !disposed ) {
							for (IMediaPlayerLifecycleWatcher watcher : mediaPlayerWatchers)
								watcher.onMediaPlayerError(mp);
							
							logger.deliverLog(LoggingLevel.DEBUG, "onError whatString["+mediaErrorToString(what)+"] what["+what+"] extra["+extra+"]", "info", "videoplayer");
							failureManager.sendFailure(new DivaFailure.VideoPlayerFailed(Failure.Severity.Severe, "Player failed, error short: "+mediaErrorToString(what)));
							VideoPlayer.this.resetMediaPlayer();
						}
					}}
				);
			return true;
		}

		@Override 
		public void onBufferingUpdate(final IMediaPlayer mp, final int percent) {
			UiThreadScheduler.instance.schedule(
					new Runnable() { @Override public void run() { 
						if( !disposed )
							setBuffering(percent<100 );
					}}
				);
		}

		@Override 
		public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
			UiThreadScheduler.instance.schedule(
					new Runnable() { @Override public void run() { 
						if( !disposed ) {
							logger.deliverLog(LoggingLevel.DEBUG, "onInfoListener whatString["+mediaInfoToString(what)+"] what["+what+"] extra["+extra+"]", "info", "videoplayer");
							switch( what ) {
								case MediaPlayer.MEDIA_INFO_BUFFERING_START:
									setBuffering(true);
									break;
								case MediaPlayer.MEDIA_INFO_BUFFERING_END:
									setBuffering(false);
									break;
								case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
									isSeekable = false;
									VideoPlayer.this.resumeCommands();
									break;
							}
						}
					}}
				);
			return true;
		}

		@Override 
		public void onSeekComplete(IMediaPlayer mp) {
			UiThreadScheduler.instance.schedule(
					new Runnable() { @Override public void run() { 
						if( !disposed ) {
							logger.deliverLog(LoggingLevel.DEBUG, "onSeekComplete ["+((basePlayer!=null) ? Long.toString(basePlayer.getCurrentPosition()) : "invalid state")+"]", "info", "videoplayer");
							onEndSeek();
						}
					}}
				);
		}
		
		@Override 
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}

		@Override 
		public void surfaceCreated(SurfaceHolder holder)
		{
			if( !disposed && status==PlayerStatus.WaitingView )
				initializeMediaPlayer();
		}

		@Override 
		public void surfaceDestroyed(SurfaceHolder holder)
		{	
			if(disposed) {}
		}

	}
	
	
	
	private boolean isSeekSatisfied() {
		// Example: a target of 100000 and a current position of 115000 differ by 15000, under
		// 20000, so the seek counts as reached.
		return basePlayer != null && Math.abs(basePlayer.getCurrentPosition() - seekingTo) < seekTolerance;
	}

	private void onStartSeek(long pos) {
		// Publishes the target at once, so the UI shows the new position before the base player
		// gets there.
		seeking = true;
		seekingStartTimestamp = System.currentTimeMillis();
		seekingTo = pos;
		setMetrics(seekingTo, duration);
	}
	
	private void onEndSeek() {
		if (seeking && isSeekSatisfied()) {
			seeking = false;
			doEndSeek();
		}
	}

	// ends a seek that never reported completion within the allowed time
	private void onBogusSeekCheck() {
		// Example: a seek started at time T with the position still far from the target ends at
		// the first tick at or after T+8000.
		if (seeking && (isSeekSatisfied() || (System.currentTimeMillis() - seekingStartTimestamp) >= seekElapsedMax)) {
			seeking = false;
			doEndSeek();
		}
	}

	private void onUpdateMetrics() {
		// The seek check runs first, so a seek it ends is reported with the real position in this
		// same tick.
		if (seeking)
			onBogusSeekCheck();

		if (seeking)
			setMetrics(seekingTo, basePlayer.getDuration());
		else
			setMetrics(basePlayer.getCurrentPosition(), basePlayer.getDuration());
	}

	private void doEndSeek() {
		// A player that already ended is restarted through play, and waiting commands are then
		// drained.
		if( status==PlayerStatus.PlaybackCompleted || status == PlayerStatus.PlaybackStopped )
			play();
		resumeCommands();
	}
	
}
