/*
 * Launches the video player for items that carry the "hasDiva" behavior. The item's "Diva"
 * extension becomes a Diva object in one of two ways: parsed from a JSON string with Gson, or
 * converted from an already-parsed map. That object is copied into a DivaPlayerConfiguration,
 * which the player starter receives along with the bootstrapper's current activity.
 */
package com.renrovo.whitelabel.olympics;

import android.content.Context;

import com.renrovo.diva.presentation.instantiation.project.D3DivaStarter;
import com.renrovo.diva.presentation.instantiation.project.DivaPlayerConfiguration;
import com.renrovo.pocket.App;
import com.renrovo.pocket.extensions.Diva;
import com.renrovo.pocket.extensions.datatypes.TrackingParameters;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.ItemExecutorBase;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

public class DivaExecutor extends ItemExecutorBase {
	private final Context realContext;
	private String productionKey = "hulk-thor";

	private  TrackingParameters trackingParameters;

	public DivaExecutor(final Context context){
		realContext = context;
	}

	@Override
	protected boolean internalExecute(Item item, String context){
		boolean hasDiva = item.hasBehavior("hasDiva");
		if (hasDiva) {
			DivaPlayerConfiguration divaPlayerConfiguration = getDivaStartingConfigurationFromRaw(item);
            D3DivaStarter.startDivaPlayer(App.getInstance().getBootstrapper().activity,divaPlayerConfiguration);
		}
		return false;
	}

	/**
	 * The extension is first treated as a JSON string. If it is instead a LinkedTreeMap, the form
	 * Gson produces for untyped JSON objects, the failed cast falls through to the map conversion.
	 */
	private DivaPlayerConfiguration getDivaStartingConfigurationFromRaw(Item item) {
		DivaPlayerConfiguration divaPlayerConfiguration;
		try {
			String divamExtensionRaw = (String)item.getExtension("Diva");
			divaPlayerConfiguration = this.getDivaStartingConfigFrom(divamExtensionRaw);
		} catch (ClassCastException e) {
			LinkedTreeMap itemAsRawObject = (LinkedTreeMap)item.getExtension("Diva");
			divaPlayerConfiguration = this.getStartingConfigurationFrom(Diva.from(itemAsRawObject));
		}
		return  divaPlayerConfiguration;
	}

	private DivaPlayerConfiguration getDivaStartingConfigFrom(String currentExt) {
		Gson gson = new Gson();
		Diva diva = gson.fromJson(currentExt, Diva.class);
		return getStartingConfigurationFrom(diva);
	}

	private  DivaPlayerConfiguration getStartingConfigurationFrom(Diva diva) {
		DivaPlayerConfiguration pc  = new DivaPlayerConfiguration();

		// Reset on every call so that a Diva without tracking data does not reuse the previous
		// item's parameters. A null Diva is replaced by a default one so the getters below can be
		// called.
		trackingParameters = null;
		if (diva != null) {
			trackingParameters = diva.getTrackingParameters();
		} else {
			diva = new Diva();
		}

		if (diva.getVideoID() != null && !diva.getVideoID().isEmpty()) {
			pc.videoId = diva.getVideoID();
		}

		// Video ID and configuration file URL are set only when non-empty, otherwise the
		// configuration keeps its own defaults. The fixed production key is applied whenever it is
		// non-blank.
		if (productionKey != null && productionKey.trim().length() > 0) {
			pc.configurationKey = productionKey;
		}
		if (diva.getUrl() != null && !diva.getUrl().isEmpty()) {
			pc.configurationFileUrl = diva.getUrl();
		}

		pc.relativeDeepLink = diva.getRelativeDeeplink();
		pc.absoluteDeepLink = diva.getAbsoluteDeeplink();
		pc.cs1 = diva.getC1();
		pc.cs2 = diva.getC2();
		pc.cs3 = diva.getC3();
		pc.cs4 = diva.getC4();
		pc.cs5 = diva.getC5();
		// Only the first five custom slots come from the Diva data; slots six to ten are set to
		// empty strings.
		pc.cs6 = "";
		pc.cs7 = "";
		pc.cs8 = "";
		pc.cs9 = "";
		pc.cs10 = "";

		if (trackingParameters != null) {
			// Tracking parameters are stored under their Type as the map key.
			pc.trackingParameters.put(trackingParameters.Type, trackingParameters.Parameters);
		}

		return pc;
	}
}
