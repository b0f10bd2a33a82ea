/*
 * Sends analytics to the Adobe Mobile SDK. The constructor configures the SDK with the activity
 * and debug flag, then starts lifecycle collection immediately. Stop pauses collection, while
 * resume, pause and updateTracker do nothing. Before sending, each extension's parameters are
 * enriched with three things: key|value pairs from a string-array resource, the OS version under a
 * resource-defined key, and a fixed app version. The result is sent as a state named after the
 * action.
 */
package com.renrovo.whitelabel.tracking;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import ca.cbc.android.olympics.R;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.renrovo.pocket.App;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.tracking.ITracking;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public class AdobeTracking implements ITracking {
    public static final String TAG = AdobeTracking.class.getSimpleName();
    protected final Activity mContext;
    /**
     * Always empty as built, so start takes the branch without extra lifecycle data.
     */
    protected final Map<String, Object> mStartContextData;

    public AdobeTracking(Activity context, boolean isDebuggable)
    {
        super();
        this.mContext = context;
        // Add your start context-data variables here.
        this.mStartContextData = Collections.emptyMap();

        // Configuration happens before start() so that lifecycle collection runs against this
        // activity with the chosen logging level.
        Config.setContext(context);
        Config.setDebugLogging(isDebuggable);
        Log.i(TAG, "Creating AdobeTracking " + Config.getVersion() + " with UserID: " + Config.getUserIdentifier());

        start();
    }

    @Override
    public void trackFor(TrackingExtension trackingExtension) {
        // The Type field is read but has no effect on what is sent.
        String type = trackingExtension.Type;
        if (!TextUtils.isEmpty(type)) {
            // NOOP
        }

        Map<String, Object> contextData = toContextData(trackingExtension);

        // Only "event" and "pageview" actions, compared case-insensitively, are sent, and both go
        // through trackState with the action itself as the state name. Any other action still
        // builds the context data but sends nothing.
        if (trackingExtension.Action.equalsIgnoreCase("event")) {
            Log.d(TAG, "Tracking " + trackingExtension.Action + " with params: " + toContextString(contextData));
            Analytics.trackState(trackingExtension.Action, contextData);
        } else if (trackingExtension.Action.equalsIgnoreCase("pageview")) {
            Log.d(TAG, "Tracking " + trackingExtension.Action + " with params: " + toContextString(contextData));
            Analytics.trackState(trackingExtension.Action, contextData);
        }
    }

    @Override
    public void start() {
        if (this.mStartContextData.isEmpty()) {
            Log.d(TAG, "Starting collecting data for Adobe Tracking");
            Config.collectLifecycleData(this.mContext);
        } else {
            Log.d(TAG, "Starting collecting data for Adobe Tracking with params: " + toContextString(mStartContextData));
            Config.collectLifecycleData(this.mContext, this.mStartContextData);
        }
    }

    @Override
    public void stop() {
        Log.d(TAG, "Stopping collecting data for Adobe Tracking");
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void updateTracker(Object value) {
    }

    private static Map<String, Object> toContextData(TrackingExtension trackingExtension){
        // The entries are written into the extension's own Parameters map, which is then returned
        // wrapped read-only, so the caller's map also gains them.
        return Collections.unmodifiableMap(loadClientSpecificDataTogetherWith(trackingExtension.Parameters));
    }

    /*
     * Load the client specific data together with the given parameters.
     * The list of key|value entries comes from the heartbeat_additional_context_data resource.
     * */
    private static Map<String, Object> loadClientSpecificDataTogetherWith(Map<String, Object> from)
    {
        // Later writes win. A resource entry overrides a parameter with the same key, the OS
        // version overrides both, and when the map is non-null "page.appversion" is set last to
        // "1.1.1".
        String[] data = App.getStringArrayBy(R.array.heartbeat_additional_context_data);
        loadClientSideDataIn(from, data);
        loadOsVersionIn(from);
        if(from != null)
            from.put("page.appversion", "1.1.1");
        return from;
    }

    /**
     * Load Client side and Client specific data in this context.
     */
    private static void loadClientSideDataIn(final Map<String, Object> from, final String[] data)
    {
        for (String additionalData : data)
        {
            addUncheckedEncodedDataInto(from, additionalData);
        }
    }

    /**
     * Split a key|value entry and store it in the map.
     */
    private static void addUncheckedEncodedDataInto(final Map<String, Object> into, final String dataToEncode)
    {
        // Entries without a "|" are skipped. For "page.section|sports" the key is "page.section"
        // and the value is "sports"; only the first two pieces of the split are used.
        if(dataToEncode != null && dataToEncode.contains("|")) {
            String[] splittedData = dataToEncode.split("\\|");
            into.put(splittedData[0], splittedData[1]);
        }
    }

    /**
     * Current in-build version of the OS, loaded only if its key is defined in the resource file.
     */
    private static void loadOsVersionIn(Map<String, Object> from)
    {
        final String OSVersionKey = App.getStringBy(R.string.heartbeat_os_version_label);
        // An empty label turns this entry off. Otherwise the value is the platform release string,
        // such as "8.1.0".
        if(OSVersionKey.length() > 0) {
            from.put(OSVersionKey, Build.VERSION.RELEASE);
        }
    }

    /**
     * Builds a rendering of the map used only for logging. Each key and value is wrapped in double
     * quotes and null values become "", so {a=1, b=null} yields {"a""1","b"""}. The counter i
     * stops a comma from being added after the last entry.
     */
    private  static String toContextString(Map<String,Object> dict){
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        int i = 0;
        for(Map.Entry<String, Object> entry : dict.entrySet()){
            builder.append("\"");
            builder.append(entry.getKey());
            builder.append("\"");

            String value =(entry.getValue() != null ? entry.getValue().toString() : "" );
            builder.append("\"");
            builder.append(value);
            builder.append("\"");

            if(i != dict.size() - 1){
                builder.append(",");
            }
            i++;
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Reads the stream line by line, joins the lines without separators and logs the result. An
     * IOException is printed and ends the reading.
     */
    private void checkFile(InputStream inputStream) {BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder out = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            Log.d(TAG,out.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
