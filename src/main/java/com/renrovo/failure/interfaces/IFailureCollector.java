package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

/**
 * Callers are not told whether any handler received the failure.
 */
public interface IFailureCollector {

    /**
     * Receives a failure, and attempts to notify the most appropriate handler.
     * The handler is notified asynchronously.
     */
    void sendFailure(Failure error);
}
