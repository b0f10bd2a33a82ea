/*
 * Holds one string setting, vocabularyUrl, empty unless configured.
 */
package com.renrovo.settings;

public class TranslationsSettings {

	public String vocabularyUrl = "";
}
