// Stand-in for the Google IMA SDK's ImaSdkSettings: only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}
