package com.renrovo.entitlement.embedded;

import com.renrovo.failure.Failure;

/**
 * A Severe failure carrying the entitlement return code and the action that decides which dialog
 * the handler shows.
 */
public class EmbeddedEntitlementFailure extends Failure {
    public static final int RETURN_CODE_FREE            = 0;
    public static final int RETURN_CODE_ENTITLED        = 1;
    public static final int RETURN_CODE_PREVIEW         = 2;
    /**
     * Codes from 10 upward describe refusals. The handler looks up a message per code, whatever
     * its value.
     */
    public static final int RETURN_CODE_NOT_LOGGED_IN   = 10;
    public static final int RETURN_CODE_NOT_ENTITLED    = 11;
    public static final int RETURN_CODE_PREVIEW_EXPIRED = 12;
    public static final int RETURN_CODE_SESSION_SHARING = 13;

    public static final int RETURN_CODE_SIGNATURE_CHECK_FAILED = 21;

    public static final int RETURN_CODE_NETWORK_ERROR   = 22;

    // default action to raise an error dialog
    public static final String ACTION_MESSAGE = "01";
    // action to raise an error dialog with a button that closes the player and broadcasts the failure details
    public static final String ACTION_MESSAGE_LINK = "02";
    // action to raise an error dialog with a button that closes the player and broadcasts the failure details
    public static final String ACTION_MESSAGE_CALLBACK = "03";

    public final int returnCode;
    public final String action;
    public final String videoId;
    public final String actionParameters;

    public EmbeddedEntitlementFailure(String message, int returnCode, String videoId, String action, String parameters) {
        super(Failure.Severity.Severe, message);

        this.action = action;
        this.returnCode = returnCode;
        this.videoId = videoId;
        this.actionParameters = parameters;
    }
}
