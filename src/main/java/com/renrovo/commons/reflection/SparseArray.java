package com.renrovo.commons.reflection;

import java.util.Arrays;

/**
 * A map from int keys to values, kept in ascending key order: keyAt(i) is the i-th smallest key.
 */
public class SparseArray<E> {
	private int[] keys = new int[8];
	private Object[] values = new Object[8];
	private int size = 0;

	public int size() {
		return this.size;
	}

	public int keyAt(int index) {
		return this.keys[index];
	}

	/**
	 * the value for the key, or null when there is none
	 */
	@SuppressWarnings("unchecked")
	public E get(int key) {
		int index = Arrays.binarySearch(this.keys, 0, this.size, key);
		return index < 0 ? null : (E) this.values[index];
	}

	public void put(int key, E value) {
		int index = Arrays.binarySearch(this.keys, 0, this.size, key);
		if (index >= 0) {
			this.values[index] = value;
			return;
		}
		index = -index - 1;
		if (this.size == this.keys.length) {
			this.keys = Arrays.copyOf(this.keys, this.size * 2);
			this.values = Arrays.copyOf(this.values, this.size * 2);
		}
		System.arraycopy(this.keys, index, this.keys, index + 1, this.size - index);
		System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
		this.keys[index] = key;
		this.values[index] = value;
		this.size++;
	}
}
