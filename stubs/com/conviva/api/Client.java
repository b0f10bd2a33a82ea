// Stand-in for the Conviva SDK's Client: only the members this project uses (its device types).
package com.conviva.api;

public final class Client {

    private Client() {
    }

    public enum DeviceType {
        UNKNOWN
    }
}
