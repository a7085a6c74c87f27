package com.dorrobex.a.timer;

import android.view.View;

import com.dorrobex.referer.AppContext;
import com.dorrobex.script.ScriptObjectWrapper;

/**
 * Fires the script object's "run" method after `delay` ms on the root view's animation queue. With
 * `repeat` set, each tick posts itself again.
 */
public class Timer {
	private final AppContext host;
	private long delay;
	public boolean repeat;
	private Tick task;

	public Timer(AppContext context) {
		this.host = context;
	}

	public void start() {
		// Stopping first means a second start never leaves two ticks pending.
		stop();
		// Tick copies `delay` and `repeat` now, so later setters only take effect on the next
		// start.
		task = new Tick(delay, repeat);
		postTask(task, delay);
	}

	public void stop() {
		if (task != null) {
			removeTask(task);
		}
	}

	private void postTask(Runnable task, long delay) {
		View v = host.getRootView();
		if (v != null) {
			v.postOnAnimationDelayed(task, delay);
		}
	}

	private void removeTask(Runnable task) {
		View v = host.getRootView();
		if (v != null) {
			v.removeCallbacks(task);
		}
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	private class Tick implements Runnable {
		private final long delay;
		private final boolean repeat;

		Tick(long delay, boolean repeat) {
			this.delay = delay;
			this.repeat = repeat;
		}

		@Override
		public void run() {
			ScriptObjectWrapper wrapper = host.getObjectRegistry().getLocationOf(Timer.this);
			// Without a wrapper nothing is invoked and nothing is re-posted, so a repeating chain
			// ends here.
			// The next tick is posted before "run", so a cancel from the script's "run" removes it.
			if (wrapper != null) {
				if (repeat) {
					postTask(this, delay);
				}
				wrapper.invokeNoArgs("run");
			}
		}
	}
}
