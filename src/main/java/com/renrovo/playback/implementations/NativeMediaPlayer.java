/*
 * Adapts an Android MediaPlayer to the IMediaPlayer interface, tracking prepared, finished and
 * seeking flags that gate most playback calls. The constructor installs the native prepared,
 * completion and seek-complete callbacks once. They update the flags and forward to external
 * listeners kept in fields, so setting those listeners only swaps the field. Buffering, error,
 * info and video-size listeners are instead wrapped and set on the native player on each call.
 * Lifecycle watchers hear about preparation and reset. Features with no native counterpart return
 * empty, zero, false or null defaults.
 */
package com.renrovo.playback.implementations;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.TrackInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper of the Android Native MediaPlayer
 * 
 */

public class NativeMediaPlayer implements IMediaPlayer {

	// Attributes
	protected MediaPlayer implementation;
	/**
	 * Set by setDisplay and used only by setVisible.
	 */
	private View display;
	/**
	 * Only stored and returned; nothing here passes it to the native player.
	 */
	private boolean limited;

	/**
	 * Null until set; each native callback checks for null before forwarding.
	 */
	protected OnPreparedListener externalOnPrepared;
	protected OnCompletionListener externalOnCompletion;
	protected OnSeekCompleteListener externalOnSeekCompletion;

	// Test attributes
	protected boolean prepared;
	/**
	 * Set by completion, stop, release and reset and cleared only by the constructor, so once
	 * finished the gated methods do nothing for the rest of this instance's life.
	 */
	protected boolean finished;
	/**
	 * True from an accepted seekTo until the native seek-complete callback, so overlapping seeks
	 * are ignored.
	 */
	protected boolean seeking;

	// Watchers
	private List<IMediaPlayerLifecycleWatcher> watchers;

	@Override
	public String getVideoVersionPlugin() 
	{
		return "";
	}

