/*
 * Registers this build's tracking, advertising and interstitial implementations with shared
 * handlers once the base bootstrapper signals it has finished. The constructor takes App as the
 * service locator and registers a local broadcast receiver. When the finish broadcast arrives, the
 * receiver looks up the three handlers and then calls the three register methods. Those methods
 * depend on the handler fields and on the static Bootstrapper.activity being set by then.
 */
package com.renrovo.whitelabel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ca.cbc.android.olympics.R;

import com.renrovo.pocket.App;
import com.renrovo.pocket.Bootstrapper;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.tdmf.advertising.AdvertisingHandler;
import com.renrovo.tdmf.interstitial.InterstitialHandler;
import com.renrovo.tdmf.tracking.TrackingHandler;
import com.renrovo.whitelabel.advertising.GoogleDFPAdvertising;
import com.renrovo.whitelabel.advertising.GoogleInterstitialDFP;
import com.renrovo.whitelabel.tracking.AdobeTracking;
import com.renrovo.whitelabel.tracking.AnalyticsTracking;
import com.renrovo.whitelabel.tracking.ComscoreTracking;
import com.renrovo.whitelabel.tracking.FacebookTracking;

public class FlavorBootstrapper extends Bootstrapper{

    /**
     * Copied from Bootstrapper.activity inside each register method, that is, when the broadcast
     * arrives rather than at construction.
     */
    private Activity activity;
    private IServiceLocator serviceLocator;
    /**
     * Null until the finish broadcast is received; the register methods must run only after
     * onReceive has filled these fields.
     */
    private TrackingHandler trackingHandler;
    private AdvertisingHandler advertisingProvider;
    private InterstitialHandler interstitialProvider;

    public FlavorBootstrapper(){
        this.serviceLocator = App.getInstance();

        FinishSuperBootstrapperReceiver finishSuperBootstrapperReceiver = new FinishSuperBootstrapperReceiver();
        // It listens through the local broadcast manager, so only broadcasts sent inside this app
        // with this exact action reach the receiver.
        App.getLocalBroadcastManagerInstance().registerReceiver(finishSuperBootstrapperReceiver, new IntentFilter("com.renrovo.olympics.FINISHSUPERBOOTSTRAPPERRECEIVER"));
    }

    private void registerTrackingForFlavor() {

        activity = Bootstrapper.activity;
        AnalyticsTracking analyticsTracking = new AnalyticsTracking(App.getInstance());
        AdobeTracking adobeTracking = new AdobeTracking(activity, true);

        // Comscore's settings are read from string resources at registration time and passed to
        // the tracker's constructor.
        String comscore_customer_c2  = App.getStringBy(R.string.comscore_customer_c2);
        String comscore_publisher_secret = App.getStringBy(R.string.comscore_publisher_secret);
        String comscore_app_name  = App.getStringBy(R.string.comscore_app_name);
        ComscoreTracking comscoreTracking = new ComscoreTracking(App.getInstance(), true, comscore_customer_c2, comscore_publisher_secret, comscore_app_name);
        FacebookTracking facebookTracking = new FacebookTracking(activity);

        // Each tracker is keyed by a service name. Three names come from string resources and the
        // Facebook one is a literal, so lookups in the handler must use the same strings.
        trackingHandler.registerTracking(App.getStringBy(R.string.tracking_service_adobe), adobeTracking);
        trackingHandler.registerTracking(App.getStringBy(R.string.tracking_service_comscore), comscoreTracking);
        trackingHandler.registerTracking(App.getStringBy(R.string.tracking_service_analytics), analyticsTracking);
        trackingHandler.registerTracking("Facebook", facebookTracking);


    }

    private void registerAdvertisingForFlavor(){
        activity = Bootstrapper.activity;
        // Registered under the key dfp, with the banner sizes given as an array resource id.
        GoogleDFPAdvertising googleDFPAdvertising = new GoogleDFPAdvertising(activity, R.array.BannerSize);
        advertisingProvider.registerAdvertising("dfp", googleDFPAdvertising);
    }

    private void registerInterstitialForFlavor(){
        activity = Bootstrapper.activity;
        GoogleInterstitialDFP googleInterstitialDFP = new GoogleInterstitialDFP(activity);
        interstitialProvider.registerInterstitial("INTERSTITIAL-DFP", googleInterstitialDFP);
    }

    private class FinishSuperBootstrapperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("com.renrovo.olympics.FINISHSUPERBOOTSTRAPPERRECEIVER")) {

                // Handlers are looked up before any register call, because each register method
                // uses one of these fields.
                trackingHandler = serviceLocator.getService(TrackingHandler.class);
                advertisingProvider = serviceLocator.getService(AdvertisingHandler.class);
                interstitialProvider = serviceLocator.getService(InterstitialHandler.class);

                // Advertising is registered first, then tracking, then interstitials.
                registerAdvertisingForFlavor();
                registerTrackingForFlavor();
                registerInterstitialForFlavor();
            }

        }
    }
}
