/*
 * Resolves a dotted path against a source and reports when its value changes. observe walks the
 * path and subscribes to each INotifyPropertyChanged it meets. When an inner step changes it
 * rebuilds those subscriptions, since the objects further along may then be different ones. Each
 * matching notification pushes a freshly read value into the changes subject. getValue and
 * setValue walk the path again on every call, and the static setProperty and getProperty are also
 * used by BindingAssociation on views.
 */
package com.renrovo.commons.binding;

import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reflection.Reflector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The value at the end of a dotted path ("SelectedItem.Title") on a source, "." being the source itself.
 * Each step is a property (getter or public field), a key of a Map, or a command made of the methods
 * do<Name>(parameter) and can<Name>(parameter). Every INotifyPropertyChanged along the path is observed,
 * so a change of A in A.B follows B on the new A.
 */
public class PropertyBinding implements IBinding {

	/**
	 * Wrapper parameter types that adapt converts to in its last pass; a wrapper not listed here,
	 * such as Short, gets no conversion.
	 */
	private static final Map<Class<?>, Class<?>> primitives = new HashMap<Class<?>, Class<?>>();
	static {
		primitives.put(Integer.class, int.class);
		primitives.put(Long.class, long.class);
		primitives.put(Float.class, float.class);
		primitives.put(Double.class, double.class);
		primitives.put(Boolean.class, boolean.class);
	}

	private final Object source;
	private final String[] path;
	private final Subject<Object> changes = new Subject<Object>();
	private final CompositeDisposable subscriptions = new CompositeDisposable();
	private ILogger logger = NullLogger.instance;

	public PropertyBinding(Object source, String path) {
		this.source = source;
		// "SelectedItem.Title" gives two steps, while "." gives none, so the value is the source
		// itself and setValue cannot replace it.
		this.path = path.equals(".") ? new String[0] : path.split("\\.");
		observe();
	}

	private void observe() {
		// Drops the subscriptions of the previous walk before subscribing along the objects the
		// path reaches now.
		subscriptions.dispose();
		Object current = source;
		// The walk stops at the first null, so later steps are observed only once an earlier step
		// turns non-null and notifies.
		for (int i = 0; i < path.length && current != null; i++) {
			if (current instanceof INotifyPropertyChanged) {
				final String name = path[i];
				final boolean last = i == path.length - 1;
				subscriptions.add(((INotifyPropertyChanged) current).onPropertyChanged().subscribe(new Observer<String>() {
					@Override
					public void onNext(String property) {
						if (name.equals(property)) {
							// For "SelectedItem.Title", a change of SelectedItem resubscribes to
							// the new item, so its Title is followed and the old item's Title is
							// ignored.
							if (!last) {
								observe();
							}
							changes.onNext(getValue());
						}
					}
				}));
			}
			current = valueOf(current, path[i]);
		}
	}

	@Override
	public Object getValue() {
		Object current = source;
		// A null at any step makes the whole value null.
		for (int i = 0; i < path.length && current != null; i++) {
			current = valueOf(current, path[i]);
		}
		return current;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		Object owner = source;
		// Walks to the owner of the last step, which for "A.B" is the value of A.
		for (int i = 0; i < path.length - 1 && owner != null; i++) {
			owner = valueOf(owner, path[i]);
		}
		if (owner instanceof Map) {
			((Map<String, Object>) owner).put(path[path.length - 1], value);
		} else if (owner == null || path.length == 0 || !setProperty(owner, path[path.length - 1], value)) {
			logger.warning("cannot set " + join() + " on " + source);
		}
	}

	@Override
	public Class<?> getType() {
		Object value = getValue();
		// Serves as the target type of convertBack, so a null value gives Object.
		return value != null ? value.getClass() : Object.class;
	}

	@Override
	public boolean hasChanges() {
		// True when at least one owner along the path notifies its changes.
		return subscriptions.getCount() > 0;
	}

	@Override
	public IObservable<Object> getChanges() {
		return changes;
	}

	@Override
	public void dispose() {
		subscriptions.dispose();
		changes.dispose();
	}

	@Override
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

	private String join() {
		StringBuilder result = new StringBuilder();
		for (String name : path) {
			result.append(result.length() > 0 ? "." : "").append(name);
		}
		return result.toString();
	}

