/*
 * Batches overlay commands into transactions. begin opens a context, create, show, hide and
 * destroy append operations to it, and commit normalizes the list and runs it on the UI thread.
 * Creating picks the first registered factory that supports the configuration's class, initializes
 * the overlay, builds its view and hands that view to the view manager. The other operations look
 * the overlay up by name. The overlayInstances map, guarded by synchronizing on itself, records
 * created overlays and their visibility, and listeners are told after each step completes.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class OverlayManager implements IOverlayManager {

	@IInjector.Inject
	private IViewManager viewManager;
	
	@IInjector.Inject
	private ModuleDivaConfig configDiva;
	
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	
	/**
	 * Created overlays keyed by name; a second create with the same name replaces the earlier
	 * entry.
	 */
	private Map<String, OverlayInfo> overlayInstances;
	private boolean transaction;
	private List<IOverlayManager.IOverlayFactory> factories;
	private List<IOverlayManager.IOverlayManagerListener> listeners;
	private TransactionContext transactionContext;
	
	/**
	 * Runs after injection and creates the collections, so no other method may be called before
	 * it.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		overlayInstances = new HashMap<String, OverlayInfo>();
		factories = new ArrayList<IOverlayManager.IOverlayFactory>();
		// Copy-on-write lets a listener add or remove listeners during a notification without
		// breaking the loop.
		listeners = new CopyOnWriteArrayList<IOverlayManager.IOverlayManagerListener>();
	}
	
	@Override
	public void registerOverlayFactories(List<IOverlayFactory> overlayFactories) {
		for (IOverlayFactory factory : overlayFactories) {
			// Duplicates are skipped and registration order is kept, and that order decides which
			// factory wins in processCreate.
			if (factories.contains(factory)) continue;
			factories.add(factory);
		}
	}
	
	@Override
	public IOverlayManager begin() {
		// A nested begin only warns and keeps the open context, so its operations keep
		// accumulating into one commit.
		if (transaction) {
			logger.warning("begin already called or commit not called");
		} else {
			transaction = true;
			transactionContext = new TransactionContext();
		}
		return this;
	}
	
	@Override
	public void commit() {
		if (!transaction) {
			logger.error("begin not called or commit already called");
		} else {
			// The context is dropped right after hand-off, but the work runs later on the UI
			// thread, so nothing has been applied yet when commit returns.
			processContext(transactionContext);
			transactionContext = null;
			transaction = false;
		}
	}

	@Override
	public IOverlayManager create(String overlay,
			OverlayConfigBase overlayConfig) {
		// Outside a transaction the call is logged and dropped, but this is still returned so
		// chained calls continue.
		if (!transaction) {
			logger.error("create overlay requires begin to be called");
		} else {
			// The config is copied here and again in the Operation constructor, so later changes
			// by the caller don't reach the queued create; both copies are shallow.
			transactionContext.operations.add(new Operation("create", overlay, overlayConfig.copy()));
		}
		return this;
	}

	@Override
	public IOverlayManager show(String overlay) {
		if (!transaction) {
			logger.error("show overlay requires begin to be called");
		} else {
			transactionContext.operations.add(new Operation("show", overlay));
		}
		return this;
	}

	@Override
	public IOverlayManager hide(String overlay) {
		if (!transaction) {
			logger.error("hide overlay requires begin to be called");
		} else {
			transactionContext.operations.add(new Operation("hide", overlay));
		}
		return this;
	}

	@Override
	public IOverlayManager destroy(String overlay) {
		if (!transaction) {
			logger.error("close overlay requires begin to be called");
		} else {
			transactionContext.operations.add(new Operation("destroy", overlay));
		}
		return this;
	}

	@Override
	public List<OverlayInfo> list() {
		synchronized (overlayInstances) {
			// Returns a snapshot, so callers can iterate it without holding the lock.
			return new ArrayList<OverlayInfo>(overlayInstances.values());
		}
	}

	@Override
	public void dispose() {
		List<OverlayInfo> instances = new ArrayList<OverlayInfo>();
		// Entries are taken out under the lock, and each instance is disposed only after the lock
		// is released.
		synchronized (overlayInstances) {
			instances.addAll(overlayInstances.values());
			overlayInstances.clear();
		}
		for (OverlayInfo info : instances) {
			info.instance.dispose();
		}
		instances.clear();
	}

	@Override
	public void addListener(IOverlayManagerListener listener) {
		if (listeners.contains(listener)) return;
		listeners.add(listener);
	}

	@Override
	public void removeListener(IOverlayManagerListener listener) {
		listeners.remove(listener);
	}
	
	private void processContext(TransactionContext context) {
		// An empty transaction schedules nothing.
		if (context.operations.size() < 1) return;
		
		final List<Operation> operations = normalizeOperations(context.operations);
		
		// All operations run in order inside one task on the UI thread, after a 1 ms delay.
		UiThreadScheduler.instance.schedule(new Runnable() { public void run() {
			for (Operation operation : operations) {
				if (operation.command.equals("create")) {
					processCreate(operation);
				} else if (operation.command.equals("destroy")) {
					processDestroy(operation);
				} else if (operation.command.equals("show")) {
					processShow(operation);
				} else if (operation.command.equals("hide")) {
					processHide(operation);
				}
			}
		}}, 1, TimeUnit.MILLISECONDS);
	}
	
	// drops repeated shows of an overlay and shows cancelled by a later hide
	private List<Operation> normalizeOperations(List<Operation> operations) {
		// Example: show X, show X, hide X, show Y. The second show replaces the first, which goes
		// to toRemove, and the hide then drops the second show, leaving hide X, show Y. Hides,
		// creates and destroys are always kept. Removal is by identity, since Operation does not
		// override equals.
		if (operations.size() < 2) return operations;
		
		Map<String, Operation> openedOpts = new HashMap<String, Operation>();
		List<Operation> toRemove = new ArrayList<OverlayManager.Operation>();
		
		for (int i = 0; i < operations.size(); i++) {
			final Operation operation = operations.get(i);
			if (operation.command.equals("show")) {
				Operation prev = openedOpts.put(operation.overlay, operation);
				if (prev != null) toRemove.add(prev);
			} else if (operation.command.equals("hide")) {
				// The keys are copied into a list first, so entries can be removed from the map
				// while looping.
				for (String key : Iterables.monoFrom(openedOpts.keySet()).toList()) {
					Operation opened = openedOpts.get(key);
					if (opened.overlay.equals(operation.overlay)) {
						openedOpts.remove(key);
						toRemove.add(opened);
					}
				}
			}
		}
		
		return Iterables.monoFrom(operations).where(operationNotIn(toRemove)).toList();
	}
	
	private void processCreate(final Operation create) {
		logger.info("processing create overlay '" + create.overlay + "' location '" + create.config.defaultLocation() + "' animation '" + create.config.defaultAnimation() + "'");
		// When several factories match, the first registered one is used.
		IOverlayFactory factory = Iterables.monoFrom(factories).where(supportsConfig(create.config)).firstOrDefault();
		if (factory == null) {
			logger.error("processing create overlay '" + create.overlay + "' factory for configuration '" + create.config.getClass() + "' not found");
		} else {
			IOverlay overlayInstance = factory.createOverlay(create.overlay, create.config);
			if (overlayInstance == null) {
				logger.error("processing create overlay '" + create.overlay + "' failed creating overlay");
			} else {
				// init runs before createView, and if no view comes back the instance is disposed
				// and never recorded.
				overlayInstance.init();
				View instanceView = overlayInstance.createView();
				if (instanceView == null) {
					logger.error("processing create overlay '" + create.overlay + "' failed creating view");
					overlayInstance.dispose();
				} else {
					// The view is added under the overlay's name, which show, hide and destroy
					// later pass to the view manager.
					viewManager.addViewById(create.overlay, instanceView, create.config.defaultLocation(), create.config.defaultAnimation());
					
					synchronized (overlayInstances) {
						overlayInstances.put(create.overlay, new OverlayInfo(create.overlay, create.config.defaultLocation(), create.config.defaultAnimation(), overlayInstance, instanceView));
					}
										
					for (IOverlayManagerListener listener : listeners) {
						listener.onOverlayCreated(create.overlay);
					}
				}
			}
		}
	}
	
	private void processDestroy(final Operation close) {
		logger.info("processing close overlay '" + close.overlay + "'");
		if (!overlayInstances.containsKey(close.overlay)) {
			logger.warning("processing close overlay '" + close.overlay + "' overlay not created");
		} else {
			final OverlayInfo overlayInfo = overlayInstances.get(close.overlay); 
			View[] outView = new View[1];
			// The removed view comes back through the one-slot array; destroyView runs only when a
			// view was returned, while dispose always runs.
			viewManager.removeViewByid(close.overlay, outView);
			if (outView[0] != null) {
				overlayInfo.instance.destroyView(outView[0]);
			}
			overlayInfo.instance.dispose();
			synchronized (overlayInstances) {
				overlayInstances.remove(close.overlay);
			}
			for (IOverlayManagerListener listener : listeners) {
				listener.onOverlayDestroyed(close.overlay);
			}
		}
	}
	
	private void processShow(final Operation show) {
		logger.info("processing show overlay '" + show.overlay + "'");
		synchronized (overlayInstances) {
			if (!overlayInstances.containsKey(show.overlay)) {
				logger.warning("processing show overlay '" + show.overlay + "' overlay not created");
				return;
			}
			// Visibility is set under the lock, but the view manager and the listeners are called
			// after the lock is released.
			overlayInstances.get(show.overlay).visible = true;
		}
		viewManager.enterViewById(show.overlay);
		for (IOverlayManagerListener listener : listeners) {
			listener.onOverlayShown(show.overlay);
		}
	}
	
	private void processHide(final Operation hide) {
		logger.info("processing hide overlay '" + hide.overlay + "'");
		synchronized (overlayInstances) {
			if (!overlayInstances.containsKey(hide.overlay)) {
				logger.warning("processing hide overlay '" + hide.overlay + "' overlay not created");
				return;
			} else {
				overlayInstances.get(hide.overlay).visible = false;
			}
		}
		viewManager.exitViewById(hide.overlay);
		for (IOverlayManagerListener listener : listeners) {
			listener.onOverlayHidden(hide.overlay);
		}
	}
	
	public static class Operation {
		public final String overlay;
		public final OverlayConfigBase config;
		public final String command;

		public Operation(String command, String overlay, OverlayConfigBase config) {
			this.overlay = overlay;
			// A null config stays null, as it is for show, hide and destroy.
			this.config = config != null ? config.copy() : null;
			this.command = command;
		}

		public Operation(String command, String overlay) {
			this.overlay = overlay;
			this.config = null;
			this.command = command;
		}
	}
	
	private static class TransactionContext {
		public final List<Operation> operations = new ArrayList<OverlayManager.Operation>();
		public TransactionContext() {
		}
	}
	
	private static Predicate<Operation> operationNotIn(final List<Operation> operations) {
		return new Predicate<OverlayManager.Operation>() {
			@Override
			public Boolean invoke(Operation obj) {
				// Null operations are kept; any other operation is dropped if the list holds that
				// same object.
				return obj == null ? true : !operations.contains(obj);
			}
		};
	}
	
	private static Predicate<IOverlayFactory> supportsConfig(final OverlayConfigBase config) {
		return new Predicate<IOverlayManager.IOverlayFactory>() {
			@Override
			public Boolean invoke(IOverlayFactory obj) {
				// Matches on the config's exact runtime class, and a factory whose
				// supportedConfigs is null never matches.
				return obj.supportedConfigs() == null ? false : obj.supportedConfigs().contains(config.getClass());
			}
		};
	}
}
