/*
 * Builds and wires the whole runtime object graph for one Activity. Construction only stores the
 * configuration maps and the optional executors; the work happens in initialize. It registers
 * layout selectors and value converters on a ViewBinder, and builds a data path in which
 * HttpTextProvider text is parsed by TDMFMessageParser, wrapped with tracking, and published by
 * TDMFObservableFactory on the thread-pool scheduler. It also sets up projections, fragment
 * handlers, the view model factory, the navigation manager, presenters for ads, interstitials,
 * share, filter and search, a chain of item executors and the push manager, and puts them in the
 * App service registry. The expected order is the full constructor, then initialize, then run,
 * openItem or setUpPush, which depend on fields initialize assigns.
 */
package com.renrovo.pocket;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrovo.accordion.ExpandableCategory;
import com.renrovo.accordion.ExpandableItem;
import com.renrovo.accordion.ExpandableProjection;
import com.renrovo.accordion.ExpandableTreeBuilder;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.AndroidLogger;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.interactive.BooleanToVisibilityConverter;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewBinder;
import com.renrovo.pocket.converters.AdvStream;
import com.renrovo.pocket.converters.ContainerVisibility;
import com.renrovo.pocket.converters.FindCurrentItem;
import com.renrovo.pocket.converters.GetAccordionData;
import com.renrovo.pocket.converters.GetNotVisibilityForAccordion;
import com.renrovo.pocket.converters.GetOffset;
import com.renrovo.pocket.converters.GetResultData;
import com.renrovo.pocket.converters.GetTitleForItem;
import com.renrovo.pocket.converters.GetVisibilityForAccordion;
import com.renrovo.pocket.converters.ImageForMenu;
import com.renrovo.pocket.converters.ListVisibility;
import com.renrovo.pocket.converters.OpenItem;
import com.renrovo.pocket.converters.RemoveAdvFromItems;
import com.renrovo.pocket.converters.SectionsToInvisibility;
import com.renrovo.pocket.converters.SectionsToVisibility;
import com.renrovo.pocket.converters.TDMFImageUrlMatchConverter;
import com.renrovo.pocket.converters.TagToInvisibility;
import com.renrovo.pocket.converters.TagToVisibility;
import com.renrovo.pocket.converters.TagToVisibilityForImage;
import com.renrovo.pocket.converters.TagToVisibilityForMedal;
import com.renrovo.pocket.converters.TagToVisibilityForProperty;
import com.renrovo.pocket.converters.TagToVisibilityForPushSubscribed;
import com.renrovo.pocket.converters.TagToVisibilityId;
import com.renrovo.pocket.converters.TagToWinnerName;
import com.renrovo.pocket.converters.TagToWinnerScore;
import com.renrovo.pocket.converters.ToDate;
import com.renrovo.pocket.converters.ToSectionConverter;
import com.renrovo.pocket.converters.ToVisibilityExistUrl;
import com.renrovo.pocket.converters.ToVisibilityExistUrlForCurrentItem;
import com.renrovo.pocket.data.ConfigHandler;
import com.renrovo.pocket.data.DateTimeTransformer;
import com.renrovo.pocket.executors.AppParametersExecutor;
import com.renrovo.pocket.executors.ExternalLinkExecutor;
import com.renrovo.pocket.executors.NavigationPresenterDecorator;
import com.renrovo.pocket.executors.SendMailExecutor;
import com.renrovo.pocket.executors.ShareExecutor;
import com.renrovo.pocket.executors.SubscribeToPushExecutor;
import com.renrovo.pocket.executors.YoutubeExecutor;
import com.renrovo.pocket.extensions.AppParametersParser;
import com.renrovo.pocket.extensions.LayoutParser;
import com.renrovo.pocket.extensions.MatchParser;
import com.renrovo.pocket.extensions.ResultParser;
import com.renrovo.pocket.extensions.StandingParser;
import com.renrovo.pocket.extensions.SuggestedParser;
import com.renrovo.pocket.extensions.TimeDurationParser;
import com.renrovo.pocket.filter.ActionBarObserver;
import com.renrovo.pocket.filter.FilterMenuItemHandler;
import com.renrovo.pocket.filter.FilterObserver;
import com.renrovo.pocket.filter.IFilterPresenter;
import com.renrovo.pocket.filter.SmartphoneFilterPresenter;
import com.renrovo.pocket.filter.TabletFilterPresenter;
import com.renrovo.pocket.intents.TDMFIntent;
import com.renrovo.pocket.interactive.ActionBarTitleHandler;
import com.renrovo.pocket.interfaces.IConfigHandler;
import com.renrovo.pocket.interfaces.IDataSerializer;
import com.renrovo.pocket.interfaces.INavigationPresenterInitialization;
import com.renrovo.pocket.interfaces.IOrientationHandler;
import com.renrovo.pocket.interfaces.IPropertyHandler;
import com.renrovo.pocket.interfaces.IServiceRegistry;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.interfaces.ITrackingPush;
import com.renrovo.pocket.io.JSONSerializer;
import com.renrovo.pocket.io.SettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.popup.IPopUpPresenter;
import com.renrovo.pocket.popup.PopUpPresenter;
import com.renrovo.pocket.projections.CurrentItemProjection;
import com.renrovo.pocket.projections.GenericSectionProjection;
import com.renrovo.pocket.projections.HomeSectionProjection;
import com.renrovo.pocket.push.GCMPushRegistration;
import com.renrovo.pocket.push.IPushManager;
import com.renrovo.pocket.push.IPushRegistration;
import com.renrovo.pocket.push.IPushRequestSender;
import com.renrovo.pocket.push.IPushSubscriber;
import com.renrovo.pocket.push.PushManager;
import com.renrovo.pocket.push.PushRequestSender;
import com.renrovo.pocket.push.PushSubscriber;
import com.renrovo.pocket.push.UrbanAirshipPushManager;
import com.renrovo.pocket.search.ISearchPresenter;
import com.renrovo.pocket.search.SearchMenuItemHandler;
import com.renrovo.pocket.search.SearchObserver;
import com.renrovo.pocket.search.SmartphoneSearchPresenter;
import com.renrovo.pocket.search.TabletSearchPresenter;
import com.renrovo.pocket.selectors.AccordionTemplateSelector;
import com.renrovo.pocket.selectors.AllDayVideoTemplateSelector;
import com.renrovo.pocket.selectors.AthletHomeTemplateSelector;
import com.renrovo.pocket.selectors.AthletesHubTemplateSelector;
import com.renrovo.pocket.selectors.EditorialByStateTemplateSelector;
import com.renrovo.pocket.selectors.EditorialHubTemplateSelector;
import com.renrovo.pocket.selectors.EventListTemplateSelector;
import com.renrovo.pocket.selectors.GenericTemplateSelector;
import com.renrovo.pocket.selectors.GridAthleteWithCategorySelector;
import com.renrovo.pocket.selectors.HeaderMedallistTemplateSelector;
import com.renrovo.pocket.selectors.HeaderTemplateSelector;
import com.renrovo.pocket.selectors.MyTeamTemplateSelector;
import com.renrovo.pocket.selectors.PhotoGalleryTemplateSelector;
import com.renrovo.pocket.selectors.ReleatedVideoTemplateSelector;
import com.renrovo.pocket.selectors.ResultMenuTemplateSelector;
import com.renrovo.pocket.selectors.ResultTemplateSelector;
import com.renrovo.pocket.selectors.ScheduleCompetingTodayMyTeamTemplateSelector;
import com.renrovo.pocket.selectors.VideoHubTemplateSelector;
import com.renrovo.pocket.tracking.FlurryTracking;
import com.renrovo.pocket.tracking.TrackingPush;
import com.renrovo.pocket.ui.NavigationPresenter;
import com.renrovo.pocket.ui.OrientationHandler;
import com.renrovo.pocket.utils.IntentUtils;
import com.renrovo.pocket.utils.PusherProviderNames;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.pocket.viewmodels.ViewModelWrapper;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.sport.MedalCountParser;
import com.renrovo.tdmf.AdvertisingParser;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.ContextResolver;
import com.renrovo.tdmf.CustomUrlSchemaOverride;
import com.renrovo.tdmf.DataRetriever;
import com.renrovo.tdmf.DeepLinkSchemaOverride;
import com.renrovo.tdmf.FragmentFactory;
import com.renrovo.tdmf.FragmentHandler;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.IncrementalDataCombiner;
import com.renrovo.tdmf.IncrementalDataProvider;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.NavigationManager;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.ShareMenuItemHandler;
import com.renrovo.tdmf.ShareObserver;
import com.renrovo.tdmf.TDMFExtensionService;
import com.renrovo.tdmf.TDMFImageUrlConverter;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.tdmf.TDMFMessageParser;
import com.renrovo.tdmf.TDMFObservableFactory;
import com.renrovo.tdmf.TDMFViewModel;
import com.renrovo.tdmf.TrackingParser;
import com.renrovo.tdmf.advertising.AdvertisingHandler;
import com.renrovo.tdmf.advertising.AdvertisingPresenter;
import com.renrovo.tdmf.executors.BehaviorMappingExecutor;
import com.renrovo.tdmf.executors.BlockChainExecutor;
import com.renrovo.tdmf.executors.FallbackExecutor;
import com.renrovo.tdmf.executors.ItemExecutorBase;
import com.renrovo.tdmf.executors.PublicAPIExecutor;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.IDataRetriever;
import com.renrovo.tdmf.interfaces.IFragmentFactory;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.INavigationPresenter;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFCombiner;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFProjection;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.ITemplateSelector;
import com.renrovo.tdmf.interfaces.IUrlSchemaOverride;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.interfaces.IWarningService;
import com.renrovo.tdmf.interstitial.InterstitialHandler;
import com.renrovo.tdmf.interstitial.InterstitialParser;
import com.renrovo.tdmf.interstitial.InterstitialPresenter;
import com.renrovo.tdmf.projections.CategoryGroupProjection;
import com.renrovo.tdmf.projections.EmptyListProjection;
import com.renrovo.tdmf.projections.FilterHiddenItems;
import com.renrovo.tdmf.projections.FirstItemProjection;
import com.renrovo.tdmf.projections.ListNoAdvProjection;
import com.renrovo.tdmf.projections.MapItemsProjection;
import com.renrovo.tdmf.projections.ProjectionMapFactory;
import com.renrovo.tdmf.projections.ProjectionService;
import com.renrovo.tdmf.projections.SelfProjection;
import com.renrovo.tdmf.tracking.TrackingHandler;
import com.renrovo.tdmf.tracking.TrackingTDMFMessageParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Owns the objects initialize creates that callers need later: the navigation manager, fragment
 * handler, deep-link override, push manager, view binder and the ad and interstitial presenters.
 * The activity and pushSubscriptions fields are static, so a second instance overwrites them for
 * every instance.
 */
