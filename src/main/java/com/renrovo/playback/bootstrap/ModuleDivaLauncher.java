/*
 * Dependency-injection module for the launcher stage. PROVIDES binds interfaces such as key
 * generation, path composing, failure handling, decryption, content finding and signature checks
 * to singleton implementations. init works out a screen-density bucket from the injected Context,
 * then fills the shared path composer with a Bundle of settings, device, platform, density,
 * version and visual-mode entries, taking its flags from the injected ModuleDivaLauncherConfig.
 * preInit, initUI and dispose do nothing.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;
import android.os.Bundle;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.core.interfaces.IConfigurationSettingsProvider;
import com.renrovo.core.interfaces.IDecryptionAES;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.IFinderContent;
import com.renrovo.core.interfaces.IGeneratorKeys;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.ISignatureCheck;
import com.renrovo.failure.FailureManager;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.LauncherSettingsPathProvider;
import com.renrovo.path.PathComposer;

public class ModuleDivaLauncher implements IModule {
	private static final String smartphone = "Smartphone";
	private static final String tablet = "Tablet";
	private static final String platform = "Android";
	
	
	
	private static final String p_device = "p.Device";
	private static final String p_platform = "p.Platform";
	private static final String d_culture = "d.Culture";
	private static final String p_density = "p.Density";
	private static final String b_visual_mode = "b.VisualMode";
	@IInjector.Inject
	private IInjector injector;
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private ModuleDivaLauncherConfig config;
	
	private String density;

	/**
	 * Static hook that receives the injector. Each binding is marked asSingleton, and the failure
	 * binding uses and() so both IFailureManager and IFailureCollector resolve to FailureManager.
	 */
	@IInjector.Provides
	public static void PROVIDES(final IInjector injector) {
		injector.bind(CompositeDisposable.class)
				.to(CompositeDisposable.class)
				.asSingleton();
		injector.bind(IGeneratorKeys.class)
				.to(GeneratorKeys.class)
				.asSingleton();
		injector.bind(IPathComposer.class)
				.to(PathComposer.class)
				.asSingleton();
		injector.bind(IFailureManager.class)
				.and(IFailureCollector.class)
				.to(FailureManager.class)
				.asSingleton();
				injector
				.bind(IDecryptionAES.class)
				.to(DecryptAES.class)
  				.asSingleton();
		injector
				.bind(IFinderContent.class)
				.to(FinderContent.class)
  				.asSingleton();
		injector
				.bind(ISignatureCheck.class)
				.to(SignatureCheck.class)
  				.asSingleton();
		injector
					.bind(IDecryptionSection.class)
					.to(EncryptionSection.class)
					.asSingleton();
		injector
					.bind(IConfigurationSettingsProvider.class)
					.to(ConfigurationSettingsProvider.class)
					.asSingleton();
	}


	@Override
	public void preInit() {
	}



	@Override
	public void init() {
		// Density must be computed first because initializePathComposer writes it as p.Density; in
		// the reverse order that entry would receive null.
		density = calculateDensity();
		initializePathComposer();
	}

	@Override
	public void initUI() {
	}
	
	@Override
	public void dispose() {
	}
	
	private void initializePathComposer() {
		final IPathComposer pathComposer = injector.getInstance(IPathComposer.class);
		
		// The Bundle provider is registered before informationSettings, which is a Bundle, is
		// passed to setEntriesForData.
		pathComposer.registerProvider(Bundle.class, new LauncherSettingsPathProvider());
		pathComposer.setEntriesForData(config.informationSettings);
		
		if (config.isTablet)
			pathComposer.setEntry(p_device, tablet);
		else
			pathComposer.setEntry(p_device, smartphone);
		pathComposer.setEntry(p_platform, platform);
		pathComposer.setEntry(p_density, density);
		
		// The version entries are fixed strings, giving version 2.3.4, and are the same ones the
		// multicam module writes.
		pathComposer.setEntry("Diva.MajorVersion", "2");
		pathComposer.setEntry("Diva.MinorVersion", "3");
		pathComposer.setEntry("Diva.PatchVersion", "4");
		
		// fullMode selects "full" and anything else selects "simple", so b.VisualMode always gets
		// one of these two values.
		if (config.fullMode)
			pathComposer.setEntry(b_visual_mode, "full");
		else
			pathComposer.setEntry(b_visual_mode, "simple");
	}
	
	/**
	 * Checks the thresholds from highest to lowest and takes the first match. A density of 2.625
	 * fails >= 3 but passes >= 2, giving xhdpi; 1.3 gives mdpi, and 0.75 gives ldpi.
	 */
	private String calculateDensity() {
		String density = "";
		float dens = context.getResources().getDisplayMetrics().density;
		if (dens >= 4) {
			density = "xxxhdpi";
		} else if (dens >= 3) {
			density = "xxhdpi";
		} else if (dens >= 2) {
			density = "xhdpi";
		} else if (dens >= 1.5) {
			density = "hdpi";
		} else if (dens >= 1) {
			density = "mdpi";
		} else if (dens < 1) {
			density = "ldpi";
		}
		return density;
	}

}
