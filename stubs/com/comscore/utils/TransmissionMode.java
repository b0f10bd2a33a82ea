// Stand-in for the comScore SDK's TransmissionMode: when measurements may be sent.
package com.comscore.utils;

public enum TransmissionMode {
    DEFAULT,
    WIFIONLY,
    PIGGYBACK,
    NEVER
}
