/*
 * Backs a data-bound screen for one feed. It subscribes to a stream of TDMFData, sets its ready,
 * loading, invalid and empty flags from each item's state, rebuilds the section map from the
 * message, and announces Ready, Loading and Failed states through local broadcasts. Bound views
 * read the flags and sections through getters after raiseAllPropertiesChanged. They act through
 * three commands: selecting an item, reloading via the navigation manager, and asking the
 * incremental provider for more data. checkData and the emptiness helpers decide whether a message
 * counts as failed, and dispose ends the subscription.
 */
package com.renrovo.tdmf;

import android.os.Bundle;
import android.util.Log;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.TDMFIntent;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.utils.Utils;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TDMFViewModel extends ViewModel {

    /**
     * Handle to the message subscription opened in the constructor; released in dispose.
     */
    protected IDisposable subscription;
    private INavigationManager navigationManager;
    private IProjectionMapFactory mapFactory;
    private boolean ready;
    private boolean invalid;
    private boolean loading;
    /**
     * Set by a NoMoreData message and cleared by Ready; together with loading it gates the
     * needsMoreData command.
     */
    private boolean noMoreData;
    /**
     * Read by checkData to pick a per-context error message; it is assigned only through
     * setContext, so it stays null until that is called.
     */
    private String context;

    private TDMFMessage message;
    /**
     * Keyed by section ID, holding the projection map built by mapFactory for each non-empty
     * section; processTDMF clears and refills it.
     */
    private Map<String, Object> sections;
    private boolean empty;

    private ICommand itemSelected;
    private ICommand refresh;
    private ICommand needsMoreData;

    /**
     * Extras for the failure broadcast: created lazily with the connectivity flag, or replaced by
     * checkData with an error key, and never reset to null afterwards, so later failures send
     * whichever bundle was set last.
     */
    private Bundle bundleFailed = null;

    protected TDMFViewModel() {

    }

    public TDMFViewModel(IProjectionMapFactory mapFactory,
                         IObservable<TDMFData> messages,
                         final ITDMFItemExecutor itemExecutor,
                         final INavigationManager navigationManager,
                         final IIncrementalDataProvider incrementalDataProvider,
                         final String context) {

        this.mapFactory = mapFactory;
        this.sections = new BindableLinkedMap();
        this.empty = true;
        // Starts as loading with the empty message, so needsMoreData cannot execute before the
        // first state arrives.
        this.loading = true;
        this.message = TDMFMessage.empty;
        this.navigationManager = navigationManager;

        final ISubject<Boolean> viewDraedState = App.getInstance().getBootstrapper().getViewDraedState();

        // Each emitted TDMFData goes to processTDMF, which updates all state and bound properties.
        this.subscription = messages.subscribe(Observers.fromAction(new Action<TDMFData>() {

            @Override
            public void invoke(TDMFData obj) {
                processTDMF(obj);
            }
        }));

        this.itemSelected = new ICommand() {
            @Override
            public boolean canExecute(Object parameter) {
                return parameter instanceof Item;
            }

            @Override
            public void execute(Object parameter) {
                // Pushes false to the shared viewDraedState subject before the executor runs the
                // item.
                viewDraedState.onNext(false);
                // Uses the constructor's context argument captured here, not the context field.
                itemExecutor.execute((Item) parameter, context);
            }
        };

        this.refresh = new ICommand() {
            @Override
            public boolean canExecute(Object parameter) {
                return true;
            }

            @Override
            public void execute(Object parameter) {
                logger.debug("Reloading current context");
                navigationManager.reload();
            }
        };

        this.needsMoreData = new ICommand() {
            @Override
            public boolean canExecute(Object parameter) {
                // Refuses while a load is in flight or once NoMoreData has arrived; a later Ready
                // message enables it again.
                return !loading && !noMoreData;
            }

            @Override
            public void execute(Object parameter) {
                incrementalDataProvider.needsMoreData(context);
            }
        };

        // Pushes the initial flags, the empty section map and the empty message to any bound
        // views.
        this.raiseAllPropertiesChanged();
    }

    /**
     * Maps the state to flag values, then, except for NoMoreData, clears the sections and refills
     * them from the message unless it failed or checkData rejects it. For example, a Ready message
     * with section A (two visible items) and section B (only a dummy item) leaves sections holding
     * just A's map.
     */
    protected void processTDMF(TDMFData message) {
        switch (message.getState()) {
            case Failed:
                logger.debug("Received message with state Failed");
                this.loading = false;
                this.ready = true;
                this.invalid = true;
                this.empty = true;

                // Failed broadcasts Ready and then Failed here, and the check after the switch
                // takes its Failed branch as well.
                raiseReadyEvent();
                raiseFailedEvent();

                break;
            case Loading:
                logger.debug("Received message with state Loading");
                this.loading = true;
                this.ready = false;
                this.invalid = false;
                this.empty = false;

                raiseLoadingEvent();

                break;
            case Ready:
                logger.debug("Received message with state Ready and ID " + message.getMessage().ID);
                this.loading = false;
                this.ready = true;
                this.invalid = false;
                this.noMoreData = false;

                // Compares by identity with the shared empty sentinel, so only that exact instance
                // counts as empty, not a message that merely has no sections.
                this.empty = message.getMessage() == TDMFMessage.empty ? true : false;

                raiseReadyEvent();

                break;
            case NoMoreData:

                logger.debug("No more data is present for this feed.");
                this.loading = false;
                this.ready = true;
                this.invalid = false;
                this.empty = false;
                this.noMoreData = true;

                // Returns before the section rebuild: sections, message and bound properties keep
                // their previous values, and no broadcast is sent.
                return;
        }

        // Reached by Failed, Loading and Ready; the sections are cleared even when the message is
        // then rejected.
        sections.clear();

        // Failed short-circuits, so checkData runs only for Loading and Ready messages.
        if (message.getState() == TDMFData.State.Failed || !checkData(message)) {

            raiseFailedEvent();
        } else {

            for (Section section : message.getMessage().Sections) {
                if (!isEmptySection(section)) {
                    sections.put(section.ID, mapFactory.mapFor(section));
                }
            }
        }

        // Stored even for failed or rejected messages, so getMessage always returns the latest one
        // that got this far.
        this.message = message.getMessage();
        raiseAllPropertiesChanged();
    }

    private void raiseReadyEvent() {
        App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getReadyIntent());
    }

    private void raiseLoadingEvent() {
        App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getLoadingIntent());
    }

    private void raiseFailedEvent() {
        // Builds the connectivity bundle only if checkData or an earlier failure has not already
        // set one.
        if (bundleFailed == null) {
            bundleFailed = new Bundle();
            bundleFailed.putBoolean("isConnected", Utils.isDeviceConnected());
        }

        App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getFailedIntent(bundleFailed));
    }

    // Returns false (and prepares the failure bundle) when the message carries no usable content.
    private boolean checkData(TDMFData message) {

        // Each entry is read as context|message, and entries that do not split into exactly two
        // parts are skipped; for example "News|Nothing to show" maps News to "Nothing to show".
        String[] behaviorsSettings = App.getInstance().getResources().getStringArray(R.array.behaviortocheck_message);

        List<Section> sections = new ArrayList<>();

        // With an empty array no checks run and the message is accepted.
        if (behaviorsSettings.length > 0) {

            Map<String, String> map = new HashMap<>();

            for (int i = 0; i < behaviorsSettings.length; i++) {

                String[] valueItem = behaviorsSettings[i].split("\\|");

                if (valueItem.length == 2)
                    map.put(valueItem[0], valueItem[1]);
            }

            // The Splash context is exempt in any letter case, while the map lookup itself is
            // case-sensitive.
            if (context != null && !context.equalsIgnoreCase("Splash") && map.containsKey(context)) {

                if (message.getState() == TDMFData.State.Ready) {

                    Log.d("REQUESTED1", context);

                    // Rejects a Ready message whose content section has no items, carrying the
                    // configured text for this context.
                    if (message.getMessage().getSection("content").Items == null || message.getMessage().getSection("content").Items.length == 0) {

                        bundleFailed = new Bundle();
                        bundleFailed.putString("isMessageError", map.get(context));
                        return false;
                    }
                }
            }

            // Keeps only sections whose type is not blank and is none of the auxiliary types
            // listed, compared case-insensitively.
            for (Section section : message.getMessage().Sections) {
                if (section.Type == null || section.Type.equalsIgnoreCase("") ||
                        section.Type.equalsIgnoreCase("advertising") ||
                        section.Type.equalsIgnoreCase("navigation") ||
                        section.Type.equalsIgnoreCase("tracking") ||
                        section.Type.equalsIgnoreCase("share") ||
                        section.Type.equalsIgnoreCase("search"))
                    continue;
                else
                    sections.add(section);
            }

            // Rejects when the only remaining section is a content section that isEmptySection
            // reports as empty, e.g. content plus advertising where every content item is a dummy
            // or hidden.
            if (sections.size() == 1 && sections.get(0).Type.equalsIgnoreCase("content")
                    && isEmptySection(sections.get(0))) {
                bundleFailed = new Bundle();
                bundleFailed.putString("isContentNull", "");
                return false;
            }
        }

        return true;
    }

    private boolean isEmptySection(Section section) {
        // Empty means no items, or every item is a dummy or hidden; e.g. [dummy, hidden] is empty,
        // while [dummy, visible] is not.
        boolean isEmptySection = section.getItems() == null || section.getItems().size() == 0;
        isEmptySection = !isEmptySection ? isItOnlyHiddenListOf(section.getItems()) : isEmptySection;
        return isEmptySection;
    }

    private boolean isItOnlyHiddenListOf(List<Item> items) {
        int len = items.size();
        boolean res = true;
        // Stops at the first valid item, leaving res false.
        for (int i = 0; i < len && res; i++) {
            res = !isValidItem(items.get(i));
        }
        return res;
    }

    private boolean isValidItem(Item item) {
        // The dummy ID match ignores case, so "Dummy" also counts as invalid.
        return !item.ID.equalsIgnoreCase("dummy") && !item.hasState("isHidden");
    }

    private void raiseAllPropertiesChanged() {
        raisePropertyChanged("Ready");
        raisePropertyChanged("Loading");
        raisePropertyChanged("Invalid");
        raisePropertyChanged("Empty");
        raisePropertyChanged("Sections");
        raisePropertyChanged("Message");
    }

    public Map<String, Object> getSections() {
        return sections;
    }

    public TDMFMessage getMessage() {
        return message;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isLoading() {
        return loading;
    }

    public ICommand getItemSelected() {
        return itemSelected;
    }

    public ICommand getRefresh() {
        return refresh;
    }

    public ICommand getNeedsMoreData() {
        return needsMoreData;
    }

    @Override
    public void dispose() {
        logger.debug("Disposing ViewModel");
        super.dispose();
        subscription.dispose();
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContext() {
        return this.context;
    }
}
