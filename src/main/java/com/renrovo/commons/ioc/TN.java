/*
 * Carries a reflected Java type as a value made of two parts: a name string built from the type
 * and the raw class behind it. Tokens come either from an anonymous subclass, whose generic
 * superclass argument is read, or from of and the Type constructor. Equality and hashing use only
 * the name string, so two tokens built separately for the same type compare equal and can serve as
 * map keys.
 */
package com.renrovo.commons.ioc;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * A token to carry Type object around
 */
public abstract class TN<T>
{
	private final Class<?> rawType;
	private final String value;

	public static <T> TN<T> of(final Type type)
	{
		// The empty anonymous body only satisfies the abstract class; the Type constructor does
		// the work, so T plays no part in the name.
		final TN<T> ttk = new TN<T>(type) {};

		return ttk;
	}

	public TN()
	{
		// Works only when called through a subclass that fixes T directly, e.g. new
		// TN<List<String>>(){}; otherwise the generic superclass is not a ParameterizedType and
		// the cast throws.
		final ParameterizedType superclass = (ParameterizedType)getClass().getGenericSuperclass();
		value = buildTypeName(superclass.getActualTypeArguments()[0], new StringBuilder()).toString();
		rawType = buildClass(superclass.getActualTypeArguments()[0]);
	}

	public TN(Type t)
	{
		value = buildTypeName(t, new StringBuilder()).toString();
		rawType = buildClass(t);
	}

	@SuppressWarnings("unchecked")
	public Class<T> getRawType()
	{
		return (Class<T>) rawType;
	}

	public Object createInstance()
	{
		try
		{
			// Needs an accessible no-argument constructor; on either reflection failure the stack
			// trace is printed and null is returned.
			return rawType.newInstance();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String toString()
	{
		return value;
	}

	public boolean equals(Object other)
	{
		if (other instanceof TN<?>)
			return ((TN<?>)other).value.equals(value);
		else
			return false;
	}

	public int hashCode()
	{
		return value.hashCode();
	}

	private StringBuilder buildTypeName(Type t, StringBuilder sb)
	{
		if (t instanceof Class<?>)
		{
			final Class<?> c = (Class<?>)t;
			sb.append(c.getName());
		}
		else if (t instanceof TypeVariable<?>)
		{
			final TypeVariable<?> tv = (TypeVariable<?>)t;
			sb.append(tv.getName());
		}
		else if (t instanceof ParameterizedType)
		{
			final ParameterizedType pt = (ParameterizedType)t;
			buildTypeName(pt.getRawType(), sb);
			// Each type argument gets its own brackets, so Map<String, Integer> yields
			// java.util.Map<java.lang.String><java.lang.Integer>.
			for (Type p : pt.getActualTypeArguments())
			{
				sb.append("<");
				buildTypeName(p, sb);
				sb.append(">");
			}
		}
		else if (t instanceof GenericArrayType)
		{
			final GenericArrayType gat = (GenericArrayType)t;
			sb.append("[");
			buildTypeName(gat.getGenericComponentType(), sb);
			sb.append("]");
		}
		else if (t instanceof WildcardType)
		{
			// Writes the lower bounds, then " - ", then the upper bounds, each group joined by
			// "/"; for ? extends Number this gives " - java.lang.Number".
			final WildcardType wt = (WildcardType)t;
			boolean first = true;
			for (Type x : wt.getLowerBounds())
			{
				if (!first)
					sb.append("/");
				buildTypeName(x, sb);
				first = false;
			}
			sb.append(" - ");
			first = true;
			for (Type x : wt.getUpperBounds())
			{
				if (!first)
					sb.append("/");
				buildTypeName(x, sb);
				first = false;
			}
		}
		else
		{
			throw new RuntimeException("unhandled type not suited for dependency injection: " + t);
		}

		return sb;
	}

	/**
	 * Type variables and wildcards get a name but no class here, so they throw, and a generic
	 * array maps to java.lang.reflect.Array rather than to an array class.
	 */
	private Class<?> buildClass(Type t)
	{
		final Class<?> clz;
		if (t instanceof Class<?>)
		{
			clz = (Class<?>)t;
		}
		else if (t instanceof ParameterizedType)
		{
			final ParameterizedType pt = (ParameterizedType)t;
			clz = (Class<?>)pt.getRawType();
		}
		else if (t instanceof GenericArrayType)
		{
			final GenericArrayType gat = (GenericArrayType)t;
			clz = Array.class;
		}
		else
		{
			throw new RuntimeException("unhandled type not suited for dependency injection: " + t);
		}

		return clz;
	}
}
