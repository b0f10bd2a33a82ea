// Stand-in for the Crashlytics Answers SDK's CustomEvent: only the members this project calls.
// Keeps nothing, as Answers records nothing (see Answers).
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
