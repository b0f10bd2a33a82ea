/*
 * Shows a Google Mobile Ads publisher interstitial once the ad has loaded and a placeholder view
 * handed to the caller has become visible, gated by a per-page counter kept in SharedPreferences.
 * getInterstitialFor creates and loads the single ad object on the first non-empty unit_id, builds
 * a new VisibilityReactiveView, and subscribes a ShowAdvObserver to the combined loaded/visible
 * stream, disposing any earlier subscription. The ad listener pushes load results into mIsLoaded
 * and requests a new ad after each close, while the view listener pushes visibility into
 * mIsVisible. When both are true, canShowInterstitial reads page_hash and penality from the
 * extension parameters to decide whether show() is called.
 */
package com.renrovo.whitelabel.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.tdmf.interstitial.IInterstitial;
import com.renrovo.tdmf.interstitial.Interstitial;
import com.renrovo.tdmf.interstitial.InterstitialExtension;
import com.renrovo.tdmf.interstitial.VisibilityPublisher;
import com.renrovo.tdmf.interstitial.VisibilityReactiveView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Map;

public class GoogleInterstitialDFP implements IInterstitial {
    public static final String PREFERENCE_NAME = "GoogleInterstitialDFPAdvertising.prefs";
    /**
     * Prefix of the per-page counter keys; getPageHashPrefString appends "." and the page hash.
     */
    public static final String PREFERENCE_PENALTY_INT = "GoogleInterstitialDFPAdvertising.prefs.penalty";
    public static final String TAG = GoogleInterstitialDFP.class.getSimpleName();

    @NonNull
    protected final Context mContext;
    @NonNull
    protected final String mTestDeviceId;
    @NonNull
    private final ReplaySubject<Boolean> mIsLoaded;
    @NonNull
    private final ReplaySubject<Boolean> mIsVisible;
    @NonNull
    private final Observable<Tuple.Pair<Boolean, Boolean>> mIsLoadedAndVisible;

    @Nullable
    protected PublisherInterstitialAd mPublisherInterstitialAd;
    @Nullable
    protected VisibilityReactiveView mDummyView;
    @Nullable
    private IDisposable mShowAdvSubscription;

    public GoogleInterstitialDFP(@NonNull Context context, @NonNull String testDeviceId) {
        mContext = context;
        mTestDeviceId = testDeviceId;

        mIsLoaded = new ReplaySubject<Boolean>();
        mIsVisible = new ReplaySubject<Boolean>();

        // Repeated equal pairs are dropped and a (false,false) pair is emitted first, so
        // subscribers begin in a not-ready state.
        mIsLoadedAndVisible = Observables.from(mIsLoaded)
                                         .combineLatest(Observables.from(mIsVisible))
                                         .distinctUntilChanged()
                                         .startWith(new Tuple.Pair<Boolean,Boolean>(false,false));
    }

    public GoogleInterstitialDFP(@NonNull Context context) {
        this(context, "");
    }

    // region State management.

    private boolean isStateInitialized() {
        return mPublisherInterstitialAd != null;
    }

    private void initState(String advUnitId) {
        // The ad object is built and loaded once, so a different unit_id on a later call is not
        // applied.
        if(mPublisherInterstitialAd == null) {
            Log.v(TAG, "Creating new PublisherInterstitialAd...");
            mPublisherInterstitialAd = new PublisherInterstitialAd(mContext);
            mPublisherInterstitialAd.setAdUnitId(advUnitId);
            mPublisherInterstitialAd.setAdListener(new InternalAdListener());

            requestNewInterstitial(mPublisherInterstitialAd);
        }
    }

    private void requestNewInterstitial(@NonNull PublisherInterstitialAd publisherInterstitialAd) {
        Log.v(TAG, "Requesting and loading new adv...");
        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
        // An explicit test device ID wins; otherwise an emulator gets DEVICE_ID_EMULATOR, and a
        // real device with an empty ID gets no test device.
        if(!TextUtils.isEmpty(mTestDeviceId)) {
            Log.v(TAG, "Setting Test Device ID explicitely...");
            adRequestBuilder.addTestDevice(mTestDeviceId);
        }
        else if(isAndroidEmulator()) {
            Log.v(TAG, "Setting Test Device ID = PublisherAdRequest.DEVICE_ID_EMULATOR");
            adRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);
        }

