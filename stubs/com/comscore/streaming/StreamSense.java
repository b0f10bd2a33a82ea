// Stand-in for the comScore SDK's StreamSense: only the members this project calls; no network. It
// keeps the labels of the playlist, of the clip and of the stream that it is told, and each event it
// is notified of with the event's labels and position, in order; nothing is sent.
package com.comscore.streaming;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamSense {

    private static final class Notified {
        final StreamSenseEventType type;
        final Map<String, String> labels;
        final long position;

        Notified(StreamSenseEventType type, Map<String, String> labels, long position) {
            this.type = type;
            this.labels = labels;
            this.position = position;
        }
    }

    private final Map<String, String> labels = new HashMap<String, String>();
    private Map<String, String> playlistLabels = new HashMap<String, String>();
    private Map<String, String> clipLabels = new HashMap<String, String>();
    private final List<Notified> notified = new ArrayList<Notified>();

    /** Starts a new playlist; null starts one without labels. */
    public void setPlaylist(Map<String, String> labels) {
        playlistLabels = labels == null ? new HashMap<String, String>() : new HashMap<String, String>(labels);
    }

    public void setClip(Map<String, String> labels) {
        clipLabels = new HashMap<String, String>(labels);
    }

    public void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public void notify(StreamSenseEventType type, long position) {
        notify(type, new HashMap<String, String>(), position);
    }

    public void notify(StreamSenseEventType type, Map<String, String> eventLabels, long position) {
        notified.add(new Notified(type, new HashMap<String, String>(eventLabels), position));
    }
}
