/*
 * Applies script properties to a Timer: an integer delay and a boolean repeat are set when
 * present, and missing keys leave the current values.
 */
package com.dorrobex.a.timer;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.DefaultConverter;

public class TimerPropsParser extends DefaultConverter<Timer> {

	/**
	 * The settings take effect at the next start, which reads delay and repeat when it builds its
	 * tick.
	 */
	@Override
	public void configure(Timer v, JsonMap data) {
		applyDelay(v, data);
		applyRepeat(v, data);
	}

	private void applyDelay(Timer v, JsonMap data) {
		Integer val = data.getInteger("delay");
		if (val != null) {
			v.setDelay(val);
		}
	}

	private void applyRepeat(Timer v, JsonMap data) {
		Boolean val = data.getBoolean("repeat");
		if (val != null) {
			v.setRepeat(val);
		}
	}

}
