// Stand-in for Google Play services' ConnectionResult: only the members this project calls. The
// project only receives it in GoogleApiClient.OnConnectionFailedListener; the stand-in client never
// fails to connect, as there is nothing remote to reach.
package com.google.android.gms.common;

public class ConnectionResult {
}
