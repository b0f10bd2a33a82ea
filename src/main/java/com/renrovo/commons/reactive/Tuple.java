/*
 * Holds a fixed pair of values that compares by value, so it can serve as a map key or set
 * element.
 */
package com.renrovo.commons.reactive;

public class Tuple {

	public static class Pair<A, B> {
		private final A first;
		private final B second;

		public Pair(A first, B second) {
			this.first = first;
			this.second = second;
		}

		public A getFirstValue() {
			return first;
		}

		public B getSecondValue() {
			return second;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Pair))
				return false;
			Pair<?, ?> other = (Pair<?, ?>) obj;
			return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
		}

		@Override
		public int hashCode() {
			// Null parts count as 0; a first value hashing to 1 and a second hashing to 2 give 31
			// * 1 + 2 = 33.
			return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
		}

		@Override
		public String toString() {
			return "(" + first + ", " + second + ")";
		}
	}
}
