/*
 * Shows and hides banner ads for the current screen context by reacting to content data and a
 * displayed flag. Each context string is mapped to that context's data stream, paired with the
 * latest displayed flag, filtered to ready data on the visible tab, turned into this platform's ad
 * extensions, and handed to the subscriber on the notification scheduler. The subscriber asks the
 * provider for each extension's ad and either shows it, giving the content view a bottom margin of
 * the ad height, or hides it and resets that margin. The last shown ad is kept so a local refresh
 * broadcast can re-show it.
 */
package com.renrovo.tdmf.advertising;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.common.Iterables;
import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.utils.UtilsAnimation;

import java.util.List;

public class AdvertisingPresenter implements IDisposable {
    /**
     * Returns the ad container for a lower-cased ad type; it is emptied and then filled with the
     * ad view or hidden.
     */
    private final Func<String, ViewGroup> container;
    /**
     * Returns the content view for a lower-cased ad type, whose bottom margin makes room for the
     * ad.
     */
    private final Func<String, ViewGroup> content;
    /**
     * Bottom margin, in the pixels setMargins takes, given to the content view while an ad shows.
     */
    private final int adHeight;
    private final IObservable<String> contexts;
    private final ITDMFObservableFactory observables;
    private final IAdvertisingProvider advertisingProvider;
    private final IScheduler notificationScheduler;
    private final IObservable<Boolean> viewDisplayed;
    private final String platform;
    /**
     * Built by run and released by dispose.
     */
    private IDisposable subscription;
    /**
     * Latest context from the contexts stream, set before its data is observed and read by the tab
     * filter and checkContext.
     */
    private String context;
    /**
     * Last ad shown; refresh re-shows it, and hide or hideAll clear it.
     */
    private Advertising advertising;
    private RefreshBanner refreshBanner = new RefreshBanner();

    public AdvertisingPresenter(
            Func<String, ViewGroup> container,
            Func<String, ViewGroup> content,
            IObservable<String> contexts,
            ITDMFObservableFactory observables,
            IAdvertisingProvider advertisingProvider,
            IScheduler notificationScheduler,
            String platform,
            int adHeight,
            IObservable<Boolean> viewDisplayed
    ) {
        this.container = container;
        this.content = content;
        this.adHeight = adHeight;
        this.contexts = contexts;
        this.observables = observables;
        this.advertisingProvider = advertisingProvider;
        this.notificationScheduler = notificationScheduler;
        this.viewDisplayed = viewDisplayed;
        this.platform = platform;

        // Listens for the refresh action on the local broadcast manager until dispose unregisters
        // it.
        App.getLocalBroadcastManagerInstance().registerReceiver(refreshBanner, new IntentFilter("com.renrovo.olympics.REFRESHBANNER"));

        run();
    }

