/*
 * A growable String array: add appends in order, doubling the backing array when it is full, and
 * toArray returns an exact-size copy of what was added.
 */
package com.uzmap.pkg.util;

public final class StringArrayBuilder {

	private String[] items;

	private int size;

	public StringArrayBuilder(final int capacity) {
		super();
		if (capacity < 0) {
			throw new IllegalArgumentException(
					"Buffer capacity may not be negative");
		}

		this.items = new String[capacity];
	}

	private void grow(final int newCapacity) {
		final String[] old = this.items;
		// Doubles the array, or takes the requested size if that is larger; from capacity 0 the
		// first add grows to 1 because 0 << 1 is 0.
		this.items = new String[Math.max(this.items.length << 1, newCapacity)];
		System.arraycopy(old, 0, this.items, 0, this.size);
	}

	public void add(final String item) {
		int newSize = this.size + 1;
		if (newSize > this.items.length) {
			grow(newSize);
		}

		this.items[this.size] = item;
		this.size = newSize;
	}

	public String[] toArray() {
		// Always a new array, zero-length when nothing was added.
		String[] arr = new String[this.size];
		if (this.size > 0) {
			System.arraycopy(this.items, 0, arr, 0, this.size);
		}

		return arr;
	}
}
