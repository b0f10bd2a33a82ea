/*
 * Builds TrackPanel caption lists from a previous preference string and takes the user's caption
 * selection and enabled flag. Both the selection and the flag are exposed through observables for
 * subscribers.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.panel.TrackPanel;

import java.util.List;

public interface IClosedCaptionModule {

    void setPreviousCC(String format);

    void notifyClosedCaptionEnabled(boolean enabled);

    List<TrackPanel> buildCCListWithPreferences(String cookiePre);

    void selectClosedCaption(TrackPanel ccLang);

    List<TrackPanel> verifySelectionByUser(String cc, boolean showCaptions);

    TrackPanel getLastSelection();

    IObservable<TrackPanel> getSubjectSelectionCC();

    IObservable<Boolean> getSubjectEnabledCC();
}