    public void run() {
        // flatten records each incoming context in the field, then maps it to that context's data
        // stream.
        subscription = Observables.from(contexts).flatten(
                new Func<String, IObservable<TDMFData>>() {
                    @Override
                    public IObservable<TDMFData> invoke(String context) {
                        AdvertisingPresenter.this.context = context;
                        return observables.observableFor(context);
                    }
                })
                .combineLatest(viewDisplayed)
                .distinctUntilChanged()
                .where(new Func<Tuple.Pair<TDMFData, Boolean>, Boolean>() {
                    @Override
                    public Boolean invoke(Tuple.Pair<TDMFData, Boolean> objects) {
                        TDMFData tdmfData = objects.getFirstValue();
                        Boolean viewDisplayed = objects.getSecondValue();

                        // Context of the tab the app currently shows; the check below is skipped
                        // when it or the stored context is null.
                        String tabActual = App.getInstance().getBootstrapper().getViewModelContext();

                        // Drops data for a context other than the visible tab, compared ignoring
                        // case: a stored "home" passes for tab "HOME" but not for "news".
                        if (tabActual != null && context != null && !tabActual.equalsIgnoreCase(context))
                            return false;

                        // Passes only ready data while the view is displayed; a null data value or
                        // flag blocks the pair.
                        return tdmfData == null || viewDisplayed == null ? false : objects.getFirstValue().getState() == TDMFData.State.Ready && viewDisplayed;
                    }
                })
                .select(new Func<Tuple.Pair<TDMFData, Boolean>, List<AdvertisingExtension>>() {
                    @Override
                    public List<AdvertisingExtension> invoke(Tuple.Pair<TDMFData, Boolean> objects) {
                        TDMFData tdmfData = objects.getFirstValue();

                        List<AdvertisingExtension> extensions = null;

                        // Only the first item of the advertising section counts, and only if it
                        // has the hasAdvertising behavior; otherwise null is returned and the
                        // subscriber hides all ads.
                        if (tdmfData.getMessage().getSection("advertising").getItems().size() > 0 &&
                                tdmfData.getMessage().getSection("advertising").getItems().get(0).hasBehavior("hasAdvertising")) {

                            // Raw cast of the extension list, then narrowed to entries whose
                            // Platform equals this presenter's platform exactly, with case
                            // mattering.
                            extensions = (List) tdmfData.getMessage().getSection("advertising").getItems().get(0).getExtension("Advertising");

                            extensions = Iterables.from(extensions).where(new Predicate<AdvertisingExtension>() {
                                @Override
                                public Boolean invoke(AdvertisingExtension extension) {
                                    return extension.Platform.equals(platform);
                                }
                            }).toList();
                        }

                        return extensions;
                    }
                })
                .observeOn(notificationScheduler)
                .subscribe(
                        Observers.fromAction(new Action<List<AdvertisingExtension>>() {
                            @Override
                            public void invoke(List<AdvertisingExtension> extensions) {
                                // No extensions for this platform: clear every container named in
                                // the advertisingtohide resource.
                                if (extensions == null || extensions.size() == 0) {
                                    hideAll();
                                } else {
                                    Log.d("AdvertisingPresenter", "OK context " + context);

                                    for (AdvertisingExtension e : extensions) {
                                        // An extension with no parameters, or any extension while
                                        // the context is in the contexttohide list, is hidden
                                        // instead of shown. Unknown types resolve to
                                        // NullAdvertising, whose null type makes both show and
                                        // hide return without touching views.
                                        if (e.Parameters == null || e.Parameters.size() <= 0 || !checkContext()) {
                                            hide(advertisingProvider.advertisingFor(e.Type).getAdvertisingFor(e));
                                        } else {
                                            show(advertisingProvider.advertisingFor(e.Type).getAdvertisingFor(e));
                                        }
                                    }
                                }
                            }
                        })
                );
    }

    /**
     * Stores the ad for refresh; if it has a type, puts its view into that type's container and
     * pushes the content view up by adHeight.
     */
    private void show(Advertising advertising) {
        this.advertising = advertising;
		
		int padding = adHeight;
		
		if (advertising.getType() != null) {
			
	        ViewGroup av = container.invoke(advertising.getType().toLowerCase());
	        ViewGroup oldAv = content.invoke(advertising.getType().toLowerCase());
	        
			// A null container is requested once more; otherwise the container is looked up again
			// and set to GONE, and a null result there ends the method.
			if (av == null) {
				av = container.invoke(advertising.getType().toLowerCase());
			} else {
                View tab = container.invoke(advertising.getType().toLowerCase());

                if (tab == null)
                    return;

				tab.setVisibility(View.GONE);
                
                padding = adHeight;
			}

	        // Views change here only when both the container and the content view exist.
	        if (av != null && oldAv != null) {
	        	try {
	        		// Only RelativeLayout parameters get the margin; any other layout type throws
	        		// ClassCastException and the margin stays as it was.
	        		android.widget.RelativeLayout.LayoutParams parame = ((android.widget.RelativeLayout.LayoutParams) oldAv.getLayoutParams());
	        		parame.setMargins(0, 0, 0, padding);
	        		oldAv.setLayoutParams(parame);
	                oldAv.requestLayout();
	        	} catch (ClassCastException exception) {
	        		
	        	}

	            av.setVisibility(View.VISIBLE);
                // Old children are removed so the container holds only this ad's view.
                av.removeAllViews();
	            av.addView(advertising.getView());
	        }		
		}
    }

