/*
 * Supplies the audio track list to subscribers as TrackPanel items. After injection, created reads
 * the core settings and shared preferences and builds an AudioManager. Each setAudioList call then
 * resolves the default id and the user preference, builds the list and emits it through a subject
 * that replays the latest value. setCookiePrevious overrides the stored preference for later
 * calls.
 */
package com.renrovo.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class AudioModule implements IAudioModule {

    /**
     * Replays only the most recent list, so a subscriber that arrives after setAudioList still
     * receives it.
     */
    private ISubject<List<TrackPanel>> audioPanelSubject = new ReplaySubject<>(1);
    private List<TrackPanel> audiosPanelToShow = new ArrayList<>();
    private List<VideoData.AudioTrack> audioTrack = new ArrayList<>();
    @IInjector.Inject private Context context;
    @IInjector.Inject private ISettingsProvider settingsProvider;
    @IInjector.Inject private IVocabulary vocabolary;
    @IInjector.Inject private IProductLogger logger;
    private DivaCoreSettings divaCoreSettings;
    private SharedPreferences settingsPreferences;
    private String audioChosenByUser;
    /**
     * Set through setCookiePrevious; while it is empty, the stored shared preference is used
     * instead.
     */
    private String previousCookieAudioSelection = "";
    private AudioManager audioManager;

    @SuppressWarnings("unused")
    @IInjector.InjectCompleted
    protected void created()
    {
        divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);
        settingsPreferences = context.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE);
        audioManager = new AudioManager(vocabolary, logger);
    }

    @Override
    public void setCookiePrevious(String cookieAudioSelection) {
        previousCookieAudioSelection = cookieAudioSelection;
    }

    @Override
    public IObservable<List<TrackPanel>> audioPanelSubject() {
        return audioPanelSubject;
    }

    @Override
    public void setAudioList(final VideoData videoData) {
        VideoData.AudioTracks audio = videoData.audioTracks;
        int audioID;

        try
        {
            // A default id that can't be parsed as a number becomes -1, which buildListAudio then
            // compares against each track's getAudioId.
            audioID = audio.getDefaultId();
        } catch (NumberFormatException e){
            audioID = -1;
        }

        // A value passed through setCookiePrevious takes priority over the persisted
        // "diva.settings.useraudioselection" entry, which defaults to empty.
        if (previousCookieAudioSelection.equals("")) {
            audioChosenByUser = settingsPreferences.getString("diva.settings.useraudioselection", "");
        } else {
            audioChosenByUser = previousCookieAudioSelection;
        }
        this.audioTrack = audioManager.buildListAudio(audio.audioTrack, divaCoreSettings.userAudioSelection, audioID, audioChosenByUser);
        // The same list instance is cleared and refilled on each call, so every emission hands out
        // this one object.
        audiosPanelToShow.clear();
        for(VideoData.AudioTrack audioItem: this.audioTrack) {
            TrackPanel audioPanel = new TrackPanel(audioItem.id, audioItem.lang, audioItem.displayName, audioItem.label, audioItem.enabled, audioItem.selected);
            audiosPanelToShow.add(audioPanel);
        }
        notifyAudioChanged(audiosPanelToShow);
    }

    @Override
    public void notifyAudioChanged(List<TrackPanel> audios) {
        audioPanelSubject.onNext(audios);
    }


}
