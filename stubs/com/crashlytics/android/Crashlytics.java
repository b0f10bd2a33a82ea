// Stand-in for the Crashlytics SDK's Crashlytics kit: only what this project uses (the constructor,
// handed to Fabric.with); it reports no crashes anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