	/**
	 * Constructor and Initializer
	 */
	public NativeMediaPlayer(final MediaPlayer existingPlayer) {

		// The wrapped player is required because the methods call into it without null checks.
		if (existingPlayer == null)
			throw new IllegalArgumentException(
					"'existingMediaPlayer' cannot be null");

		// Tests initialization
		this.prepared = false;
		this.finished = false;
		this.seeking = false;

		this.watchers = new ArrayList<IMediaPlayerLifecycleWatcher>();

		this.implementation = existingPlayer;
		this.implementation.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				// This callback is how prepareAsync completes; watchers are told before the
				// external listener.
				prepared = true;

				// Internal delivery
				for (IMediaPlayerLifecycleWatcher watcher : watchers)
					watcher.onMediaPlayerPrepared(NativeMediaPlayer.this);

				// External delivery
				if (externalOnPrepared != null)
					externalOnPrepared.onPrepared(NativeMediaPlayer.this);
			}
		});

		this.implementation.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// Unlike preparation, completion is not reported to lifecycle watchers.
				finished = true;

				// External delivery
				if (externalOnCompletion != null)
					externalOnCompletion.onCompletion(NativeMediaPlayer.this);
			}
		});

		this.implementation
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

					@Override
					public void onSeekComplete(MediaPlayer mp) {

						seeking = false;

						// External delivery
						if (externalOnSeekCompletion != null)
							externalOnSeekCompletion
									.onSeekComplete(NativeMediaPlayer.this);
					}
				});
	}

	public NativeMediaPlayer() {
		this(new MediaPlayer());
	}

	@Override
	public long getCurrentPosition() {
		// Position, size and playing state read as zero or false outside the
		// prepared-and-not-finished window, instead of querying the native player.
		return (this.prepared && !this.finished) ? this.implementation
				.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() 
	{
		if (this.prepared && !this.finished) 
		{
			long position = this.implementation.getCurrentPosition();
			long duration = this.implementation.getDuration();
			// Returns the larger of position and reported duration, so a stream whose native
			// duration is -1 or lags behind the position still reports a usable value: position
			// 5000 with duration -1 gives 5000.
			return (position>duration)?position:duration;
		}
		return  0;
	}

	@Override
	public int getVideoHeight() {
		return (this.prepared && !this.finished) ? this.implementation
				.getVideoHeight() : 0;
	}

	@Override
	public int getVideoWidth() {
		return (this.prepared && !this.finished) ? this.implementation
				.getVideoWidth() : 0;
	}

	@Override
	public boolean isPlaying() {
		return (this.prepared && !this.finished) ? this.implementation
				.isPlaying() : false;
	}

	/**
	 * Not applicable to the native media player, so it does nothing
	 */
	@Override
	public void setApplicativeLiveBackOff(int applicativeLiveBackOff) {
	}

	@Override
	public int getBitrate() {
		return 0;
	}

	@Override
	public List<TrackInfo> getTrackInfos() {
		return new ArrayList<TrackInfo>();
	}
	
	@Override
	public int getCurrentAudioTrackId() {
		return 0;
	}

	@Override
	public void setCurrentAudioName(String trackId){
	}

	@Override
	public void start() {
		// start, startHead, startTail and startAt all just resume native playback when the player
		// is prepared and not finished.
		if (this.prepared && !this.finished)
			this.implementation.start();
	}

	@Override
	public void startHead() {
		if (this.prepared && !this.finished)
			this.implementation.start();
	}

    /**
     * API method meant to jump to the last available position considering
     * playback ranges; here it just starts playback
     */
	@Override
	public void startTail() {
		if (this.prepared && !this.finished)
			this.implementation.start();		
	}

	/**
	 * API method meant to jump to a given position; here it just starts playback
	 */
	@Override
	public void startAt(long position) {
		// The position argument is ignored.
		if (this.prepared && !this.finished)
			this.implementation.start();
	}
	
	@Override
	public void stop() {
		// finished is set before the native stop, so any later gated call is a no-op.
		if (this.prepared && !this.finished) {
			this.finished = true;
			this.implementation.stop();
		}
	}

	@Override
	public void pause() {
		if (this.prepared && !this.finished)
			this.implementation.pause();
	}

	@Override
	public void prepare() throws IOException {
		// Synchronous preparation sets the flag and notifies watchers here; the external prepared
		// listener is not called by this method.
		if (!this.prepared) {
			this.implementation.prepare();
			this.prepared = true;

			// Internal delivery
			for (IMediaPlayerLifecycleWatcher watcher : this.watchers)
				watcher.onMediaPlayerPrepared(this);
		}
	}

	@Override
	public void prepareAsync() {
		// prepared stays false until the native onPrepared callback fires.
		if (!this.prepared)
			this.implementation.prepareAsync();
	}

	@Override
	public void release() {

		this.finished = true;

		this.implementation.release();
	}

	@Override
	public void reset() {

		// Watchers are told the player is being destroyed before the native reset runs.
		this.finished = true;

		// Internal delivery
		for (IMediaPlayerLifecycleWatcher watcher : this.watchers)
			watcher.onMediaPlayerDestroy(this);

		this.implementation.reset();
	}

	@Override
	public void seekTo(long msec) {
		// A seek needs a prepared, unfinished player with no seek in progress and a positive
		// native duration; otherwise the call is dropped.
		if (this.prepared && !this.finished && !this.seeking
				&& (this.implementation.getDuration() > 0)) {
			long value = msec;
			long duration = getDuration();
			
			// Targets past the end are clamped to getDuration: asking for 90000 with a duration of
			// 60000 seeks to 60000.
			if (msec > duration)
				value = duration;
			
			this.seeking = true;
			// The native API takes an int, so the long value is narrowed here.
			this.implementation.seekTo((int) value);
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		// Data sources are ignored once the player is prepared.
		if (!this.prepared)
			this.implementation.setDataSource(path);
	}


	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		this.implementation.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void setLimited(boolean limited) {
		this.limited = limited;
	}

	@Override
	public boolean getLimited() {
		return this.limited;
	}
	
	
	/**
	 * Delegator Methods
	 * 
	 * In this implementation these methods are redirected to the internal
	 * implementation
	 */

	@Override
	public void setDataSource(Context context, Uri uri, String format, boolean limited) throws IOException {
		// format and limited are not used; only the context and URI reach the native player.
		if (!this.prepared)
			this.implementation.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException {
		if (!this.prepared)
			this.implementation.setDataSource(fd);
	}

	@Override
	public void setDisplay(View view) throws IOException {

		// Only a SurfaceView can supply the SurfaceHolder that the native player renders into.
		if (!(view instanceof SurfaceView))
			throw new IOException("view must be a SurfaceView");

		this.display = view;

		this.implementation.setDisplay(((SurfaceView) view).getHolder());
	}



	@Override
	public void setScreenOnWhilePlaying(boolean on) {
		this.implementation.setScreenOnWhilePlaying(on);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void setWakeMode(Context context, int mode) {
		this.implementation.setWakeMode(context, mode);
	}

	@Override
	public void setVisible(boolean visible) {
		// Hiding uses GONE, so the view also gives up its layout space; before setDisplay this
		// does nothing.
		if (this.display != null)
			this.display.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Wrapper Methods (callback)
	 * 
	 * In this implementation these methods are listeners thrown to the
	 * implementation using wrapper classes
	 */

	@Override
	public void setOnBufferingUpdateListener(
			final OnBufferingUpdateListener listener) {

		// Each call replaces the previous native listener; the wrapper reports this adapter in
		// place of the raw MediaPlayer.
		this.implementation
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						listener.onBufferingUpdate(NativeMediaPlayer.this,
								percent);
					}
				});
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		// Only stored; the completion callback installed by the constructor forwards to it.
		this.externalOnCompletion = listener;
	}

	@Override
	public void setOnErrorListener(final OnErrorListener listener) {
		this.implementation
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// The listener's return value is passed back to the native player
						// unchanged.
						return listener.onError(NativeMediaPlayer.this, what,
								extra);
					}
				});
	}
	

	@Override
	public void setOnInfoListener(final OnInfoListener listener) {
		this.implementation.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return listener.onInfo(NativeMediaPlayer.this, what, extra);
			}
		});
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.externalOnPrepared = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.externalOnSeekCompletion = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(
			final OnVideoSizeChangedListener listener) {
		this.implementation
				.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						listener.onVideoSizeChanged(NativeMediaPlayer.this,
								width, height);
					}
				});
	}

	@Override
	public void setPlayerInfo(PlayerInfo codeEvent) {
	}

	@Override
	public IObservable<PlayerInfo> getStatusSubject() {
		// Returns null rather than an observable, so callers must check before subscribing.
		return null;
	}
	
	@Override
	public boolean isCCAvailable() {
		return false;
	}

	@Override
	public void selectCC(TrackPanel track) {
	}
	
	
	/**
	 * Internal Events
	 * 
	 * Specify instructions to manage non native MediaPlayer
	 * Functionalities
	 */

	@Override
	public void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher) {
		// No duplicate check: adding the same watcher twice notifies it twice.
		this.watchers.add(watcher);
	}



	/**
	 * Returns the wrapped native MediaPlayer
	 */
	@Override
	public Object getPlaybackComponent() {
		return implementation;
	}

	/**
	 * @param capability
	 * @return whether the capability is allowed
	 */
	@Override
	public boolean askCapabilityPlugin(CapabilityVideoPlugin capability) {
		return false;
	}
}
