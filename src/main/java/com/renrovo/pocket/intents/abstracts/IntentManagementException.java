/*
 * Signals an illegal state whose message is always the same fixed text.
 */
package com.renrovo.pocket.intents.abstracts;

public class IntentManagementException extends IllegalStateException {

    @Override
    public String getMessage() {
        return "There is no executors able to manage the given request!";
    }
}