        PublisherAdRequest publisherAdRequest = adRequestBuilder.build();
        publisherInterstitialAd.loadAd(publisherAdRequest);
    }

    private class InternalAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();

            // Loads the next ad so a later visible view can show it; closing does not push false
            // into mIsLoaded.
            if(mPublisherInterstitialAd != null)
                requestNewInterstitial(mPublisherInterstitialAd);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            mIsLoaded.onNext(true);
            Log.i(TAG, "Interstitial Adv loaded.");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            mIsLoaded.onNext(false);
            Log.i(TAG, "Interstitial Adv failed loading.");
        }
    }

    // endregion

    // region Utilities.

    /**
     * Recognizes if currently running on emulator, and in case returns true.
     *
     * @return true if running on emulator.
     */
    public static boolean isAndroidEmulator() {
        String model = Build.MODEL;
        Log.d(TAG, "model=" + model);

        String product = Build.PRODUCT;
        Log.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            // A null product counts as not an emulator; for example "google_sdk" matches through
            // the "_sdk" check.
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }

        Log.d(TAG, "isEmulator=" + isEmulator);

        return isEmulator;
    }

    /**
     * Returns true without touching preferences when page_hash is missing or empty or the penalty
     * is 0; otherwise the result depends on the stored counter for that page.
     */
    protected boolean canShowInterstitial(InterstitialExtension interstitialExtension) {
        boolean result = true;

        Object propPageHash = interstitialExtension.Parameters.get("page_hash");
        if(propPageHash != null) {
            String pageHash = propPageHash.toString();
            if(!TextUtils.isEmpty(pageHash)) {
                Object propPenalty = interstitialExtension.Parameters.get("penality");
                // A missing penality parameter counts as 0; a value that is not an integer string
                // makes Integer.valueOf throw NumberFormatException.
                Integer remotePenalty = Integer.valueOf(propPenalty != null ? propPenalty.toString() : "0");
                if(remotePenalty != 0) {
                    result = false;
                    int storedPenalty = getPenaltyByPageHash(mContext, pageHash);
                    Log.v(TAG, "storedPenalty: " + storedPenalty + " | remotePenality: " + remotePenalty);

                    // With remote penalty 3, stored counts 0, 1, 2, 3 give show, skip, skip, show,
                    // so the ad appears on the first check and on every third check after that.
                    if(storedPenalty == 0 || (storedPenalty % remotePenalty) == 0) {
                        Log.v(TAG, "Stored Penalty == 0 || storedPenality % remotePenality == 0, interstitial will be shown.");
                        result = true;
                    }

                    // The counter grows on each check, whether or not the ad is shown.
                    setPenaltyToPref(mContext, pageHash, storedPenalty+1);
                }
            }
        }

        return result;
    }

    // region Static static gs methods.

    public static int getPenaltyByPageHash(Context context, String hash) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An absent key reads as 0, so the first check for a new page always allows the ad.
        int penatlyStored = prefs.getInt(getPageHashPrefString(hash), 0);

        return penatlyStored;
    }

    public static void setPenaltyToPref(Context context, String hash, int penalty) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // apply() commits the change in memory at once and writes it to disk asynchronously.
        prefs.edit().putInt(getPageHashPrefString(hash), penalty).apply();
    }

    public static String getPageHashPrefString(String hash) {
        return PREFERENCE_PENALTY_INT + "." + hash;
    }

    // endregion

    // endregion

    // region IInterstitial interface.

    @Override
    public Interstitial getInterstitialFor(InterstitialExtension interstitialExtension) {
		// Logs every parameter; keys are cast to String, so a key of any other type throws
		// ClassCastException.
		for (Map.Entry mapEntry : interstitialExtension.Parameters.entrySet()) {
			String key = (String) mapEntry.getKey();
			Log.v(TAG, "[" + key + "," + mapEntry.getValue() + "]");
		}

        final Object propObjId = interstitialExtension.Parameters.get("unit_id");
        // The instanceof test already rejects null, and the ad is only initialised when none
        // exists yet.
        if(propObjId != null && propObjId instanceof String
                            && !TextUtils.isEmpty((String) propObjId)
                            && !isStateInitialized()) {
            String unitId = (String) propObjId;
            initState(unitId);
        }

        // Initializing Dummy View
        mDummyView = new VisibilityReactiveView(mContext);
        // The caller's view reports visibility changes through this listener into mIsVisible.
        mDummyView.addVisibilityListener(new InternalVisibilityChangedListener());

        // Preparing the Interstitial sequence that will be executed when the Adv is loaded
        // and the dummy view is VISIBLE.
        if (mShowAdvSubscription != null) {
            // Disposing first keeps only the newest extension's observer able to show the ad.
            mShowAdvSubscription.dispose();
        }
        mShowAdvSubscription = mIsLoadedAndVisible.subscribe(new ShowAdvObserver(interstitialExtension));

        // The dummy view is returned inside the Interstitial, so its visibility must change for
        // the ad to be shown.
        Interstitial interstitial = new Interstitial(mDummyView, interstitialExtension.Type,
                interstitialExtension.Parameters);

        return interstitial;
    }

    private class ShowAdvObserver extends Observer<Tuple.Pair<Boolean, Boolean>> {
        private final InterstitialExtension mIntertsitialExtension;

        public ShowAdvObserver(InterstitialExtension intertsitialExtension) {
            mIntertsitialExtension = intertsitialExtension;
        }

        @Override
        public void onNext(Tuple.Pair<Boolean, Boolean> pair) {
            Log.v(TAG, "Interstitial Adv Observable onNext called with pair: " + pair);
            // Acts only when the pair is (loaded, visible) with both values true; every other pair
            // is ignored.
            if (pair.getFirstValue() == Boolean.TRUE && pair.getSecondValue() == Boolean.TRUE) {
                Log.v(TAG, "Interstitial Adv loaded and dummy view is visible. Ready to be shown.");
                // canShowInterstitial runs only here, so the penalty counter advances only when a
                // ready pair arrives and the ad object exists.
                if (mPublisherInterstitialAd != null && canShowInterstitial(mIntertsitialExtension)) {
                    mPublisherInterstitialAd.show();
                } else {
                    Log.v(TAG, "Interstitial Adv could not be shown (penalty not % 0).");
                }
            }
        }
    }

    private class InternalVisibilityChangedListener implements VisibilityPublisher.OnVisibilityChangedListener {

        @Override
        public void visibilityChanged(int visibility) {
            // INVISIBLE and GONE both map to false.
            if (visibility == View.VISIBLE) {
                Log.v(TAG, "Dummy view is going to get VISIBLE.");
                mIsVisible.onNext(true);
            }
            else {
                Log.v(TAG, "Dummy view is going to become INVISIBLE or GONE.");
                mIsVisible.onNext(false);
            }
        }
    }

    @Override
    public void closeInterstitial() {
    }

    @Override
    public void cleanInterstitial() {
    }

    @Override
    public void resumeInterstitial() {
    }

    // endregion
}
