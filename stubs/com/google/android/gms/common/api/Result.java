// Stand-in for Google Play services' Result: only the members this project calls.
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
