/*
 * Resolves objects by type using reflection. bind records a per-type list of providers, and
 * getInstance or getAllInstances asks the last or every provider for an object, fills its @Inject
 * fields by resolving each field's type in turn, and then calls its @InjectCompleted method. A
 * type this injector has not bound is resolved by the parent injector, or, at the root, by a
 * concrete class's no-argument constructor. Singleton results are marked prepared after a
 * successful fill so later lookups skip re-injection, and a per-thread stack of types being filled
 * turns a dependency cycle into CyclicDependencyException.
 */
package com.renrovo.commons.ioc;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Predicate;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Injector implements IInjector {
	
	/**
	 * Set only by inherit(); consulted when this injector has no entry for a type and when
	 * collecting all instances.
	 */
	private Injector parent;
	private boolean disposed;
	/**
	 * When true, dispose() also disposes already created singleton objects that implement
	 * IDisposable.
	 */
	private boolean disposeSingletons;
	
	private Predicate<Field> isInjectableField = new Predicate<Field>() {
		@Override
		public Boolean invoke(Field val) {
			return val.getAnnotation(Inject.class) != null;
		}
	};
	
	private Func<Field, InjectableField> injectableField = new Func<Field, InjectableField>() {
		@Override
		public InjectableField invoke(Field val) {
			return new InjectableField(val);
		}
	};
	
	private Predicate<Method> isInjectionCompletedMethod = new Predicate<Method>() {
		@Override
		public Boolean invoke(Method val) { 
			// Only annotated methods with no parameters qualify; an annotated method with
			// parameters is ignored, not rejected.
			return val.getAnnotation(InjectCompleted.class) != null && (val.getParameterTypes() == null || val.getParameterTypes().length < 1); 
		}
	};
	
	private Predicate<Method> isProvidesMethod = new Predicate<Method>() {
		@Override
		public Boolean invoke(Method val) {
			// A @Provides method must be static and take exactly one IInjector parameter.
			return (Modifier.isStatic(val.getModifiers()) && val.getAnnotation(Provides.class) != null && val.getParameterTypes() != null && val.getParameterTypes().length == 1 && val.getParameterTypes()[0] == IInjector.class);
		}
	};
	
	/**
	 * Singleton objects whose fields are already injected; guarded by synchronizing on the list
	 * itself, and searched through the parent chain as well.
	 */
	private List<Object> preparedInstances;
	/**
	 * Each type maps to every entry registered for it, in order, so re-binding a type adds an
	 * entry instead of replacing the earlier one.
	 */
	private Map<TN<?>, List<InjectorEntry>> entries;
	/**
	 * Kept per thread so resolutions running on different threads do not see each other's
	 * in-progress types as cycles.
	 */
	private final ThreadLocal<Stack<TN<?>>> fillStacks = new ThreadLocal<Stack<TN<?>>>() {
		@Override
		protected Stack<TN<?>> initialValue() {
			return new Stack<TN<?>>();
		}
	};
	
	public Injector() {
		this.disposed = false;
		this.preparedInstances = new ArrayList<Object>();
		this.entries = new HashMap<TN<?>, List<InjectorEntry>>();
		
		// Registers this injector as its own IInjector singleton so components can inject the
		// container; a child does the same, shadowing the parent's.
		putEntry(new InjectorEntry(new TN<IInjector>(){}, new SingletonProvider<IInjector>(new InstanceProvider<IInjector>(this))));
	}
	
	@Override
	public void setDisposeSingletons(boolean dispose) {
		disposeSingletons = dispose;
	}
	public boolean getDisposeSingletons() {
		return disposeSingletons;
	}
	
	@Override
	public <T> boolean isDefined(Class<T> type) {
		return isDefined(TN.of(type));
	}
	/**
	 * Checks only this injector's own entries, so a type bound only in the parent reports false
	 * here.
	 */
	@Override
	public <T> boolean isDefined(TN<T> type) {
		return this.entries.containsKey(type);
	}
		
	@Override
	public List<TN<?>> getDefinitions() {
		return new ArrayList<TN<?>>(this.entries.keySet());
	}
	
	@Override
	public IInjector inherit() {
		// The child starts with its own empty registry and prepared list; it reaches the parent
		// only through lookup fallback.
		Injector child = new Injector();
		child.parent = this;
		return child;
	}
	
	@Override
	public <T> IBindingBuilder bind(Class<T> type) {
		return bind(TN.of(type));
	}
	
	@Override
	public <T> IBindingBuilder bind(final TN<T> initialType) {
		IBindingBuilder builder = new IBindingBuilder() {
			
			// All types collected here receive the same destination when the binding is finished.
			private List<TN<?>> sourceTypes = new ArrayList<TN<?>>(Arrays.asList(initialType));
			private TN<?> toType;
			private Provider<?> toProvider;
			
			@Override
			public <Q> IBindingBuilder and(TN<Q> type) {
				sourceTypes.add(type);
				return this;
			}
			@Override
			public <Q> IBindingBuilder and(Class<Q> type) {
				return and(TN.of(type));
			}
			@Override
			public <Q> IBindingBuilder to(Object instance) {
				// Only one destination is allowed per builder; a second to(...) fails instead of
				// replacing the first.
				if (toProvider != null) {
					throw new IllegalBuildException("destination type/provider already defined");
				}
				toProvider = new InstanceProvider<Q>(instance);
				return this;
			}
			@Override
			public <T> IBindingBuilder toAndCheckIfExisted(Object instance) {
				if (toProvider == null) {
					toProvider = new InstanceProvider<T>(instance);
				}
				return this;
			}
			@Override
			public <Q> IBindingBuilder to(Class<? extends Q> type) {
				return to(TN.of(type));
			}
			@Override
			public <Q> IBindingBuilder to(TN<? extends Q> type) {
				if (toProvider != null) {
					throw new IllegalBuildException("destination type/provider already defined");
				}
				// Remembered so the finishing call can run the target class's @Provides method;
				// objects themselves come from the raw type's no-argument constructor.
				toType = type;
				toProvider = new ZeroArgsProvider<Q>(type.getRawType());
				return this;
			}
			@Override
			public <Q> IBindingBuilder to(Provider<? extends Q> instanceProvider) {
				if (toProvider != null) {
					throw new IllegalBuildException("destination type/provider already defined");
				}
				toProvider = instanceProvider;
				return this;
			}
			@Override
			public void asSingleton() {
				if (toType != null) {
					// Runs before registration, letting the target class add its own bindings to
					// this injector.
					satisfyProvides(toType);
				}
				// One SingletonProvider shared by every source type: after
				// bind(A).and(B).to(C.class).asSingleton(), resolving A and resolving B yield the
				// same C object.
				Provider<?> dest = toProvider == null ? null : new SingletonProvider<>(toProvider);
				for (TN<?> typeLiteral : sourceTypes) {
					// With no destination each source type becomes a singleton of itself with its
					// own provider, so A and B get separate objects.
					Provider<?> provider = dest == null ? new SingletonProvider<Object>(new ZeroArgsProvider<Object>(typeLiteral.getRawType())) : dest;
					putEntry(new InjectorEntry(typeLiteral, provider));
				}
			}
			@Override
			public void asMultipleInstance() {
				if (toType != null) {
					satisfyProvides(toType);
				}
				// No singleton wrapper: a ZeroArgsProvider builds a new object per request, while
				// an object bound with to(Object) is handed back unchanged each time.
				Provider<?> dest = toProvider;
				for (TN<?> typeLiteral : sourceTypes) {
					Provider<?> provider = dest == null ? new ZeroArgsProvider<Object>(typeLiteral.getRawType()) : dest;
					putEntry(new InjectorEntry(typeLiteral, provider));
				}
			}
		};
		return builder;
	}
	
	@Override
	public <T> T getInstance(Class<T> type) {
		return getInstance(TN.of(type));
	}
	@Override
	public <T> T getInstance(TN<T> type) {
		Exceptional<T> result = getInstanceWithoutThrowUnsatisfied(type);
		// Wraps the resolution failure as the cause; exceptions thrown by providers, by cycle
		// detection or by the completion callback propagate directly instead.
		if (!result.hasValue()) {
			throw new UnsatisfiedInjectionException("failed to obtain instance of type '" + type + "'", result.exception());
		}
		return result.value();
	}
	
	@Override
	public <T> T tryGetInstance(Class<T> type) {
		return tryGetInstance(TN.of(type));
	}
	@Override
	public <T> T tryGetInstance(TN<T> type) {
		// Raises no UnsatisfiedInjectionException itself; on failure it returns whatever the
		// failed Exceptional's value() gives.
		Exceptional<T> result = getInstanceWithoutThrowUnsatisfied(type);
		return result.value();
	}
	
	@Override
	public <T> List<T> getAllInstances(Class<T> type) {
		return getAllInstances(TN.of(type));
	}
	@Override
	public <T> List<T> getAllInstances(TN<T> type) {
		Exceptional<List<T>> result = getInstancesWithoutThrowUnsatisfied(type);
		if (!result.hasValue()) {
			throw new UnsatisfiedInjectionException("failed to obtain instance of type '" + type + "'", result.exception());
		}
		return result.value();
	}
	
	@Override
	public <T> List<T> tryGetAllInstances(Class<T> type) {
		return tryGetAllInstances(TN.of(type));
	}
	@Override
	public <T> List<T> tryGetAllInstances(TN<T> type) {
		return getInstancesWithoutThrowUnsatisfied(type).value();
	}
		
	@Override
	public void dispose() {
		if (disposed) {
			return;
		}
		disposed = true;
		for (List<InjectorEntry> entryList : entries.values()) {
			for (InjectorEntry entry : entryList) {
				// Only singletons that already hold an object are touched; hasInstance() avoids
				// creating an object just to dispose it.
				if (disposeSingletons && entry.provider instanceof SingletonProvider<?>) {
					SingletonProvider<?> single = (SingletonProvider<?>)entry.provider;
					if (single.hasInstance()) {
						Object instance = entry.provider.createInstance(this);
						// The injector is bound to itself as a singleton, so skipping it keeps
						// this method from disposing itself again.
						if (instance != this) {
							if (instance instanceof IDisposable) {
								((IDisposable)instance).dispose();
							}
						}
					}
				}
				// After this, the providers defined here return null from createInstance.
				entry.provider.dispose();
			}
		}
		entries.clear();
	}
	
	/**
	 * Resolution runs in two stages: get an object from a provider, then fill it unless it is a
	 * singleton already marked prepared. A null Instance means no binding in the chain and no
	 * concrete class to construct.
	 */
	private <T> Exceptional<T> getInstanceWithoutThrowUnsatisfied(TN<T> type) {
		Instance<T> result = getUninjectedInstance(type);
		if (result == null) {
			return Exceptional.wrong(new UnsatisfiedInjectionException("failed to obtain instance of type '" + type + "'"));
		}
		
		Exceptional retval;
		if (result.prepared) {
			retval = Exceptional.right(result.instance);
		} else {
			retval = fillInstanceWithoutThrowUnsatisfied(type, result.instance);
			// Only singletons are marked, and only after a successful fill; a failed fill leaves
			// the singleton to be filled again on the next request, while other objects are filled
			// on every request.
			if (retval.hasValue() && result.singleton) {
				setPreparedInstance(result.instance);
			}
		}
		return retval;
	}
	/**
	 * Parent instances come first, then local ones in registration order: if the parent binds X
	 * once and the child binds X twice, three objects come back with the parent's first. No
	 * constructor fallback applies here, so an unbound type gives an empty list.
	 */
	private <T> Exceptional<List<T>> getInstancesWithoutThrowUnsatisfied(TN<T> type) {
		List<T> result = new ArrayList<T>();
		if (parent != null) {
			Exceptional<List<T>> parentResult = parent.getInstancesWithoutThrowUnsatisfied(type);
			if (!parentResult.hasValue()) {
				return parentResult;
			}
			result.addAll(parentResult.value());
		}
		List<Instance<T>> localResult = getUninjectedInstances(type);
		if (localResult == null) {
			return Exceptional.wrong(new UnsatisfiedInjectionException("failed to obtain instance of type '" + type + "'"));
		}
		
		for (Instance<T> instance : localResult) {
			if (instance.prepared) {
				result.add(instance.instance);
				continue;
			}
			
			// Each object is filled under the requested type for cycle tracking, even when entries
			// produce different classes.
			Exceptional<T> subResult = fillInstanceWithoutThrowUnsatisfied(type, instance.instance);
			if (!subResult.hasValue()) {
				return Exceptional.wrong(new UnsatisfiedInjectionException("failed to obtain one of instance of type '" + type + "'", subResult.exception()));
			}
			if (instance.singleton) {
				setPreparedInstance(instance.instance);
			}
			result.add(instance.instance);
		}
		return Exceptional.right(result);
	}
	
	private <T> Exceptional<T> fillInstanceWithoutThrowUnsatisfied(TN<T> type, T result) {
		List<InjectableField> injectedFields = getFieldsToInject(result.getClass());
		if (injectedFields.size() < 1) {
			return Exceptional.right(result);
		}
		Stack<TN<?>> fillStack = fillStacks.get();
		// A type already on this thread's stack means a field chain led back to it, e.g. A has a B
		// field and B has an A field; this throws rather than returning a failed result.
		if (fillStack.contains(type)) {
			throw new CyclicDependencyException("cyclic dependency found while getting instance of type: " + type);
		}
		// The finally block pops on every exit path, including the early returns for missing
		// fields, keeping the stack balanced.
		fillStack.push(type);
		try {
			try {
				for (InjectableField injectable : injectedFields) {
					// List fields receive all instances of the element type; an empty list counts
					// as success and is assigned.
					if (injectable.isListInjection()) {
						Exceptional<? extends List<?>> vals = getInstancesWithoutThrowUnsatisfied(TN.of(injectable.getListType()));
						if (!vals.hasValue()) {
							// An optional field that cannot be resolved keeps its current value
							// instead of failing the whole object.
							if (!injectable.isOptional()) {
								return Exceptional.wrong(vals.exception());
							}
						} else {
							injectable.field.setAccessible(true);
							injectable.field.set(result, vals.value());
						}
					} else {
						Exceptional<?> val = getInstanceWithoutThrowUnsatisfied(TN.of(injectable.field.getGenericType()));
						if (!val.hasValue()) {
							if (!injectable.isOptional()) {
								return Exceptional.wrong(val.exception());
							}
						} else {
							injectable.field.setAccessible(true);
							// A resolved ILogger is not stored directly; the field gets what
							// getLogger returns for the object being filled.
							if (val.value() instanceof ILogger) {
								injectable.field.set(result, ((ILogger)val.value()).getLogger(result));
							} else {
								injectable.field.set(result, val.value());
							}
						}
					}
				}
			} catch (Exception ex) {
				// Reflection errors while setting fields become a failed result, which getInstance
				// wraps in UnsatisfiedInjectionException.
				return Exceptional.wrong(new InjectorException("failed injecting fields", ex));
			}
			
			// the completion callback runs while the type is still on the fill stack
			Method injectionCompletedMethod = getInjectedCompletedMethod(result.getClass());
			// Unlike field failures, an exception from the callback is thrown directly, bypassing
			// the Exceptional path.
			if (injectionCompletedMethod != null) {
				try {
					injectionCompletedMethod.setAccessible(true);
					injectionCompletedMethod.invoke(result);
				} catch (Exception ex) {
					throw new InjectorException("failed calling injection finished method", ex);
				}
			}
			return Exceptional.right(result);
		} finally {
			fillStack.pop();
		}
	}
	/**
	 * A local entry takes priority; otherwise the parent resolves the type with itself passed to
	 * its provider, and only the root builds an unbound concrete class. Such fallback objects are
	 * never singletons, so they are filled on every request.
	 */
	private <T> Instance<T> getUninjectedInstance(TN<? extends T> type) {
		Instance<T> instance = null;
		
		InjectorEntry entry = getLastEntry(type);
		if (entry == null) {
			if (parent != null) {
				instance = parent.getUninjectedInstance(type);
			} else {
				// Interfaces and abstract classes have no fallback and yield null, which callers
				// report as unsatisfied.
				if (!type.getRawType().isInterface() && !Modifier.isAbstract(type.getRawType().getModifiers())) {
					Provider<T> provider = new ZeroArgsProvider<T>(type.getRawType());
					T value = provider.createInstance(this);
					instance = new Instance<T>(value, false, false);
				}
			}
		} else {
			@SuppressWarnings("unchecked")
			Provider<T> provider = (Provider<T>)entry.provider;
			T value = provider.createInstance(this);
			// Prepared is checked with List.contains, so it uses equals, across this injector and
			// every parent.
			instance = new Instance<T>(value, provider instanceof SingletonProvider<?>, isPreparedInstance(value));
		}
		
		return instance;
	}
	private <T> List<Instance<T>> getUninjectedInstances(TN<? extends T> type) {
		List<InjectorEntry> entryList = getAllEntries(type);
		List<Instance<T>> result = new ArrayList<Instance<T>>();
		for (InjectorEntry entry : entryList) {
			@SuppressWarnings("unchecked")
			Provider<T> provider = (Provider<T>)entry.provider;
			T value = provider.createInstance(this);
			result.add(new Instance<T>(value, provider instanceof SingletonProvider<?>, isPreparedInstance(value)));
		}
		return result;
	}
	
	private void satisfyProvides(TN<?> type) {
		Method providesMethod = getProvidesMethod(type.getRawType());
		if (providesMethod != null) {
			try {
				// Invoked with a null receiver because only static methods match; any failure,
				// including one thrown inside the method, aborts the binding before any entry is
				// added.
				providesMethod.invoke(null, this);
			} catch (Exception ex) {
				throw new IllegalBuildException("failed calling 'provides' method", ex);
			}
		}
	}
	
	private boolean isPreparedInstance(Object instance) {
		synchronized (preparedInstances) {
			// Walks the parent chain while holding this list's lock.
			return preparedInstances.contains(instance) || (parent != null && parent.isPreparedInstance(instance));
		}
	}
	private void setPreparedInstance(Object instance) {
		synchronized (preparedInstances) {
			// Avoids duplicates when one singleton is resolved more than once or under several
			// types.
			if (!preparedInstances.contains(instance)) {
				preparedInstances.add(instance);
			}
		}
	}
	private void putEntry(InjectorEntry entry) {
		List<InjectorEntry> entryList = this.entries.get(entry.type);
		if (entryList == null) {
			entryList = new ArrayList<InjectorEntry>();
			this.entries.put(entry.type, entryList);
		}
		entryList.add(entry);
	}
	private InjectorEntry getLastEntry(TN<?> literal) {
		List<InjectorEntry> entryList = getAllEntries(literal);
		// The last registration wins: binding X to C1 and then to C2 makes getInstance(X) return a
		// C2.
		return entryList.size() > 0 ? entryList.get(entryList.size() - 1) : null;
	}
	private List<InjectorEntry> getAllEntries(TN<?> literal) {
		List<InjectorEntry> list = this.entries.get(literal);
		if (list == null) {
			// Unknown types get a fresh empty list that is not stored, so callers never handle
			// null.
			return new ArrayList<InjectorEntry>();
		}
		return list;
	}
	/**
	 * Covers private and inherited fields; an invalid list-injection field throws
	 * IllegalBuildException while the fields are scanned.
	 */
	private List<InjectableField> getFieldsToInject(Class<?> type) {
		return
			Iterables.monoFrom(getAllHierarchyFields(type))
			.where(isInjectableField)
			.select(injectableField)
			.toList();
	}
	/**
	 * A class's own methods are searched before its superclasses', so a match declared lower in
	 * the hierarchy is found first.
	 */
	private Method getInjectedCompletedMethod(Class<?> type) {
		return 
			Iterables.monoFrom(getAllHierarchyMethods(type))
			.where(isInjectionCompletedMethod)
			.firstOrDefault();
	}
	private Method getProvidesMethod(Class<?> type) {
		return 
			Iterables.monoFrom(getAllHierarchyMethods(type))
			.where(isProvidesMethod)
			.firstOrDefault();
	}
	/**
	 * getDeclaredFields returns one class's fields only, so climbing getSuperclass is what reaches
	 * inherited private fields; Object is never scanned.
	 */
	private List<Field> getAllHierarchyFields(Class<?> type) {
		List<Field> result = new ArrayList<Field>();
		Class<?> currType = type;
		while (currType != null && currType != Object.class) {
			result.addAll(Arrays.asList(currType.getDeclaredFields()));
			currType = currType.getSuperclass();
		}
		return result;
	}
	private List<Method> getAllHierarchyMethods(Class<?> type) {
		List<Method> result = new ArrayList<Method>();
		Class<?> currType = type;
		while (currType != null && currType != Object.class) {
			result.addAll(Arrays.asList(currType.getDeclaredMethods()));
			currType = currType.getSuperclass();
		}
		return result;
	}
	
	private static class InjectorEntry {
		public final TN<?> type;
		public final Provider<?> provider;
		
		public InjectorEntry(TN<?> type, Provider<?> provider) {
			this.type = type;
			this.provider = provider;
		}
	}
	/**
	 * prepared means fields are already injected and the completion callback has run, so the
	 * object is returned as is.
	 */
	private static class Instance<T> {
		public final T instance;
		public final boolean singleton;
		public final boolean prepared;
		
		public Instance(T instance, boolean singleton, boolean prepared) {
			this.instance = instance;
			this.singleton = singleton;
			this.prepared = prepared;
		}
	}
	
	private static class ThrowCyclicProvider<T> implements Provider<T> {
		@Override
		public void dispose() {
		}
		@Override
		public T createInstance(IInjector injector) {
			throw new CyclicDependencyException("cyclic dependency found while getting instance");
		}
	}
	/**
	 * Creates its object lazily and returns it afterwards; creation runs under a lock, so
	 * concurrent first calls produce one object.
	 */
	private static class SingletonProvider<T> implements Provider<T> {
		
		private boolean disposed;
		private T instance;
		private Provider<T> baseProvider;
		private Object lock;
		
		public SingletonProvider(Provider<T> baseProvider) {
			this.baseProvider = baseProvider;
			this.lock = new Object();
		}
		
		public boolean hasInstance() {
			return instance != null;
		}
		
		@Override
		public void dispose() {
			disposed = true;
			baseProvider.dispose();
			instance = null;
		}
		@Override
		public T createInstance(IInjector injector) {
			// Checked before taking the lock; after dispose every call returns null.
			if (disposed) {
				return null;
			}
			synchronized (lock) {
				// A base provider that returns null leaves the slot empty, so it is asked again on
				// the next call.
				if (instance != null) {
					return instance;
				}
				instance = baseProvider.createInstance(injector);
				return instance;
			}
		}
		
	}
	/**
	 * Returns the bound object with an unchecked cast to T, so a type mismatch shows up only where
	 * the caller uses the object.
	 */
	private static class InstanceProvider<T> implements Provider<T> {
		private boolean disposed;
		private Object object;
		public InstanceProvider(Object object) {
			this.object = object;
		}
		@Override
		public void dispose() {
			disposed = true;
			object = null;
		}
		@Override
		@SuppressWarnings("unchecked")
		public T createInstance(IInjector injector) {
			if (disposed) {
				return null;
			} else {
				return (T)object;
			}
		}
	}
	/**
	 * Builds a new object on every call through the declared no-argument constructor, which need
	 * not be public.
	 */
	private static class ZeroArgsProvider<T> implements Provider<T> {
		
		private boolean disposed;
		private Class<? extends T> type;
		
		public ZeroArgsProvider(Class<? extends T> type) {
			this.type = type;
		}
				
		@Override
		public void dispose() {
			disposed = true;
		}
		@Override
		public T createInstance(IInjector injector) {
			if (disposed) {
				return null;
			}
			Constructor<?> noArgConstructor;
			try {
				noArgConstructor = type.getDeclaredConstructor();
			} catch (NoSuchMethodException e) {
				throw new InjectorException("failed retrieving default class constructor");
			}
			// A private constructor is accepted only when the class itself is private, as with a
			// private nested class; otherwise it is rejected before setAccessible.
			if (Modifier.isPrivate(noArgConstructor.getModifiers())) {
				if (!Modifier.isPrivate(type.getModifiers())) {
					throw new InjectorException("non accessible default constructor or package private class");
				}
			}
			noArgConstructor.setAccessible(true);
			try {
				@SuppressWarnings("unchecked")
				T instance = (T)noArgConstructor.newInstance();
				return instance;
			} catch (Exception e) {
				throw new InjectorException("failed creating instance with default class constructor");
			}
		}
	}
	private static class InjectableField {
		
		public final Field field;
		private boolean optional;
		private boolean list;
		private Type listType;
		
		public InjectableField(Field field) {
			this.field = field;
			Inject annotation = this.field.getAnnotation(Inject.class);
			if (annotation != null) {
				this.optional = annotation.optional();
				if (annotation.listInjection()) {
					if (this.field.getGenericType() instanceof ParameterizedType) {
						ParameterizedType parameterized = (ParameterizedType)this.field.getGenericType();
						if (parameterized.getRawType() == List.class) {
							// Only the first type argument is used: List<Foo> yields Foo, while
							// List<T> is rejected.
							Type param = parameterized.getActualTypeArguments()[0];
							if (!(param instanceof TypeVariable<?>)) {
								this.listType = param;
								this.list = true;
							}
						}
					}
					if (!this.list) {
						throw new IllegalBuildException("invalid definition for list injection, it should be a List<TYPE> where TYPE is defined and not a type variable");
					}
				}
			}
		}
		
		public boolean isOptional() {
			return this.optional;
		}
		public boolean isListInjection() {
			return this.list;
		}
		
		private Type getListType() {
			return this.listType;
		}
	}
	
	public static class IllegalBuildException extends RuntimeException {
		private static final long serialVersionUID = -1470398073838430256L;
		
		public IllegalBuildException(String message) {
			super(message);
		}
		public IllegalBuildException(String message, Exception ex) {
			super(message, ex);
		}
	}
	public static class UnsatisfiedInjectionException extends RuntimeException {
		private static final long serialVersionUID = -8937849898954517474L;
		
		public UnsatisfiedInjectionException() {
			super();
		}
		public UnsatisfiedInjectionException(String message) {
			super(message);
		}
		public UnsatisfiedInjectionException(String message, Exception ex) {
			super(message, ex);
		}
	}
	public static class InjectorException extends RuntimeException {
		private static final long serialVersionUID = -7218086800901103585L;
		
		public InjectorException() {
			super();
		}
		public InjectorException(String message) {
			super(message);
		}
		public InjectorException(String message, Exception parent) {
			super(message, parent);
		}
	}
	public static class CyclicDependencyException extends RuntimeException {
		private static final long serialVersionUID = 8684259160878840829L;
		
		public CyclicDependencyException() {
			super();
		}
		public CyclicDependencyException(String message) {
			super(message);
		}
	}
}
