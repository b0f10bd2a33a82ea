// Stand-in for Adobe Primetime video analytics' HeartbeatDelegate: only the members this project
// overrides. The stand-in Heartbeat sends nothing, so it meets no error to report.
package com.adobe.primetime.va;

public abstract class HeartbeatDelegate {

    public void onError(ErrorInfo error) {
    }
}
