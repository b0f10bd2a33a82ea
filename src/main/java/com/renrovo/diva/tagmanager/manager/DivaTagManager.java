/*
 * Forwards analytics events to the Tag Manager data layer, driven by a table from event type to
 * data layer templates. The constructor starts the shared load in SingletonTM, and isFinished
 * later copies the parsed table into objects. Until that happens, track finds no keys and does
 * nothing. For a matching type, track composes every template value with the event's arguments and
 * pushes one key-sorted map per template. It then writes a single debug log listing everything
 * pushed. stopSession releases the shared container state.
 */
package com.renrovo.diva.tagmanager.manager;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DivaTagManager implements IAnalyticsEventReceiver {

    private IProductLogger divaLogger;
    private IPathComposer pathComposer;

    /**
     * Maps an event type to its templates. The map stays empty until isFinished replaces it. The
     * parser lowercases the keys, but track looks up the event type exactly as given.
     */
    private Map<String, List<Map<String, Object>>> objects = new HashMap<>();

    public DivaTagManager(Context context, String TAG_MANAGER_CONTAINER_ID, String TAG_MANAGER_PREVIEW_URL, int TAG_MANAGER_FILE_ID, IProductLogger  divaLogger, IPathComposer pathComposer)
    {
        this.divaLogger = divaLogger;
        this.pathComposer = pathComposer;
        // Only the first construction, or the first one after stopSession, builds the shared
        // state. Later constructions reuse the existing container and table, whatever arguments
        // they pass. Whether the composed preview path is empty decides whether the table comes
        // from that URL or from the embedded resource.
        SingletonTM.getInstance(context,pathComposer.compose(TAG_MANAGER_PREVIEW_URL), TAG_MANAGER_FILE_ID, TAG_MANAGER_CONTAINER_ID, this.divaLogger);
    }

    @Override
    public void startSession() {

    }

    @Override
    public void track(AnalyticsPayload payload) {

        // Event types with no entry in the table are silently ignored.
        if(objects!=null && objects.containsKey(payload.getAnalyticsEvent().getType())) {
            //logger event
            SpannableStringBuilder event = new SpannableStringBuilder("Event type : " + payload.getAnalyticsEvent().getType() + "\n");
            SpannableStringBuilder events = new SpannableStringBuilder();


            // Each template map in the list becomes its own data layer push, in list order.
            List<Map<String, Object>> list = objects.get(payload.getAnalyticsEvent().getType());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Map<String, Object> map = (Map<String, Object>) it.next();
                // sorted by key
                TreeMap<String, Object> mapToPush = new TreeMap<>();

                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Each template value is cast to String before composing, so template values
                    // must be strings. The event.noninteraction entry is the inverse of
                    // isInteractive: "true" for a non-interactive event and "false" for an
                    // interactive one.
                    mapToPush.put(entry.getKey(), pathComposer.compose(
                                                    (String) entry.getValue()
                                                                                ,payload.getAnalyticsEvent().getEventArgumentsMap()
                                                                                ,PathEntry.of("event.noninteraction",payload.getAnalyticsEvent().isInteractive() ? "false": "true")));
                }

                //logger event
                 events.append(dumpEventMaps(mapToPush));
                // The map is a TreeMap, so both the pushed map and its log dump are ordered by
                // key.
                SingletonTM.getTagManager().getDataLayer().push(mapToPush);
            }

            event.append("events: \n" + events.toString());
            divaLogger.deliverLog( LoggingLevel.DEBUG, event.toString(), "info","tag manager");
        }
    }

    /**
     * Renders a map as "{", then one tab-indented "key = value" line per entry, then "}" and a
     * newline. For example, {a=1, b=2} becomes "{\n\ta = 1\n\tb = 2\n}\n".
     */
    private String dumpEventMaps(Map<String,Object> eventMaps) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        final Iterator<?> itor;
        itor = eventMaps.entrySet().iterator();
        while (itor.hasNext()) {
            if (first) {
                first = false;
                sb.append("{")
                        .append('\n').append('\t');
            } else {
                sb.
                        append('\n').append('\t');
            }
            final Map.Entry<?,?> entry = (Map.Entry<?,?>) itor.next();
            sb.append(entry.getKey()).append(" = ").append(entry.getValue());
        }
        // While first is still true the map had no entries, so an empty map returns an empty
        // string with no braces.
        if(!first)
            sb.append('\n').append("}")
                    .append('\n');
        return sb.toString();
    }

    @Override
    public void stopSession() {
        // Clears the singleton instance, so the next DivaTagManager construction starts a new
        // load.
        SingletonTM.disposeSingletonTM();
    }

    @Override
    public void isFinished() {
        // map() waits on the background load until it finishes. A null result, from a failed read
        // or parse, leaves the current table unchanged. The second call returns the already
        // completed result without blocking again.
        if(SingletonTM.map() != null)
            this.objects = SingletonTM.map();
    }
}
