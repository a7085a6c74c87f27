package com.uzmap.pkg.uzcore.external;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
	private static final AtomicInteger COUNTER = new AtomicInteger(10000);

	// Returns the current value and advances the counter, wrapping to 1 past 24 bits
	public static int nextId() {
		int current, next;
		do {
			current = COUNTER.get();
			next = current + 1;
			// E.g. a call seeing 16777215 returns it and leaves 1 for the next call.
			if (next > 0x00FFFFFF) {
				next = 1;
			}
		} while (!COUNTER.compareAndSet(current, next));
		return current;
	}
}
