/*
 * Inflates layouts through a private LayoutInflater whose Factory2 builds every view itself: the
 * registered resolvers are asked first, in registration order, and framework classes are found by
 * short name otherwise. Each view is bound as it is created. Its binding associations are stored
 * per view in a weak map, which clearBindingForViewAndChildren and getBindingsForViewAndChildren
 * walk over a view tree to dispose or gather them. Converters and resources are plain name
 * lookups: converters go to the Binder through the map handed over in the constructor, resources
 * through find.
 */
package com.renrovo.commons.interactive;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.commons.binding.Binder;
import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBindableView;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.binding.resources.BindingResources;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.IScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Inflates layouts bound to a view model. Every view of the layout is created here (by the registered
 * view resolvers first); an IBindableView gets this binder, a TextView with a "typeface" attribute the
 * typeface registered under that name, and a view with a "binding" attribute is bound to the view model
 * (see Binder for the syntax). The attributes have no namespace.
 */
public class ViewBinder implements IViewBinder {

	private final Map<String, IValueConverter> converters = new HashMap<String, IValueConverter>();
	private final Map<String, Object> resources = new HashMap<String, Object>();
	private final List<IViewResolver> viewResolvers = new ArrayList<IViewResolver>();
	/**
	 * Weak keys, so a view discarded without clearBindingForViewAndChildren does not stay
	 * reachable through this map.
	 */
	private final Map<View, List<IBindingAssociation>> bindings = new WeakHashMap<View, List<IBindingAssociation>>();
	private final Binder binder;
	private final ILogger logger;
	/**
	 * Replaced as a whole by setTypeFacesResources; a typeface name with no entry passes null to
	 * setTypeface.
	 */
	private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public ViewBinder() {
		this(UiThreadScheduler.instance, NullLogger.instance);
	}

	public ViewBinder(IScheduler scheduler, ILogger logger) {
		this.logger = logger.getLogger(this);
		this.binder = new Binder(converters, scheduler);
		this.binder.setLogger(logger);
	}

	public void setTypeFacesResources(HashMap<String, Typeface> typefaces) {
		this.typefaces = typefaces;
	}

	@Override
	public void registerConverter(String name, IValueConverter converter) {
		converters.put(name, converter);
	}

	@Override
	public void registerResource(String key, Object object) {
		resources.put(key, object);
	}

	@Override
	public Object find(String key) {
		return resources.get(key);
	}

	@Override
	public void registerViewResolver(IViewResolver resolver) {
		// The resolver gets this binder's logger before it joins the list; earlier registrations
		// are asked first.
		resolver.setLogger(logger);
		viewResolvers.add(resolver);
	}

	@Override
	public View inflate(Context context, final Object viewModel, int layout, ViewGroup root) {
		// A new inflater per call, so the factory below captures this call's viewModel.
		final BindingInflater inflater = new BindingInflater(context);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				View view = null;
				// Stops at the first resolver that returns a view; if all return null, the
				// inflater creates the class by name.
				for (int i = 0; view == null && i < viewResolvers.size(); i++) {
					view = viewResolvers.get(i).createView(name, context, attrs);
				}
				if (view == null) {
					try {
						// A name without a dot, such as "TextView", is tried under the framework
						// prefixes; a dotted name is loaded as written.
						view = inflater.create(name, attrs);
					} catch (ClassNotFoundException ex) {
						throw new InflateException("no view class " + name, ex);
					}
				}
				// the views read their attributes while they are bound: bind now, with the layout parameters the parent gives
				// (the layout's root keeps its own size and margins for the list or container it goes into)
				view.setLayoutParams(parent instanceof ViewGroup
						? ((ViewGroup) parent).generateLayoutParams(attrs)
						: new ViewGroup.MarginLayoutParams(context, attrs));
				bind(view, viewModel, attrs);
				return view;
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				// The parentless variant passes null, so the view gets MarginLayoutParams read
				// from its own attributes.
				return onCreateView(null, name, context, attrs);
			}
		});
		// With a non-null root the inflated layout is attached to it and root is returned; with
		// null, the layout's root view is returned.
		return inflater.inflate(layout, root);
	}

	private void bind(View view, Object viewModel, AttributeSet attrs) {
		if (view instanceof IBindableView) {
			((IBindableView) view).setViewBinder(this);
		}
		// Attributes are read with a null namespace, so they must be written without a prefix in
		// the layout.
		String typeface = attrs.getAttributeValue(null, "typeface");
		if (typeface != null && view instanceof TextView) {
			((TextView) view).setTypeface(typefaces.get(typeface));
		}
		String binding = attrs.getAttributeValue(null, BindingResources.attr.BindingBase.binding);
		if (binding != null) {
			// The associations are stored so clearing or collecting a view tree can find them
			// later.
			bindings.put(view, binder.bind(view, viewModel, binding));
		}
	}

	@Override
	public void clearBindingForViewAndChildren(View view) {
		// Removed, not just read, so clearing the same view twice disposes its associations only
		// once.
		List<IBindingAssociation> associations = bindings.remove(view);
		if (associations != null) {
			for (IBindingAssociation association : associations) {
				association.dispose();
			}
		}
		// Recurses depth-first through all descendants, so clearing a row clears every bound view
		// inside it.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				clearBindingForViewAndChildren(group.getChildAt(i));
			}
		}
	}

	@Override
	public List<IBindingAssociation> getBindingsForViewAndChildren(View view) {
		// A fresh list per call: the view's own associations come first, then its children's,
		// depth-first.
		List<IBindingAssociation> result = new ArrayList<IBindingAssociation>();
		collectBindings(view, result);
		return result;
	}

	private void collectBindings(View view, List<IBindingAssociation> result) {
		List<IBindingAssociation> associations = bindings.get(view);
		if (associations != null) {
			result.addAll(associations);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectBindings(group.getChildAt(i), result);
			}
		}
	}

	// an inflater of its own, free of the context inflater's factory, that finds the framework's views by their short names
	private static class BindingInflater extends LayoutInflater {
		/**
		 * Tried in this order; "Button" resolves to android.widget.Button, while a name in none of
		 * them falls to the base inflater.
		 */
		private static final String[] prefixes = { "android.widget.", "android.webkit.", "android.app." };

		BindingInflater(Context context) {
			super(context);
		}

		BindingInflater(LayoutInflater original, Context newContext) {
			super(original, newContext);
		}

		@Override
		public LayoutInflater cloneInContext(Context newContext) {
			return new BindingInflater(this, newContext);
		}

		View create(String name, AttributeSet attrs) throws ClassNotFoundException {
			// A dot marks a fully qualified class name, which createView loads with no prefix.
			return name.indexOf('.') < 0 ? onCreateView(name, attrs) : createView(name, null, attrs);
		}

		@Override
		protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
			for (String prefix : prefixes) {
				try {
					// ClassNotFoundException only means the class is not in this package, so the
					// next prefix is tried.
					return createView(name, prefix, attrs);
				} catch (ClassNotFoundException ex) {
					// not in this package
				}
			}
			// After all three prefixes fail, the base LayoutInflater tries its own "android.view."
			// prefix, which finds for example "View" itself.
			return super.onCreateView(name, attrs);
		}
	}
}
