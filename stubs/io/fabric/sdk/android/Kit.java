// Stand-in for the Fabric SDK's Kit: the type of the kits (Crashlytics) handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
