package renrovo.playback.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.MediaTrackingParameters;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.TrackInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The DIVA media player: plays through the Android framework MediaPlayer on a SurfaceView,
 * supports deferred start (startAt/startHead/startTail) and publishes the playback events
 * (D3_PLAY, D3_PAUSE, D3_RESUME, D3_SEEK_START/END, D3_BUFFER_START/END, D3_END_PLAY, D3_ERROR)
 * and the player infos it is given on its status subject.
 *
 * The framework player picks the stream variants itself and renders no captions here, so the
 * adaptive streaming settings, the subtitle view, the root view and the multicam flag are not used.
 */
public class DivaExoplayer implements IMediaPlayer {

	// Attributes
	private MediaPlayer implementation;
	private View display;
	private boolean limited;
	private int applicativeLiveBackOff;

	private OnPreparedListener externalOnPrepared;
	private OnCompletionListener externalOnCompletion;
	private OnSeekCompleteListener externalOnSeekCompletion;
	private OnInfoListener externalOnInfo;
	private OnErrorListener externalOnError;

	// State attributes
	private boolean prepared;
	private boolean finished;
	private boolean seeking;
	private boolean started;
	private boolean paused;

	private final ISubject<PlayerInfo> statusSubject = new Subject<PlayerInfo>();

	// Watchers
	private final List<IMediaPlayerLifecycleWatcher> watchers = new ArrayList<IMediaPlayerLifecycleWatcher>();

