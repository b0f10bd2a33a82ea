// Stand-in for Adobe Primetime's AdobeAnalyticsPluginDelegate: only the members this project overrides.
// The stand-in plugin sends nothing, so it meets no error to report.
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.va.ErrorInfo;

public abstract class AdobeAnalyticsPluginDelegate {

    public void onError(ErrorInfo error) {
    }
}
