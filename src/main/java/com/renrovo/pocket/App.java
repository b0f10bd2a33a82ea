/*
 * Application entry point that also acts as a process-wide service registry and static access
 * point for resources. onCreate stores the instance first, because getStringBy and the other
 * static helpers go through it. It then optionally starts Flurry, turns string-array resources
 * into maps, loads custom fonts and builds the Bootstrapper from them. Services are kept per
 * class, either as one plain object or as a map of named variants, and getService falls back to
 * the plain mapping when a named lookup cannot be done.
 */
package com.renrovo.pocket;

import android.app.Application;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.interfaces.IServiceRegistry;
import com.renrovo.pocket.olympics.R;
import com.renrovo.commons.reactive.Func;
import com.renrovo.tdmf.executors.ItemExecutorBase;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class App extends Application implements IServiceLocator, IServiceRegistry {
	/**
	 * getInstance returns null before onCreate, and the static helpers then throw
	 * NullPointerException.
	 */
	private static App instance;

	public static boolean DEBUG = false;

	private static String FONT_EXTENSION = ".ttf";
	/**
	 * Read once in onCreate, so a value set afterwards does not reach the Bootstrapper already
	 * built.
	 */
	public static String pushProvider;
	public void setPushingProvider(String pushingProvider) {
		App.pushProvider = pushingProvider;
	}
	
	private Bootstrapper bootstrapper;
	private boolean startingExternalActivity;

    private boolean hasCustomActionBar = false;
    protected HashMap<Class<?>, Object> serviceLocatorMappings = new HashMap<Class<?>, Object>();
    /**
     * Both executors are handed to the Bootstrapper in onCreate, so their setters only take effect
     * when called before it.
     */
    private ItemExecutorBase divaExecutor = null;
    private ItemExecutorBase answerExecutor = null;

    public void setAnswerExecutor(ItemExecutorBase answerExecutor) {
        this.answerExecutor = answerExecutor;
    }

    public void setDivaExecutor(ItemExecutorBase divaExecutor) {
        this.divaExecutor = divaExecutor;
    }


    @Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		
		// Flurry starts only when the API key string is non-blank.
		if ((getStringBy(R.string.flurry_api_key)!=null) && !getStringBy(R.string.flurry_api_key).trim().isEmpty()){
			FlurryAgent.setCaptureUncaughtExceptions(true);
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.init(this, getResources().getString(R.string.flurry_api_key));
		}
		
		final String packageName = getPackageName();
		// Entries are "key|value", and layout names become layout ids in this package, e.g.
		// "Home|fragment_home" maps Home to that layout's id, or to 0 if no such layout exists.
		Map<String, Integer> fragmentToViews = getMapFromResource(R.array.fragment_to_views, new Func<Object, Integer>() {
			@Override
			public Integer invoke(Object value) {
				return Integer.valueOf(getResources().getIdentifier((String)value, "layout", packageName));
			}
		});
		Map<String, String> contexts = getMapFromResource(R.array.contexts, new Func<Object, String>() {
			@Override
			public String invoke(Object value) {
				return (String) value;
			}
		});
		HashMap<String, Typeface> customTypefaces = getTypefacesFromResource(R.array.custom_fonts, new Func<Object, Typeface>() {
			@Override
			public Typeface invoke(Object value) {
				return (Typeface) value;
			}
		});
		Map<String, Integer> contextsToLayouts = getMapFromResource(R.array.contextsToLayout, new Func<Object, Integer>() {
			@Override
			public Integer invoke(Object value) {
				return Integer.valueOf(getResources().getIdentifier((String)value, "layout", packageName));
			}
		});
		Map<String, String> pushSubscriptions = getMapFromResourceWithoutSplit(R.array.pushsubscription, new Func<Object, String>() {
			@Override
			public String invoke(Object value) {
				return (String) value;
			}
		});
		Map<String, String> homeSectionProjections = getMapFromResource(R.array.home_section_projections, new Func<Object, String>() {
			@Override
			public String invoke(Object value) {
				return (String) value;
			}
		});

		Map<String,String> advertisingtoview = getMapFromResource(R.array.advertisingtoview, new Func<Object, String>() {
			@Override
			public String invoke(Object value) {
				return (String) value;
			}
		});
		Map<String,String> advertisingtoview_container = getMapFromResource(R.array.advertisingtoview_container, new Func<Object, String>() {
			@Override
			public String invoke(Object value) {
				return (String) value;
			}
		});
		Map<String,String> customprojection = getMapFromResource(R.array.customprojection, new Func<Object, String>() {
			@Override
			public String invoke(Object value) {
				return (String) value;
			}
		});
		// The Bootstrapper gets pushProvider and both executors as they stand at this point.
		bootstrapper = new Bootstrapper(fragmentToViews, contexts,contextsToLayouts, pushSubscriptions,homeSectionProjections,customTypefaces,customprojection,advertisingtoview,advertisingtoview_container, pushProvider, divaExecutor, answerExecutor);
        hasCustomActionBar = getResources().getBoolean(R.bool.hascustomactionbar);
	}

	private <T> Map<String, T> getMapFromResource(int resource, Func<Object, T> valueMapper) {
		String[] stringMap = getResources().getStringArray(resource);
		Map<String, T> result = new HashMap<String, T>();

		for (String pairString : stringMap) {
			// The pipe is quoted because split takes a regex, and a bare | would match the empty
			// string. Only the first two parts are used; an entry without a pipe throws
			// ArrayIndexOutOfBoundsException, and a repeated key keeps the last value.
			String[] keyAndValue = pairString.split(Pattern.quote("|"));

			final String key = keyAndValue[0];
			final Object value = keyAndValue[1];
			result.put(key, valueMapper.invoke(value));
		}
		return result;
	}
	@SuppressWarnings("unchecked")
	private <T> HashMap<String, T> getTypefacesFromResource(int resource, Func<Object, T> valueMapper) {
		
		String[] stringMap = getResources().getStringArray(resource);
		HashMap<String, T> result = new HashMap<String, T>();

		for (String pairString : stringMap) {
			if(pairString==null || pairString.trim().isEmpty())
				continue;

			// Each entry names a string resource whose text is a font file name. Entries that are
			// blank, name no string resource, or resolve to blank text are skipped.
			int resourceID = getResources().getIdentifier(pairString, "string", getPackageName());
			if(resourceID ==0)
				continue;
			
			String fontName=getResources().getString(resourceID);
			if (fontName!=null)
				fontName=fontName.trim();
			else 
				continue;
			if(fontName==null || fontName.isEmpty())
				continue;
		
			Typeface customFont =null;
			try {
				// Loads font/<name> from assets, adding .ttf when missing, e.g. "MyFont" gives
				// font/MyFont.ttf. The map is keyed by the resource name, and a load failure is
				// logged and the entry left out.
				customFont = Typeface.createFromAsset(getAssets(), "font/"+ ((fontName.endsWith(FONT_EXTENSION))?fontName :fontName + FONT_EXTENSION));

				result.put(pairString, (T) customFont);

			} catch (Exception e) {
				Log.e("ERROR CREATING FONT", e.getMessage());
				
			}

			
		}
		return result;
	
	}

	private <T> Map<String, T> getMapFromResourceWithoutSplit(int resource, Func<Object, T> valueMapper) {
		String[] stringMap = getResources().getStringArray(resource);
		Map<String, T> result = new HashMap<String, T>();

		for (String pairString : stringMap) {
			String[] keyAndValue = pairString.split(Pattern.quote("|"));
			
			// The whole entry is both key and value, so "a|b" is stored under "a|b".
			final String key = pairString;
			final Object value = pairString;
			result.put(key, valueMapper.invoke(value));
		}
		return result;
	}

	
	
	public static App getInstance() {
		return instance;
	}

	public Bootstrapper getBootstrapper() {
		return bootstrapper;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getService(Class<T> serviceClassName) {
		return getService(serviceClassName, "");
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getService(Class<T> serviceClassName, String extensionchainname) {
		T s = null;
		
		// extensionchainname must not be null; the empty string selects the plain mapping.
		if(extensionchainname.equals(""))
			s = (T)serviceLocatorMappings.get(serviceClassName);
		else {
			try{
				
				// A class with no entry (NullPointerException) or with a plain non-map mapping
				// (ClassCastException) falls back to the plain mapping. An existing named map that
				// lacks this name returns null.
				Map<String, Object> mapInnerService = (Map<String, Object>) serviceLocatorMappings.get(serviceClassName);
				s = (T)mapInnerService.get(extensionchainname);
				
			}catch (NullPointerException | ClassCastException nullex){
				s = (T)serviceLocatorMappings.get(serviceClassName);
				
			}
		}
		return s;
	}


	@Override
	public void registerService(Class<?> serviceClassName, Object serviceMapping) {
		registerService(serviceClassName, serviceMapping, "");
	}

    public boolean hasCustomActionBar() {
        return hasCustomActionBar;
    }

    @SuppressWarnings("unchecked")
	@Override
	public void registerService(Class<?> serviceClassName, Object serviceMapping, String extensionchainname) {
		// An empty name replaces whatever the class had, including its map of named variants. A
		// named registration adds to the class's map, creating it if needed; if the class holds a
		// plain non-map object, the cast throws ClassCastException.
		if(extensionchainname.equals(""))
			serviceLocatorMappings.put(serviceClassName, serviceMapping);
		else {
			Map<String, Object> mapInnerService = (Map<String, Object>) serviceLocatorMappings.get(serviceClassName);
			if(mapInnerService == null)
				mapInnerService = new HashMap<String, Object>();
			mapInnerService.put(extensionchainname, serviceMapping);
			
			serviceLocatorMappings.put(serviceClassName, mapInnerService);
		}
	}	 
	 
	 
	
	public static LocalBroadcastManager getLocalBroadcastManagerInstance(){
		return LocalBroadcastManager.getInstance(getInstance());
	}
	
	public static String getStringBy(int resId){
		return getInstance().getString(resId);
	}
	
	public static String[] getStringArrayBy(int resid) {
		return getInstance().getResources().getStringArray(resid);
	}

	public boolean isStartingExternalActivity() {
		return startingExternalActivity;
	}
	public void setStartingExternalActivity(boolean startingExternalActivity) {
		this.startingExternalActivity = startingExternalActivity;
	}

}
