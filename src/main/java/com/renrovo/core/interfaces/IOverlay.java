/*
 * Disposable, loggable overlay that creates its own View, is initialized, destroys a given View,
 * and exposes its OverlayConfigBase.
 */
package com.renrovo.core.interfaces;

import android.view.View;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;

public interface IOverlay extends IDisposable, ILoggable {
    View createView();
    void init();
    void destroyView(View view);
    OverlayConfigBase getConfig();
}
