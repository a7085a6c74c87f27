/*
 * Ordered list of listeners with lookup and removal by class; subclasses can react to removals
 * through onRemoved.
 */
package com.dorrobex.event;

import java.util.ArrayList;

public class ListenerList<T> {
	private final ArrayList<T> items = new ArrayList<T>();

	public void add(T item) {
		items.add(item);
	}

	public void removeAll(Class<? extends T> cls) {
		// Iterating backwards keeps the remaining indexes valid while items are removed.
		for (int i = items.size() - 1; i >= 0; i--) {
			T converter = items.get(i);
			// Removal matches the exact runtime class, while find and contains also match
			// subclasses through isInstance.
			if (converter.getClass().equals(cls)) {
				onRemoved(converter);
				items.remove(converter);
			}
		}
	}

	public boolean contains(Class<? extends T> cls) {
		return find(cls) != null;
	}

	public T find(Class<? extends T> cls) {
		T result = null;
		for (int i = items.size() - 1; i >= 0; i--) {
			T converter = items.get(i);
			if (cls.isInstance(converter)) {
				if (result != null) {
					// Two matches are an error, so having the same listener class twice makes
					// contains and find throw.
					throw new IllegalStateException("Found two matching listeners for " + cls);
				}
				result = converter;
			}
		}
		return result;
	}

	public ArrayList<T> getItems() {
		// Returns the live list, not a copy.
		return items;
	}

	protected void onRemoved(T item) {
	}
}