public class Bootstrapper {
    private WhitelabelViewModelFactory viewModelFactory;
    private INavigationManager navigationManager;
    private String customSchemaOverride;
    /**
     * Holds the deep-link target consumed by openItem, which copies it and then resets it to an
     * empty string so it is handed over only once.
     */
    private String itemToNavigate;
    private FragmentHandler fragmentHandler;
    private DeepLinkSchemaOverride deepLinkSchemaOverride;
    /**
     * Maps context names to values given to ContextResolver. The resolver built from this map is
     * shared by the app schema override, the behavior-mapping executor, the deep-link override and
     * the view model factory.
     */
    private Map<String, String> contexts;
    /**
     * Maps a navigation context to a layout resource id. mainTemplateSelector,
     * gridCountryListTemplateSelector and the schedule and result selectors read it in their
     * fallback branch; a context missing from the map falls back to each selector's own default
     * layout.
     */
    private Map<String, Integer> contextsToLayout;
    /**
     * Static, so the map passed to the latest constructor call is what PushManager or
     * UrbanAirshipPushManager receive in initialize. The no-argument constructor leaves it as
     * whatever an earlier instance set.
     */
    public static Map<String, String> pushSubscriptions;

    private ILogger logger;
    private IPushManager pushManager;
    private String packageName;
    /**
     * Starts as true; only setForeground changes it, and nothing in this class reads it besides
     * isForeground.
     */
    private boolean foreground = true;
    private Map<String, Integer> fragmentToViews;
    private Map<String, String> homeSectionProjections;
    private HashMap<String, Typeface> typefaces;
    /**
     * Keys are names passed to the first ad lookup function in initialize; values are view id
     * names resolved at call time through getIdentifier, not resource ids.
     */
    private Map<String, String> advertisingtoview;
    /**
     * Same shape as advertisingtoview, but read by the second ad lookup function, which finds the
     * containers around the ad views.
     */
    private Map<String, String> advertisingtoview_container;
    /**
     * Section name to projection name map, handed to GenericSectionProjection together with the
     * ProjectionService built in initialize.
     */
    private Map<String,String> customSectionProjections;
    /**
     * Optional executor. When it is non-null it is placed between appParametersExecutor and
     * fallbackExecutor in the item-handling chain; when it is null, appParametersExecutor links
     * straight to the fallback.
     */
    private ItemExecutorBase divaExecutor;
    /**
     * Names used to register two FragmentHandler instances under the same type. Callers must pass
     * the matching name to get the main or right-panel handler back from the registry.
     */
    public static final String SERVICE_FRAGMENT_HANDLER_MAIN = "service_fragment_handler_main";
    public static final String SERVICE_FRAGMENT_HANDLER_RIGHT= "service_fragment_handler_right";
    public String pushProvider;
    public static final String SERVICE_MENU_SHARE = "service_menu_share";
    public static final String SERVICE_MENU_FILTER = "service_menu_filter";
    public static final String SERVICE_MENU_SEARCH = "service_menu_search";
    public static final String SERVICE_ACTIONBAR_TITLE = "service_actionbar_title";
    /**
     * Both presenters are public and assigned only in initialize, so they stay null until
     * initialize has run.
     */
    public InterstitialPresenter interstitialPresenter;
    public AdvertisingPresenter advertisingPresenter;
    /**
     * A Boolean subject created with the instance, passed to AdvertisingPresenter and exposed
     * through getViewDraedState, so outside code and the presenter share this one stream.
     */
    private ISubject<Boolean> viewDraedState = new Subject<Boolean>();
    /**
     * Optional executor. When it is non-null, initialize puts it between pushExecutor and
     * shareExecutor in the chain.
     */
    private ItemExecutorBase answerExecutor;

    public ViewBinder viewBinder;

    private boolean navigateTo;


    /**
     * Static reference assigned in initialize. getActivity returns it, so it reflects the most
     * recent initialize call across all instances.
     */
    public static Activity activity;

    /**
     * Looked up once per instance from the App singleton. Every service initialize creates is
     * registered here, so other components can fetch it by interface type, optionally with a name.
     */
    private IServiceRegistry serviceRegistry = App.getInstance();

    /**
     * Leaves every map, pushProvider and both optional executors null. initialize calls
     * equalsIgnoreCase on pushProvider, so it needs an instance made with the full constructor.
     */
    public Bootstrapper() {
        super();
    }

    /**
     * Stores the configuration without building anything. The maps are kept by reference, so
     * changes the caller makes before initialize are seen by the selectors, converters and
     * projections built from them. pushProvider must be non-null before initialize runs.
     */
    public Bootstrapper(final Map<String,Integer> fragmentToViews,
                        final Map<String, String> contexts,final Map<String, Integer> contextsToLayout,
                        Map<String, String> pushSubscriptions,
                        final Map<String, String> homeSectionProjections,
                        final HashMap<String, Typeface> typefaces,
                        final Map<String,String> customprojection,
                        final Map<String, String> advertisingtoview,
                        final Map<String, String> advertisingtoview_container,
                        String pushProvider,
                        ItemExecutorBase divaExecutor,
                        ItemExecutorBase answerExecutor){
        super();
        this.fragmentToViews=fragmentToViews;
        this.contexts=contexts;
        this.contextsToLayout=contextsToLayout;
        Bootstrapper.pushSubscriptions=pushSubscriptions;
        this.homeSectionProjections=homeSectionProjections;
        this.typefaces=typefaces;
        this.advertisingtoview=advertisingtoview;
        this.advertisingtoview_container=advertisingtoview_container;
        this.customSectionProjections=customprojection;
        this.pushProvider=pushProvider;
        this.divaExecutor=divaExecutor;
        this.answerExecutor = answerExecutor;
    }


