/*
 * Drives screen changes. For a context and location it prepares the context's view model, then
 * either launches an external activity or publishes the data request, builds the fragment, binds
 * it and hands it to the fragment handler. It remembers the last location for each context in
 * contextLocations, which the reload methods use to republish data. It also tracks opened dialog
 * fragments by context so they can be dismissed together. The current context is not set by
 * navigation; it comes from the fragment handler's context change notifications.
 */
package com.renrovo.tdmf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interactive.PhotoGalleryFragment;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.utils.ExternalActivityUtils;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.interfaces.IBindableFragment;
import com.renrovo.tdmf.interfaces.IFragmentFactory;
import com.renrovo.tdmf.interfaces.IFragmentHandler;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.tracking.ITracking;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NavigationManager implements INavigationManager, IDisposable {

	private final IFragmentFactory fragmentFactory;
	private final IViewModelFactory viewModelFactory;
	private final IFragmentHandler fragmentHandler;
	/**
	 * Fetched from the App service registry after a show call returns, and only while it is still
	 * unset.
	 */
	private ISettingsManager settingsManager;
	private ITDMFPublisher publisher;
	private ITracking trackingManager;
	private final IDisposable subscription;

	/**
	 * Updated only by the subscription made in the constructor.
	 */
	private String currentContext;
	private String currentLocation;
	/**
	 * Item stored by navigateToPhoto and handed to any PhotoGalleryFragment that a later
	 * navigation creates.
	 */
	private Item item;

	public NavigationManager(final IFragmentFactory fragmentFactory, final IViewModelFactory viewModelFactory, final ITDMFPublisher publisher, final IFragmentHandler fragmentHandler) {
		this.fragmentFactory = fragmentFactory;
		this.viewModelFactory = viewModelFactory;
		this.fragmentHandler = fragmentHandler;
		this.publisher = publisher;
		contextLocations = new HashMap<String, String>();
		dialogMap = new HashMap<String,DialogFragment>();
		// Keeps currentContext in step with the handler; dispose ends this subscription.
		subscription = fragmentHandler
				.contextChangeNotifications()
				.subscribe(
						Observers.fromAction(new Action<String>() {
							@Override
							public void invoke(String obj) {
								currentContext = obj;
							}
						})
				);
	}
	@Override
	public void navigate(final String context, final String location) {
		internalNavigate(context, location, true, false);
		// After the new screen is shown, every dialog opened through openDialog is dismissed.
		if(dialogMap != null && dialogMap.size()>0) {
			closeAllDialogs(context);
		}
	}
	@Override
	public void openDialog(final String context, final String location, final String className, final Object params) {
		internalDialogNavigate(context, location, false, false, className, params);
	}

	@Override
	public void closeAllDialogs(String context) {
		// Dismisses each dialog in dialogMap; the context argument does not filter which ones.
		if(dialogMap.size() >0) {
			Set<String> keysSet = dialogMap.keySet();
			for (String key : keysSet) {
				DialogFragment dialog = dialogMap.get(key);
				dialog.dismiss();
			}
		}
	}
	@Override
	public void navigateReplacing(final String context, final String location) {
		// Same as navigate, except that the transaction is not added to the back stack and open
		// dialogs stay.
		internalNavigate(context, location, false, false);
	}
	@Override
	public void navigateWithNoNavigateFlag(final String context, String location) {
		// Adds to the back stack and passes the no-navigate flag through to the fragment handler.
		internalNavigate(context, location, true, true);
	}
	@Override
	public void navigateToPhoto(final String context, final String location, Item item) {
		this.item = item;
		internalNavigate(context, location, true, false);
	}

	public void internalNavigate(final String context, final String location, final boolean addToBackstack, final boolean isNoNavigate) {
		// A null context does nothing.
		if(context != null) {
			Object model = viewModelFactory.viewModelFor(context);
			((TDMFViewModel) model).setContext(context);
			if(ExternalActivityUtils.shallBeInExternalActivity(context)) {
				ExternalActivityUtils.launchExternalActivity(context);
			} else {
				// Data for the context and location is requested before the fragment is built and
				// bound.
				publisher.publishTDMF(context, location);
				Fragment fragment = fragmentFactory.fragmentFor(context, location);
				if(fragment != null) {
					if(fragment instanceof IBindableFragment)
						((IBindableFragment)fragment).bindWith(model);

					if(fragment instanceof PhotoGalleryFragment)
						((PhotoGalleryFragment)fragment).setItem(item);

					// The location is recorded only when a fragment was produced, and reload later
					// republishes it.
					contextLocations.put(context, location);
					currentLocation = location;
					// The Splash context never goes on the back stack, whatever the caller asked;
					// for example, navigate("Splash", loc) shows it with backstack false.
					boolean backstack = (context.equalsIgnoreCase("Splash")) ? false : addToBackstack;
					try {
						this.fragmentHandler.show(fragment, context, backstack, isNoNavigate);
						if (settingsManager == null)
							settingsManager = App.getInstance().getService(ISettingsManager.class);
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private Map<String, DialogFragment> dialogMap;
	public void internalDialogNavigate(final String context, final String location, final boolean addToBackstack, final boolean isNoNavigate, final String className, Object params) {
		// Runs the full dialog path unless both the context matches currentContext and the
		// location matches currentLocation; in that case only the data is republished.
		if(!context.equals(currentContext) || !currentLocation.equals(location)) {
			Object model = viewModelFactory.viewModelFor(context);
			((TDMFViewModel) model).setContext(context);
			if(ExternalActivityUtils.shallBeInExternalActivity(context)) {
				ExternalActivityUtils.launchExternalActivity(context);
			} else {
				publisher.publishTDMF(context, location);
				// The factory's fragment for this context must be a DialogFragment, or the cast
				// throws.
				DialogFragment fragment = (DialogFragment) fragmentFactory.fragmentFor(context, location);
				if(fragment != null) {
					if(fragment instanceof IBindableFragment)
						((IBindableFragment)fragment).bindWith(model);

					// A non-null params value must be a String; it reaches the dialog as the
					// "params" argument.
					if(params != null){
						Bundle bundle = new Bundle();
						bundle.putString("params",(String)params);
						fragment.setArguments(bundle);
					}

					contextLocations.put(context, location);
					currentLocation = location;
					boolean backstack = (context.equalsIgnoreCase("Splash")) ? false : addToBackstack;
					try {
						this.fragmentHandler.openDialog(fragment,className, context, backstack, isNoNavigate);
						if(fragment != null)
							dialogMap.put(context,fragment);
						if (settingsManager == null)
							settingsManager = App.getInstance().getService(ISettingsManager.class);
					} catch (Exception e) {
					}
				}
			}
		}
		else
			publisher.publishTDMF(context,location);
	}

	@Override
	public void reload() {
		// Republishes the current context with the location last recorded for it, or null if none
		// was recorded.
		publisher.publishTDMF(currentContext, contextLocations.get(currentContext));
	}
	@Override
	public void reload(final String location) {
		// The given location is used only while no location has been recorded for any context;
		// after that it is ignored in favour of the current context's recorded location.
		if (contextLocations == null || contextLocations.size() == 0)
			publisher.publishTDMF(currentContext, location);
		else
			reload();
	}
	@Override
	public void reloadThirRail() {
		// Republishes the ThirdRail context with whatever location addThirdRail or a navigation
		// stored under that key.
		publisher.publishTDMF("ThirdRail", contextLocations.get("ThirdRail"));
	}
	@Override
	public String getCurrentContext() {
		return currentContext;
	}

	public Map<String, String> contextLocations;

	@Override
	public void addThirdRail(final String context, final String url) {
		// Stores the URL as the context's location, overwriting any location recorded by
		// navigation.
		contextLocations.put(context, url);
	}

	@Override
	public void dispose() {
		this.subscription.dispose();
	}
	@Override
	public String getUrlFromContext(String context) {
		return contextLocations.get(context);
	}
}
