/*
 * Keeps a map from string ids to entries, each holding a view, its in and out animations, and an
 * empty copy of the ViewGroup named by the entry's location, which is placed into that location's
 * parent. Locations are resource id names, looked up first in the layout that created() inflates
 * into rootView and then inside views already registered. An entry whose location cannot be found
 * yet stays unbased, and checkRepase gives it a container when a later based entry is added.
 * created() must run before anything else, since it creates the map and the root layout. Entering
 * attaches the view and animates it in, exiting animates it out and detaches it at the end, and
 * removal animates it out and then disposes the entry.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reflection.Reflector;
import com.renrovo.core.interfaces.IViewAnimation;
import com.renrovo.core.interfaces.IViewAnimationListener;
import com.renrovo.core.interfaces.IViewAnimationRegistry;
import com.renrovo.core.interfaces.IViewAnimator;
import com.renrovo.core.interfaces.IViewManager;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 
 * This class manages the device views: <br>
 * <li> Manages general view behavior: methods to add, remove, enter and exit a specific view (each view is identified by a string). 
 * <li> Each view is contained by a {@link ViewEntry} instance which can animate the view entering and exiting 
 * <li> Each view entry is associated to a container via "location" ID: the location is the id name of a ViewGroup found 
 * in the root layout or in an already added view. If the location is not found yet, the entry is rebased once a later added view makes it available.
 * <li> The layout referenced by <code>config.rootLayoutId</code> is inflated and added to the injected <code>rootView</code>.
 * <li> The <code>context</code> field is used to resolve the location identifiers. 
 * 
 */


public class ViewManager implements IViewManager, IDisposable {
	/**
	 * Builds RelativeLayout params from any source; given a ViewGroup.LayoutParams, the super call
	 * takes only width and height, so margins and rules are copied by hand when the source is
	 * itself a relative one.
	 */
	private static class RelativeLayoutParams extends RelativeLayout.LayoutParams {
		public RelativeLayoutParams(ViewGroup.LayoutParams from) {
			super(from);
			if (from instanceof RelativeLayout.LayoutParams) {
				RelativeLayout.LayoutParams f = (RelativeLayout.LayoutParams)from;

				this.alignWithParent = f.alignWithParent;
				this.bottomMargin = f.bottomMargin;
				this.height = f.height;
				this.leftMargin = f.leftMargin;
				this.rightMargin = f.rightMargin;
				this.topMargin = f.topMargin;
				this.width = f.width;

				// getRules() is indexed by verb and 0 means the verb is unset, so only non-zero
				// values are re-added, e.g. rules[ALIGN_PARENT_TOP] == TRUE becomes
				// addRule(ALIGN_PARENT_TOP, TRUE).
				int[] rules = f.getRules();
				for (int rule=0; rule<rules.length; rule++){
					int ruleVal = rules[rule];
					if (ruleVal != 0) {
						this.addRule(rule, ruleVal);
					}
				}
			}
		}
	};
	/**
	 * The same hand copy for LinearLayout, which also carries gravity and weight; the
	 * width-and-height super call would drop both.
	 */
	private static class LinearLayoutParams extends LinearLayout.LayoutParams {
		public LinearLayoutParams(ViewGroup.LayoutParams from) {
			super(from);
			if (from instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams f = (LinearLayout.LayoutParams)from;
				
				this.gravity = f.gravity;
				this.bottomMargin = f.bottomMargin;
				this.height = f.height;
				this.leftMargin = f.leftMargin;
				this.rightMargin = f.rightMargin;
				this.topMargin = f.topMargin;
				this.width = f.width;
				this.weight = f.weight;
			}
		}
	};
	/**
	 * The same hand copy for FrameLayout, which keeps gravity and margins.
	 */
	private static class FrameLayoutParams extends FrameLayout.LayoutParams {
		public FrameLayoutParams(ViewGroup.LayoutParams from) {
			super(from);
			if (from instanceof FrameLayout.LayoutParams) {
				FrameLayout.LayoutParams f = (FrameLayout.LayoutParams)from;
				
				this.gravity = f.gravity;
				this.bottomMargin = f.bottomMargin;
				this.height = f.height;
				this.leftMargin = f.leftMargin;
				this.rightMargin = f.rightMargin;
				this.topMargin = f.topMargin;
				this.width = f.width;			
			}
		}
	};
	
