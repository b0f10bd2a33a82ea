/*
 * Immutable outcome of an entitlement call, holding a status flag, an optional failure, the video
 * source to play and a heartbeat value. Success stores the given source, Fail stores an empty
 * string, and TokenFail stores the marker "tokenFail".
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.failure.Failure;

public class EmbeddedEntitlementResult {

    public static final int HEARTBEAT_MILLIS_UNMODIFIED = 0;

    public static final EmbeddedEntitlementResult Success(String protectedVideoSource, int newHeartbeatMillis) {
        return new EmbeddedEntitlementResult(true, null, protectedVideoSource, newHeartbeatMillis);
    }

    public static final EmbeddedEntitlementResult Fail(Failure failure){
        return new EmbeddedEntitlementResult(false, failure);
    }

    public static final EmbeddedEntitlementResult TokenFail(Failure failure){
        return new EmbeddedEntitlementResult(false, failure, "tokenFail", HEARTBEAT_MILLIS_UNMODIFIED);
    }

    public final boolean status;
    public final Failure failure;
    public final String protectedVideoSource;
    public final int modifyHeartbeatMillis;

    private EmbeddedEntitlementResult(boolean status, Failure failure){
        this.modifyHeartbeatMillis = HEARTBEAT_MILLIS_UNMODIFIED;
        this.status = status;
        this.failure = failure;
        this.protectedVideoSource = "";
    }

    private EmbeddedEntitlementResult(boolean status, Failure failure, String protectedVideoSource, int modifyHearbeatMillis){
        // The incoming value is multiplied by 1000, e.g. 300 becomes 300000, while
        // HEARTBEAT_MILLIS_UNMODIFIED stays 0 either way.
        this.modifyHeartbeatMillis = modifyHearbeatMillis * 1000;
        this.status = status;
        this.failure = failure;
        this.protectedVideoSource = protectedVideoSource;
    }
}
