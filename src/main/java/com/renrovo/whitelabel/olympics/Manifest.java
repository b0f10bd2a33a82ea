package com.renrovo.whitelabel.olympics;

// Wrapper for permission names referenced from the manifest file.
public final class Manifest {
    /**
     * Permission names prefixed with the application id, matching those declared in the manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "ca.cbc.android.olympics.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "ca.cbc.android.olympics.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "ca.cbc.android.olympics.permission.UA_DATA";
    }
}
