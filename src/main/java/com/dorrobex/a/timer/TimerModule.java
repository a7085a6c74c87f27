/*
 * Exposes Timer objects to scripts under the type "$timer". create builds a Timer bound to the
 * module's context, and getHandler returns the one TimerPropsParser that reads delay and repeat.
 * invoke maps script calls to start or stop, and release stops the timer. The generic overrides
 * cast their Object argument to Timer, so they expect only objects this module created.
 */
package com.dorrobex.a.timer;

import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.ComponentResult;
import com.dorrobex.module2.ApiModule;
import com.dorrobex.script.CallContext;

public class TimerModule extends ApiModule {

	/**
	 * Created once in the constructor and returned for every timer, whatever timer is passed in.
	 */
	private TimerPropsParser parser;

	public TimerModule(AppContext context) {
		super(context);
		parser = new TimerPropsParser();
	}

	@Override
	public String getType() {
		return "$timer";
	}

	public Timer createTimer(String id, JsonMap params) {
		return new Timer(getContext());
	}

	public ComponentResult<Timer> getTimerParser(Timer timer) {
		return parser;
	}

	public Object invokeTimer(Timer timer, String methodName, JsonMap params, CallContext callback) {
		switch (methodName) {
			case "start":
				timer.start();
				break;
			// cancel and dispose both only stop the timer. Unknown method names do nothing, and
			// every call returns null.
			case "cancel":
			case "dispose":
				timer.stop();
				break;
		}
		return null;
	}

	public void releaseTimer(Timer timer) {
		timer.stop();
	}

	@Override
	public void release(Object o) {
		releaseTimer((Timer) o);
	}

	@Override
	public ComponentResult getHandler(Object o) {
		return getTimerParser((Timer) o);
	}

	@Override
	public Object invoke(Object o, String methodName, JsonMap params, CallContext callback) {
		return invokeTimer((Timer) o, methodName, params, callback);
	}

	@Override
	public Object create(String id, JsonMap params) {
		return createTimer(id, params);
	}

}
