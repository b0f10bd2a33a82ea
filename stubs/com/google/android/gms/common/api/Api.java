// Stand-in for Google Play services' Api: only the members this project calls. It names a service
// (such as Cast.API) that a GoogleApiClient connects to, with options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
