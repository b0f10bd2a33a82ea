/*
 * Builds the Conviva SystemInterface for Android by combining the library's Android time, timer,
 * HTTP, storage, logging and graphical interfaces with a DivaMetadataInterface that reports the
 * player name and version. The Context is handed to the storage and graphical interfaces.
 */
package com.renrovo.diva.conviva;

import android.content.Context;

import com.conviva.api.system.SystemInterface;
import com.conviva.platforms.android.AndroidGraphicalInterface;
import com.conviva.platforms.android.AndroidHttpInterface;
import com.conviva.platforms.android.AndroidLoggingInterface;
import com.conviva.platforms.android.AndroidStorageInterface;
import com.conviva.platforms.android.AndroidTimeInterface;
import com.conviva.platforms.android.AndroidTimerInterface;

public class AndroidSystemInterfaceFactoryDiva {

    private String frameworkName;
    private String frameworkVersion;

    /**
     * Version comes before name here, matching DivaMetadataInterface's constructor, so each value
     * reaches the right field; every call builds a new instance.
     */
    public static SystemInterface build(Context context, String CONVIVA_PLAYER_VERSION, String CONVIVA_PLAYER_NAME) throws Exception {
        SystemInterface si = new SystemInterface(

                new AndroidTimeInterface(),
                new AndroidTimerInterface(),
                new AndroidHttpInterface(),
                new AndroidStorageInterface(context),
                new DivaMetadataInterface(CONVIVA_PLAYER_VERSION, CONVIVA_PLAYER_NAME),
                new AndroidLoggingInterface(),
                new AndroidGraphicalInterface(context)
        );

        return si;
    }
}
