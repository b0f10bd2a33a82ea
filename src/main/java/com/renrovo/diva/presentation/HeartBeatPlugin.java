/*
 * Module that, once the injector has filled its fields, registers the Adobe heartbeat lifecycle
 * watcher only when the heartbeat settings carry a non-empty JSON config; its lifecycle hooks only
 * write debug log lines.
 */
package com.renrovo.diva.presentation;

import android.content.Context;
import android.util.Log;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.diva.android.heartbeat.AdobeHeartbeatMediaPlayerLifecycleWatcher;
import com.renrovo.diva.android.heartbeat.HeartbeatSettings;
import com.renrovo.playback.interfaces.IMediaPlayerLifecycleWatcher;

import renrovo.diva.android.presentation.R;

import java.io.IOException;
import java.io.InputStream;

public class HeartBeatPlugin implements IModule {

    public static final String LOG_TAG = "ModuleHeartbeat";

	/**
	 * Kept so initTracker can add the watcher binding after injection.
	 */
	@IInjector.Inject
	private IInjector injector;

	@IInjector.Inject
	private Context context;

    @IInjector.Inject
	public HeartbeatSettings heartbeatSettings;

    /**
     * Runs after injection completes, so heartbeatSettings and injector are set; additionalData
     * and its jsonConfig must be non-null. With an empty config nothing is bound and heartbeat
     * tracking stays off; otherwise the watcher is bound as the IMediaPlayerLifecycleWatcher
     * singleton.
     */
    @IInjector.InjectCompleted
    public void initTracker() {
        if(heartbeatSettings.additionalData.jsonConfig.isEmpty()){
            Log.d("HeartBeatTrack", "Additional Data is empty, Heartbeat not started");
        }else{
            injector.bind(IMediaPlayerLifecycleWatcher.class).to(AdobeHeartbeatMediaPlayerLifecycleWatcher.class).asSingleton();
        }

            Log.d("costrittore", "done");
    }

	@Override
	public void init() {
        Log.d(HeartBeatPlugin.class.getSimpleName(), "init");
	}

	@Override
	public void preInit() {
        Log.d(HeartBeatPlugin.class.getSimpleName(), "preinit");
	}

	@Override
	public void initUI() {
        Log.d(HeartBeatPlugin.class.getSimpleName(), "initUI");
    }

	@Override
	public void dispose() {
        Log.d(HeartBeatPlugin.class.getSimpleName(), "dispose");
	}

    // region Load additional data json

    private String loadJsonDataFrom() {
        InputStream configDataStream = context.getResources().openRawResource(R.raw.adbmobileconfig);
        String loadedConfiguration = "";

        try {
            // LOAD CONFIGURATION DATA
            int size = configDataStream.available();
            byte[] buffer = new byte[size];

            configDataStream.read(buffer);
            configDataStream.close();

            loadedConfiguration = new String(buffer);
        } catch (IOException e) {
            // errors leave the configuration empty
        } finally {
            return loadedConfiguration;
        }
    }

    // endregion
}
