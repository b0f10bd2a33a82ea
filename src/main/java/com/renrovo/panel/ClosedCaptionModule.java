/*
 * Builds the caption on/off list and publishes the chosen entry. created loads the saved caption
 * choice and hooks lifecycle changes: moving to background or buried records the chosen entry, and
 * returning to foreground re-emits it. verifySelectionByUser rebuilds the list and applies a
 * choice, preferring one set through setPreviousCC over the id passed in. Both subjects replay
 * their latest value to new subscribers.
 */
package com.renrovo.panel;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IClosedCaptionModule;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;

public class ClosedCaptionModule implements IClosedCaptionModule {

    @IInjector.Inject private Context context;
    @IInjector.Inject private IVocabulary vocabulary;
    private static String cc_enabled  = "diva_cc_enabled";
    private static String cc_disabled  = "diva_cc_disabled";
    private ISubject<TrackPanel> subjectSelectionClosedCaption = new ReplaySubject<>(1);
    private ISubject<Boolean> subjectClosedCaptionEnabled = new ReplaySubject<>(1);
    private SharedPreferences settingsPreferences;
    private List<TrackPanel> ccList;
    private String ccChosenByUser;
    /**
     * Set by setPreviousCC; while it is empty, the id passed to verifySelectionByUser decides the
     * choice.
     */
    private String ccPanelPrevious = "";
    /**
     * Stays null until saveLastSelection finds a chosen entry, so a foreground change before that
     * emits null.
     */
    private TrackPanel lastIdSelection;
    private TrackPanel ccItemEnabled;
    private TrackPanel ccItemDisabled;
    private String savedCC = "";
    @IInjector.Inject private ILifeCycleManager lifeCycleManager;

    @SuppressWarnings("unused")
    @IInjector.InjectCompleted
    protected void created()
    {
        settingsPreferences = context.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE);
        ccList = new ArrayList<>();
        savedCC = settingsPreferences.getString("diva.settings.userccselection", "");
        ccChosenByUser = savedCC;

        lifeCycleManager.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Background:
                        saveLastSelection();
                        break;
                    case Buried:
                        saveLastSelection();
                        break;
                    case Foreground:
                        selectClosedCaption(lastIdSelection);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void selectClosedCaption(TrackPanel closedCaption) {
        subjectSelectionClosedCaption.onNext(closedCaption);
    }

    @Override
    public IObservable<TrackPanel> getSubjectSelectionCC() {
        return subjectSelectionClosedCaption;
    }

    @Override
    public IObservable<Boolean> getSubjectEnabledCC() { return subjectClosedCaptionEnabled; }

    @Override
    public void notifyClosedCaptionEnabled(boolean enable) {
        subjectClosedCaptionEnabled.onNext(enable);
    }

    @Override
    public void setPreviousCC(String track) {
        ccPanelPrevious = track;
    }

    @Override
    public List<TrackPanel> verifySelectionByUser(String idChosenByUser, boolean ccEnabled) {

        // The list is rebuilt from scratch on every call, which discards earlier flags. The "1"
        // entry always comes first, making it the fallback in buildCCListWithPreferences. The "0"
        // entry is added only when ccEnabled is true.
        ccList.clear();
        ccItemEnabled = new TrackPanel("0",vocabulary.getWord(cc_enabled), false);
        ccItemDisabled = new TrackPanel("1", vocabulary.getWord(cc_disabled), true);
        if (ccEnabled) {
            ccList.add(ccItemDisabled);
            ccList.add(ccItemEnabled);
        } else {
            ccList.add(ccItemDisabled);
        }

        if(!ccPanelPrevious.equals("")) {
            ccChosenByUser = ccPanelPrevious;
        } else {
            ccChosenByUser = idChosenByUser;
        }

        // With no choice at all, the entries keep the flags they were constructed with.
        if (!ccChosenByUser.equals("")) {
           this.buildCCListWithPreferences(ccChosenByUser);
        }
        return ccList;
    }

    @Override
    public List<TrackPanel> buildCCListWithPreferences(String idChosenByUser) {
        boolean found = false;
        for (TrackPanel ccItem: ccList) {
            ccItem.setChosen(false);
            if(ccItem.id.equals(idChosenByUser)) {
                found = true;
                ccItem.setChosen(true);
            }
        }
        if(!found) ccList.get(0).setChosen(true);
        return ccList;
    }

    public void saveLastSelection() {
        // If several entries are chosen, the last one wins; if none is, the previous value is
        // kept.
        for (TrackPanel ccItem: ccList) {
            if (ccItem.isChosen()) {
                lastIdSelection = ccItem;
            }
        }
    }

    @Override
    public TrackPanel getLastSelection() {
        saveLastSelection();
        return lastIdSelection;
    }
}
