/*
 * Filters log messages against a numeric level threshold and sends each accepted message to every
 * registered provider, picking the provider method from a case-insensitive category string. The
 * threshold comes from a settings string translated through the LoggingLevel constants, and
 * setLoggingSettingsLevel recomputes it. Messages can also be queued with addOnBucket and flushed
 * later with deliverLogFromBucket, which applies the threshold in force at flush time rather than
 * at queue time.
 */
package com.renrovo.commons.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductLogger implements IProductLogger {

	private static final String debug = "debug";
	private static final String verbose = "verbose";

	private boolean debugMode;
	private String loggingSettingsLevel;
	private int loggingLevelFromSettingsTranslated = 0;

	/**
	 * The constructor translates the given level directly, so the debug-to-verbose downgrade in
	 * setLoggingSettingsLevel does not apply here.
	 */
	public ProductLogger(boolean debugMode, String loggingSettingsLevel) {
		this.debugMode = debugMode;
		this.loggingSettingsLevel = loggingSettingsLevel;
		this.loggingLevelFromSettingsTranslated = this.translateLevel(this.loggingSettingsLevel);
	}

	// --------- list of logger target ---------
	private Map<String, ILogProvider> listOfLogProvider = new HashMap<String, ILogProvider>();

	// --------- methods ---------
	@Override
	public void deliverLog(LoggingLevel level, String message, String category, String label) {
		// A message passes only when its level value is at most the translated threshold; with no
		// providers registered, nothing is done.
		if (this.loggingLevelFromSettingsTranslated >= level.getValue() && !listOfLogProvider.isEmpty()) {
			// A null category throws NullPointerException, and a category matching none of the
			// five names is dropped silently.
			if (category.equalsIgnoreCase(DivaLogCategory.error)) {
				// Iterating over a copy of the providers means a provider registered during
				// delivery does not disturb the loop.
				for (ILogProvider provider : new ArrayList<ILogProvider>(listOfLogProvider.values())) {
					provider.logError(label, message, level);
				}
			} else if (category.equalsIgnoreCase(DivaLogCategory.debug)) {
				for (ILogProvider provider : new ArrayList<ILogProvider>(listOfLogProvider.values())) {
					provider.logDebug(label, message, level);
				}
			} else if (category.equalsIgnoreCase(DivaLogCategory.info)) {
				for (ILogProvider provider : new ArrayList<ILogProvider>(listOfLogProvider.values())) {
					provider.logInfo(label, message, level);
				}
			} else if (category.equalsIgnoreCase(DivaLogCategory.verbose)) {
				for (ILogProvider provider : new ArrayList<ILogProvider>(listOfLogProvider.values())) {
					provider.logVerbose(label, message, level);
				}
			} else if (category.equalsIgnoreCase(DivaLogCategory.warning)) {
				for (ILogProvider provider : new ArrayList<ILogProvider>(listOfLogProvider.values())) {
					provider.logWarning(label, message, level);
				}
			}
		}
	}

	/**
	 * Compares case-insensitively against each constant's toString; any unrecognised string falls
	 * back to the STANDARD value, and a null level throws NullPointerException.
	 */
	private int translateLevel(String level) {
		if (level.equalsIgnoreCase(LoggingLevel.NONE.toString())) {
			return LoggingLevel.NONE.getValue();
		} else if (level.equalsIgnoreCase(LoggingLevel.STANDARD.toString())) {
			return LoggingLevel.STANDARD.getValue();
		} else if (level.equalsIgnoreCase(LoggingLevel.DETAILED.toString())) {
			return LoggingLevel.DETAILED.getValue();
		} else if (level.equalsIgnoreCase(LoggingLevel.VERBOSE.toString())) {
			return LoggingLevel.VERBOSE.getValue();
		} else if (level.equalsIgnoreCase(LoggingLevel.DEBUG.toString())) {
			return LoggingLevel.DEBUG.getValue();
		}

		return LoggingLevel.STANDARD.getValue();
	}

	@Override
	public void setLoggingSettingsLevel(String loggingSettingsLevel) {
		// Outside debug mode, exactly "debug" (case-sensitive) is stored as "verbose", so the
		// threshold stops at the VERBOSE value.
		if (!this.debugMode && loggingSettingsLevel.equals(debug)) {
			this.loggingSettingsLevel = verbose;
		} else {
			this.loggingSettingsLevel = loggingSettingsLevel;
		}
		this.loggingLevelFromSettingsTranslated = translateLevel(this.loggingSettingsLevel);
	}

	@Override
	public void registerLogProvider(String id, ILogProvider logProvider) {
		// The first provider registered under an id wins; later registrations with the same id are
		// ignored.
		if (!listOfLogProvider.containsKey(id)) {
			listOfLogProvider.put(id, logProvider);
		}
	}

	public static class DivaLogCategory {
		public static final String error = "error";
		public static final String debug = "debug";
		public static final String info = "info";
		public static final String verbose = "verbose";
		public static final String warning = "warning";
	}

	// ---------------------- BUCKET ----------------------
	private List<ItemOfLogBucket> listOfLogOnBucket = new ArrayList<ItemOfLogBucket>();

	/**
	 * Plain holder for one queued call's arguments; as a non-static inner class, each item keeps a
	 * reference to its logger.
	 */
	public class ItemOfLogBucket {
		public LoggingLevel level;
		public String message;
		public String category;
		public String label;
	}

	@Override
	public void addOnBucket(LoggingLevel level, String message, String category, String label) {
		ItemOfLogBucket log = new ItemOfLogBucket();
		log.level = level;
		log.message = message;
		log.category = category;
		log.label = label;
		listOfLogOnBucket.add(log);
	}

	@Override
	public void deliverLogFromBucket() {
		// Items are delivered in insertion order and then cleared; if a provider throws, clear is
		// not reached and the queued items remain.
		if (listOfLogOnBucket.size() == 0) return;

		for (ItemOfLogBucket log : listOfLogOnBucket) {
			this.deliverLog(log.level, log.message, log.category, log.label);
		}
		listOfLogOnBucket.clear();
	}
}