	public DivaExoplayer(Context context, IProductLogger logger, int subtitleViewId, boolean multicam, ViewGroup root, AdaptiveStreamingSettings adaptiveStreamingSettings) {

		this.implementation = new MediaPlayer();

		this.implementation.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				prepared = true;

				// Internal delivery
				for (IMediaPlayerLifecycleWatcher watcher : watchers)
					watcher.onMediaPlayerPrepared(DivaExoplayer.this);

				// External delivery
				if (externalOnPrepared != null)
					externalOnPrepared.onPrepared(DivaExoplayer.this);
			}
		});

		this.implementation.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				finished = true;
				notifyStatus(MediaTrackingParameters.D3_END_PLAY, mp.getCurrentPosition());

				if (externalOnCompletion != null)
					externalOnCompletion.onCompletion(DivaExoplayer.this);
			}
		});

		this.implementation.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {

				// the seek of a deferred start is not a user seek
				if (seeking) {
					seeking = false;
					notifyStatus(MediaTrackingParameters.D3_SEEK_END, mp.getCurrentPosition());
				}

				if (externalOnSeekCompletion != null)
					externalOnSeekCompletion.onSeekComplete(DivaExoplayer.this);
			}
		});

		this.implementation.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {

				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
					notifyStatus(MediaTrackingParameters.D3_BUFFER_START, mp.getCurrentPosition());
				else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
					notifyStatus(MediaTrackingParameters.D3_BUFFER_END, mp.getCurrentPosition());

				return externalOnInfo != null && externalOnInfo.onInfo(DivaExoplayer.this, what, extra);
			}
		});

		this.implementation.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				statusSubject.onNext(new PlayerInfo(MediaTrackingParameters.D3_ERROR, what + "," + extra));

				return externalOnError != null && externalOnError.onError(DivaExoplayer.this, what, extra);
			}
		});
	}

	private void notifyStatus(MediaTrackingParameters key, long position) {
		statusSubject.onNext(new PlayerInfo(key, Long.toString(position)));
	}

	@Override
	public String getVideoVersionPlugin() {
		return "Android MediaPlayer " + Build.VERSION.RELEASE;
	}

	@Override
	public long getCurrentPosition() {
		return (this.prepared && !this.finished) ? this.implementation
				.getCurrentPosition() : 0;
	}

	/**
	 * The duration, or the position when it is further (live streams)
	 */
	@Override
	public long getDuration() {
		if (this.prepared && !this.finished) {
			long position = this.implementation.getCurrentPosition();
			long duration = this.implementation.getDuration();
			return (position > duration) ? position : duration;
		}
		return 0;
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
		return (this.prepared && !this.finished) && this.implementation.isPlaying();
	}

	/**
	 * Distance from the end of the stream at which startTail starts, in milliseconds
	 */
	@Override
	public void setApplicativeLiveBackOff(int applicativeLiveBackOff) {
		this.applicativeLiveBackOff = applicativeLiveBackOff;
	}

	/**
	 * The framework player does not report the bitrate
	 */
	@Override
	public int getBitrate() {
		return 0;
	}

	/**
	 * Audio tracks and captions come from the stream's defaults: no track is listed or selected
	 */
	@Override
	public List<TrackInfo> getTrackInfos() {
		return new ArrayList<TrackInfo>();
	}

	@Override
	public int getCurrentAudioTrackId() {
		return 0;
	}

	@Override
	public void setCurrentAudioName(String name) {
	}

	@Override
	public boolean isCCAvailable() {
		return false;
	}

	@Override
	public void selectCC(TrackPanel track) {
	}

	/**
	 * Starts or resumes playback; the first start reports the video ready and playing
	 */
	@Override
	public void start() {
		if (this.prepared && !this.finished) {
			this.implementation.start();

			if (!this.started) {
				this.started = true;
				notifyStatus(MediaTrackingParameters.D3_PLAY, this.implementation.getCurrentPosition());
				if (this.externalOnPrepared != null) {
					this.externalOnPrepared.onVideoReady(this);
					this.externalOnPrepared.onVideoPlay(this);
				}
			} else if (this.paused) {
				this.paused = false;
				notifyStatus(MediaTrackingParameters.D3_RESUME, this.implementation.getCurrentPosition());
				if (this.externalOnPrepared != null)
					this.externalOnPrepared.onVideoPlay(this);
			}
		}
	}

	/**
	 * Starts playback at the given position (milliseconds)
	 */
	@Override
	public void startAt(long position) {
		if (this.prepared && !this.finished) {
			if (position != this.implementation.getCurrentPosition())
				this.implementation.seekTo((int) Math.min(position, getDuration()));
			start();
		}
	}

	@Override
	public void startHead() {
		startAt(0);
	}

	/**
	 * Starts playback at the last available position less the applicative live back off
	 */
	@Override
	public void startTail() {
		startAt(Math.max(0, getDuration() - this.applicativeLiveBackOff));
	}

	@Override
	public void stop() {
		if (this.prepared && !this.finished) {
			this.finished = true;
			this.implementation.stop();
		}
	}

	@Override
	public void pause() {
		if (this.started && !this.paused && !this.finished) {
			this.implementation.pause();
			this.paused = true;
			notifyStatus(MediaTrackingParameters.D3_PAUSE, this.implementation.getCurrentPosition());
		}
	}

	/**
	 * The framework reports the end of a synchronous prepare to the prepared listener too
	 */
	@Override
	public void prepare() throws IOException {
		if (!this.prepared)
			this.implementation.prepare();
	}

	@Override
	public void prepareAsync() {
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

		this.finished = true;

		// Internal delivery
		for (IMediaPlayerLifecycleWatcher watcher : this.watchers)
			watcher.onMediaPlayerDestroy(this);

		this.implementation.reset();
	}

	@Override
	public void seekTo(long msec) {
		if (this.prepared && !this.finished && !this.seeking
				&& (this.implementation.getDuration() > 0)) {
			long value = Math.min(msec, getDuration());

			this.seeking = true;
			notifyStatus(MediaTrackingParameters.D3_SEEK_START, value);
			this.implementation.seekTo((int) value);
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		if (!this.prepared)
			this.implementation.setDataSource(path);
	}

	@Override
	public void setDataSource(Context context, Uri uri, String format, boolean limited) throws IOException {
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

		if (!(view instanceof SurfaceView))
			throw new IOException("view must be a SurfaceView");

		this.display = view;

		this.implementation.setDisplay(((SurfaceView) view).getHolder());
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

	@Override
	public void setScreenOnWhilePlaying(boolean on) {
		this.implementation.setScreenOnWhilePlaying(on);
	}

	@Override
	public void setWakeMode(Context context, int mode) {
		this.implementation.setWakeMode(context, mode);
	}

	@Override
	public void setVisible(boolean visible) {
		if (this.display != null)
			this.display.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Listeners
	 */

	@Override
	public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
		this.implementation.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(DivaExoplayer.this, percent);
			}
		});
	}

	@Override
	public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
		this.implementation.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				listener.onVideoSizeChanged(DivaExoplayer.this, width, height);
			}
		});
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.externalOnCompletion = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		this.externalOnError = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		this.externalOnInfo = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		this.externalOnPrepared = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		this.externalOnSeekCompletion = listener;
	}

	/**
	 * Player infos given by the platform (live, duration, position...) are published with the playback events
	 */
	@Override
	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.statusSubject.onNext(playerInfo);
	}

	@Override
	public IObservable<PlayerInfo> getStatusSubject() {
		return this.statusSubject;
	}

	@Override
	public void addLifecycleWatcher(IMediaPlayerLifecycleWatcher watcher) {
		this.watchers.add(watcher);
	}

	/**
	 * Returns the wrapped framework MediaPlayer
	 */
	@Override
	public Object getPlaybackComponent() {
		return this.implementation;
	}

	/**
	 * Deferred start is supported; playback does not survive the background, as the surface is lost there
	 */
	@Override
	public boolean askCapabilityPlugin(CapabilityVideoPlugin capability) {
		return capability == CapabilityVideoPlugin.supportDeferredStart;
	}
}
