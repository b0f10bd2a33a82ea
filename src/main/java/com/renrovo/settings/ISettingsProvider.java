/*
 * Contract for a sectioned store of text settings: the pull methods build settings objects from
 * it, the push methods write objects into it, and getAsString and setAsString reach single
 * entries.
 */
package com.renrovo.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public interface ISettingsProvider {
    public <T> T pull(Class<T> settingsClass);
    public <T> List<T> pullList(Class<T> settingsClass);
    public <T> T push(T target);
    public <T> List<T> pushList(List<T> target);
    public String getAsString(String section, String name);
    public void setAsString(String section, String name, String value);
    public void dump();

	/**
	 * Runtime retention lets getAnnotation see it.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface SettingsSection {
		String name();
	}

}
