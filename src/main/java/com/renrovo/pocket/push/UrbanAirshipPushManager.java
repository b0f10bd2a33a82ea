/*
 * Keeps the device's push tags on the Urban Airship channel in step with the app's subscription
 * list. Each key of the subscription map is a tag name. registerPushes decides for each key
 * whether to add or drop that tag: on the first run it uses the bool resource of the same name,
 * and later the saved preference. It then switches all user notifications on. Single-tag changes
 * read the current tag set, edit it, and write it back only when it changed. unsubscribePushes
 * clears every device tag and also removes those tags from the tag group named by the customer
 * identifier string resource.
 */
package com.renrovo.pocket.push;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;
import com.urbanairship.UAirship;
import com.urbanairship.push.TagGroupsEditor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrbanAirshipPushManager extends Application implements IPushManager {
    private final String customerIdentifier;
    /**
     * Replaced by the constructor argument; registerPushes reads only its keys, each used as a tag
     * name.
     */
    private Map<String, String> pushSubscriptions = new Hashtable<>();
    /**
     * Overwritten on each getPushes call with the provider's current tag set.
     */
    private Set<String> providerSubscriptions = new HashSet<>();
    private SharedPreferences.Editor myPreferenceEditor;
    private Activity activity;
    private ISettingsManager settingsManager;

    public UrbanAirshipPushManager(Map<String, String> pushSubscriptions, Activity activity, ISettingsManager settingsManager) {
        this.pushSubscriptions = pushSubscriptions;
        // Resolved once here; it names the tag group that unsubscribePushes edits.
        customerIdentifier = activity.getString(R.string.customer_identifier);
        this.activity = activity;
        this.settingsManager = settingsManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /*
     * register or unregister each subscription:
     * on the first launch the default comes from the bool resource
     * named after the subscription, otherwise from the saved preferences
     */
    @Override
    public void registerPushes() {
        Iterator<Map.Entry<String, String>> it = pushSubscriptions.entrySet().iterator();

        SharedPreferences myPreference = PreferenceManager.getDefaultSharedPreferences(App.getInstance());

        // The flag is stored as true before the loop runs, so only the first call takes the
        // resource branch, even if a later step throws.
        boolean isFirst = !settingsManager.getValue("push_registration_first", false);

        if (isFirst) {
            settingsManager.setValue("push_registration_first", true);
        }

        while (it.hasNext()) {
            boolean isSubscripted = false;
            Map.Entry<String, String> pushSubscription = it.next();

            if (isFirst) { //manage push subscriptions the first time the app is launched
                // getIdentifier returns 0 when no bool resource has this key's name, so such a key
                // stays false and is unsubscribed. For example, a key "news" with a bool resource
                // news=true gets registered.
                int resID = App.getInstance().getResources().getIdentifier(pushSubscription.getKey(), "bool", App.getInstance().getPackageName());

                if (resID != 0)
                    isSubscripted = App.getInstance().getResources().getBoolean(resID);
            } else {
                // A preference that was never saved defaults to false, which leads to
                // unsubscribePush for that key.
                isSubscripted = myPreference.getBoolean(pushSubscription.getKey(), false);
            }

            if (isSubscripted) {
                registerPush(pushSubscription.getKey());
                // On the first run only subscribed keys are recorded through the settings manager;
                // false defaults are not stored.
                if (isFirst)
                    settingsManager.setValue(pushSubscription.getKey(), true);
            } else
                unsubscribePush(pushSubscription.getKey());
        }

        //handle the all user notification subscription
        boolean sitePreference = true;
        // This always passes true, so every call turns user notifications, sound, vibration and
        // push on.
        handleAllUserNotification(sitePreference);
    }

    @Override
    public boolean isTagSubscribed(final String subscription) {
        return UAirship.shared().getPushManager().getTags().contains(subscription);
    }

    @Override
    public void unsubscribePushes() {
        // The snapshot is taken before the tags are cleared, so the group removal below still
        // knows which tags to drop.
        Set<String> subscriptionSet = new HashSet<>(getPushes().values());
        //remove all subscriptions
        Set<String> tags = new HashSet<>();
        UAirship.shared().getPushManager().setTags(tags);

        //make the remove for 'customerIdentifier'
        TagGroupsEditor tagGroupsEditor = UAirship.shared().getPushManager().editTagGroups();
        tagGroupsEditor.removeTags(customerIdentifier, subscriptionSet).apply();
    }

    @Override
    public Map<String, String> getPushes() {
        providerSubscriptions = UAirship.shared().getPushManager().getTags();

        // Each tag maps to itself, so keys and values are the same strings; a null or empty tag
        // set gives an empty map.
        HashMap<String, String> toReturn = new HashMap<>();

        if (providerSubscriptions != null && !providerSubscriptions.isEmpty()) {
            for (String provider : providerSubscriptions)
                toReturn.put(provider, provider);
        }

        return toReturn;
    }

    @Override
    public void registerPush(String push) {
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        // Writes back only when the tag is new, so repeating a registration makes no setTags call.
        if (!tags.contains(push)) {
            tags.add(push);
            UAirship.shared().getPushManager().setTags(tags);
        }
    }

    @Override
    public void unsubscribePush(String push) {
        Set<String> tags = UAirship.shared().getPushManager().getTags();
        // An absent tag is a no-op and nothing is written.
        if (tags.contains(push)) {
            tags.remove(push);
            UAirship.shared().getPushManager().setTags(tags);
        }
    }

    /**
     * All four switches take the same flag, so this method never leaves them in mixed states.
     */
    private void handleAllUserNotification(boolean sitePreference) {
        com.urbanairship.push.PushManager pushManager = UAirship.shared().getPushManager();
        //enable master notification
        pushManager.setUserNotificationsEnabled(sitePreference);

        //enabled/disabled all user notification
        pushManager.setSoundEnabled(sitePreference);
        pushManager.setVibrateEnabled(sitePreference);
        pushManager.setPushEnabled(sitePreference);
    }
}
