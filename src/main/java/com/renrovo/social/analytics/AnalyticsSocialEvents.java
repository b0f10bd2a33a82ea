/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrovo.social.analytics;

public class AnalyticsSocialEvents {
}
