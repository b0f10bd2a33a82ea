// Stand-in for the Conviva SDK's Client: only the members this project uses. It keeps what it is told (its
// customer key, gateway and system interface, the sessions with their metadata and errors, its release) and
// sends nothing anywhere.
package com.conviva.api;

import com.conviva.api.system.SystemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Client {

    private final String customerKey;
    private final String gatewayUrl;
    private final SystemInterface system;
    private final Map<Integer, ContentMetadata> sessions = new HashMap<Integer, ContentMetadata>();
    private final List<String> errors = new ArrayList<String>();
    private int lastSessionKey;
    private boolean released;

    public Client(String customerKey, String gatewayUrl, SystemInterface system) {
        this.customerKey = customerKey;
        this.gatewayUrl = gatewayUrl;
        this.system = system;
    }

    public int createSession(ContentMetadata metadata) {
        sessions.put(++lastSessionKey, metadata);
        return lastSessionKey;
    }

    public void reportError(int sessionKey, String message) {
        errors.add(sessionKey + ": " + message);
    }

    public void cleanupSession(int sessionKey) {
        sessions.remove(sessionKey);
    }

    public void release() {
        released = true;
    }

    public enum DeviceType {
        UNKNOWN
    }
}
