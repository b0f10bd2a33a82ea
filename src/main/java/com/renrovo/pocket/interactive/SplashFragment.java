/*
 * Shows the splash screen while the app configuration loads. It hides the action bar, then
 * subscribes to the "Splash" data stream and acts on the first Ready emission. Failed emissions
 * along the way reveal an error label. After Ready, a background thread waits 2.5 seconds. It then
 * either hands the config to a pending popup or publishes the config as the menu and navigates to
 * a bootstrapper target or to the home item, restoring the action bar on the UI thread. If the
 * locator has no observable factory, one is built locally with its own parsers.
 */
package com.renrovo.pocket.interactive;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.pocket.App;
import com.renrovo.pocket.extensions.AppParametersParser;
import com.renrovo.pocket.extensions.LayoutParser;
import com.renrovo.pocket.extensions.MatchParser;
import com.renrovo.pocket.extensions.ResultParser;
import com.renrovo.pocket.extensions.StandingParser;
import com.renrovo.pocket.extensions.TimeDurationParser;
import com.renrovo.pocket.interfaces.IPropertyHandler;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.popup.IPopUpPresenter;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.sport.MedalCountParser;
import com.renrovo.tdmf.AdvertisingParser;
import com.renrovo.tdmf.DataRetriever;
import com.renrovo.tdmf.FragmentHandler;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TDMFExtensionService;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.tdmf.TDMFMessageParser;
import com.renrovo.tdmf.TDMFObservableFactory;
import com.renrovo.tdmf.TrackingParser;
import com.renrovo.tdmf.interfaces.IBindableFragment;
import com.renrovo.tdmf.interfaces.IDataRetriever;
import com.renrovo.tdmf.interfaces.IFragmentFactory;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.ui.BindableFragment;

import java.util.List;

