/*
 * Turns subscribe, unsubscribe and unsubscribe-all requests into push messages with the action
 * "ADD", "DEL" or "DEL_ALL", and hands each one to the push request sender. Every public method
 * first calls the registration's register. It then builds one message from the settings manager
 * and the app version, adds the language-resolved subscription when there is one, and sends it.
 */
package com.renrovo.pocket.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;

import java.util.Arrays;
import java.util.List;

public class PushSubscriber implements IPushSubscriber {

    private IPushRegistration pushRegistration;
    private IPushRequestSender pushSender;
    private String language;
    private String appVersion;
    private ISettingsManager settingsManager;

    public PushSubscriber(IPushRegistration pushRegistration, IPushRequestSender pushSender, Context context, ISettingsManager settingsManager) {
        this.pushRegistration = pushRegistration;
        this.pushSender = pushSender;
        this.settingsManager = settingsManager;
        // Language and app version are read once here and reused for every message this instance
        // builds.
        language = settingsManager.getValue(R.string.push_notifications_language);
        try {
            // If the package name is not found, appVersion stays null and every later message is
            // built with a null version.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //nothing to do
        }
    }

    @Override
    public void subscribe(final String pushSubscription) {
        pushRegistration.register();
        PushMessage pushMessage = new PushMessage(settingsManager, appVersion, "ADD");
        pushMessage.addSubscription(addLanguage(pushSubscription));
        sendMessage(pushMessage);
    }

    @Override
    public void unsubscribe(final String pushSubscription) {
        pushRegistration.register();
        PushMessage pushMessage = new PushMessage(settingsManager, appVersion, "DEL");
        pushMessage.addSubscription(addLanguage(pushSubscription));
        sendMessage(pushMessage);
    }

    @Override
    public void unsubscribeAll() {
        pushRegistration.register();
        PushMessage pushMessage = new PushMessage(settingsManager, appVersion, "DEL_ALL");
        sendMessage(pushMessage);
    }

    /**
     * Replaces every "{LANG}" with the configured language, so "news_{LANG}" with language "en"
     * gives "news_en"; text without the placeholder comes back unchanged.
     */
    private String addLanguage(String subscription) {
        return subscription.replace("{LANG}", language);
    }

    private void sendMessage(PushMessage pushMessage) {
        List<PushMessage> messages = Arrays.asList(pushMessage);
        sendMessages(messages);
    }

    /**
     * Sends one request per message, in list order.
     */
    private void sendMessages(List<PushMessage> pushMessages) {
        for(PushMessage pushMessage : pushMessages) {
            pushSender.sendPushRequest(pushMessage);
        }
    }
}
