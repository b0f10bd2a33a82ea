/*
 * Immutable failure record carrying a severity, a message and an optional exception, which is the
 * value FailureManager routes to handlers.
 */
package com.renrovo.failure;

import android.annotation.SuppressLint;

@SuppressLint("ParcelCreator")
public abstract class Failure {

    public final Severity severity;
    public final String message;
    public final Exception exception;

    public Failure(Severity severity, String message) {
        this(severity, message, null);
    }

    public Failure(Severity severity, String message, Exception ex) {
        this.severity = severity;
        this.message = message;
        this.exception = ex;
    }

    @Override
    public String toString() {
        // Output has the form T[VideoPlayerFailed] S[Severe] M[message]; the exception is not
        // included.
        return String.format("T[%s] S[%s] M[%s]",
                this.getClass().getSimpleName(),
                this.severity,
                this.message);
    }

    public static enum Severity {
        Trivial,
        Important,
        Severe
    }
}
