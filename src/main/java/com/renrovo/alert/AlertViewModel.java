/*
 * Shows each alert emitted by AlertManager in the alert overlay, then hides it after a fixed
 * display time or on a user action. Each alert fills the bound Title, Description and GameTime
 * properties, registers an overlay listener and shows the overlay. The listener starts the hide
 * timer once the overlay is shown. On hide it unregisters itself and re-enables AlertManager,
 * which disabled itself when it emitted the alert. Open, close, close-click and video-click events
 * go to the analytics tracker with the alert's VideoId.
 */
package com.renrovo.alert;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IOverlayManager;

import java.util.concurrent.TimeUnit;

public class AlertViewModel extends ViewModel {
    private static final String GOAL_ALERT = "goalAlert";
    private ICommand videoSelectedCommand;
    private String title;
    private String description;
    private String gameTime;
    private Alerts currentAlert;
    private AlertManager alertManager;
    private boolean visibilityDescription;
    private boolean visibilityGameTime;
    private IOverlayManager manager;
    private IDisposable subscription;
    private boolean disposed;
    private IAnalyticsEventTracker eventTracker;
    private IOverlayManager.IOverlayManagerListener listener;
    private Runnable runnableHide;

    /**
     * displayTime is the delay in milliseconds between the overlay appearing and its automatic
     * hide.
     */
    public AlertViewModel(final AlertManager alertManager, final IOverlayManager manager, final ActionItem action, ICommand videoSelectedCommand, final int displayTime, final IAnalyticsEventTracker eventTracker) {
        this.manager = manager;
        this.alertManager = alertManager;
        this.videoSelectedCommand = videoSelectedCommand;
        this.eventTracker = eventTracker;

        listener = new IOverlayManager.IOverlayManagerListener() {
            @Override
            public void onOverlayCreated(String tag) {

            }

            @Override
            public void onOverlayShown(String tag) {
                if (tag.equals(ModuleAlert.overlay_name)) {
                    // The timer starts here, not when the alert arrives, so the display time
                    // counts from the moment the overlay is actually shown.
                    UiThreadScheduler.instance.schedule(runnableHide, displayTime, TimeUnit.MILLISECONDS);
                }
            }

            @Override
            public void onOverlayHidden(String tag) {
                if (tag.equals(ModuleAlert.overlay_name)) {
                    // Removed here and added again for the next alert, so the listener stays
                    // registered only while an alert is on screen.
                    manager.removeListener(listener);

                    // AlertManager accepts new alerts again 500 ms after the overlay has gone.
                    // Until then its ticks pass over incoming alerts without emitting.
                    UiThreadScheduler.instance.schedule(new Runnable() {

                        @Override
                        public void run() {
                            alertManager.setEnabled(true);
                        }

                    }, 500, TimeUnit.MILLISECONDS);

                }
            }

            @Override
            public void onOverlayDestroyed(String tag) {

            }
        };

        // Assigned before the subscription exists, so it is set before any overlay can be shown
        // and the scheduled hide can find it.
        runnableHide = new Runnable() {
            @Override
            public void run() {
                closeAndRelease();
            }
        };

        subscription = Observables.from(Observables.asObservable(alertManager.getAlertSubject())).subscribe(new Observer<Alerts>() {
            @Override
            public void onNext(Alerts obj) {
                // Added once per alert; the matching removal happens in onOverlayHidden.
                manager.addListener(listener);
                // Kept for the close and open-video actions, which read its VideoId and pass it to
                // the command.
                currentAlert = obj;

                setTitle(obj.Body.Text);
                setDescription(obj.Body.Detail);
                setGameTime(obj.Body.GameTime);

                manager.begin().show(ModuleAlert.overlay_name).commit();

                eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertOpen(obj.Body.VideoId, AlertViewModel.GOAL_ALERT, false)));
            }
        });
    }

    private void setTitle(String title) {
        this.title = title;
        raisePropertyChanged("Title");
    }

    public String getTitle() {
        return title;
    }

    /**
     * Raises a change only when the value differs, so consecutive alerts with the same visibility
     * send no extra notification.
     */
    private void setVisibilityDescription(boolean visibilityDescription) {
        if (this.visibilityDescription != visibilityDescription) {
            this.visibilityDescription = visibilityDescription;
            raisePropertyChanged("VisibilityDescription");
        }
    }

    public boolean isVisibilityDescription() {
        return visibilityDescription;
    }

    private void setVisibilityGametime(boolean visibilityGametime) {
        if (this.visibilityGameTime != visibilityGametime) {
            this.visibilityGameTime = visibilityGametime;
            raisePropertyChanged("VisibilityGametime");
        }
    }

    public boolean isVisibilityGametime() {
        return visibilityGameTime;
    }

    /**
     * An empty detail only hides the field. The previous description stays stored and is not
     * raised again.
     */
    private void setDescription(String description) {
        if (description.equals(Alerts.EmptyString)) {
            setVisibilityDescription(false);
        } else {
            setVisibilityDescription(true);
            this.description = description;
            raisePropertyChanged("Description");
        }
    }

    public String getDescription() {
        return description;
    }

    private void setGameTime(String gameTime) {
        if (gameTime.equals(Alerts.EmptyString)) {
            setVisibilityGametime(false);
        } else {
            setVisibilityGametime(true);
            this.gameTime = gameTime;
            raisePropertyChanged("GameTime");
        }
    }

    public String getGameTime() {
        return gameTime;
    }

    /**
     * Shared by the timer, close and open-video paths. The onOverlayHidden callback that follows
     * is what re-enables AlertManager.
     */
    private void closeAndRelease() {
        manager.begin().hide(ModuleAlert.overlay_name).commit();

        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertClose(currentAlert.Body.VideoId, AlertViewModel.GOAL_ALERT, false)));
    }

    public boolean canClose() {
        return true;
    }

    public void doClose() {
        // Cancels the pending automatic hide, so the timer cannot run closeAndRelease a second
        // time after this close.
        UiThreadScheduler.instance.stop(runnableHide);

        eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertCloseClick(currentAlert.Body.VideoId, AlertViewModel.GOAL_ALERT, true)));

        closeAndRelease();
    }

    public boolean canOpenVideo() {
        return true;
    }

    public void doOpenVideo() {
        // When there is no command, or the command refuses the current alert, nothing happens and
        // the overlay is not hidden.
        if (videoSelectedCommand != null && videoSelectedCommand.canExecute(currentAlert)) {
            videoSelectedCommand.execute(currentAlert);
            
            eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsAlertClick(currentAlert.Body.VideoId, AlertViewModel.GOAL_ALERT, true)));
            
            UiThreadScheduler.instance.stop(runnableHide);
            closeAndRelease();
        }
    }

    /**
     * Releases only the alert subscription; later calls do nothing.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            if (subscription != null) {
                subscription.dispose();
                subscription = null;
            }
        }
    }
}
