/*
 * Keeps settings as text entries grouped by section and moves them between that store and settings
 * objects. Static loaders fill it from java.util.Properties (raw resources, optionally over a
 * default resource, or text fetched over HTTP), splitting each key at its last dot into section
 * and entry; saveToProperties reverses that. pull and pullList build instances and set their
 * fields via Reflector, converting text to boolean, int or String and resolving "@type/name"
 * resource references; push and pushList write fields back as text. Section names come from the
 * SettingsSection annotation or else the fully qualified class name, with "base[i]" for list
 * elements.
 */
package com.renrovo.settings;

import android.content.Context;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpProvider;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reflection.Reflector;
import com.renrovo.commons.reflection.SparseArray;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SettingsProvider implements ISettingsProvider {
	private Context context;
	/**
	 * Maps each section name to its entry names and raw text. LinkedHashMap keeps sections in
	 * creation order, which is the order pullList visits them and dump prints them.
	 */
	private Map<String,Map<String,String>> values;
	/**
	 * Starts as the no-op logger; only the constructor taking an ILogger replaces it, with
	 * logger.getLogger(this).
	 */
	private ILogger logger = NullLogger.instance;

	/**
	 * Splits at the last dot, e.g. "core.diva.trimmedChapters" gives section "core.diva" and name
	 * "trimmedChapters", so section names may contain dots.
	 */
	private static class PropertiesFieldInfo {
        public PropertiesFieldInfo(String fieldName) {
            final int dotIndex = fieldName.lastIndexOf('.');
            if (dotIndex >= 0) {
                section = fieldName.substring(0, dotIndex);
                name = fieldName.substring(dotIndex + 1);
            }
            else {
                // A key with no dot, e.g. "debug", lands in the empty-named section.
                section = "";
                name = fieldName;
            }
        }

	    public PropertiesFieldInfo(String section, String name) {
	    	this.section = section;
            this.name = name;
        }

        public final String section;
        public final String name;

        /**
         * Because splitting uses the last dot, section "core.custom[0]" and name "CS1" round-trip
         * through "core.custom[0].CS1".
         */
        @Override public String toString() {
	    	return section+'.'+name;
	    }
	}
	
	/**
	 * Reads the default resource first and then loads the main one into the same Properties, so
	 * main keys replace defaults and default-only keys survive.
	 */
	public static SettingsProvider loadFromProperties(Context context, int propertiesId, int defaultPropertiesId) throws Exception {
		return loadFromProperties(context, loadPropertiesFromRawResource(context, propertiesId, defaultPropertiesId));
	}

	public static SettingsProvider loadFromProperties(Context context,int propertiesId, int defaultPropertiesId, ILogger logger) throws Exception {
		return loadFromProperties(context,
		    loadPropertiesFromRawResource(context, propertiesId, defaultPropertiesId), logger);
	}

	/**
	 * Default id 0 means no default layer, since ids of 0 or less skip layering.
	 */
	public static SettingsProvider loadFromProperties(Context context, int propertiesId) throws Exception {
		return loadFromProperties(context, loadPropertiesFromRawResource(context, propertiesId, 0));
	}

    public static SettingsProvider loadFromProperties(Context context, int propertiesId, ILogger logger) throws Exception {
        return loadFromProperties(context, loadPropertiesFromRawResource(context, propertiesId, 0), logger);
    }
	
	public static SettingsProvider loadFromProperties(Context context, Properties properties) throws Exception {
		return loadFromProperties(context, properties, NullLogger.instance);
	}
	
    /**
     * Each property becomes one entry via setAsString, creating sections on demand; Properties is
     * a Hashtable, so keys arrive in no defined order.
     */
    public static SettingsProvider loadFromProperties(Context context, final Properties properties, ILogger logger) throws Exception {
		SettingsProvider retval = new SettingsProvider(context, logger);
		for(Map.Entry<Object, Object> entry : properties.entrySet()) {
		    PropertiesFieldInfo fld = new PropertiesFieldInfo(entry.getKey().toString());
		    retval.setAsString(fld.section, fld.name, entry.getValue().toString());
		}
		
		return retval;
	}

	/**
	 * Runs the fetch on a new single-thread executor and blocks in future.get, so the caller still
	 * waits; fetch or parse errors reach the caller wrapped in ExecutionException.
	 */
	public static SettingsProvider loadFromUrl(final Context context, final String url, final ILogger logger) throws Exception {
        ExecutorService service = Executors.newSingleThreadExecutor();
        Future<SettingsProvider> future = service.submit(new Callable<SettingsProvider>() {
            public SettingsProvider call() throws Exception {
                HttpProvider<String> http = new HttpTextProvider();

                Exceptional<String> result = http.getContent(url);
                // A failed fetch rethrows the error carried by the result, so no settings are
                // built from a failed request.
                if (!result.hasValue())
                    throw result.exception();

                Properties props = new Properties();
                props.load(new StringReader(result.value()));
                return loadFromProperties(context, props, logger);
            }
        });

        return future.get();
    }

    /**
     * Each section and entry becomes one key "section.name" holding the stored text.
     */
    public static Properties saveToProperties(SettingsProvider provider) {
        Properties retval = new Properties();
        for(Map.Entry<String,Map<String,String>> section : provider.values.entrySet()) {
            for(Map.Entry<String,String> entry : section.getValue().entrySet()) {
            	PropertiesFieldInfo fld = new PropertiesFieldInfo(section.getKey(), entry.getKey());
                retval.put(fld.toString(), entry.getValue());
            }
        }

	    return retval;
	}
	
	public SettingsProvider(Context context) {
		this.context = context;
    	values = new LinkedHashMap<String, Map<String,String>>();
	}

    public SettingsProvider(Context context, ILogger logger) {
        this(context);
        this.logger = logger.getLogger(this);
    }
	
    /**
     * Returns the unindexed base section when present, else the first indexed one; with no
     * matching section it returns a default-constructed instance, never null.
     */
    @Override public <T> T pull(Class<T> settingsClass) {
		List<T> result = pullList(settingsClass);
		return (result.size() < 1) ? createSettingsInstance(settingsClass) : result.get(0);
	}

	/**
	 * For base "core.custom", "core.custom" is inserted at index 0, "core.custom[2]" and
	 * "core.custom[x]" are appended in map order, and "core.customX" and "core.custom[2" are
	 * skipped. Each match gets its own new instance.
	 */
	@Override public <T> List<T> pullList(Class<T> settingsClass) {
		final String sectionNameBase = getSectionName(settingsClass);
		final int sectionNameBaseLen = sectionNameBase.length();
		List<T> result = new ArrayList<T>();
		for(String sectionName : values.keySet()) {
			if(!sectionName.startsWith(sectionNameBase))
				continue;
			
			if(sectionName.length() == sectionNameBaseLen) {
				result.add(0, internalPull(createSettingsInstance(settingsClass), settingsClass, sectionName));
				continue;
			}
			
			if((sectionName.charAt(sectionNameBaseLen) == '[') &&
				(sectionName.charAt(sectionName.length()-1) == ']'))
				result.add(internalPull(createSettingsInstance(settingsClass), settingsClass, sectionName));
		}
		
		return result;
	}

	/**
	 * Writes into the base section of the object's runtime class, overwriting same-named entries
	 * and keeping the others.
	 */
	@Override public <T> T push(T settings) {
		final String sectionName = getSectionName(settings.getClass());
		return internalPush(settings, sectionName);
	}
	
	/**
	 * Every section name uses the first element's class, with element i going to "base[i]"; an
	 * empty list changes nothing. Higher-index sections from earlier pushes stay in place.
	 */
	@Override public <T> List<T> pushList(List<T> settingsList) {
		if(settingsList.size() < 1)
			return settingsList;
		final String sectionNameBase = getSectionName(settingsList.get(0).getClass());
		for(int i = 0; i < settingsList.size(); ++i)
			internalPush(settingsList.get(i), sectionNameBase + '[' + i + ']');
		
		return settingsList;
	}
	
	/**
	 * A missing section returns null; a missing name is logged as an error and also yields null,
	 * since the map has no such key.
	 */
	@Override public String getAsString(String section, String name) {
		logger.verbose("getting section '"+section+"' entry name '"+name+"'");
		Map<String,String> sect = getSection(section, false);
		if(sect == null) {
			logger.error("failed getting section '"+section+"', does not exist");
			return null;
		}
		
		if(!sect.containsKey(name)) {
			logger.error("failed getting name '"+name+"', does not exist in section '"+section+"'");
			return sect.get(name);
		}
		
		return sect.get(name);
	}
	
	/**
	 * Creates the section on demand and replaces any earlier value, storing the text unconverted.
	 */
	@Override public void setAsString(String section, String name, String value) {
		logger.verbose("settings section '"+section+"' entry name '"+name+"' value '"+value+"'");
		getSection(section,true).put(name, value);
	}
	
	@Override public void dump() {
		logger.info("============= SETTINGS =============");
		for(Map.Entry<String,Map<String,String>> section : values.entrySet()) {
			logger.info("+ SECTION: "+section.getKey());
			for(Map.Entry<String,String> entry : section.getValue().entrySet())
				logger.info(entry.getKey()+"="+entry.getValue());
		}
		logger.info("=============== END ================");
	}

	/**
	 * With createIfNotExists false this only looks up and returns null for an absent section. With
	 * true it registers an empty ordered map.
	 */
	private Map<String,String> getSection(String name, boolean createIfNotExists) {
		Map<String,String> section = values.get(name);
		if(section == null && createIfNotExists) {
			section = new LinkedHashMap<String, String>();
			values.put(name, section);
		}
		
		return section;
	}

	/**
	 * Unannotated AlertSettings maps to section "com.renrovo.settings.AlertSettings", so its keys
	 * look like "com.renrovo.settings.AlertSettings.enabled".
	 */
	private <T> String getSectionName(Class<T> settings) {
		SettingsSection ss = settings.getAnnotation(SettingsSection.class);
		return ((ss == null) || (ss.name() == null)) ? settings.getName() : ss.name();
	}

	/**
	 * Needs an accessible no-argument constructor; any reflection failure becomes a
	 * RuntimeException carrying the cause.
	 */
	private <T> T createSettingsInstance(Class<T> settings) {
		try {
			return settings.newInstance();
		}
		catch(Exception ex) {
			throw new RuntimeException("cannot create instance of type '"+settings.getName()+"'",ex);
		}
	}

	/**
	 * Unknown entry names and conversion errors are logged and skipped, so one bad entry never
	 * stops the rest and its field keeps its default. A missing section returns the instance
	 * untouched.
	 */
	private <T> T internalPull(T settingsInstance, Class<T> type, String name) {
		final Map<String,String> section = getSection(name,false);
		logger.info("providing settings to class '"+type.getName()+"' section '"+name+"'");
		if(section == null) {
			logger.warning("providing settings to class '"+type.getName()+"' section '"+name+"' not found");
			return settingsInstance;
		}
		
		for(Map.Entry<String,String> entry : section.entrySet()) {

			final Reflector.FieldInfo fi = Reflector.getField(type, entry.getKey());
			if(fi == null) {
				logger.error("failed to provide settings to class '"+type.getName()+"' section '"+name+
					"' entry name '"+entry.getKey()+", field not found");
				continue;
			}
			
			// A null result, meaning an unresolvable resource reference, leaves the field at its
			// default.
			final Object valueToConvert = checkAndReplacevalueId(entry.getValue());
			if (valueToConvert != null)
			{
				try {
					setValueToField(settingsInstance, valueToConvert, fi);
				} catch (Exception ex) {
					logger.error("failed to provide settings to class '"+type.getName()+"' section '"+name+
						"' entry name '"+fi.name+", exception: "+ex);
				}
			}
		}
		
		return settingsInstance;
	}
	
	/**
	 * Writes every field Reflector reports for the runtime class into the section, creating it if
	 * needed; an unreadable field is logged and skipped.
	 */
	private <T> T internalPush(T settingsInstance, String name) {
		final Class<T> type = (Class<T>) settingsInstance.getClass();
		final Map<String,String> section = getSection(name, true);
		logger.info("acquiring settings from class '"+type.getName()+"' section '"+name+"'");
		
		final SparseArray<Reflector.FieldInfo> fields = Reflector.getAllFields(type);
		for(int i = 0; i < fields.size(); ++i) {
			final Reflector.FieldInfo fi = fields.get(fields.keyAt(i));
			try {
				Object value = fi.original.get(settingsInstance);
				// Null becomes "" here, so a null String field that is pushed and then pulled
				// comes back as an empty string.
				section.put(fi.name, convertToString(value));
				logger.verbose("acquiring settings entry name '"+fi.name+"' value '"+value+"'");
				
			} catch(Exception ex) {
				logger.error("failed to acquire settings from class '"+
						type.getName()+"' section '"+name+"' entry name '"+fi.name+", exception: "+ex);
			}
		}
		
		return settingsInstance;
	}
	
	private static String convertToString(Object value) {
		return (value != null) ? value.toString() : "";
	}
	
	/**
	 * boolean and int targets take their boxed value or parse a String, and String targets take
	 * value.toString(). Other field types throw UnsupportedOperationException, which internalPull
	 * logs. A null value leaves the field unchanged.
	 */
	private void setValueToField(Object destObject, Object value, Reflector.FieldInfo fi) throws Exception {
		final Class<?> sourceClass = (value == null) ? null : value.getClass();
		final Class<?> destClass = fi.type;
		if(destClass.equals(boolean.class)) {
			if(value != null) {
				// Boolean.parseBoolean is true only for "true" in any case, so "yes" or "1" sets
				// false.
				if(sourceClass == boolean.class)
					fi.original.setBoolean(destObject, (Boolean) value);
				else if(sourceClass == Boolean.class)
					fi.original.setBoolean(destObject, (Boolean) value);
				else if(sourceClass == String.class)
					fi.original.setBoolean(destObject, Boolean.parseBoolean((String)value));
				else
					logger.error("cannot convert from '"+sourceClass+" to "+destClass);
			}
		}
		else if(destClass.equals(int.class)) {
			if(value != null) {
				// Integer.parseInt rejects text such as "5000 " or "00:00:05" with a
				// NumberFormatException, which internalPull catches and logs.
				if(sourceClass == int.class)
					fi.original.setInt(destObject, (Integer)value);
				else if(sourceClass == Integer.class)
					fi.original.setInt(destObject, (Integer)value);
				else if(sourceClass == String.class)
					fi.original.setInt(destObject, Integer.parseInt((String)value));
				else
					logger.error("cannot convert from '"+sourceClass+" to "+destClass);
			}			
		}
		else if(destClass.equals(String.class)) {
			// Any source type is accepted, so a layout or raw reference stores its resource id as
			// decimal text.
			if(value != null)
				fi.original.set(destObject, value.toString());
		}
		else
			throw new UnsupportedOperationException("type '"+destClass+"' is not supported");
	}
	
	private Object checkAndReplacevalueId(String valueId) {
		Object result = null;
		result = valueId;
		// Tested before the single-@ case so that "@@home" yields the literal "@home".
		if (valueId.startsWith("@@")) {
			result = valueId.substring(1);
		} else if (valueId.startsWith("@")) {
			// Only valueId is shortened; result still holds the original text, so "@", "@abc" or
			// "@a/b/c" pass through with the @ intact.
			valueId = valueId.substring(1);

			if (!valueId.equals("")) {
				String[] splits = valueId.split("/");
				// Needs exactly one slash, e.g. "@string/app_title" gives type "string".
				if (splits.length == 2) {
					String identifierType = splits[0].toLowerCase();
					// getIdentifier returns 0 when nothing matches, which leads to the error
					// branch.
					int id = context.getResources().getIdentifier(valueId, identifierType, context.getPackageName());

					// a resource reference that cannot be resolved yields no value
					result = null;
					if (id > 0) {
						try {
							// string, bool and integer fetch the value as String, Boolean or
							// Integer, while layout and raw keep the Integer id; any other type or
							// a lookup failure is logged and leaves null.
							if (identifierType.equals("string")) {
								result = context.getResources().getString(id);
							} else if (identifierType.equals("bool")) {
								result = context.getResources().getBoolean(id);
							} else if (identifierType.equals("integer")) {
								result = context.getResources().getInteger(id);
							} else if (identifierType.equals("layout")) {
								result = id;
							} else if (identifierType.equals("raw")) {
								result = id;
							} else {
								logger.fail("failed getting string from definition '" + id + "' obtained from identifier name '"
										+ valueId + "', unsupported identifier '" + identifierType + "'");
							}
						} catch (Exception ex) {
							logger.fail("failed getting value from id '" + id
									+ "' obtained from identifier name '" + valueId + "', exception: " + ex);
						}
					} else
						logger.error("failed getting resource id from identifier name '" + valueId + "'");
				}
			}
		}
		return result;
	}
	
	/**
	 * Ids of 0 or less disable the default layer; otherwise the main resource is loaded on top of
	 * the default one.
	 */
	private static Properties loadPropertiesFromRawResource(Context context, int resourceId, int defaultResourceId) throws Exception {
		return (defaultResourceId <= 0) ? loadPropertiesFromRawResource(context, resourceId) :
			fillPropertiesFromRawResource(loadPropertiesFromRawResource(context, defaultResourceId), context, resourceId); 
	}
	
	private static Properties loadPropertiesFromRawResource(Context context, int resourceId) throws Exception {
		return fillPropertiesFromRawResource(new Properties(), context, resourceId);
	}
	
	/**
	 * Adds to or replaces keys in the given Properties; load failures propagate to the caller, and
	 * once opened the stream is closed with close errors ignored.
	 */
	private static Properties fillPropertiesFromRawResource(Properties properties, Context context, int resourceId) throws Exception {
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resourceId);
			// Properties.load(InputStream) decodes ISO 8859-1, so other characters need unicode
			// escapes in raw resources.
			properties.load(is);
		}
		catch(Exception ex) {
			throw ex;
		}
		finally {
			if(is != null)
				try { is.close(); } catch (Exception ex) {}
		}

		return properties;
	}
}
