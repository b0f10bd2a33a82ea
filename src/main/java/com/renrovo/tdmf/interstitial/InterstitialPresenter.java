/*
 * Watches a stream of context names and follows each one into its TDMF data stream. When the data
 * is Ready or NoMoreData, it reads the interstitial extensions from the first item of the
 * "interstitial" section. Extensions for this presenter's platform are built by the IInterstitial
 * registered for their Type, and the resulting view is added to a container fetched on demand. The
 * constructor starts the subscription at once and dispose ends it. Results are handled on the
 * notification scheduler, which is where the views get attached.
 */
package com.renrovo.tdmf.interstitial;

import android.content.Context;
import android.view.ViewGroup;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;

import java.util.HashMap;
import java.util.List;

public class InterstitialPresenter implements IDisposable {
    private static final String TAG = InterstitialPresenter.class.getSimpleName();
    private final IObservable<String> contexts;
    private final ITDMFObservableFactory observables;
    private final IInterstitialProvider interstitialProvider;
    private final IScheduler notificationScheduler;
    private final String platform;

    /**
     * Set by run(); dispose() relies on it being set, and the constructor makes sure of that.
     */
    private IDisposable subscription;
    private Context context;

    /**
     * Called with null each time a view is attached, to get the ViewGroup that receives it.
     */
    private Func<Void, ViewGroup> container;
    private HashMap<String, Interstitial> interstitialHashMap = new HashMap<String, Interstitial>();


    public InterstitialPresenter(IObservable<String> contexts,
                                 ITDMFObservableFactory observables,
                                 IInterstitialProvider interstitialProvider,
                                 IScheduler notificationScheduler,
                                 String platform,
                                 Context context,
                                 Func<Void, ViewGroup> container
    ) {
        this.contexts = contexts;
        this.observables = observables;
        this.interstitialProvider = interstitialProvider;
        this.notificationScheduler = notificationScheduler;
        this.platform = platform;
        this.context = context;
        this.container = container;

        // The subscription starts here, after every field above is assigned, so data that arrives
        // at once already sees the provider, platform and container.
        run();
    }

    @Override
    public void dispose() {
        // Stops the pipeline; views already added to the container stay there.
        subscription.dispose();
    }

    public void run() {
        subscription = Observables.from(contexts)
            .flatten(new Func<String, IObservable<TDMFData>>() {
                @Override
                public IObservable<TDMFData> invoke(final String context) {
                    // Each context name is mapped to its own TDMFData stream from the factory.
                    return observables.observableFor(context);
                }
            })
            .where(new Func<TDMFData, Boolean>() {
                @Override
                public Boolean invoke(TDMFData p1) {
                    // Other states are dropped, so extensions are only read from data in the Ready
                    // or NoMoreData state.
                    return p1.getState() == TDMFData.State.Ready || p1.getState() == TDMFData.State.NoMoreData;
                }
            })
            .select(new Func<TDMFData, List<InterstitialExtension>>() {
                @Override
                public List<InterstitialExtension> invoke(TDMFData p1) {
                    // Stays null when there is no interstitial item, and the subscriber skips null
                    // lists.
                    List<InterstitialExtension> interstitials = null;
                    // Only the first item of the "interstitial" section is checked, and only when
                    // it carries the hasInterstitial behavior; otherwise this emission yields
                    // null.
                    if (p1.getMessage().getSection("interstitial").getItems().size() > 0 && p1.getMessage().getSection("interstitial").getItems().get(0).hasBehavior("hasInterstitial")) {
                        // The cast is unchecked, so a list holding some other element type only
                        // fails when its elements are used in the filter below.
                        java.util.List<InterstitialExtension> interstitialExtensions = (java.util.List<InterstitialExtension>) p1.getMessage().getSection("interstitial").getItems().get(0).getExtension("Interstitial");
                        interstitials = Iterables.from(interstitialExtensions).where(new Predicate<InterstitialExtension>() {
                            @Override
                            public Boolean invoke(InterstitialExtension InterstitialExtension) {
                                // This is an exact, case-sensitive match; for example, with
                                // platform "android", an entry whose Platform is "Android" is
                                // dropped here.
                                return InterstitialExtension.Platform.equals(platform);
                            }
                        }).toList();
                    }
                    return interstitials;
                }
            })
            .observeOn(notificationScheduler)
            .subscribe(Observers.fromAction(new Action<List<InterstitialExtension>>() {
                @Override
                public void invoke(List<InterstitialExtension> InterstitialExtensions) {
                    // Null means the data had no interstitial item, so nothing is shown.
                    if (InterstitialExtensions != null) {
                        for (InterstitialExtension interstitialExtension : InterstitialExtensions) {
                            // An entry also needs a non-empty Parameters map. Each entry that
                            // passes is built by the IInterstitial for its Type, or by
                            // NullInterstitial, whose result has a null view and is ignored by
                            // showInterstitial.
                            if (interstitialExtension.Platform.equalsIgnoreCase(platform) && interstitialExtension.Parameters != null && interstitialExtension.Parameters.size() > 0) {
                                showInterstitial(interstitialProvider.interstitialFor(interstitialExtension.Type).getInterstitialFor(interstitialExtension));
                            }
                        }
                    }


                }
            }));

    }

    private void showInterstitial(final Interstitial interstitial) {
        // A view is attached only when it is non-null and a VisibilityReactiveView; any other view
        // type is skipped without notice.
        if (interstitial.getView() != null) {

                if (interstitial.getView() instanceof VisibilityReactiveView) {
                    // The container is fetched for each view, so a different ViewGroup may be used
                    // from one emission to the next.
                    final ViewGroup containerGroup = container.invoke(null);

                    // Each emission adds another view, and nothing here removes earlier ones.
                    containerGroup.addView(interstitial.getView());
                }

        }
    }

}
