// Stand-in for the Crashlytics Answers SDK's Answers: only the members this project calls; no network.
// Records nothing: logged events only go to Fabric's server and the app reads nothing back.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers instance = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logContentView(ContentViewEvent event) {
    }
}