	private static Object valueOf(Object owner, String name) {
		if (owner instanceof Map) {
			return ((Map<?, ?>) owner).get(name);
		}
		Object value = Reflector.getValue(owner, name);
		// When Reflector gives null, the step is tried as a command: a step Save on an owner with
		// a doSave method resolves to an ICommand.
		return value != null ? value : commandFor(owner, name);
	}

	private static ICommand commandFor(final Object owner, String name) {
		final Method execute = method(owner, "do" + name);
		final Method canExecute = method(owner, "can" + name);
		return execute == null ? null : new ICommand() {
			@Override
			public boolean canExecute(Object parameter) {
				// Without a can<Name> method the command is always executable, and any answer
				// other than Boolean.TRUE counts as false.
				return canExecute == null || Boolean.TRUE.equals(invoke(owner, canExecute, parameter));
			}

			@Override
			public void execute(Object parameter) {
				invoke(owner, execute, parameter);
			}
		};
	}

	private static Method method(Object owner, String name) {
		for (Method method : owner.getClass().getMethods()) {
			// Takes the first public method of that name with at most one parameter, in the
			// unspecified order of getMethods.
			if (method.getName().equals(name) && method.getParameterTypes().length <= 1) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	// a parameter the method does not take gives null
	private static Object invoke(Object owner, Method method, Object parameter) {
		try {
			return method.getParameterTypes().length == 0 ? method.invoke(owner) : method.invoke(owner, parameter);
		} catch (IllegalArgumentException ex) {
			return null;
		} catch (InvocationTargetException ex) {
			// An exception thrown by the method itself is rethrown as the cause of a
			// RuntimeException.
			throw new RuntimeException(ex.getCause());
		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * calls the setter set<name> of target that takes value: as it is, else as text, else as a number or boolean
	 * @return false when target has no such setter
	 */
	public static boolean setProperty(Object target, String name, Object value) {
		Method[] methods = target.getClass().getMethods();
		// Each pass tries every matching setter before the next, looser pass runs:
		// setText(CharSequence) given 5 fails pass 0, since an Integer is not a CharSequence, and
		// receives "5" in pass 1.
		for (int pass = 0; pass < 3; pass++) {
			for (Method method : methods) {
				if (method.getName().equals("set" + name) && method.getParameterTypes().length == 1) {
					Object argument = adapt(value, method.getParameterTypes()[0], pass);
					if (argument != noValue) {
						try {
							method.invoke(target, argument);
						} catch (InvocationTargetException ex) {
							throw new RuntimeException(ex.getCause());
						} catch (IllegalAccessException ex) {
							throw new RuntimeException(ex);
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * the value of the getter get<name> or is<name> of target, or null when there is none
	 */
	public static Object getProperty(Object target, String name) {
		Reflector.PropertyInfo property = Reflector.getProperty(target.getClass(), name);
		return property.canRead ? property.getValue(target) : null;
	}

	private static Object adapt(Object value, Class<?> type, int pass) {
		if (pass == 0) {
			// Pass 0 hands the value unchanged to a reference type it fits; null fits any
			// reference type but no primitive.
			return !type.isPrimitive() && (value == null || type.isInstance(value)) ? value : noValue;
		}
		if (pass == 1) {
			// Pass 1 gives text to any parameter a String fits, such as String, CharSequence or
			// Object.
			return value != null && type.isAssignableFrom(String.class) ? value.toString() : noValue;
		}
		Class<?> primitive = type.isPrimitive() ? type : primitives.get(type);
		if (primitive == boolean.class) {
			// A String gives true only for "true" in any case, as Boolean.valueOf reads it.
			return value instanceof Boolean ? value : value instanceof String ? Boolean.valueOf((String) value) : noValue;
		}
		Number number;
		try {
			// Text is read as a double and then narrowed, so "8" gives 8 and "2.7" gives 2 for an
			// int setter.
			number = value instanceof Number ? (Number) value : value instanceof String ? Double.valueOf((String) value) : null;
		} catch (NumberFormatException ex) {
			number = null;
		}
		// Unparsable text, a value that is not a number, or a parameter type with no primitive
		// kind leaves the setter unused.
		if (number == null || primitive == null) {
			return noValue;
		}
		if (primitive == int.class) {
			return number.intValue();
		}
		if (primitive == long.class) {
			return number.longValue();
		}
		if (primitive == float.class) {
			return number.floatValue();
		}
		return primitive == double.class ? number.doubleValue() : noValue;
	}
}
