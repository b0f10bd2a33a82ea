/*
 * Turns a video's raw audio tracks into the list shown to the user and marks the selected one.
 * buildListAudio copies each enabled, labelled track and selects by stored preference or by
 * default id. prepareAudioList then falls back to a placeholder track or to the first track. The
 * fields found and audioTrackSaved carry the selection between these private steps and only mean
 * something within one buildListAudio call.
 */
package com.renrovo.panel;

import android.support.annotation.NonNull;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class AudioManager {

    /**
     * The last track passed to selectAudio; it is read only when found is true, which means it was
     * set in the current call.
     */
    private VideoData.AudioTrack audioTrackSaved;
    private boolean found;
    private IVocabulary vocabolary;
    private IProductLogger logger;
    private static String default_audio_selected  = "default_audio_selected";

    public AudioManager(@NonNull final IVocabulary vocabolary, @NonNull final IProductLogger logger) {
        this.vocabolary = vocabolary;
        this.logger = logger;
    }

    @NonNull
    public List<VideoData.AudioTrack> buildListAudio(@NonNull final List<VideoData.AudioTrack> audio, final boolean userAudioSelection ,final int audioDefaultID, @NonNull final String preferencesAudio) {
        final List<VideoData.AudioTrack> audioList = new ArrayList<>();
        // Reset on every call so that a selection from an earlier video never carries over.
        found = false;

        for (VideoData.AudioTrack audioTrack : audio) {
            VideoData.AudioTrack audioItem = new VideoData.AudioTrack();
            audioItem.id = audioTrack.id;
            audioItem.lang = audioTrack.lang;
            audioItem.displayName = audioTrack.displayName;
            audioItem.label = audioTrack.label;
            audioItem.enabled = audioTrack.enabled;

            // Tracks with an empty label, or that are not enabled, are dropped, so they are never
            // selected or returned.
            if (!audioItem.label.equals("") && audioItem.enabled) {
                // Without a stored preference the default id decides; otherwise the label must
                // equal the preference exactly.
                if(preferencesAudio.equals("")) {
                    if (audioItem.getAudioId() == audioDefaultID) selectAudio(audioItem);
                } else {
                    if (audioItem.label.equals(preferencesAudio)) {
                        selectAudio(audioItem);
                    }
                }
                checkAudioDisplayName(audioItem);
                audioList.add(audioItem);
            }
        }

        // This second pass selects the default-id track when a preference matched nothing. When
        // userAudioSelection is false it also runs after a match, and because selectAudio
        // overwrites audioTrackSaved, the default-id track becomes the one returned. Example:
        // labels "en" (getAudioId 1) and "it" (getAudioId 2), default 1, preference "it": both end
        // up selected and the single returned track is "en".
        if(!found || !userAudioSelection) {
            if(!preferencesAudio.equals("")) {
                for (VideoData.AudioTrack audioItem: audioList) {
                    if (audioItem.getAudioId() == audioDefaultID) selectAudio(audioItem);
                }
            }

        }

        return prepareAudioList(audioList, userAudioSelection);
    }

    private void selectAudio(VideoData.AudioTrack audioItem) {
        audioItem.selected = true;
        audioTrackSaved = audioItem;
        found = true;
    }

    @NonNull
    private List<VideoData.AudioTrack> prepareAudioList(@NonNull List<VideoData.AudioTrack> audioList, final boolean userAudioSelection) {
        List<VideoData.AudioTrack> audios = new ArrayList<>();

        if (audioList.size() == 0) {
            audios.add(createDefaultAudioTrack());
        } else {
            if(!found) {
                audioList.get(0).selected = true;

                if (userAudioSelection) {
                    audios = audioList;
                } else {
                    audios.add(audioList.get(0));
                }

            } else {
                if (userAudioSelection) {
                    audios = audioList;
                } else {
                    audios.add(audioTrackSaved);

                }
            }
        }
        return audios;
    }

    private void checkAudioDisplayName(@NonNull VideoData.AudioTrack audioItem){
        // An empty displayName is replaced by the vocabulary word keyed by the track's label, and
        // the substitution is logged.
        if(audioItem.displayName.equals("")) {
            logger.deliverLog(LoggingLevel.DETAILED, "Missing or empty 'displayName' attribute in the videodata, using audioTrack value as vocabulary key", "info", "audiotrack");
            audioItem.displayName = vocabolary.getWord(audioItem.label);
        }
    }

    @NonNull
    private VideoData.AudioTrack createDefaultAudioTrack() {
        // Placeholder for when no track survives filtering; it is created already selected.
        VideoData.AudioTrack audioItem =  new VideoData.AudioTrack();
        audioItem.id = "default";
        audioItem.displayName = vocabolary.getWord(default_audio_selected);
        audioItem.enabled = true;
        audioItem.selected = true;
        audioItem.lang = "";
        audioItem.label = "";
        return audioItem;
    }

}
