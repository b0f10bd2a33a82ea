/*
 * Holds either a value or an exception, as a closed pair of subclasses created only through right
 * and wrong. Callers test hasValue before reading value or exception; the other accessor returns
 * null. Each subclass compares equal by its held object, so two Right instances wrapping equal
 * values are equal.
 */
package com.renrovo.commons.common;

public abstract class Exceptional<T> {
	/**
	 * The private constructor keeps Right and Wrong the only subclasses.
	 */
	private Exceptional() { }
	
	public abstract boolean hasValue();
	public abstract T value();
	public abstract Exception exception();
	
	/**
	 * A null value is accepted, so hasValue can be true while value returns null.
	 */
	public static <T> Exceptional<T> right(T value) {
		return new Right<T>(value);
	}
	
	public static <T> Exceptional<T> wrong(Exception exception) {
		return new Wrong<T>(exception);
	}
	
	private static final class Right<T> extends Exceptional<T> {
		private final T value;
		Right(T value) { this.value = value; }
		@Override
		public boolean hasValue() { return true; }

		@Override
		public T value() {
			return value;
		}

		@Override
		public Exception exception() {
			return null;
		}
		@Override
		public int hashCode() {
			// Standard 31-based hash: a null value hashes to 31, otherwise to 31 plus the value's
			// hash.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// The class check keeps a Right from ever equalling a Wrong.
			if (getClass() != obj.getClass())
				return false;
			@SuppressWarnings("rawtypes") Right other = (Right) obj;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			return true;
		}
	}
	
	private static final class Wrong<T> extends Exceptional<T> {
		private final Exception exception;

		Wrong(Exception exception) { this.exception = exception; }

		@Override
		public boolean hasValue() { return false; }

		@Override
		public T value() { return null; }

		@Override
		public Exception exception() {
			return exception;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((exception == null) ? 0 : exception.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			@SuppressWarnings("rawtypes") Wrong other = (Wrong) obj;
			if (exception == null) {
				if (other.exception != null)
					return false;
			} else if (!exception.equals(other.exception))
				return false;
			return true;
		}

	}

}