	/**
	 * 'based' means parent and container are both known. 'attached' records whether the view
	 * should be in the layout; while unbased it only records the request, so a later rebase can
	 * honour it. After dispose every public method returns at once.
	 */
	private static class ViewEntry implements IDisposable {
		public ViewGroup parent;
		public ViewGroup container;
		public View view;
		public IViewAnimation inAnimation;
		public IViewAnimation outAnimation;
		public final String location;
		
		private IViewAnimator animator;
		private boolean attached;
		private boolean based;
		private boolean disposed;
		
		public ViewEntry(ViewGroup parent, ViewGroup container, View view, IViewAnimation inAnimation, IViewAnimation outAnimation, IViewAnimator animator, String location) {	
			this.parent = parent;
			this.container = container;
			this.view = view;
			this.inAnimation = inAnimation;
			this.outAnimation = outAnimation;
			this.animator = animator;
			this.location = location;
			//
			this.based = this.parent != null && this.container != null;
		}
		
		/**
		 * Moves the entry under a newly found location; if enter() was called while unbased, the
		 * view is added and made visible right away, without the in animation.
		 */
		public void rebase(ViewGroup parent, ViewGroup container) {
			if (disposed) return;
			//
			this.parent = parent;
			this.container = container;
			//
			this.based = this.parent != null && this.container != null;
			if (based && attached) {
				this.container.addView(this.view);
				this.parent.addView(this.container);
				this.view.setVisibility(View.VISIBLE);
			}
		}
		
		public boolean isBased() {
			return based;
		}
		
		/**
		 * While unbased, only the wish to be shown is kept. Otherwise the view is hidden before it
		 * is added, so it cannot appear before the animation starts, and inListener shows it at
		 * start. attach() does nothing when already attached, so a second enter replays the
		 * animation without adding the view twice.
		 */
		public void enter() {
			if (disposed) return;
			if (!based) {
				attached = true;
				return;
			}
			view.setVisibility(View.INVISIBLE);
			attach();
			animator.animate(view, inAnimation, inListener);
		}
		
		/**
		 * The view stays in the layout for the whole out animation, and outListener hides and
		 * detaches it at the end; while unbased this only cancels a pending enter.
		 */
		public void exit() {
			if (disposed) return;
			if (!based) {
				attached = false;
				return;
			}
			view.setVisibility(View.VISIBLE);
			animator.animate(view, outAnimation, outListener);
		}
		
		// exit and dispose
		public void exitAndDispose() {
			// An unbased entry has nothing to animate and is disposed at once; a based one runs
			// the out animation and disposes when it ends.
			if (disposed) return;
			view.setVisibility(View.VISIBLE);
			if (!based) {
				dispose();
			} else {
				animator.animate(view, outAnimation, outDisposeListener);
			}
		}
		
		@Override
		public void dispose() {
			// The flag is set first, and detach() runs before the fields are cleared because it
			// needs view, container and parent to take them out of the layout.
			disposed = true;
			detach(); // detach sets 'attached' to false
			container = null;
			parent = null;
			view = null;
			inAnimation = null;
			outAnimation = null;
			animator = null;
		}
		
		/**
		 * Puts the view into its container and then the container into the parent. When unbased it
		 * only sets the flag.
		 */
		private void attach() {
			if (!attached) {
				if (based) {
					container.addView(view);
					parent.addView(container);
				}
				attached = true;
			}
		}
		
		/**
		 * Reverses attach(); the removals happen only when based, but the flag is cleared either
		 * way.
		 */
		private void detach() {
			if (attached) {
				if (based) {
					container.removeView(view);
					parent.removeView(container);
				}
				attached = false;
			}
		}
		
