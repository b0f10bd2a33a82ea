/*
 * View model for the settings panel's audio, caption and wizard sections. The constructor
 * subscribes to the audio module's list on the UI thread, builds the caption list synchronously
 * from the stored choice, publishes the chosen caption and loads titles from the vocabulary. Each
 * do method persists a choice to shared preferences, passes it to the module so later rebuilds
 * honour it, updates the chosen flags, raises property changes and records an analytics event. The
 * matching can methods refuse to re-select the item that is already chosen.
 */
package com.renrovo.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IAudioModule;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.timeline.overlay.ModuleTimelineConfig;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class SettingsPanelViewModel extends ViewModel {

    private List<TrackPanel> audios;
    private List<TrackPanel> closedCaptions;
    private List<TrackPanel> closedCaptionsEnabled;
    private SharedPreferences settingsPreferences;
    private boolean wizardEnabled;
    private String audioTitle;
    private String ccTitle;
    private ActionItem settingPanelAction;
    private IDisposable audioPanelSubscription;
    private IDisposable closedCaptionPanelSubscription;
    private IAnalyticsEventTracker tracker;
    private ModuleTimelineConfig config;
    private IProductLogger logger;
    private IAudioModule audioManager;
    private IClosedCaptionModule closedCaptionModule;
    private static String audio_title  = "diva_audio";
    private static String cc_title  = "diva_cc_panel_title";
    private IWizardManager wizardManager;
    private Context context;
    private IScreenManager screenManager;

    public SettingsPanelViewModel(final Context context, final IVocabulary vocabulary, final IClosedCaptionModule closedCaptionModule, final IAudioModule audioManager, final IWizardManager wizardManager, final IScreenManager screenManager, final IActionItemStore actions, final ModuleTimelineConfig config, final IAnalyticsEventTracker tracker, final IProductLogger logger, final boolean wizardEnabled, final boolean selectionCCEnabled) {

        this.wizardManager = wizardManager;
        this.screenManager = screenManager;
        this.config = config;
        this.tracker = tracker;
        // Looked up by the configured action name; it is cancelled by doCloseSettingsPanel and
        // before the wizard opens.
        this.settingPanelAction = actions.get(this.config.settingsPanelActionName);
        this.logger = logger;
        this.audioManager = audioManager;
        this.closedCaptionModule = closedCaptionModule;
        this.context = context;
        this.tracker = tracker;
        this.closedCaptionsEnabled = new ArrayList<>();
        settingsPreferences = this.context.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE);

        // The field starts false, so passing false raises no change notification.
        setWizardEnabled(wizardEnabled);

        // Audio lists arrive whenever the module emits, including the re-emissions from
        // doSelectAudio, and are applied on the UI thread. Because the subject replays its last
        // value, a list emitted before this view model existed arrives at once.
        audioPanelSubscription = Observables.from(audioManager.audioPanelSubject()).observeOn(UiThreadScheduler.instance).subscribe(new Observer<List<TrackPanel>>() {
                    @Override
                    public void onNext(final List<TrackPanel> obj) {
                        setAudioItems(obj);
                    }
                }
        );

        // The stored caption choice, empty by default, is overridden inside the module by any
        // value set through setPreviousCC.
        closedCaptionsEnabled = closedCaptionModule.verifySelectionByUser(settingsPreferences.getString("diva.settings.userccselection", ""), selectionCCEnabled);
        setCCItems(closedCaptionsEnabled);

        // Publishes each entry marked chosen to the caption module's selection subject.
        for(TrackPanel ccItem: closedCaptionsEnabled) {
            if (ccItem.isChosen()) {
                closedCaptionModule.selectClosedCaption(ccItem);
            }
        }

        setAudioTitle(vocabulary.getWord(audio_title));
        setCCTitle(vocabulary.getWord(cc_title));
    }

    public void setAudioItems(List<TrackPanel> audios) {
        this.audios = audios;
        raisePropertyChanged("AudioItems");
    }

    public List<TrackPanel> getAudioItems() {
        return audios;
    }

    public void setCCItems(List<TrackPanel> closedCaptions) {
        this.closedCaptions = closedCaptions;
        raisePropertyChanged("CCItems");
    }

    public List<TrackPanel> getCCItems() {
        return closedCaptions;
    }

    public boolean isWizardEnabled() {
        return wizardEnabled;
    }

    public void setWizardEnabled(final boolean wizardEnabled) {
        if(this.wizardEnabled != wizardEnabled) {
            this.wizardEnabled = wizardEnabled;
            raisePropertyChanged("WizardEnabled");
        }
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(final String audioTitle) {
        this.audioTitle = audioTitle;
        raisePropertyChanged("AudioTitle");
    }

    public String getCCTitle() {
        return ccTitle;
    }

    public void setCCTitle(final String ccTitle) {
        this.ccTitle = ccTitle;
        raisePropertyChanged("CCTitle");
    }

    public boolean canOpenWizard() {
        return  isWizardEnabled();
    }

    public void doOpenWizard() {
        // A visible wizard overlay is closed. Otherwise the panel action is cancelled, the click
        // is tracked and the wizard is opened.
        if(screenManager.overlayVisible("wizard.overlay")) wizardManager.close();
        else {
            settingPanelAction.cancel();
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelWizardClick(true)));
            wizardManager.open(false);
        }
    }

    public boolean canSelectAudio(final TrackPanel audio) {
        return !audio.isChosen();
    }

    public void doSelectAudio(final TrackPanel audio) {
        // commit writes synchronously. setCookiePrevious makes the module's next setAudioList
        // prefer this value.
        settingsPreferences.edit().putString("diva.settings.useraudioselection", audio.audioValue).commit();
        audioManager.setCookiePrevious(audio.audioValue);
        // Matching is by audio value, so every panel sharing that value becomes chosen. audios
        // must already have been received from the module, or this loop fails on null.
        for(TrackPanel audioPanel: audios) {
            audioPanel.setChosen(false);
            if(audioPanel.audioValue.equals(audio.audioValue)) audioPanel.setChosen(true);
        }
        tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelAudioSelection(audio.audioValue, audio.lang, audio.displayName, true)));
        // The module re-emits this list, which comes back through the subscription into
        // setAudioItems and raises the AudioItems change.
        audioManager.notifyAudioChanged(audios);
    }

    public boolean canSelectCC(final TrackPanel closedCaption) {
        return !closedCaption.isChosen();
    }

    public void doSelectCC(final TrackPanel closedCaption) {
        // Persists the entry id and hands it to the module, so the next verifySelectionByUser
        // picks it over the stored value.
        settingsPreferences.edit().putString("diva.settings.userccselection", closedCaption.id).commit();
        closedCaptionModule.setPreviousCC(closedCaption.id);
        for (TrackPanel textPanel: closedCaptions) {
            textPanel.setChosen(false);
            // Matching here is by display name, not by id.
            if (textPanel.displayName.equals(closedCaption.displayName)) {
                textPanel.setChosen(true);
            }
        }
        // Setting the same list again raises the CCItems change after the flags were edited in
        // place.
        setCCItems(closedCaptions);
        closedCaptionModule.selectClosedCaption(closedCaption);
        // "1" is the id of the "captions disabled" item
        if (closedCaption.id.equals("1")) {
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelCCDisabled(true)));
        } else {
            tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsSettingsPanelCCEnabled(true)));
        }
    }

    public boolean canCloseSettingsPanel() { return true;}

    public void doCloseSettingsPanel() {settingPanelAction.cancel();}

    @Override
    public void dispose() {
        if (audioPanelSubscription != null)
        {
            audioPanelSubscription.dispose();
            audioPanelSubscription = null;
        }
    }
}
