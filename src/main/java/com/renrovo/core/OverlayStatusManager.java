/*
 * Broadcasts action items: each item given to open is pushed through a Subject to whoever
 * subscribed via getSubject. The subject is created in created(), so both methods rely on
 * injection having completed.
 */
package com.renrovo.core;

import android.content.Context;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.core.interfaces.IOverlayStatusManager;

public class OverlayStatusManager implements IOverlayStatusManager {

    @IInjector.Inject
    private Context context;

    private ISubject<ActionItem> subject;

    @IInjector.InjectCompleted
    public void created() {

        subject = new Subject<ActionItem>();
    }

    public IObservable<ActionItem> getSubject() {
        return subject;
    }

    public void open(ActionItem actionItem) {
        subject.onNext(actionItem);
    }
}
