/*
 * Supplies the Configuration as an observable. After injection it builds a pipeline that downloads
 * the settings text, checks its signature, decrypts it and parses it. Each of these failures
 * becomes one of the Configuration sentinel objects rather than an error, so subscribers receive a
 * Configuration value in those cases.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;
import android.util.Log;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.SingleThreadScheduler;
import com.renrovo.core.interfaces.IConfigurationSettingsProvider;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.ISignatureCheck;
import com.renrovo.path.IPathComposer;

import java.util.concurrent.Future;

public class ConfigurationSettingsProvider implements IConfigurationSettingsProvider {

	@IInjector.Inject
	private IDecryptionSection encryptionSection;
	@IInjector.Inject
	private ModuleDivaLauncherConfig config;
	@IInjector.Inject
	private Context context;
	private IParser<Configuration> configurationParser;
	@IInjector.Inject
	private ISignatureCheck signatureCheck;
	@IInjector.Inject
	private IPathComposer pathComposer;
	private HttpTextProvider provider;
	private Observable<Configuration> internalObservale;
	private IScheduler scheduler;	
	private Future<String> configurationContent;

	@IInjector.InjectCompleted
	private void created(){
		configurationParser = new ConfigurationParser(context);
		scheduler = SingleThreadScheduler.newInstance();
		internalObservale = Observables.range(0L, 1L, scheduler)
				.select(downloadConfiguration())
				.distinctUntilChanged()
				.replay(1, scheduler)
				.refCount();
	}

	@Override
	public IDisposable subscribe(IObserver<Configuration> observer) {
		return internalObservale.subscribe(observer);
	}
	
	@Override
	public void dispose(){
	}


	private Func<Long, Configuration> downloadConfiguration(){
		return new Func<Long, Configuration>() {
			@Override
			public Configuration invoke(Long obj) {
				Configuration configuration;
				HttpTextProvider provider = new HttpTextProvider();
				Exceptional<String> content = provider.getContentUsingReadAll(pathComposer.compose(config.urlConfiguration));
				if(!content.hasValue()){
					Log.e("DivaLauncher", "failed downloading content of configuration, exception : " + content.exception());
					configuration = Configuration.empty;
				}
				else {
					if(signatureCheck.checkSignature(content.value(), config.masterKey)){
						String contentDecrypted = encryptionSection.checkDecryptedSection(content.value(),config.masterKey);
						if(contentDecrypted == null){
							configuration = Configuration.decryption_invalid;
						}
						else
							configuration = configurationParser.parse(contentDecrypted);
					}
					else
						configuration = Configuration.signature_invalid;
				}
				return configuration;
			}
		};
	}
}
