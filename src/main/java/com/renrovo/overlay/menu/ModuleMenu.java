/*
 * Turns overlay data for a track into action items in the shared store and shows one menu overlay
 * per configured section. init reads the overlay settings and resolves the default track id. For
 * each section it waits for the data approver to report true, then follows that track's current
 * overlay through its PNG entry to a HAR and converts each HAR entry into an action item named
 * with the section prefix. Each new list is applied on the UI thread by removing stale names from
 * the store and putting the rest, while a local copy remembers what was added. dispose ends the
 * data subscriptions and removes those actions from the store.
 */
package com.renrovo.overlay.menu;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.IDataApprover;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.overlay.html.IHtmlCommandInterpreter;
import com.renrovo.overlays.data.Har;
import com.renrovo.overlays.data.OverlayEntry;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;

import java.util.ArrayList;
import java.util.List;

public class ModuleMenu implements IModule {
    private static final String overlay_name = "overlaymenu";
    /**
     * Last list applied by updateActionItems; used to find names that must be removed from the
     * store, and to remove them all on dispose.
     */
    private List<ActionItem> localActionItems = new ArrayList<>();
    private List<IDisposable> sectionSubscriptions = new ArrayList<>();
    /**
     * True for a false value; used with takeUntil to end the approval stream.
     */
    private Predicate<Boolean> untilIsFalse = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean obj) {
            return !obj;
        }
    };
    private Predicate<Boolean> isTrue = new Predicate<Boolean>() {
        @Override
        public Boolean invoke(Boolean obj) {
            return obj;
        }
    };

    @IInjector.Inject
    private IHtmlCommandInterpreter commandInterpreter;
    @IInjector.Inject
    private ModuleMenuConfig config;
    @IInjector.Inject
    private IDataApprover dataApprover;
    private String defaulTrackId;
    @IInjector.Inject
    private IOverlayManager manager;
    @IInjector.Inject
    private IOverlayDataManager overlayDataManager;
    @IInjector.Inject
    private IPathComposer pathComposer;
    private OverlaySettings settings;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IActionItemStore store;

    /**
     * Binds the factory as a singleton, so the overlay manager builds every OverlayMenuConfig
     * overlay through one OverlayMenuFactory.
     */
    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(IOverlayManager.IOverlayFactory.class).to(OverlayMenuFactory.class).asSingleton();
    }

    @Override
    public void preInit() {
    }

    @IInjector.InjectCompleted
    protected void created() {
    }

    /**
     * Settings must be pulled before the sections are set up, because initializeMenuSection falls
     * back to defaulTrackId.
     */
    @Override
    public void init() {
        settings = settingsProvider.pull(OverlaySettings.class);
        defaulTrackId = pathComposer.compose(settings.defaultTrack);

        if (config.menuSections.size() >= 1) {
            for (ModuleMenuConfig.MenuSection section : config.menuSections) {
                initializeMenuSection(section);
            }
        }
    }

    /**
     * The index in the overlay name is the section's position; for example, the second section
     * becomes "overlaymenu.1". Each section is created and shown in its own committed transaction.
     */
    @Override
    public void initUI() {
        for (int i = 0; i < config.menuSections.size(); i++) {
            String overlayName = overlay_name + "." + i;

            ModuleMenuConfig.MenuSection section = config.menuSections.get(i);
            manager.begin()
                    .create(overlayName, new OverlayMenuConfig(section.overlayLocation, section.overlayAnimation, section.actionItemsPattern, section.menuLayout))
                    .show(overlayName)
                    .commit();
        }
    }

    /**
     * Stops the data streams first so that no late list can put items back into the store after
     * they are removed.
     */
    @Override
    public void dispose() {
        for (IDisposable subscription : sectionSubscriptions) {
            subscription.dispose();
        }
        this.sectionSubscriptions.clear();

        // remove actions from store
        for (ActionItem item : localActionItems) {
            this.store.remove(item.getName());
        }

        this.localActionItems.clear();
    }

    /**
     * A null or empty track id falls back to the default track. Approval values are taken until
     * the approver reports false, only true values pass, and each true value starts a data
     * subscription that is kept for dispose.
     */
    private void initializeMenuSection(final ModuleMenuConfig.MenuSection section) {
        final String trackId = ((section.trackID == null) || (section.trackID.equals(""))) ? defaulTrackId : section.trackID;
        {
            Observables.from(dataApprover)
                    .takeUntil(untilIsFalse)
                    .where(isTrue)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean obj) {
                            sectionSubscriptions.add(Observables.from(overlayDataManager.currentOverlayForTrackId(trackId))
                                    .select(overlayDataManager.getOverlayEntryFromOverlayDataSelector())
                                    .where(new Predicate<OverlayEntry>() {
                                        @Override
                                        public Boolean invoke(OverlayEntry obj) {
                                            // Rejects null, the Invalid and Empty markers and
                                            // entries without PNG entries, so the PNG selector
                                            // downstream always has at least one entry.
                                            return obj != null && obj != OverlayEntry.Invalid && obj != OverlayEntry.Empty && obj.PngEntries.size() > 0;
                                        }
                                    })
                                    .select(overlayDataManager.getPngEntryFromOverlayEntrySelector())
                                    .select(overlayDataManager.getHarFromPngEntrySelector())
                                    .select(actionItemsFromHar(section.menuActionsPrefix))
                                    .distinctUntilChanged()
                                    .observeOn(UiThreadScheduler.instance)
                                    .subscribe(new Observer<List<ActionItem>>() {
                                        @Override
                                        public void onNext(List<ActionItem> newItems) {
                                            updateActionItems(newItems);
                                        }
                                    }));
                        }
                    });
        }
    }

    /**
     * Removes before putting so that a name kept in both lists stays in the store. For example,
     * with local [A, B] and new [B, C], A is removed, B and C are put, and local becomes [B, C].
     */
    private void updateActionItems(List<ActionItem> newItems) {
        List<ActionItem> removedItems = getRemovedItems(newItems);

        // remove items
        for (ActionItem removed : removedItems) {
            this.store.remove(removed.getName());
        }

        // add new items
        for (ActionItem item : newItems) {
            this.store.put(item);
        }

        // update local copy
        localActionItems.clear();
        localActionItems.addAll(newItems);
    }

    /**
     * Compares by name only, so an item whose other fields changed but whose name is the same is
     * not counted as removed.
     */
    private List<ActionItem> getRemovedItems(List<ActionItem> newItems) {
        List<ActionItem> removed = new ArrayList<ActionItem>();

        for (ActionItem old : localActionItems) {
            if (!containsActionWithName(newItems, old.getName())) {
                removed.add(old);
            }
        }

        return removed;
    }

    private boolean containsActionWithName(List<ActionItem> actions, String name) {
        for (ActionItem itm : actions) {
            if (itm.getName().equals(name))
                return true;
        }

        return false;
    }

    private Func<Har, List<ActionItem>> actionItemsFromHar(final String actionPrefix) {
        return new Func<Har, List<ActionItem>>() {
            @Override
            public List<ActionItem> invoke(Har obj) {
                return Iterables.monoFrom(obj.HarEntries)
                        .select(actionItemFromHarEntry(actionPrefix))
                        .toList();
            }
        };
    }

    /**
     * The name becomes the store key and the removal key. For example, prefix "menu." with title
     * "Info" gives "menu.Info", so two entries with the same title under one prefix share a name.
     * The title is also used as the display title, and the tracking id becomes the analytic tag.
     */
    private Func<Har.HarEntry, ActionItem> actionItemFromHarEntry(final String actionPrefix) {
        return new Func<Har.HarEntry, ActionItem>() {
            @Override
            public ActionItem invoke(Har.HarEntry obj) {
                ActionItem result = commandInterpreter.getCommandActions("", obj.action, true);
                result.setName(actionPrefix + obj.Title);
                result.setTitle(obj.Title);
                result.setAnalyticTag(obj.trackingId);
                return result;
            }
        };
    }
}
