package renrovo.playback.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.panel.TrackPanel;
import com.renrovo.playback.CapabilityVideoPlugin;
import com.renrovo.playback.MediaTrackingParameters;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.implementations.NativeMediaPlayer;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;

import java.io.IOException;

/**
 * The DIVA media player: plays through the Android framework MediaPlayer on a SurfaceView, as NativeMediaPlayer,
 * supports deferred start (startAt/startHead/startTail) and publishes the playback events
 * (D3_PLAY, D3_PAUSE, D3_RESUME, D3_SEEK_START/END, D3_BUFFER_START/END, D3_END_PLAY, D3_ERROR)
 * and the player infos it is given on its status subject.
 *
 * The chosen audio track and captions are selected among the media's tracks once it plays.
 * While captions are on, the media's timed texts are shown in the subtitle view (the view of the root
 * with the subtitle view id); it is cleared when they are turned off.
 *
 * The framework player picks the stream variants itself, so the adaptive streaming settings and the
 * multicam flag are not used.
 */
public class DivaExoplayer extends NativeMediaPlayer {

	private int applicativeLiveBackOff;

	private OnInfoListener externalOnInfo;
	private OnErrorListener externalOnError;

	// State attributes
	private boolean started;
	private boolean paused;

	// Chosen tracks
	private String audioName = "";
	private TrackPanel captions;

	// Where the captions are shown
	private final int subtitleViewId;
	private final ViewGroup root;
	private TextView subtitleView;

	private final ISubject<PlayerInfo> statusSubject = new Subject<PlayerInfo>();

	/**
	 * The framework player of NativeMediaPlayer, with the listeners that publish the playback events
	 */
	public DivaExoplayer(Context context, IProductLogger logger, int subtitleViewId, boolean multicam, ViewGroup root, AdaptiveStreamingSettings adaptiveStreamingSettings) {

		this.subtitleViewId = subtitleViewId;
		this.root = root;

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

		this.implementation.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {

			@Override
			public void onTimedText(MediaPlayer mp, TimedText text) {
				if (captionsOn())
					showCaption(text == null || text.getText() == null ? "" : text.getText());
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

	/**
	 * Distance from the end of the stream at which startTail starts, in milliseconds
	 */
	@Override
	public void setApplicativeLiveBackOff(int applicativeLiveBackOff) {
		this.applicativeLiveBackOff = applicativeLiveBackOff;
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
				selectTracks();
				notifyStatus(MediaTrackingParameters.D3_PLAY, this.implementation.getCurrentPosition());
				if (this.externalOnPrepared != null) {
					this.externalOnPrepared.onVideoReady(this);
					this.externalOnPrepared.onCCReady(this);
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
	public void setOnErrorListener(OnErrorListener listener) {
		this.externalOnError = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		this.externalOnInfo = listener;
	}

	/**
	 * Player infos given by the platform (live, duration, position...) are published with the playback events
	 */
	@Override
	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.statusSubject.onNext(playerInfo);
	}

	/**
	 * The audio track of the media whose language is the chosen track's label
	 */
	@Override
	public void setCurrentAudioName(String name) {
		this.audioName = name;
		if (this.started)
			selectTracks();
	}

	/**
	 * The captions chosen in the settings panel: "1" is the id of the "captions disabled" item
	 */
	@Override
	public void selectCC(TrackPanel track) {
		this.captions = track;
		if (!captionsOn())
			showCaption("");
		if (this.started)
			selectTracks();
	}

	private boolean captionsOn() {
		return this.captions != null && !this.captions.id.equals("1");
	}

	/**
	 * Shows the text in the subtitle view, looked up in the root view once it is there
	 */
	private void showCaption(String text) {
		if (this.subtitleView == null && this.root != null)
			this.subtitleView = (TextView) this.root.findViewById(this.subtitleViewId);
		if (this.subtitleView != null)
			this.subtitleView.setText(text);
	}

	@Override
	public boolean isCCAvailable() {
		return this.prepared && track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, null) >= 0;
	}

	private void selectTracks() {
		int audio = track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, this.audioName);
		if (audio >= 0)
			this.implementation.selectTrack(audio);

		int text = track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, null);
		if (text >= 0 && this.captions != null) {
			if (captionsOn())
				this.implementation.selectTrack(text);
			else
				this.implementation.deselectTrack(text);
		}
	}

	/**
	 * Index of the first track of the media of that type (and language, if given), or -1
	 */
	private int track(int type, String language) {
		MediaPlayer.TrackInfo[] tracks = this.implementation.getTrackInfo();
		for (int i = 0; i < tracks.length; i++)
			if (tracks[i].getTrackType() == type && (language == null || tracks[i].getLanguage().equalsIgnoreCase(language)))
				return i;
		return -1;
	}

	@Override
	public IObservable<PlayerInfo> getStatusSubject() {
		return this.statusSubject;
	}

	/**
	 * Deferred start is supported; playback does not survive the background, as the surface is lost there
	 */
	@Override
	public boolean askCapabilityPlugin(CapabilityVideoPlugin capability) {
		return capability == CapabilityVideoPlugin.supportDeferredStart;
	}
}
