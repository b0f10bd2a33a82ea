// Stand-in for the Conviva SDK's SystemInterface: only the members this project calls; no network. It
// keeps the platform interfaces it is built from.
package com.conviva.api.system;

import com.conviva.platforms.android.AndroidGraphicalInterface;
import com.conviva.platforms.android.AndroidHttpInterface;
import com.conviva.platforms.android.AndroidLoggingInterface;
import com.conviva.platforms.android.AndroidStorageInterface;
import com.conviva.platforms.android.AndroidTimeInterface;
import com.conviva.platforms.android.AndroidTimerInterface;

public class SystemInterface {

    private final AndroidTimeInterface time;
    private final AndroidTimerInterface timer;
    private final AndroidHttpInterface http;
    private final AndroidStorageInterface storage;
    private final IMetadataInterface metadata;
    private final AndroidLoggingInterface logging;
    private final AndroidGraphicalInterface graphical;

    public SystemInterface(AndroidTimeInterface time, AndroidTimerInterface timer, AndroidHttpInterface http,
            AndroidStorageInterface storage, IMetadataInterface metadata, AndroidLoggingInterface logging,
            AndroidGraphicalInterface graphical) {
        this.time = time;
        this.timer = timer;
        this.http = http;
        this.storage = storage;
        this.metadata = metadata;
        this.logging = logging;
        this.graphical = graphical;
    }
}
