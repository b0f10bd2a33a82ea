/*
 * A push request payload holding an operation, customer, language, target, target type, app
 * version, subscription names and parameters. Most of these are filled from settings at
 * construction. Subscriptions start empty and grow through addSubscription. Parameters start
 * empty, and no shown code fills them.
 */
package com.renrovo.pocket.push;

import com.renrovo.pocket.interfaces.ISettingsManager;
import com.renrovo.pocket.olympics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessage {
    private String Operation;
    private String Customer;
    private String Language;
    private String Target;
    private int TargetType;
    private String AppVersion;
    private List<String> Subscriptions;
    private Map<String, String> Parameters;

    public PushMessage(ISettingsManager settingsManager, String appVersion) {
        // Stays empty unless the three-argument constructor supplies an operation, such as one of
        // the PushOperations codes.
        Operation = "";
        Customer = (String) settingsManager.getValue(R.string.push_notifications_customer);
        Language = (String) settingsManager.getValue(R.string.push_notifications_language);
        // The target is the registration id saved by GCMPushRegistration or IntentReceiver, or an
        // empty string if none is stored.
        Target = settingsManager.getValue("push_registration_id", "");
        TargetType = (Integer) settingsManager.getValue(R.integer.push_notifications_target);
        AppVersion = appVersion;
        Subscriptions = new ArrayList<String>();
        Parameters = new HashMap<String, String>();
    }

    public PushMessage(ISettingsManager settingsManager, String appVersion, String operation) {
        this(settingsManager, appVersion);
        Operation = operation;
    }

    public void addSubscription(String s) {
        Subscriptions.add(s);
    }
}