public class SplashFragment extends BindableFragment {
	/**
	 * Services are resolved during construction; the fragment handler and action-bar title handler
	 * are looked up by name as well as by type.
	 */
	private IServiceLocator serviceLocator = App.getInstance();
	private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);
	private ITDMFObservableFactory observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
	private ITDMFPublisher tdmfPublisher = serviceLocator.getService(ITDMFPublisher.class);
	private FragmentHandler fragmentHandler = serviceLocator.getService(FragmentHandler.class, "service_fragment_handler_right");
	private IViewModelFactory viewModelFactory = serviceLocator.getService(IViewModelFactory.class);
	private IFragmentFactory fragmentFactory = serviceLocator.getService(IFragmentFactory.class);
	private IPropertyHandler actionBarTitleHandler = serviceLocator.getService(IPropertyHandler.class, "service_actionbar_title");
	private ISettingsManager settingsManager = serviceLocator.getService(ISettingsManager.class);
	private IPopUpPresenter popUpPresenter = serviceLocator.getService(IPopUpPresenter.class);    

	private TextView generic_error_label;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity is cached before hideActionBar, which needs it, and is later used from the
		// background thread to post UI work.
		activity = this.getActivity();
		// The flag decides whether the action bar spacer calls on the parent run at all.
		isMainActivity = activity instanceof MainActivity;
		View view = inflater.inflate(R.layout.fragment_splash, container, false);
		hideActionBar();

		if (observableFactory == null) {
			observableFactory = forceRecoverObservableFactory();
		}
		// The disposable is kept so onDestroy can end the subscription. where() evaluates every
		// emission until take(1) completes, so isReady's side effect on Failed data runs for each
		// failure before the first Ready.
		subscription = Observables
		.from(observableFactory.observableFor("Splash"))
		.where(isReady())
		.take(1)
		.subscribe(Observers.fromAction(new Action<TDMFData>() {
			@Override
			public void invoke( final TDMFData configData) {
				// waits before leaving the splash, off the main thread
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The delay happens on a plain thread so the UI stays responsive; if
							// the thread is interrupted, neither the popup nor the home screen is
							// loaded.
							Thread.sleep(2500);
							// A pending popup takes priority: it receives the config and presents
							// itself, and loadHome is not called from here.
							if (!popUpPresenter.isToShow()) {
								loadHome(configData);
							} else {
								popUpPresenter.setTDMFData(configData);
								popUpPresenter.present();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}));

		generic_error_label = (TextView) view.findViewById(R.id.generic_error_label);
		// If a failure arrived before the label was found, isReady could not update it because the
		// label was null. isVisible carries that failure, so the label is shown here.
		if(isVisible) 
			
			generic_error_label.setVisibility(View.VISIBLE);
		else 
			generic_error_label.setVisibility(View.GONE);

		return view;
	}


	/**
	 * Builds an observable factory from scratch: text fetched over HTTP is parsed into messages by
	 * a parser with nine named extension parsers. Results are scheduled on the thread pool, and
	 * parser logging is discarded through NullLogger.
	 */
	private ITDMFObservableFactory forceRecoverObservableFactory() {
		HttpTextProvider httpProvider = new HttpTextProvider();
		TDMFExtensionService extensionProvider = new TDMFExtensionService();
		extensionProvider.register("Advertising", new AdvertisingParser());
		extensionProvider.register("Tracking", new TrackingParser());
		extensionProvider.register("Layout", new LayoutParser());
		extensionProvider.register("AppParameters", new AppParametersParser());
		extensionProvider.register("Result", new ResultParser());
		extensionProvider.register("Match", new MatchParser());
		extensionProvider.register("Standing", new StandingParser());
		extensionProvider.register("TimeDuration", new TimeDurationParser());
		extensionProvider.register("MedalCount", new MedalCountParser());
		TDMFMessageParser parser = new TDMFMessageParser(extensionProvider, NullLogger.instance);
		IDataRetriever<TDMFMessage> dataRetriever = new DataRetriever<TDMFMessage>(httpProvider, parser);
		return new TDMFObservableFactory(dataRetriever, ThreadPoolScheduler.instance);
	}

	/**
	 * Runs on the background thread started above, so any view changes are posted with
	 * runOnUiThread.
	 */
	private void loadHome(TDMFData configData) {	
		// A pending navigation target wins over the home item. The menu is still published, the
		// target is opened, and the flag is cleared so the next splash goes home.
		if(App.getInstance().getBootstrapper().isNavigateTo()){
			tdmfPublisher.publishTDMF("Menu", configData);
			App.getInstance().getBootstrapper().openItem();
			App.getInstance().getBootstrapper().setNavigateTo(false);
			return;
		}

		// Only when a config item carries the isHome behaviour does the screen navigate to home
		// and show the action bar again.
		Item homeItem = findItemInConfig(configData, "isHome");
		if (homeItem != null) {
			tdmfPublisher.publishTDMF("Menu", configData);
			navigationManager.navigate("Home", homeItem.Url);

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ActionBar actionBar = activity.getActionBar();
					if (actionBar != null) {
						actionBar.show();
					}
					showSpacerInParentActivity();
				}
			});
		}
		// Checked after the home step and regardless of whether a home item was found.
		if(App.getInstance().getBootstrapper().isOpenDiva())
		{				
			App.getInstance().getBootstrapper().openItem();

		}

	}

	/**
	 * Only on tablets, for items marked isThirdRail and then isLiveblogging. Each item gets a view
	 * model for its context, its URL is published to that context, and the bound fragment is
	 * shown. Only the third rail is also registered with the navigation manager.
	 */
	private void loadThirdRail(TDMFData configData) {
		Item thirdRailItem = findItemInConfig(configData, "isThirdRail");
		if (thirdRailItem != null && ScreenUtils.isTablet(activity)) {
			final String thirdRailContext = (String) settingsManager.getValue(R.string.third_rail_context);
			final Object viewModel = viewModelFactory.viewModelFor(thirdRailContext);
			tdmfPublisher.publishTDMF(thirdRailContext, thirdRailItem.Url);
			final Fragment fragment = fragmentFactory.fragmentFor(thirdRailContext);
			if (fragment == null) {
				// Returning here also skips the live-blogging block below.
				return;
			}
			if (fragment instanceof IBindableFragment) {
				((IBindableFragment) fragment).bindWith(viewModel);
			}

			fragmentHandler.show(fragment, thirdRailContext, false, false);
			navigationManager.addThirdRail(thirdRailContext, thirdRailItem.Url);
		}

		thirdRailItem = findItemInConfig(configData, "isLiveblogging");
		if (thirdRailItem != null && ScreenUtils.isTablet(activity)) {
			final String liveBloggingContext = (String) settingsManager.getValue(R.string.isliveblogging_context);
			final Object viewModel = viewModelFactory.viewModelFor(liveBloggingContext);
			tdmfPublisher.publishTDMF(liveBloggingContext, thirdRailItem.Url);
			final Fragment fragment = fragmentFactory.fragmentFor(liveBloggingContext);
			if (fragment == null) {
				return;
			}
			if (fragment instanceof IBindableFragment) {
				((IBindableFragment) fragment).bindWith(viewModel);
			}
			fragmentHandler.show(fragment, liveBloggingContext, false, false);
		}


	}

	/**
	 * Scans every config item and keeps the last match. For items [A(isHome), B(isHome)] the
	 * result is B. A null or empty list, or no match, gives null. The message is expected to
	 * contain a "config" section.
	 */
	private Item findItemInConfig(TDMFData configData, String behaviour) {
		Item homeConfigItem = null;
		final List<Item> configItems = configData.getMessage().getSection("config").getItems();
		if (configItems == null || configItems.size() == 0) {
			homeConfigItem = null;
		} else {
			for (Item item : configItems) {
				if (item != null && item.hasBehavior(behaviour)) {
					homeConfigItem = item;
				}
			}
		}
		return homeConfigItem;
	}

	private Func<TDMFData, Boolean> isReady() {
		return new Func<TDMFData, Boolean>() {
			@Override
			public Boolean invoke(final TDMFData tdmfData) {
				// The stream is not moved to the UI thread in this chain, so the label update is
				// posted to it. The flag also records the failure for onCreateView in case the
				// label does not exist yet.
				if(tdmfData.getState() == TDMFData.State.Failed) {
					isVisible = true;
					if (generic_error_label != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								generic_error_label.setVisibility(View.VISIBLE);
							}
						});
					}
				}
				// Failed returns false, so a failure does not use up take(1) and a later Ready can
				// still move on.
				return tdmfData.getState() == TDMFData.State.Ready;
			}
		};
	}

	private IDisposable subscription;
	private boolean isVisible = false;
	private Activity activity;
	private boolean isMainActivity = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposing stops further emissions; a wait thread that has already started is not
		// affected.
		if (subscription != null) {
			subscription.dispose();
		}
	}

	public void onSaveInstanceState(final Bundle outState) {
	}

	private void hideSpacerFromParentActivity() {
		if (isMainActivity) {
			return;
		}
		MainActivity parentActivity = (MainActivity) activity;
	    parentActivity.hideActionBarSpacer();
	}

	private void showSpacerInParentActivity() {
		// Only a MainActivity host has the spacer methods, so other hosts return before the cast.
		if (!isMainActivity) {
		    return;
		}
		MainActivity parentActivity = (MainActivity) activity;
	    parentActivity.showActionBarSpacer();
	}

	@SuppressLint("InlinedApi")
	private void hideActionBar() {
		// getActionBar returns null when the activity has no action bar, hence the check.
		if (activity.getActionBar() != null) {
			activity.getActionBar().hide();
		}
		View actionBarSpacer = activity.findViewById(R.id.actionBarSpacer);
		// in splash fragment we don't know
		// if the action bar spacer is
		// present or not depending
		// on the activity in that we are
		if (actionBarSpacer!=null) {
			actionBarSpacer.setVisibility(View.GONE);
		}
	}
}
