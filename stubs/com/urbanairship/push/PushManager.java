// Stand-in for the Urban Airship SDK's PushManager: only the members this project calls; no network.
// Keeps the device tags in memory: what is set is read back.
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private final Set<String> tags = new HashSet<>();
    private DefaultNotificationFactory notificationFactory;
    private boolean userNotificationsEnabled;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private boolean pushEnabled;

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    /**
     * Keeps the tags exactly as given, unlike the SDK, which trims them, drops invalid ones and
     * updates the channel registration.
     */
    public void setTags(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor();
    }

    public void setNotificationFactory(DefaultNotificationFactory notificationFactory) {
        this.notificationFactory = notificationFactory;
    }

    public void setUserNotificationsEnabled(boolean userNotificationsEnabled) {
        this.userNotificationsEnabled = userNotificationsEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
