/*
 * Declares a type-keyed dependency container. Types, named by Class or TN, are bound through a
 * fluent IBindingBuilder to an instance, an implementation type or a Provider, then resolved
 * singly, as lists, or checked for definition. Providers build objects with the injector passed
 * in. The runtime annotations mark fields to fill, a callback run after filling, and methods that
 * register bindings.
 */
package com.renrovo.commons.ioc;

import com.renrovo.commons.reactive.IDisposable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public interface IInjector extends IDisposable {
	
	public <T> IBindingBuilder bind(TN<T> type);
	public <T> IBindingBuilder bind(Class<T> type);
	
	public <T> T getInstance(TN<T> type);
	public <T> T getInstance(Class<T> type);
	
	public <T> T tryGetInstance(TN<T> type);
	public <T> T tryGetInstance(Class<T> type);
	
	public <T> boolean isDefined(TN<T> type);
	public <T> boolean isDefined(Class<T> type);
	
	public <T> List<T> getAllInstances(TN<T> type);
	public <T> List<T> getAllInstances(Class<T> type);
	
	public <T> List<T> tryGetAllInstances(TN<T> type);
	public <T> List<T> tryGetAllInstances(Class<T> type);
	
	public List<TN<?>> getDefinitions();
	
	public void setDisposeSingletons(boolean dispose);
	
	/**
	 * Returns a child injector; in Injector the child falls back to this one for types it has not
	 * bound.
	 */
	public IInjector inherit();
	
	public static interface IBindingBuilder {
		
		public <T> IBindingBuilder and(TN<T> type);
		public <T> IBindingBuilder and(Class<T> type);
		
		/**
		 * Unlike to(Object), keeps an already chosen destination instead of throwing.
		 */
		public <T> IBindingBuilder toAndCheckIfExisted(Object instance);
		public <T> IBindingBuilder to(Object instance);
		public <T> IBindingBuilder to(TN<? extends T> type);
		public <T> IBindingBuilder to(Class<? extends T> type);
		public <T> IBindingBuilder to(Provider<? extends T> instanceProvider);
		
		/**
		 * Nothing is registered until asSingleton or asMultipleInstance is called.
		 */
		public void asSingleton();
		public void asMultipleInstance();
	}
	public static interface Provider<T> extends IDisposable {
		public T createInstance(IInjector injector);
	}
	
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface Inject {
		boolean optional() default false; //A optional field which could not be resolved isn't injected
		boolean listInjection() default false; //A field of type List<MyType> is injected with all instances of myType
	}
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public static @interface InjectCompleted {
	}
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public static @interface Provides {
	}
}
