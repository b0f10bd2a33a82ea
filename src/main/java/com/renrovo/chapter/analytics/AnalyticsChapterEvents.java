/*
 * Declares no fields or methods beyond the implicit default constructor.
 */
package com.renrovo.chapter.analytics;

public class AnalyticsChapterEvents {
}
