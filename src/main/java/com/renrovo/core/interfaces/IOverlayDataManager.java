/*
 * Gives overlay data and HTML items per track id, both as observables and as immediate values. It
 * also supplies selector functions that step from OverlayData to OverlayEntry, then to PngEntry,
 * and on to HtmlItem or Har.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.overlays.data.Har;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayEntry;

public interface IOverlayDataManager extends IDisposable {
    IObservable<HtmlItem> currentHtmlItemForTrackId(String trackId);
    IObservable<OverlayData> currentOverlayForTrackId(String trackId);
    Func<OverlayData, OverlayEntry> getOverlayEntryFromOverlayDataSelector();
    Func<OverlayEntry, OverlayEntry.PngEntry> getPngEntryFromOverlayEntrySelector();
    Func<OverlayEntry.PngEntry, HtmlItem> getHtmlItemFromPngEntrySelector();
    Func<OverlayEntry.PngEntry, Har> getHarFromPngEntrySelector();

    /**
     * Immediate variants return a value at once rather than an observable stream.
     */
    HtmlItem immediateHtmlItemForTrackId(String trackId);
    OverlayData immediateOverlayForTrackId(String trackId);
}