    /**
     * Clears the stored ad when its type matches ignoring case, resets the content margin to zero,
     * then fades out and empties the container.
     */
    public void hide(Advertising advertising) {
        if (advertising.getType() == null)
            return;

        if (this.advertising != null && advertising.getType().equalsIgnoreCase(this.advertising.getType()))
            this.advertising = null;

        ViewGroup av = container.invoke(advertising.getType().toLowerCase());
        ViewGroup oldAv = content.invoke(advertising.getType().toLowerCase());
		
        if (oldAv != null) {
	    	try {
	    		android.widget.RelativeLayout.LayoutParams parame = ((android.widget.RelativeLayout.LayoutParams) oldAv.getLayoutParams());
	    		parame.setMargins(0, 0, 0, 0);
	    		oldAv.setLayoutParams(parame);
	            oldAv.requestLayout();
	    	} catch (ClassCastException exception) {
	    		
	    	}
        }
		
        if (av != null) {
            av.setAnimation(UtilsAnimation.getAnimFadeOut());
            av.setVisibility(View.GONE);
            av.removeAllViews();
        }
    }

    /**
     * Re-shows the last ad only when it is refreshable; a non-refreshable or cleared ad is left as
     * is.
     */
    public void refresh() {
    	if (this.advertising != null && this.advertising.getRefreshable())
    		show(advertising);
    }
    
    /**
     * Hides every type named in the advertisingtohide string array the same way hide does, and
     * forgets the stored ad.
     */
    public void hideAll() {
    	this.advertising = null;
    	String[] strings = App.getStringArrayBy(R.array.advertisingtohide);
    	
    	for (int count = 0; count < strings.length; count++) {
            ViewGroup av = container.invoke(strings[count].toLowerCase());
            ViewGroup oldAv = content.invoke(strings[count].toLowerCase());
    		
            if (oldAv != null) {
    	    	try {
    	    		android.widget.RelativeLayout.LayoutParams parame = ((android.widget.RelativeLayout.LayoutParams) oldAv.getLayoutParams());
    	    		parame.setMargins(0, 0, 0, 0);
    	    		oldAv.setLayoutParams(parame);
    	            oldAv.requestLayout();
    	    	} catch (ClassCastException exception) {
    	    		
    	    	}
            }
    		
            if (av != null) {
                av.setAnimation(UtilsAnimation.getAnimFadeOut());
                av.setVisibility(View.GONE);
                av.removeAllViews();
            }    		
    	}
    }

    /**
     * Returns false when the stored context equals, ignoring case, any entry of the contexttohide
     * array, and true otherwise, so an empty array always gives true.
     */
    private boolean checkContext() {
    	String[] strings = App.getStringArrayBy(R.array.contexttohide);

    	boolean check = true;

    	for (int count = 0; count < strings.length; count++) {
    		if (context.equalsIgnoreCase(strings[count])) {
    			check = false;
    		}
    	}

    	return check;
    }
    
    /**
     * Queries both lookups with a null type, gives the content view a bottom margin of adHeight
     * and fades in an emptied container; no ad view is added.
     */
    public void show() {
    	ViewGroup av = container.invoke(null);
        ViewGroup oldAv = content.invoke(null);
		
    	try {
    		android.widget.RelativeLayout.LayoutParams parame = ((android.widget.RelativeLayout.LayoutParams) oldAv.getLayoutParams());
    		parame.setMargins(0, 0, 0, adHeight);
    		oldAv.setLayoutParams(parame);
            oldAv.requestLayout();
    	} catch (ClassCastException exception) {
    		
    	}

        av.setAnimation(UtilsAnimation.getAnimFadeIn());
        av.setVisibility(View.VISIBLE);
        av.removeAllViews();
    }

    /**
     * Ends the data subscription and unregisters the refresh receiver; the subscription is set by
     * run, which the constructor calls.
     */
    @Override
    public void dispose() {
        subscription.dispose();
        App.getLocalBroadcastManagerInstance().unregisterReceiver(refreshBanner);
    }

    /**
     * Calls refresh when a broadcast carries the refresh action, matched ignoring case.
     */
    private class RefreshBanner extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.renrovo.olympics.REFRESHBANNER")) {
                refresh();
            }
        }
    }
}
