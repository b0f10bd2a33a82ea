package com.renrovo.failure.interfaces;

import com.renrovo.failure.Failure;

/**
 * Registrations accumulate, and this interface cannot remove them. With several candidates for one
 * type, FailureManager picks the last registered handler whose severities include the failure's
 * severity, otherwise the last one registered with no severities. registerFailureHandler requires
 * the handler's type to match errorType exactly at compile time.
 */
public interface IFailureManager extends IFailureCollector {

    /**
     * <p>Registers an handler of a failure of the specified type.
     *
     * <p>The handler will be notified when a failure of exactly
     * of the same type, or a subtype, is sent using #sendFailure.
     *
     * <p> Optionally, a list of severities should be provided
     * to capture only failures of the accepted disjunction of severities.
     *
     * <p> In case the provided list of severity is empty, the handler
     * will be notified regardless of the severity of the failure.
     *
     * @param errorType the type of failure to be handled,
     * @param handler an handler
     * @param severities the list of severities the provided handler supports
     * @param <T> the type of the failure to be handled
     */
    <T extends Failure> void registerFailureHandler(Class<T> errorType,
                                                    IFailureHandler<T> handler,
                                                    Failure.Severity... severities);


    /**
     * <p>Registers an handler of a failure of the specified type, accepting
     * an handler declared for a super type of that failure type.
     *
     * @param errorType type of the failure to be handled
     * @param handler handler of the failure
     * @param severities the list of severities the provided handler supports
     * @param <T> type of the failures handled by the provided handler
     */
    <T extends Failure> void registerFailureHandlerLoosely(Class<T> errorType,
                                                           IFailureHandler<? super T> handler,
                                                           Failure.Severity... severities);
}
