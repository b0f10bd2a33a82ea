/*
 * Routes failures to handlers registered per failure class and severity, delivering each one on
 * the UI thread scheduler. Registration stores definitions under the exact class name. Dispatch
 * walks the failure's class hierarchy upward until a level yields a handler for the severity. A
 * lifecycle listener clears all alerts when the app goes to the background or is buried or
 * destroyed, and dispose stops any further deliveries.
 */
package com.renrovo.failure;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.core.interfaces.IAlertManager;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.failure.interfaces.IFailureHandler;
import com.renrovo.failure.interfaces.IFailureManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FailureManager implements IFailureManager, IDisposable {

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Map<String, List<FailureDefinition>> handlers;

    /**
     * Delivery thread for handlers; sendFailure itself returns before any handler runs.
     */
    private IScheduler notificationScheduler = UiThreadScheduler.instance;

    private boolean disposed;

    @IInjector.Inject
    private IAlertManager alertManager;

    @IInjector.Inject
    private ILogger logger = NullLogger.instance;


    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private ILifeCycleManager mediator;

    /**
     * Reset only in created(). While true, queued failures are dropped unhandled.
     */
    private boolean errorMessageViewed;

    public FailureManager() {
    }

    @IInjector.InjectCompleted
    protected void created() {
        handlers = new ConcurrentHashMap<String, List<FailureDefinition>>();
        errorMessageViewed = false;

        mediator.addListener(new ILifeCycleManager.ILifeCycleListener() {
            @Override
            public void onStatuChanged(ILifeCycleManager.State oldState, ILifeCycleManager.State newState) {
                switch (newState) {
                    case Destroyed:
                        alertManager.clearAllAlerts();
                        break;
                    case Buried:
                        alertManager.clearAllAlerts();
                        break;
                    case Background:
                        alertManager.clearAllAlerts();
                        break;
                }
            }
        });
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sendFailure(final Failure error) {
        // Logged immediately on the caller's thread, even if the failure is later dropped.
        logger.info("received failure: " + error);
        notificationScheduler.schedule(new Runnable() { @Override public void run() {
            // Both flags are checked when the task runs, not when it is queued, so a failure sent
            // just before dispose is also dropped.
            if (disposed) {
                return;
            }
            if (errorMessageViewed) {
                return;
            }
            IFailureHandler handler = findBestHandlerFor(error);
            if (handler == null) {
                logger.error("no handler found to handle failure: " + error);
            } else {
                handler.onFailure(error);
            }
        }});

    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends Failure> void registerFailureHandler(Class<T> errorType,
                                                           IFailureHandler<T> handler,
                                                           Failure.Severity... severities) {
        registerFailureHandlerLoosely(errorType, handler, severities);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T extends Failure> void registerFailureHandlerLoosely(Class<T> errorType,
                                                                  IFailureHandler<? super T> handler,
                                                                  Failure.Severity... severities) {
        FailureDefinition def = new FailureDefinition(handler, severities);
        // only the list registered for exactly this type, never an inherited one
        List<FailureDefinition> list = handlers.get(errorType.getName());
        if (list == null) {
            String key = errorType.getName();
            list = new CopyOnWriteArrayList<FailureDefinition>();
            handlers.put(key, list);
        }
        list.add(def);
    }

    @Override
    public void dispose() {
        disposed = true;
    }

    /**
     * Example: a VideoPlayerFailed with no matching definition at its own level is retried at
     * DivaFailure, then Failure. The walk stops before any class that is not a Failure.
     */
    private IFailureHandler<? extends Failure> findBestHandlerFor(Failure error) {
        for (Class<?> type = error.getClass();
             type != null && Failure.class.isAssignableFrom(type);
             type = type.getSuperclass()) {
            List<FailureDefinition> handlers = handlersForFailureType(type);
            IFailureHandler<? extends Failure> handler = handlerForSeverity(handlers, error.severity);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private IFailureHandler<? extends Failure> handlerForSeverity(List<FailureDefinition> defs,
                                                                  Failure.Severity severity) {
        if (defs == null) {
            return null;
        }
        IFailureHandler firstChoice = null;
        IFailureHandler secondChoice = null;
        for (FailureDefinition def : defs) {
            if (def.severities.contains(severity)) {
                firstChoice = def.handler;
            }
            if (def.severities.isEmpty()) {
                secondChoice = def.handler;
            }
        }
        if (firstChoice != null) {
            return firstChoice;
        } else {
            return secondChoice;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<FailureDefinition> handlersForFailureType(Class<?> type) {
        if (type == null || !Failure.class.isAssignableFrom(type)) {
            return null;
        }

        String key = type.getName();
        List<FailureDefinition> typeHandlers = null;
        if (!handlers.containsKey(key)) {
            typeHandlers = handlersForFailureType(type.getSuperclass());
        } else {
            typeHandlers = handlers.get(key);
        }
        return typeHandlers;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static class FailureDefinition {
        public final IFailureHandler<? extends Failure> handler;
        public final Set<Failure.Severity> severities;

        public FailureDefinition(IFailureHandler<? extends Failure> handler,
                                 Failure.Severity... severities) {
            this.handler = handler;
            // Severities are copied into a set; an empty varargs array makes the definition a
            // catch-all for every severity.
            this.severities = new HashSet<Failure.Severity>(Arrays.asList(severities));
        }
    }
}