    /**
     * Only writes the given URI to the debug log under the POCKET-INPUT tag; it changes no state.
     */
    public void setInputUri(Uri inputUri){
        Log.d("POCKET-INPUT", "inputUri:" + inputUri);
    }

    /**
     * Builds every collaborator in dependency order and registers it. placeHolderId and
     * rightPanelPlaceholder are the container view ids for the main and right-panel
     * FragmentHandlers. Several objects are handed on before they are complete: blockChainExecutor
     * is given to OpenItem and the view model factory before its chain is linked, and the view
     * model factory gets its navigation manager only after NavigationManager is built. Both work
     * because the missing links are read only when items are executed or views bound, after this
     * method has returned.
     */
    public void initialize(final Activity activity, final int placeHolderId, int rightPanelPlaceholder) {
        logger = new AndroidLogger("Bootstrap", AndroidLogger.LoggingLevel.DEBUG);

        // The platform string, smartphone or tablet, goes to AdvStream, TrackingTDMFMessageParser,
        // AdvertisingPresenter and InterstitialPresenter. The filter and search presenters make
        // the same isTablet check on their own.
        String platform = "smartphone";
        if(ScreenUtils.isTablet(activity)){
            platform = "tablet";
        }

        packageName = activity.getPackageName();
        Bootstrapper.activity=activity;

        // Two schedulers. The UI-thread one delivers notifications and binding updates; the
        // thread-pool one runs data retrieval inside TDMFObservableFactory and
        // IncrementalDataProvider.
        final IScheduler notificationScheduler = UiThreadScheduler.instance;
        final IScheduler scheduler = ThreadPoolScheduler.instance;
        final ISettingsManager settingsManager = new SettingsManager(activity);

        // Every selector, converter and URL override below is registered on this binder by string
        // key. Layouts refer to them by those names, so renaming a key breaks the layouts that use
        // it.
        viewBinder = new ViewBinder(notificationScheduler,logger);
        viewBinder.setTypeFacesResources(typefaces);

        // Chooses the menu row layout. The expandable types are tested before Category and Item,
        // so they get their own layouts even if they are also subtypes of those. Any other object,
        // Item or not, gets menu_item_rio.
        viewBinder.registerResource("MenuSelector", new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                int view;
                if(item instanceof ExpandableItem){
                    view = R.layout.menu_item_expandable;
                }else if(item instanceof ExpandableCategory){
                    view = R.layout.menu_category_expandable;
                }else if (item instanceof Category) {
                    view = R.layout.menu_category;
                } else if (item instanceof Item) {
                    view = R.layout.menu_item_rio;
                } else {
                    view = R.layout.menu_item_rio;
                }
                return view;
            }
        });

        ITemplateSelector<Object> accordionTemplateSelector = new AccordionTemplateSelector();

        ITemplateSelector<Object> editorHubTemplateSelector= new EditorialHubTemplateSelector();
        ITemplateSelector<Object> releatedVideoTemplateSelector= new ReleatedVideoTemplateSelector();


        // Default selector for list content, and the fallback for most of the named selectors
        // below. The order of checks matters: a Category is decided by its description, then Item
        // states isBigThumb and isInfoItem, and anything left depends on the current navigation
        // context.
        final ITemplateSelector<Object> mainTemplateSelector = new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                int view;
                if (item instanceof Category) {
                    // A Category with a non-null, non-empty Description, such as Swimming, gets
                    // item_category; a null or empty Description gets item_empty_category.
                    view = getLayoutForCategory((Category) item);
                }else if(item instanceof  Item && ((Item) item).hasState("isBigThumb")){
                    view = R.layout.is_big_thumb_layout;
                    } else if(item instanceof  Item && ((Item) item).hasState("isInfoItem")){
                    view = R.layout.info_item;
                }else {
                    // navigationManager is assigned only near the end of initialize, so this
                    // branch relies on templateFor being called after initialize has returned. A
                    // context found in contextsToLayout uses its mapped layout; any other context
                    // gets editorial.
                    final String currentContext = Bootstrapper.this.navigationManager.getCurrentContext();
                    if(Bootstrapper.this.contextsToLayout.get(currentContext)!=null)
                        view = Bootstrapper.this.contextsToLayout.get(currentContext);
                    else
                     view = R.layout.editorial;
                }
                return view;
            }

            // Returns item_category only when Description has at least one character; the null
            // check runs first, so a category without a description gets the empty-category layout
            // instead of throwing.
            private int getLayoutForCategory(final Category givenCategory){
                int view = R.layout.item_empty_category;

                if (givenCategory.Description != null && !givenCategory.Description.equals("") && givenCategory.Description.length() >= 1)
                    view = R.layout.item_category;
                return view;
            }

        };

        // Like mainTemplateSelector but without the isInfoItem case, and a category with a
        // description gets the larger item_category_big_rio2016 layout instead of item_category.
        final ITemplateSelector<Object> gridCountryListTemplateSelector = new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                int view;
                if (item instanceof Category) {
                    view = getLayoutForCategory((Category) item);
                } else if(item instanceof  Item && ((Item) item).hasState("isBigThumb")) {
                    view = R.layout.is_big_thumb_layout;
                }else {
                    final String currentContext = Bootstrapper.this.navigationManager.getCurrentContext();
                    if(Bootstrapper.this.contextsToLayout.get(currentContext)!=null)
                        view = Bootstrapper.this.contextsToLayout.get(currentContext);
                    else
                        view = R.layout.editorial;
                }
                return view;
            }

            private int getLayoutForCategory(final Category givenCategory){
                int view = R.layout.item_empty_category;

                if (givenCategory.Description != null && !givenCategory.Description.equals("") && givenCategory.Description.length() >= 1)
                    view = R.layout.item_category_big_rio2016;
                return view;
            }

        };


        ITemplateSelector<Object> genericTemplateSelector = new GenericTemplateSelector(mainTemplateSelector);


        // Needs no context lookup: any Category gets item_category and every other object gets
        // third_rail.
        ITemplateSelector<Object> thirdRailTemplateSelector = new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                int view;
                if (item instanceof Category) {
                    view = R.layout.item_category;
                } else {
                    view = R.layout.third_rail;
                }
                return view;
            }

        };

        ITemplateSelector<Object> headerTemplateSelector = new HeaderTemplateSelector();
        ITemplateSelector<Object> headerMedallistTemplateSelector = new HeaderMedallistTemplateSelector();


        // Items are split only by the hasMatch behavior, into the schedule_by_day match and
        // nomatch layouts. The contextsToLayout lookup is reached only for objects that are
        // neither Category nor Item.
        ITemplateSelector<Object> mainTemplateScheduleByDaySelector = new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                int view;
                if (item instanceof Category) {
                    view = R.layout.item_category;
                } else if (item instanceof Item) {
                    if (((Item)item).hasBehavior("hasMatch"))
                        view = R.layout.schedule_by_day_match;
                    else
                        view = R.layout.schedule_by_day_nomatch;
                } else {
                    // Falls back to the no-match layout when the current context has no entry in
                    // contextsToLayout.
                    final String currentContext = Bootstrapper.this.navigationManager.getCurrentContext();
                    if(Bootstrapper.this.contextsToLayout.get(currentContext)!=null)
                        view = Bootstrapper.this.contextsToLayout.get(currentContext);
                    else view = R.layout.schedule_by_day_nomatch;
                }
                return view;
            }
        };

        // Same structure as the by-day selector, with the schedule_by_sport layouts; for example,
        // an Item with hasMatch gets schedule_by_sport_match.
        ITemplateSelector<Object> mainTemplateScheduleBySportSelector = new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                int view;
                if (item instanceof Category) {
                    view = R.layout.item_category;
                } else if (item instanceof Item) {
                    if (((Item)item).hasBehavior("hasMatch"))
                        view = R.layout.schedule_by_sport_match;
                    else
                        view = R.layout.schedule_by_sport_nomatch;
                } else {
                    final String currentContext = Bootstrapper.this.navigationManager.getCurrentContext();
                    if(Bootstrapper.this.contextsToLayout.get(currentContext)!=null)
                        view = Bootstrapper.this.contextsToLayout.get(currentContext);
                    else
                        view = R.layout.schedule_by_sport_nomatch;
                }
                return view;
            }
        };


        // Result lists use item_result_2 for Items with the hasMatch behavior and item_result_1
        // for other Items. item_result_1 is also the default when the context has no mapped
        // layout.
        ITemplateSelector<Object> mainTemplateResultSelector = new ITemplateSelector<Object>() {
            @Override
            public int templateFor(final Object item, int position) {

                        int view;
                        if (item instanceof Category) {
                            view = R.layout.item_category;
                         } else if (item instanceof Item) {
                            if (((Item)item).hasBehavior("hasMatch"))
                                view = R.layout.item_result_2;
                            else
                                view = R.layout.item_result_1;
                        } else {
                            final String currentContext = Bootstrapper.this.navigationManager.getCurrentContext();
                            if(Bootstrapper.this.contextsToLayout.get(currentContext)!=null)
                                view = Bootstrapper.this.contextsToLayout.get(currentContext);
                            else
                                view = R.layout.item_result_1;
                        }
                        return view;
            }
        };

        // Home page selector. Section wrappers are matched on Section.Type, such as promoribbon or
        // medal_table, to container layouts. A Section type not listed falls out of the chain and
        // reaches mainTemplateSelector, as do wrappers around other sources.
        viewBinder.registerResource("homeTemplateSelector", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                    if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                        Section section = (Section) ((ViewModelWrapper) object).getSource();

                        if (section.Type.equals("promoribbon"))
                            return R.layout.promoribbon;
                        else if (section.Type.equals("topEditorial_type1"))
                            return R.layout.container_top_editorial1;
                        else if (section.Type.equals("topEditorial_type2"))
                            return R.layout.container_editorial_2;
                        else if (section.Type.equals("countdown"))
                            return R.layout.countdown;
                        else if (section.Type.equals("breaking"))
                            return R.layout.breaking;
                        else if (section.Type.equals("footer"))
                            return R.layout.container_footer_single;
                        else if (section.Type.equals("medal_table"))
                            return R.layout.medal_table_container;
                        else if (section.Type.equals("header"))
                            return R.layout.container_header;
                        else if (section.Type.equals("today"))
                            return R.layout.container_today;
                        else if (section.Type.equals("athlete"))
                            return R.layout.container_athletes_home;
                        else if (section.Type.equals("content"))
                            return R.layout.container_body_editorial;
                        else if (section.Type.equals("advertising_module"))
                            return R.layout.advitem;

                    }else if(object instanceof Item){
                        // For Items, the isHeader state is tested before advertising, so an item
                        // that is both a header and an ad gets the header layout. Items matching
                        // neither test go to mainTemplateSelector.
                        Item item = (Item)object;
                        if(item.hasState("isHeader") )
                            return R.layout.header_rio2016;

                        if(item.hasState("IsAdvertising") || item.hasBehavior("hasAdvertising") )
                            return R.layout.advitem;
                    }

                    // The shared fallback means every rule of mainTemplateSelector, including the
                    // context-to-layout lookup, still applies to anything not matched above.
                    return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );

        // Same section mapping as homeTemplateSelector. For Items it adds an isNewsLayout tag
        // check between the header and advertising checks.
        viewBinder.registerResource("homeTemplateSelectorNHK", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                            Section section = (Section) ((ViewModelWrapper) object).getSource();

                            if (section.Type.equals("promoribbon"))
                                return R.layout.promoribbon;
                            else if (section.Type.equals("topEditorial_type1"))
                                return R.layout.container_top_editorial1;
                            else if (section.Type.equals("topEditorial_type2"))
                                return R.layout.container_editorial_2;
                            else if (section.Type.equals("countdown"))
                                return R.layout.countdown;
                            else if (section.Type.equals("breaking"))
                                return R.layout.breaking;
                            else if (section.Type.equals("footer"))
                                return R.layout.container_footer_single;
                            else if (section.Type.equals("medal_table"))
                                return R.layout.medal_table_container;
                            else if (section.Type.equals("header"))
                                return R.layout.container_header;
                            else if (section.Type.equals("today"))
                                return R.layout.container_today;
                            else if (section.Type.equals("athlete"))
                                return R.layout.container_athletes_home;
                            else if (section.Type.equals("content"))
                                return R.layout.container_body_editorial;
                            else if (section.Type.equals("advertising_module"))
                                return R.layout.advitem;

                        }else if(object instanceof Item){
                            Item item = (Item)object;
                            if(item.hasState("isHeader") )
                                return R.layout.header_rio2016;

                            // Because this tag test comes before the advertising test, an item
                            // tagged isNewsLayout that also has the IsAdvertising state gets
                            // editorial_news_rio2016, not advitem.
                            if(item.hasTag("isNewsLayout") )
                                return R.layout.editorial_news_rio2016;

                            if(item.hasState("IsAdvertising") || item.hasBehavior("hasAdvertising") )
                                return R.layout.advitem;
                        }

                        return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );

        // Section wrappers cover medal_table, footer, advertising_module, winner, header and
        // footer_double. Any object that is an Item gets medal_winner_rio2016 whatever its states,
        // so only unmatched sections and non-Item objects reach mainTemplateSelector.
        viewBinder.registerResource("medalTemplateSelector", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                            Section section = (Section) ((ViewModelWrapper) object).getSource();

                            if (section.Type.equals("medal_table"))
                                return R.layout.medal_table_container;
                            else if (section.Type.equals("footer"))
                                return R.layout.container_footer_single;
                            else if (section.Type.equals("advertising_module"))
                                return R.layout.advitem;
                            else if (section.Type.equals("winner"))
                                return R.layout.container_medal_winner;
                            else if (section.Type.equals("header"))
                                return R.layout.container_header;
                            else if (section.Type.equals("footer_double"))
                                return R.layout.container_footer_double;

                        }else if(object instanceof Item){
                            return R.layout.medal_winner_rio2016;

                        }

                        return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );



        // Advertising sections use advitem2, while advertising Items use advitem. The Item branch
        // always returns, so mainTemplateSelector sees only unmatched sections and objects that
        // are neither wrapped Sections nor Items.
        viewBinder.registerResource("editorialTemplateSelector", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                            Section section = (Section) ((ViewModelWrapper) object).getSource();

                            if (section.Type.equals("topEditorial_type1"))
                                return R.layout.container_top_editorial1;
                            else if (section.Type.equals("footer"))
                                return R.layout.container_footer_single;
                            else if (section.Type.equals("advertising_module"))
                                return R.layout.advitem2;
                            else if (section.Type.equals("header"))
                                return R.layout.container_header;
                            else if (section.Type.equals("content"))
                                return R.layout.container_body_editorial;

                        }else if(object instanceof Item){
                            Item item = (Item)object;
                            // Order of the Item checks: advertising state or behavior first, then
                            // the isNewsLayout tag, then isInfoItem read as a tag rather than the
                            // state mainTemplateSelector tests. Everything else gets
                            // editorial_rio2016.
                            if(item.hasState("IsAdvertising") || item.hasBehavior("hasAdvertising") ){
                                    return R.layout.advitem;

                            }else if(item.hasTag("isNewsLayout") ){
                                return R.layout.editorial_news_rio2016;

                            }else if(item.hasTag("isInfoItem")){
                                return R.layout.info_item;

                            }else return R.layout.editorial_rio2016;
                        }

                        return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );


        // Athlete pages map the content section to the browse-by-sport container and add a country
        // section type for browse-by-country. Items are either advertising, getting advitem, or
        // editorial_rio2016.
        viewBinder.registerResource("athleteTemplateSelector", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                            Section section = (Section) ((ViewModelWrapper) object).getSource();

                            if (section.Type.equals("topEditorial_type1"))
                                return R.layout.container_top_editorial1_athlete;
                            else if (section.Type.equals("country"))
                                return R.layout.container_browse_by_country;
                            else if (section.Type.equals("footer"))
                                return R.layout.container_footer_single;
                            else if (section.Type.equals("advertising_module"))
                                return R.layout.advitem;
                            else if (section.Type.equals("header"))
                                return R.layout.container_header;
                            else if (section.Type.equals("content"))
                                return R.layout.container_browse_by_sport;

                        }else if(object instanceof Item){
                            Item item = (Item)object;
                            if(item.hasState("IsAdvertising") || item.hasBehavior("hasAdvertising") )
                                return R.layout.advitem;
                            else return R.layout.editorial_rio2016;
                        }

                        return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );




        // Medal-winner pages use the double footer and a margined editorial body. Items resolve as
        // in athleteTemplateSelector, so the fallback is reached only for unmatched section types
        // or other objects.
        viewBinder.registerResource("medalWinnerTemplateSelector", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                            Section section = (Section) ((ViewModelWrapper) object).getSource();

                            if (section.Type.equals("footer_double"))
                                return R.layout.container_footer_double;
                            else if (section.Type.equals("advertising_module"))
                                return R.layout.advitem2;
                            else if (section.Type.equals("header"))
                                return R.layout.container_header;
                            else if (section.Type.equals("content"))
                                return R.layout.container_body_editorial_margin_rio2016;
                            else if (section.Type.equals("winner"))
                                return R.layout.container_medal_winner;

                        }else if(object instanceof Item){
                            Item item = (Item)object;
                            if(item.hasState("IsAdvertising") || item.hasBehavior("hasAdvertising") )
                                return R.layout.advitem;
                            else return R.layout.editorial_rio2016;
                        }

                        return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );

        // Online listing pages. A content section gets container_online_listing, and each
        // non-advertising Item gets the online_listing row.
        viewBinder.registerResource("onlineListingTemplateSelector", new ITemplateSelector<Object>() {
                    @Override
                    public int templateFor(final Object object, int position) {

                        if (object instanceof ViewModelWrapper && ((ViewModelWrapper) object).getSource() instanceof Section) {
                            Section section = (Section) ((ViewModelWrapper) object).getSource();

                            if (section.Type.equals("topEditorial_type1"))
                                return R.layout.container_top_editorial1;
                            else if (section.Type.equals("advertising_module"))
                                return R.layout.advitem2;
                            else if (section.Type.equals("header"))
                                return R.layout.container_header;
                            else if (section.Type.equals("content"))
                                return R.layout.container_online_listing;

                        }else if(object instanceof Item){
                            Item item = (Item)object;
                            if(item.hasState("IsAdvertising") || item.hasBehavior("hasAdvertising") )
                                return R.layout.advitem;
                            else return R.layout.online_listing;
                        }

                        return mainTemplateSelector.templateFor(object, position);
                    }
                }
        );



        ITemplateSelector<Object> eventListTemplateSelector = new EventListTemplateSelector();
        ITemplateSelector<Object> resultMenuTemplateSelector = new ResultMenuTemplateSelector();
        ITemplateSelector<Object> resultTemplateSelector = new ResultTemplateSelector();

        ITemplateSelector<Object> photoGallerySelector = new PhotoGalleryTemplateSelector();
        ITemplateSelector<Object> videoHubTemplateSelector = new VideoHubTemplateSelector();

        ITemplateSelector<Object> athletesHubTemplateSelector = new AthletesHubTemplateSelector();


        ITemplateSelector<Object> allDayVideoTemplateSelector = new AllDayVideoTemplateSelector();


        // These four selectors take mainTemplateSelector as their delegate, so they share its
        // context-dependent fallback.
        viewBinder.registerResource("editorialByStateTemplateSelector", new EditorialByStateTemplateSelector(mainTemplateSelector));
        viewBinder.registerResource("athletHomeTemplateSelector", new AthletHomeTemplateSelector(mainTemplateSelector));
        viewBinder.registerResource("myTeamTemplateSelector", new MyTeamTemplateSelector(mainTemplateSelector));
        viewBinder.registerResource("scheduleCompetingTodayMyTeamTemplateSelector", new ScheduleCompetingTodayMyTeamTemplateSelector(mainTemplateSelector));

        viewBinder.registerResource("allDayVideoTemplateSelector", allDayVideoTemplateSelector);




        // mainTemplateSelector is registered under its own key as well as used as a delegate, so
        // layouts can select it directly.
        viewBinder.registerResource("mainTemplateSelector", mainTemplateSelector);

        viewBinder.registerResource("thirdRailTemplateSelector", thirdRailTemplateSelector);

        viewBinder.registerResource("mainTemplateScheduleByDaySelector", mainTemplateScheduleByDaySelector);
        viewBinder.registerResource("mainTemplateScheduleBySportSelector", mainTemplateScheduleBySportSelector);


        viewBinder.registerResource("headerTemplateSelector", headerTemplateSelector);
        viewBinder.registerResource("headerMedallistTemplateSelector", headerMedallistTemplateSelector);


        viewBinder.registerResource("accordionTemplateSelector", accordionTemplateSelector);

        viewBinder.registerResource("eventListTemplateSelector", eventListTemplateSelector);

        viewBinder.registerResource("resultMenuTemplateSelector", resultMenuTemplateSelector);

        viewBinder.registerResource("resultTemplateSelector", resultTemplateSelector);

        viewBinder.registerResource("mainTemplateResultSelector", mainTemplateResultSelector);

        viewBinder.registerResource("genericTemplateSelector", genericTemplateSelector);

        viewBinder.registerResource("gridCountryListTemplateSelector", gridCountryListTemplateSelector);

        viewBinder.registerResource("editorialHubTemplateSelector", editorHubTemplateSelector);

        viewBinder.registerResource("photoGalleryTemplateSelector", photoGallerySelector);

        viewBinder.registerResource("videoHubTemplateSelector", videoHubTemplateSelector);

        viewBinder.registerResource("athletesHubTemplateSelector", athletesHubTemplateSelector);

        viewBinder.registerResource("gridAthleteWithCategorySelector", new GridAthleteWithCategorySelector());


        // Read once from a string resource and stored in a field; nothing else in this class uses
        // it.
        customSchemaOverride = activity.getString(R.string.custom_schema_override);

        // Returning true tells the caller the URL has been handled. Any URL starting with http,
        // which includes https, opens in the external browser; every other scheme returns false
        // and is left to other handlers.
        viewBinder.registerResource("LoadExternalOverride", new IUrlSchemaOverride() {
            @Override
            public boolean override(String url) {
                boolean result = false;
                if (url.startsWith("http")) {
                    logger.debug("LoadExternalOverride for url: " + url);
                    IntentUtils.openBrowser(activity, url);
                    result=true;

                }
                return result;
            }
        });


        // Converters are looked up by these keys from layout bindings. Those created with the
        // activity need it for resources or context, and AdvStream gets the platform string.
        viewBinder.registerConverter("ListVisibility",new ListVisibility());
        viewBinder.registerConverter("MatchImageFor",new TDMFImageUrlMatchConverter(activity));
        viewBinder.registerConverter("TagToWinnerName",new TagToWinnerName(activity));
        viewBinder.registerConverter("TagToWinnerScore",new TagToWinnerScore(activity));

        viewBinder.registerConverter("ImageForMenu",new ImageForMenu(activity));
        viewBinder.registerConverter("ImageFor",new TDMFImageUrlConverter(activity));


        viewBinder.registerConverter("TagToVisibilityForProperty",new TagToVisibilityForProperty());
        viewBinder.registerConverter("TagToVisibility",new TagToVisibility());
        viewBinder.registerConverter("ToVisibility",new BooleanToVisibilityConverter());
        viewBinder.registerConverter("TagToVisibilityForImage",new TagToVisibilityForImage());
        viewBinder.registerConverter("TagToVisibilityForMedal",new TagToVisibilityForMedal());
        viewBinder.registerConverter("TagToVisibilityForPushSubscribed",new TagToVisibilityForPushSubscribed());
        viewBinder.registerConverter("TagToInvisibility",new TagToInvisibility());

        viewBinder.registerConverter("TagToVisibilityId",new TagToVisibilityId());

        viewBinder.registerConverter("ToVisibilityExistUrl",new ToVisibilityExistUrl());

        viewBinder.registerConverter("FindCurrentItem",new FindCurrentItem());

        // ToDate is registered twice, under ToDate and ToTimeDuration, each with its own
        // DateTimeTransformer built from the activity.
        viewBinder.registerConverter("ToDate",new ToDate(new DateTimeTransformer(activity)));


        viewBinder.registerConverter("GetAccordionData",new GetAccordionData());
        viewBinder.registerConverter("GetVisibilityForAccordion",new GetVisibilityForAccordion());
        viewBinder.registerConverter("GetNotVisibilityForAccordion",new GetNotVisibilityForAccordion());

        viewBinder.registerConverter("ToTimeDuration",new ToDate(new DateTimeTransformer(activity)));

        viewBinder.registerConverter("GetResultData",new GetResultData());


        viewBinder.registerConverter("SectionsToVisibility",new SectionsToVisibility());
        viewBinder.registerConverter("SectionsToInvisibility",new SectionsToInvisibility());
        viewBinder.registerConverter("ToSection",new ToSectionConverter());

        viewBinder.registerConverter("GetOffset",new GetOffset());

        viewBinder.registerConverter("ADVStream",new AdvStream(platform));
        viewBinder.registerConverter("GetTitleForItem",new GetTitleForItem());

        viewBinder.registerConverter("ToVisibilityExistUrlForCurrentItem",new ToVisibilityExistUrlForCurrentItem());

        viewBinder.registerConverter("ContainerVisibility",new ContainerVisibility());

        viewBinder.registerConverter("RemoveAdvFromItems",new RemoveAdvFromItems());

        viewBinder.registerResource("ReleatedVideoTemplateSelector",releatedVideoTemplateSelector);


        // Source of raw text for every TDMF request. Its cache is switched off through
        // setUseCache(false), and it logs through the bootstrap logger.
        HttpTextProvider provider = new HttpTextProvider();
        provider.setLogger(logger);
        provider.setUseCache(false);

        // Maps extension names found in messages to their parsers. The TDMFMessageParser built
        // below receives this service, so adding a parser here is how a new extension gets read.
        TDMFExtensionService extensionProvider = new TDMFExtensionService();
        extensionProvider.register("Advertising", new AdvertisingParser());
        extensionProvider.register("Tracking", new TrackingParser());
        extensionProvider.register("Layout",new LayoutParser());
        extensionProvider.register("AppParameters",new AppParametersParser());
        extensionProvider.register("Result",new ResultParser());
        extensionProvider.register("Match",new MatchParser());
        extensionProvider.register("Standing",new StandingParser());
        extensionProvider.register("TimeDuration",new TimeDurationParser());
        extensionProvider.register("MedalCount",new MedalCountParser());
        extensionProvider.register("Interstitial",new InterstitialParser());
        extensionProvider.register("Suggested",new SuggestedParser());

        // Tracking is registered only when the API key string resource is non-null and not blank
        // after trimming. With no key the handler has no services but is still registered, so
        // lookups of TrackingHandler succeed.
        TrackingHandler trackingProvider = new TrackingHandler();
        if(App.getStringBy(R.string.flurry_api_key) != null && !App.getStringBy(R.string.flurry_api_key).trim().isEmpty() ) {
            FlurryTracking flurryTracking = new FlurryTracking(activity, App.getStringBy(R.string.flurry_api_key));
            trackingProvider.registerTracking(App.getStringBy(R.string.tracking_service_flurry), flurryTracking);
        }

        // Parser chain: TDMFMessageParser reads messages with the extension parsers, and
        // TrackingTDMFMessageParser wraps it with the tracking handler and the platform string.
        TDMFMessageParser parser = new TDMFMessageParser(extensionProvider,logger);
        parser.setLogger(logger);
        TrackingTDMFMessageParser trackingParser = new TrackingTDMFMessageParser(parser, trackingProvider, platform);


        // Joins fetching and parsing: text from the HTTP provider is turned into TDMFMessage
        // values by the tracking-aware parser. The observable factory and IncrementalDataProvider
        // both use this retriever.
        IDataRetriever<TDMFMessage> dataRetriever = new DataRetriever<TDMFMessage>(provider,trackingParser);

        IDataSerializer jsonSerializer = new JSONSerializer();

        Func<List<Item>, List<Item>> filterHidden = new FilterHiddenItems();

        // Projections are registered by name. Each one is wrapped in MapItemsProjection with the
        // same FilterHiddenItems function, so hidden items are filtered out under every name.
        ProjectionService projectionProvider = new ProjectionService();
        projectionProvider.registerProjection("List", new MapItemsProjection<>(new SelfProjection<Item>(), filterHidden));
        projectionProvider.registerProjection("ListNoAdv", new MapItemsProjection<>(new ListNoAdvProjection(), filterHidden));
        projectionProvider.registerProjection("EmptyListProjection", new MapItemsProjection<>(new EmptyListProjection(), filterHidden));
        projectionProvider.registerProjection("GroupByCategory", new MapItemsProjection<>(new CategoryGroupProjection(), filterHidden));
        projectionProvider.registerProjection("First", new MapItemsProjection<>(new FirstItemProjection(), filterHidden));
        projectionProvider.registerProjection("CurrentItem", new MapItemsProjection<>(new CurrentItemProjection(), filterHidden));
        projectionProvider.registerProjection("Expandable", new MapItemsProjection<>(new ExpandableProjection(new ExpandableTreeBuilder()), filterHidden));

        // ProjectionMapFactory resolves projections through projectionProvider and goes to the
        // view model factory. WhitelabelFragmentFactory picks views for fragments from
        // fragmentToViews and binds them with this viewBinder.
        IProjectionMapFactory mapFactory = new ProjectionMapFactory(projectionProvider);
        FragmentFactory fragmentFactory = new WhitelabelFragmentFactory(fragmentToViews,viewBinder);
        fragmentFactory.setLogger(logger);

        // The observable factory runs retrieval on the thread-pool scheduler. The same instance is
        // also the ITDMFPublisher, so publishing and subscribing go through one object.
        TDMFObservableFactory observableFactory = new TDMFObservableFactory(dataRetriever, scheduler);
        observableFactory.setLogger(logger);
        ITDMFPublisher publisher = observableFactory;
        ITDMFCombiner combiner = new IncrementalDataCombiner();

        // Takes the combiner, retriever, observable factory and publisher, and is passed on to the
        // view model factory.
        IncrementalDataProvider incrementalDataProvider = new IncrementalDataProvider(scheduler,combiner,dataRetriever,observableFactory,publisher);

        // Both handlers share the activity's FragmentManager but target different container ids.
        // Only the main handler's context-change stream feeds the navigation presenter, the
        // observers and the presenters below.
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentHandler = new FragmentHandler(fragmentManager,placeHolderId);
        FragmentHandler rightPanelFragmentHandler = new FragmentHandler(fragmentManager,rightPanelPlaceholder);
        INavigationPresenter navigationPresenter = new NavigationPresenter(fragmentHandler.contextChangeNotifications());
        // Head of the executor chain. It is decorated with the navigation presenter and
        // FragmentManager, and it is what OpenItem, the view model factory and the
        // ITDMFItemExecutor registration receive. Its next links are set further down.
        ItemExecutorBase blockChainExecutor = new NavigationPresenterDecorator(new BlockChainExecutor(), navigationPresenter, fragmentManager);
        viewBinder.registerConverter("OpenItem",new OpenItem(blockChainExecutor));

        // Built from the contexts map. The same resolver instance backs AppSchemaOverride here and
        // the behavior-mapping executor, the deep-link override and the view model factory below.
        IContextResolver contextResolver = new ContextResolver(contexts);
        viewBinder.registerResource("AppSchemaOverride",new CustomUrlSchemaOverride(contextResolver));

        IPopUpPresenter popUpPresenter = new PopUpPresenter(activity, settingsManager);
        IPropertyHandler actionBarTitleHandler = new ActionBarTitleHandler(activity.getActionBar());


        // Home sections use homeSectionProjections and all other sections use
        // customSectionProjections, both resolved through the same ProjectionService.
        ITDMFProjection<Section> homeSectionProjection = new HomeSectionProjection(homeSectionProjections, projectionProvider);

        ITDMFProjection<Section> genericSectionProjection = new GenericSectionProjection(customSectionProjections, projectionProvider);

        // Built before navigationManager exists. setNavigationManager later closes the cycle,
        // because NavigationManager itself takes this factory.
        viewModelFactory = new WhitelabelViewModelFactory(mapFactory, blockChainExecutor, observableFactory, incrementalDataProvider, fragmentHandler.contextChangeNotifications(), notificationScheduler,contextResolver,fragmentManager,homeSectionProjection,actionBarTitleHandler,genericSectionProjection);
        viewModelFactory.setLogger(logger);

        AdvertisingHandler advertisingProvider = new AdvertisingHandler();

        // The two functions turn an ad slot name into a ViewGroup in the activity. Each returns
        // null when its map is null, the name is not a key, or getIdentifier returns 0 for an id
        // name not defined in this package. For example, a map entry from top to adv_top makes
        // invoke of top find the view with id adv_top.
        advertisingPresenter = new AdvertisingPresenter(
                new Func<String, ViewGroup>() {
                    @Override
                    public ViewGroup invoke(final String value) {
                        ViewGroup adv = null;
                        if(advertisingtoview != null){
                            final String adv_id = advertisingtoview.get(value);
                            if(adv_id!=null) {
                                int viewID = activity.getResources().getIdentifier(adv_id, "id", packageName);
                                if (viewID != 0)
                                    adv = (ViewGroup) activity.findViewById(viewID);
                            }
                        }
                        return adv;
                    }
                },
                new Func<String, ViewGroup>() {
                    @Override
                    public ViewGroup invoke(final String value) {
                        ViewGroup adv = null;
                        if(advertisingtoview_container != null){
                            final String adv_id = advertisingtoview_container.get(value);
                            if(adv_id!=null) {
                                int viewID = activity.getResources().getIdentifier(adv_id, "id", packageName);
                                if (viewID != 0)
                                    adv = (ViewGroup) activity.findViewById(viewID);
                            }
                        }
                        return adv;
                    }
                },

                fragmentHandler.contextChangeNotifications(), observableFactory, advertisingProvider, notificationScheduler, platform, activity.getResources().getDimensionPixelSize(R.dimen.ad_height), viewDraedState);

        // The interstitial container is looked up by R.id.interstitial each time the function is
        // invoked, not once here, so it is found in the activity's view hierarchy as it is at that
        // moment.
        InterstitialHandler interstitialProvider = new InterstitialHandler();

        interstitialPresenter = new InterstitialPresenter(
                fragmentHandler.contextChangeNotifications(), observableFactory, interstitialProvider, notificationScheduler, platform, activity,
                new Func<Void,ViewGroup>() {
                    @Override
                    public ViewGroup invoke(Void aVoid) {
                        return (ViewGroup) activity.findViewById(R.id.interstitial);

                    }
                }

        );


        IMenuItemHandler shareMenuItemHandler = new ShareMenuItemHandler();
        // The observer is not kept in a field. Its effect comes from what its constructor does
        // with the context-change notifications and the share menu handler; the same holds for the
        // filter, search and action bar observers.
        new ShareObserver(fragmentHandler.contextChangeNotifications(), observableFactory, notificationScheduler, activity, shareMenuItemHandler);

        // The presenter type follows ScreenUtils.isTablet. FilterMenuItemHandler and the filter
        // observer get the chosen one and use it without knowing the variant.
        IFilterPresenter filterPresenter;
        if (ScreenUtils.isTablet(activity)) {
            filterPresenter = new TabletFilterPresenter(activity);
        } else {
            filterPresenter = new SmartphoneFilterPresenter(activity);
        }
        IMenuItemHandler filterMenuItemHandler = new FilterMenuItemHandler(filterPresenter);
       new FilterObserver(fragmentHandler.contextChangeNotifications(), observableFactory, notificationScheduler, activity, filterMenuItemHandler);



        ISearchPresenter searchPresenter;
        if(ScreenUtils.isTablet(activity)){
            searchPresenter = new TabletSearchPresenter(activity);
        }else{
            searchPresenter = new SmartphoneSearchPresenter(activity);
        }
        IMenuItemHandler searchMenuItemHandler = new SearchMenuItemHandler(searchPresenter);
        new SearchObserver(fragmentHandler.contextChangeNotifications(), observableFactory, notificationScheduler, activity, searchMenuItemHandler);

        // Needs the fragment factory, view model factory, observable factory and main fragment
        // handler, which is why it is built this late. The template selectors above read it only
        // when they bind, after this assignment.
        navigationManager = new NavigationManager(fragmentFactory,viewModelFactory,observableFactory,fragmentHandler);
        viewModelFactory.setNavigationManager(navigationManager);

        // The title argument is ignored; only the message is shown, as a short Toast on the
        // activity.
        IWarningService warningService = new IWarningService() {
            @Override
            public void warn(String title, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        };

        // Labels from string resources given to the executors. The same send text goes to
        // SendMailExecutor, AppParametersExecutor and ShareExecutor.
        String activity_not_found = activity.getString(R.string.activity_not_found);
        String play = activity.getString(R.string.play);
        String renrovo_terms_open = activity.getString(R.string.renrovo_terms_open);
        String send = activity.getString(R.string.send);
        String calendar = activity.getString(R.string.calendar);

        ItemExecutorBase youtubeExecutor = new YoutubeExecutor(activity, play, activity_not_found, warningService);
        ItemExecutorBase deepURLExecutor = new ExternalLinkExecutor(activity, renrovo_terms_open, activity_not_found, warningService);
        ItemExecutorBase pushExecutor = new SubscribeToPushExecutor(activity, calendar, activity_not_found, warningService);
        ItemExecutorBase sendMailExecutor = new SendMailExecutor(activity, send, activity_not_found, warningService);
        ItemExecutorBase fallbackExecutor = new FallbackExecutor();
        ItemExecutorBase behaviorMapping = new BehaviorMappingExecutor(navigationManager, contextResolver);
        ItemExecutorBase appParametersExecutor = new AppParametersExecutor(activity, send, activity_not_found, warningService);
        ItemExecutorBase shareExecutor = new ShareExecutor(activity,send,activity_not_found,warningService);

        // Executors are chained: each one passes the item to the next when it does not handle it
        blockChainExecutor.setNext(pushExecutor);
        // With both optional executors null, an item can pass through nine links in this order:
        // blockChain, push, share, behaviorMapping, youtube, deepURL, sendMail, appParameters and
        // fallback. A non-null answerExecutor adds a link after push and a non-null divaExecutor
        // adds one before fallback, for at most eleven.
        if (answerExecutor != null) {
            pushExecutor.setNext(answerExecutor);
            answerExecutor.setNext(shareExecutor);
        } else
            pushExecutor.setNext(shareExecutor);

        shareExecutor.setNext(behaviorMapping);
        behaviorMapping.setNext(youtubeExecutor);
        youtubeExecutor.setNext(deepURLExecutor);
        deepURLExecutor.setNext(sendMailExecutor);
        sendMailExecutor.setNext(appParametersExecutor);
        // fallbackExecutor is the last link in both branches, so it is where an item ends up when
        // no earlier executor handles it.
        if (divaExecutor != null) {
            appParametersExecutor.setNext(divaExecutor);
            divaExecutor.setNext(fallbackExecutor);

        } else {
            appParametersExecutor.setNext(fallbackExecutor);
        }

        // pushProvider is compared without regard to case against the two provider names. If it
        // matches neither, pushManager stays null, nothing is registered for IPushManager, and
        // setUpPush cannot be used.
        if( pushProvider.equalsIgnoreCase(PusherProviderNames.PUSH_MANAGER) ) {

            // In the first provider's chain, registration and request sending feed PushSubscriber,
            // which PushManager drives with the static pushSubscriptions map.
            IPushRegistration pushRegistration = new GCMPushRegistration(activity, settingsManager);
            IPushRequestSender pushSender = new PushRequestSender(settingsManager, jsonSerializer);
            IPushSubscriber pushSubscriber = new PushSubscriber(pushRegistration, pushSender, activity, settingsManager);
            pushManager = new PushManager(pushSubscriptions, pushSubscriber, settingsManager);
            serviceRegistry.registerService(IPushManager.class, pushManager);
        }else if( pushProvider.equalsIgnoreCase(PusherProviderNames.URBAN_AIRSHIP) ){
            // The second provider needs only the subscriptions map, the activity and the settings
            // manager.
            pushManager = new UrbanAirshipPushManager(pushSubscriptions,activity,settingsManager);
            serviceRegistry.registerService(IPushManager.class, pushManager);
        }

        IConfigHandler configHandler = new ConfigHandler(activity);
        IOrientationHandler orientationHandler = new OrientationHandler(fragmentHandler.contextChangeNotifications(),activity);

        deepLinkSchemaOverride = new DeepLinkSchemaOverride(contextResolver);

        ITrackingPush trackingPush = new TrackingPush();

        // Services are keyed by interface type. navigationPresenter is registered under two
        // interfaces, and observableFactory under both ITDMFObservableFactory and ITDMFPublisher.
        serviceRegistry.registerService(INavigationManager.class,navigationManager);
        serviceRegistry.registerService(ITDMFObservableFactory.class,observableFactory);
        serviceRegistry.registerService(IViewBinder.class,viewBinder);
        serviceRegistry.registerService(IViewModelFactory.class,viewModelFactory);
        serviceRegistry.registerService(IFragmentFactory.class,fragmentFactory);
        serviceRegistry.registerService(ITDMFPublisher.class,observableFactory);
        serviceRegistry.registerService(IConfigHandler.class,configHandler);
        serviceRegistry.registerService(IContextResolver.class,contextResolver);
        serviceRegistry.registerService(TrackingHandler.class,trackingProvider);
        serviceRegistry.registerService(AdvertisingHandler.class,advertisingProvider);
        serviceRegistry.registerService(InterstitialHandler.class,interstitialProvider);
        serviceRegistry.registerService(INavigationPresenter.class, navigationPresenter);
        serviceRegistry.registerService(INavigationPresenterInitialization.class,navigationPresenter);
        // Three IMenuItemHandler instances share one type, so the SERVICE_MENU names are what tell
        // them apart at lookup.
        serviceRegistry.registerService(IMenuItemHandler.class,shareMenuItemHandler,SERVICE_MENU_SHARE);
        serviceRegistry.registerService(IMenuItemHandler.class,filterMenuItemHandler,SERVICE_MENU_FILTER);
        serviceRegistry.registerService(IMenuItemHandler.class,searchMenuItemHandler,SERVICE_MENU_SEARCH);
        serviceRegistry.registerService(ISettingsManager.class,settingsManager);
        serviceRegistry.registerService(IDataSerializer.class,jsonSerializer);
        serviceRegistry.registerService(ITDMFItemExecutor.class, blockChainExecutor);

        // The two FragmentHandler registrations are told apart by the SERVICE_FRAGMENT_HANDLER
        // names, so callers must ask with the right one.
        serviceRegistry.registerService(FragmentHandler.class,fragmentHandler,SERVICE_FRAGMENT_HANDLER_MAIN);
        serviceRegistry.registerService(FragmentHandler.class,rightPanelFragmentHandler,SERVICE_FRAGMENT_HANDLER_RIGHT);


        serviceRegistry.registerService(IOrientationHandler.class, orientationHandler);
        serviceRegistry.registerService(IPropertyHandler.class,actionBarTitleHandler, SERVICE_ACTIONBAR_TITLE);
        serviceRegistry.registerService(IUrlSchemaOverride.class,deepLinkSchemaOverride);
        serviceRegistry.registerService(IPopUpPresenter.class, popUpPresenter);
        serviceRegistry.registerService(ITrackingPush.class, trackingPush);

        // Registers popUpPresenter again under IPopUpPresenter with the same instance as above.
        serviceRegistry.registerService(IPopUpPresenter.class, popUpPresenter);

        // Sent after all registrations above, so a receiver of this local broadcast can already
        // look up every service built here.
        App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getFinishSuperBootStrapper());

        // Created last and, like the other observers, not kept in a field. It receives the main
        // fragment handler along with the context-change stream.
        new ActionBarObserver(fragmentHandler.contextChangeNotifications(), observableFactory, notificationScheduler, activity, fragmentHandler);

    }

    /**
     * Builds one fixed Item with the tags isBig and isNewsLayout, the state isDetails and a
     * Joda-Time timestamp, and passes it with the activity to a new PublicAPIExecutor. The
     * executor reference is not kept.
     */
    private void checkPublicAPI(Activity activity){
        Item item = new Item("25395","test related item 12345","","",new Category(),new DateTime("2013-03-19T15:09:00.0000000Z"),"http://en.content.example/mobileapp/editorial/news/articleid=25395.json","application/json","",new String[]{"isBig","isNewsLayout"},new String[]{"isDetails"},"",new Image[]{},new HashMap());

        PublicAPIExecutor pl = new PublicAPIExecutor(item,activity);

    }

    /**
     * Delegates to the navigation manager. navigationManager is set only in initialize, so run
     * must come after it.
     */
    public void run(final String context, final String location) {
        navigationManager.navigate(context,location);
    }

    public boolean isNavigateTo() {
        return navigateTo;
    }

    public void setNavigateTo(boolean navigateTo) {
        this.navigateTo = navigateTo;
    }

    public String getItemToNavigate() {
        return itemToNavigate;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setItemToNavigate(String itemToNavigate) {
        this.itemToNavigate = itemToNavigate;
    }

    private boolean openDiva;

    /**
     * Copies itemToNavigate and clears it and navigateTo before calling override, so the state is
     * already reset while the deep link is handled. Decoding is turned on first. If initialize has
     * not run, deepLinkSchemaOverride is null and nothing is opened, but logger is also created
     * only in initialize.
     */
    public void openItem(){
        if(deepLinkSchemaOverride!=null){
            String itemInstant = itemToNavigate;
            itemToNavigate = "";
            navigateTo = false;
            deepLinkSchemaOverride.setDecodeItem(true);
            deepLinkSchemaOverride.override(itemInstant);
        }
        logger.debug("Push subscription finished.");
    }



    /**
     * Relies on pushManager, which initialize sets only for a recognised pushProvider.
     */
    public void setUpPush() {
            pushManager.registerPushes();
            logger.debug("Push subscription finished.");
     }


    /**
     * Returns the static activity field, the one from the most recent initialize on any instance,
     * not one tied to this object.
     */
    public Activity getActivity() {
        return activity;
    }

    public void setOpenDiva(boolean enable) {
        this.openDiva = enable;
    }

    public boolean isOpenDiva() {
        return openDiva;
    }

    /**
     * Returns the same subject given to AdvertisingPresenter, so values pushed here reach the
     * presenter.
     */
    public ISubject<Boolean> getViewDraedState(){
        return viewDraedState;
    }

    /**
     * Returns an empty string when the current view model is not a TDMFViewModel, which includes
     * when it is null, since instanceof is false for null.
     */
    public String getViewModelContext() {
        return (viewModelFactory.getViewModel() instanceof TDMFViewModel) ? ((TDMFViewModel) viewModelFactory.getViewModel()).getContext():"";
    }

    /**
     * Does nothing unless the current view model is a TDMFViewModel; it never creates one.
     */
    public void setViewModelContext(String context) {
        if (viewModelFactory.getViewModel() instanceof TDMFViewModel) {
            ((TDMFViewModel) viewModelFactory.getViewModel()).setContext(context);
        }
    }

    public ViewBinder getViewBinder() {
        return viewBinder;
    }

    public FragmentHandler getFragmentHandler() {
        return fragmentHandler;
    }
}