		/**
		 * Every listener checks 'disposed' first because the entry can be disposed while its
		 * animation is still running.
		 */
		private IViewAnimationListener inListener = new IViewAnimationListener() {
			@Override
			public void onStartAnimate(View view) {
				if (disposed) return;
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimate(View view, float completion) { }

			@Override
			public void onEndAnimate(View view) { }
		};
		
		private IViewAnimationListener outListener = new IViewAnimationListener() {
			@Override
			public void onStartAnimate(View view) {
				if (disposed) return;
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimate(View view, float completion) { }

			@Override
			public void onEndAnimate(View view) {
				if (disposed) return;
				// Ends the exit: the view is hidden and taken out of the layout, and a later
				// enter() adds it back.
				view.setVisibility(View.INVISIBLE);
				// the entry may have been disposed while animating
				detach(); // detach because animation ends
			}
		};
		
		private IViewAnimationListener outDisposeListener = new IViewAnimationListener() {
			@Override
			public void onStartAnimate(View view) {
				if (disposed) return;
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimate(View view, float completion) { }

			@Override
			public void onEndAnimate(View view) {
				if (disposed) return;
				// GONE, then dispose, which detaches and drops every reference; removeEntryById,
				// the only caller of exitAndDispose, has already taken the entry out of the map.
				view.setVisibility(View.GONE);
				// the entry may have been disposed while animating
				dispose();
			}
		};
	}
	
	///
	
	@IInjector.Inject
	private Context context;
	@IInjector.Inject
	private Activity activity;
	@IInjector.Inject
	private IViewAnimator viewAnimator;
	@IInjector.Inject
	private IViewAnimationRegistry animationProvider;
	@IInjector.Inject
	private ViewGroup rootView;
	@IInjector.Inject
	private ModuleDivaConfig config;
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	
	private	Map<String, ViewEntry> entries;
	/**
	 * The inflated root layout; it stays null until created() runs, which findLocationContainer
	 * checks.
	 */
	private ViewGroup containerView;
	
	/**
	 * Runs once injection is done and must come before any other method, since entries is null
	 * until here. The layout is inflated without a parent, then added to rootView filling both
	 * dimensions and brought in front of rootView's other children.
	 */
	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	protected void created() {
		entries = new HashMap<String, ViewEntry>();
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = (ViewGroup) inflater.inflate(config.rootLayoutId, null);
        rootView.addView(containerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		containerView.bringToFront();
	}
	
	/**
	 * The view is not put into the location itself. It goes into an empty copy of the location,
	 * with the same class and layout params, and the copy is later added to the location's parent
	 * beside it. If no location is found, the entry starts unbased. An existing entry with the
	 * same id is exited and disposed first.
	 */
	@Override
	public IViewManager addViewById(String id, View view, String location, String animation) {
		logger.info("adding view with id '" + id + "' location '" + location + "' animation '" + animation + "'");
		// adds a view and registers it by id, selecting animation and location
		// for animation and location it uses the animationProvider
		ViewGroup container = findLocationContainer(location);
		ViewGroup ancestor = null; 
		ViewGroup parent = null; 
		if (container == null) logger.warning("location '"+ location +"' not found yet");
		if (container != null) {
			ancestor = cloneViewGroup(container);
			parent = (ViewGroup)container.getParent();
		}
		ViewEntry entry = new ViewEntry(
			parent, ancestor, view,
			animationProvider.getAnimation(animation,location),
			animationProvider.getReverseAnimation(animation, location),
			viewAnimator, location);
		addEntryById(id, entry);
		// A based entry may expose new locations through its view, so waiting entries are checked
		// again.
		checkRepase(entry);
		return this;
	}
	
	@Override
	public IViewManager removeViewByid(String id, View[] removedViewContainer) {
		logger.info("removing view with id '" + id + "'");
		ViewEntry existing = entries.get(id);
		// The view is read before removal because an unbased entry is disposed synchronously,
		// which clears its view field.
		View removedView = existing != null ? existing.view : null;
		ViewEntry entry = removeEntryById(id);
		// Slot 0 receives the view only when an entry existed, and a null or empty array is
		// ignored; the returned view may still be running its out animation.
		if (entry != null && removedViewContainer != null && removedViewContainer.length > 0) {
			removedViewContainer[0] = removedView;
		}
		return this;
	}
	
	@Override
	public IViewManager enterViewById(String id) {
		logger.info("entering view with id '" + id + "'");
		enterEntryById(id);
		return this;
	}

	@Override
	public IViewManager exitViewById(String id) {
		logger.info("exiting view with id '" + id + "'");
		exitEntryById(id);
		return this;
	}
	
	@Override
	public void dispose() {
		// Entries are disposed without exit animations, so their views are detached at once.
		for(ViewEntry ent : entries.values()) {
			ent.dispose();
		}
		entries.clear();
	}
	
	/**
	 * Only a based newcomer starts the scan. Each unbased entry looks up its location again, in
	 * the root layout and in every registered view, and is rebased onto a new copy of the location
	 * when one is found.
	 */
	private void checkRepase(ViewEntry newView) {
		if (newView.isBased()) {
			for(ViewEntry ent : entries.values()) {
				if (!ent.isBased()) {
					logger.info("checking entry for location '" + ent.location + "' to rebase");
					ViewGroup container = findLocationContainer(ent.location);
					if (container != null) {
						logger.info("rebasing using newly added location '" + ent.location + "'");
						ViewGroup ancestor = cloneViewGroup(container);
						ViewGroup parent = (ViewGroup)container.getParent();
						ent.rebase(parent, ancestor);	// discorrelate from previous position into the layout
					}
				}
			}
		}
	}
	
	/**
	 * A duplicate id is logged as an error, and the old entry is exited and disposed before the
	 * new one takes its place.
	 */
	private void addEntryById(String id, ViewEntry entry) {
		if (entries.containsKey(id)) {
			logger.error("entry id '" + id + "' already present, removing");
			removeEntryById(id);
		}
		entries.put(id, entry);
	}
	/**
	 * The entry leaves the map before its exit animation runs, so its id is free at once; an
	 * unknown id logs a warning and yields null.
	 */
	private ViewEntry removeEntryById(String id) {
		ViewEntry entry = entries.remove(id);
		if (entry == null) {
			logger.warning("entry id '" + id + "' is not present");
			return null;
		} else {
			entry.exitAndDispose(); // do an exit animation, and than auto-disposes
		}
		return entry;
	}
	
	private void enterEntryById(String id) {
		ViewEntry entry = entries.get(id);
		if (entry == null) {
			logger.warning("entry id '" + id + "' is not present");
		} else {
			entry.enter();
		}
	}
	private void exitEntryById(String id) {
		ViewEntry entry = entries.get(id);
		if (entry == null) {
			logger.warning("entry id '" + id + "' is not present");
		} else {
			entry.exit();
		}
	}
	
	/**
	 * The root layout is searched first, then each registered view in HashMap order, so when
	 * several views hold the id, which one wins is not fixed. A match that is not a ViewGroup
	 * throws instead of returning null.
	 */
	private ViewGroup findLocationContainer(String locationName) {
		if (containerView == null) {
			logger.error("root view not set, please call setRootView before");
			return null;
		}
		// 0 means no id resource with that name exists in the app package.
		int id = context.getResources().getIdentifier(locationName, "id", context.getPackageName());
		if (id == 0) {
			logger.error("failed finding location '" + locationName + "', identifier does not exist");
			return null;
		}
		View container = containerView.findViewById(id);
		if (container == null) {
			for(ViewEntry ent : entries.values()) {
				container = ent.view.findViewById(id);
				if (container != null) {
					logger.info("found location '" + locationName + "' in child location '" + ent.location + "'");
					break;
				}
			}
		} else  {
			logger.info("found location '" + locationName + "' int root view");
		}
		if (container == null) {
			logger.error("failed finding location '" + locationName + "' int root view and child locations, identifier not found");
			return null;
		}
		if (!(container instanceof ViewGroup)) {
			logger.error("failed finding location '" + locationName + "', found a non-ViewGroup instance view");
			throw new RuntimeException("location for ViewManager must inherit from ViewGroups");
		}
		return (ViewGroup)container; 
	}
	
	/**
	 * Asks Reflector for a new instance of the source's class, with the source's Context as the
	 * only argument. Layout params are copied only for the three handled kinds; any other kind
	 * leaves the clone with none set, so addView later gives it the parent's defaults. Any failure
	 * is rethrown as an unchecked exception.
	 */
	private ViewGroup cloneViewGroup(ViewGroup from) {	
		// creates an empty instance of the same class and copies the layout parameters
		try {
			ViewGroup clone = (ViewGroup)Reflector.createInstance(from.getClass(), new Class<?>[] { Context.class }, new Object[] { from.getContext() });
			ViewGroup.LayoutParams originalLp = from.getLayoutParams();
			if (originalLp instanceof RelativeLayout.LayoutParams) {
				clone.setLayoutParams(new RelativeLayoutParams(originalLp));
			}
			else if (originalLp instanceof FrameLayout.LayoutParams) {
				clone.setLayoutParams(new FrameLayoutParams(originalLp));
			}
			else if (originalLp instanceof LinearLayout.LayoutParams) {
				clone.setLayoutParams(new LinearLayoutParams(originalLp));
			}
			return clone;
		} catch(Exception ex) {
			logger.error("failed creating instance of class '" + from.getClass() + "' using 1-parameter constructor");
			throw new RuntimeException("failed creating instance of class '" + from.getClass() + "' using 1-parameter constructor");
		}
	}
}
