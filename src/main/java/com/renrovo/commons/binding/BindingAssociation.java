/*
 * Keeps one view property in step with a path of a data context through a PropertyBinding.
 * setDataContext drops the previous binding and its listeners and builds a new PropertyBinding. It
 * subscribes to changes for the reading modes, makes the first transfer in the mode's direction
 * and, for the writing-back modes, listens to the view. Reads pass through the fallback and the
 * converter in updateTarget. Writes back pass through convertBack in updateSource, which is muted
 * while updateTarget writes.
 */
package com.renrovo.commons.binding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * One property of a view (the specification's Target) bound to a path of its data context.
 * The view is updated on the scheduler; TwoWay and OneWayToSource write the view's text, check state
 * or notified property back to the data context. The view is held weakly: a view dropped without
 * clearing its bindings is not kept by them, and its bindings end at the next change.
 */
public class BindingAssociation implements IBindingAssociation {

	/**
	 * Held weakly, so get() may answer null; every use checks for that, and updateTarget then
	 * disposes the association.
	 */
	private final WeakReference<Object> target;
	private final BindingSpecification specification;
	private final IScheduler scheduler;
	private ILogger logger = NullLogger.instance;
	private Object dataContext;
	private IBinding binding;
	private final CompositeDisposable subscriptions = new CompositeDisposable();
	/**
	 * True only while updateTarget writes the view, so a listener fired by that write does not
	 * send the value straight back to the source.
	 */
	private boolean updatingTarget;

	public BindingAssociation(Object target, BindingSpecification specification, IScheduler scheduler) {
		this.target = new WeakReference<Object>(target);
		this.specification = specification;
		this.scheduler = scheduler;
	}

	@Override
	public Object getDataContext() {
		return dataContext;
	}

	@Override
	public void setDataContext(Object value) {
		// Drops the previous binding and all its listeners first, so switching data contexts never
		// leaves two sources feeding one view.
		dispose();
		dataContext = value;
		final IBinding current = new PropertyBinding(value, specification.Path);
		current.setLogger(logger);
		binding = current;
		subscriptions.add(current);
		BindingMode mode = specification.Mode;
		// subscribed before the value is read, so that a change raised meanwhile (from another thread) is not lost
		if (mode == BindingMode.Default || mode == BindingMode.OneWay || mode == BindingMode.TwoWay) {
			subscriptions.add(current.getChanges().subscribe(new Observer<Object>() {
				@Override
				public void onNext(final Object obj) {
					scheduler.schedule(new Runnable() {
						@Override
						public void run() {
							// A change scheduled for a binding that has since been replaced or
							// disposed is dropped, because binding no longer refers to it.
							if (binding == current) {
								updateTarget(obj);
							}
						}
					});
				}
			}));
		}
		// The to-source modes begin by writing the view's value into the data context instead of
		// reading from it.
		if (mode == BindingMode.OneWayToSource || mode == BindingMode.OneWayToSourceOneTime) {
			updateSource();
		} else {
			updateTarget(current.getValue());
		}
		// OneWayToSourceOneTime writes once above and never listens to the view.
		if (mode == BindingMode.TwoWay || mode == BindingMode.OneWayToSource) {
			watchTarget();
		}
	}

	private void updateTarget(Object value) {
		Object view = target.get();
		if (view == null) {
			dispose();
			return;
		}
		// The fallback replaces only null and then skips the converter; a non-null value goes
		// through the converter, which is given the setter's parameter type.
		if (value == null && specification.FallbackValue != null) {
			value = specification.FallbackValue;
		} else if (specification.Converter != null) {
			value = specification.Converter.convert(value, targetType(view), specification.ConverterParameter, Locale.getDefault());
		}
		// Under TwoWay, a value whose text matches the view's current value is not written again:
		// 5 against a text of "5" compares "5" with "5" and returns.
		if (value == IBinding.noValue
				|| specification.Mode == BindingMode.TwoWay && value != null && value.toString().equals(String.valueOf(PropertyBinding.getProperty(view, specification.Target)))) {
			return;
		}
		updatingTarget = true;
		try {
			// When no setter accepts the value, a Click target on a View given a command or null
			// installs a click listener instead.
			if (!PropertyBinding.setProperty(view, specification.Target, value)) {
				if (specification.Target.equals("Click") && view instanceof View && (value == null || value instanceof ICommand)) {
					setClick((View) view, (ICommand) value);
				} else {
					logger.warning("no property " + specification.Target + " on " + view.getClass().getName() + " for " + value);
				}
			}
		} finally {
			// Reset in finally so that a throwing setter does not leave updates to the source
			// muted.
			updatingTarget = false;
		}
	}

	private void updateSource() {
		Object view = target.get();
		if (updatingTarget || view == null) {
			return;
		}
		Object value = PropertyBinding.getProperty(view, specification.Target);
		if (specification.Converter != null) {
			// convertBack targets the class of the source's current value, which is Object when
			// that value is null.
			value = specification.Converter.convertBack(value, binding.getType(), specification.ConverterParameter, Locale.getDefault());
		}
		if (value != IBinding.noValue) {
			binding.setValue(value);
		}
	}

	private Class<?> targetType(Object view) {
		// The first public one-argument set<Target> that getMethods lists decides the type, and
		// with overloads that order is not specified.
		for (Method method : view.getClass().getMethods()) {
			if (method.getName().equals("set" + specification.Target) && method.getParameterTypes().length == 1) {
				return method.getParameterTypes()[0];
			}
		}
		return Object.class;
	}

	// a view without a Click property runs the command on click, with the ConverterParameter or else the data context
	private void setClick(View view, final ICommand command) {
		view.setOnClickListener(command == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parameter is chosen at each click, so a later data context is used without
				// rebinding.
				Object parameter = specification.ConverterParameter != null ? specification.ConverterParameter : dataContext;
				if (command.canExecute(parameter)) {
					command.execute(parameter);
				}
			}
		});
	}

	private void watchTarget() {
		Object view = target.get();
		// Text edits are reported after each change, and the watcher is removed when the
		// association is disposed.
		if (view instanceof TextView && specification.Target.equals("Text")) {
			final TextWatcher watcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					updateSource();
				}
			};
			((TextView) view).addTextChangedListener(watcher);
			subscriptions.add(new IDisposable() {
				@Override
				public void dispose() {
					TextView textView = (TextView) target.get();
					if (textView != null) {
						textView.removeTextChangedListener(watcher);
					}
				}
			});
		} else if (view instanceof CompoundButton && specification.Target.equals("Checked")) {
			((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					updateSource();
				}
			});
			// A button holds one checked-change listener, so the one set above replaced any
			// earlier listener, and disposing leaves none.
			subscriptions.add(new IDisposable() {
				@Override
				public void dispose() {
					CompoundButton button = (CompoundButton) target.get();
					if (button != null) {
						button.setOnCheckedChangeListener(null);
					}
				}
			});
		} else if (view instanceof INotifyPropertyChanged) {
			subscriptions.add(((INotifyPropertyChanged) view).onPropertyChanged().subscribe(new Observer<String>() {
				@Override
				public void onNext(String property) {
					// Only notifications that name the target property write back.
					if (specification.Target.equals(property)) {
						updateSource();
					}
				}
			}));
		} else {
			// Without change notification the view is still updated from the source but never
			// writes back.
			logger.warning("no change notification for " + specification.Target + " on " + view);
		}
	}

	@Override
	public void dispose() {
		subscriptions.dispose();
		// Clearing binding makes any updates still queued on the scheduler skip themselves.
		binding = null;
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}
}
