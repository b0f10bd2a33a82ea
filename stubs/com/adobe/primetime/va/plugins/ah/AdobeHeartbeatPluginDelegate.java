// Stand-in for Adobe Primetime's AdobeHeartbeatPluginDelegate: only the members this project overrides.
// The stand-in plugin sends nothing, so it meets no error to report.
package com.adobe.primetime.va.plugins.ah;

import com.adobe.primetime.va.ErrorInfo;

public abstract class AdobeHeartbeatPluginDelegate {

    public void onError(ErrorInfo error) {
    }
}
