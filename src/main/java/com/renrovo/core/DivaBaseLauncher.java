/*
 * Base activity that sets up a dependency injector, waits for a configuration and then hands
 * control to its subclass. onCreate sets up product logging and binds the product logger, this
 * activity and a no-op ILogger. It then lets the subclass register its components, initialises
 * every bound IModule and subscribes to the configuration provider on the UI thread. Three
 * sentinel configurations end in a non-cancelable error dialog whose OK button finishes the
 * activity; any other value is stored in configuration before onDivaStart runs. onDestroy disposes
 * the subscriptions first and the injector after.
 */
package com.renrovo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrovo.alert.AlertManager;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfigurationSettingsProvider;
import com.renrovo.util.DivaUtil;

public abstract class DivaBaseLauncher extends Activity {
	
	/**
	 * These are public static and not final, so their text can be replaced before onCreate to
	 * change the error dialog.
	 */
	public static String MESSAGE_TITLE = "Initialization error";
	public static String MESSAGE_DEFAULT = "Configuration error, please try again later.";
	
	public static boolean exitFromContextDiva = false;
	
	protected IDisposable subscription;	
	/**
	 * When non-null and non-empty, this replaces the whole default text in every error dialog,
	 * including the error code line.
	 */
	protected String message;
	
	protected boolean debug;

	protected IProductLogger divaLogger;
	protected ILogProvider logCatProvider;
	
	private IInjector injector;
	private ILogger logger = NullLogger.instance;
	private CompositeDisposable launcherDisposable;
	
	protected Configuration configuration;
	
	protected static int REQUEST_CODE_START_LAUNCHER = 123;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // An empty FrameLayout is set as content, so the activity has a blank root while the
        // configuration is awaited.
        ViewGroup rootView = new FrameLayout(this);
    	setContentView(rootView);
        
        this.injector = new Injector();
        this.injector.setDisposeSingletons(true);
        
        
        
        //###Logging
        this.debug = DivaUtil.getBuildConfigValue(this);
		
		this.divaLogger = new ProductLogger(this.debug, "standard");
				
		this.logCatProvider = new LogCatProductLogger();
		this.divaLogger.registerLogProvider("DivaLogcat", this.logCatProvider);

        // These bindings are made before onRegisterComponents, so subclass registrations can
        // depend on the product logger, on this activity as Context and Activity, and on the
        // ILogger.
        this.injector.bind(IProductLogger.class).to(this.divaLogger).asSingleton();
        
        this.injector.bind(Context.class).and(Activity.class).to(this).asSingleton();
        
        this.injector.bind(ILogger.class).to(this.logger).asSingleton();
        
        this.onRegisterComponents(this.injector);
        
        // Kept in a field so onDestroy can dispose the configuration subscription added below.
        final CompositeDisposable disposable = this.injector.getInstance(CompositeDisposable.class);
        this.launcherDisposable = disposable;
        
        // Modules are initialised after all registrations and before the configuration
        // subscription starts.
        for(IModule module: this.injector.getAllInstances(IModule.class)) {
        	module.init();
        }
        
        IObservable<Configuration> provider = this.injector.getInstance(ConfigurationSettingsProvider.class); 
	    disposable.add(
	    	Observables.from(provider).observeOn(UiThreadScheduler.instance).subscribe(new Observer<Configuration>() {
				@Override
				public void onNext(Configuration config) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DivaBaseLauncher.this);
					builder.setTitle(MESSAGE_TITLE);
					// Without cancel, OK is the only way out, so every error dialog ends by
					// finishing the activity.
					builder.setCancelable(false);
					
					// Sentinels are compared by reference. For example, with message null the
					// dialog text is "Configuration error, please try again later." followed by a
					// newline and "ERROR_DOWNLOAD_CONTENT".
					if(config == Configuration.empty) {
						builder.setMessage(message != null && !message.equals("") ? message : MESSAGE_DEFAULT + "\n"+ "ERROR_DOWNLOAD_CONTENT");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DivaBaseLauncher.this.finish();
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();					
					}
					else if (config == Configuration.signature_invalid){
						builder.setMessage(message != null && !message.equals("") ? message : MESSAGE_DEFAULT + "\n" + "ERROR_CHECK_SIGNATURE");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DivaBaseLauncher.this.finish();
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();					
					}
					else if (config == Configuration.decryption_invalid){
						builder.setMessage(message != null && !message.equals("") ? message :  MESSAGE_DEFAULT + "\n" + "ERROR_DECRYPT_CONTENT");
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DivaBaseLauncher.this.finish();
							}
						});
						
						AlertDialog alert = builder.create();
						alert.show();					
					}	
					else {
						// Assigned before onDivaStart so the subclass can read it there.
						configuration = config;
						AlertManager.initialiseManager();
						onDivaStart();
					}
				}
			})
    	);
    }
    
    @Override
    protected void onDestroy() {
        // Nulled after disposal so a repeated call skips it; the injector is disposed only after
        // the subscriptions.
        if (this.launcherDisposable != null) {
            this.launcherDisposable.dispose();
            this.launcherDisposable = null;
        }
        if (this.injector != null) {
            this.injector.dispose();
        }
        super.onDestroy();
    }
    
    /**
     * Called on the UI thread for each configuration that is not one of the three error sentinels.
     */
    protected abstract void onDivaStart();
    /**
     * Called from onCreate after the base bindings; this is where the subclass binds what onCreate
     * resolves next, such as the configuration provider and the IModule instances.
     */
    protected abstract void onRegisterComponents(IInjector container);

}
