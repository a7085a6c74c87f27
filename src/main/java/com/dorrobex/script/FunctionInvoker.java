/*
 * Wraps a V8Function so Java code can call it with plain Java arguments, either at once or posted
 * to the host's thread through AppContext.post. The arguments are copied into a V8Array through
 * the host's ScriptRuntime, and that array is closed after the call. With close set, the function
 * handle is released too, so such a call can happen once. In debug mode each invocation and each
 * failure is logged with its arguments.
 */
package com.dorrobex.script;

import com.dorrobex.referer.AppContext;
import com.evdavex.log.DebugLog;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;

import java.util.Arrays;

/**
 * Provides a method to invoke a {@link V8Function} from Java.
 * 
 */
public class FunctionInvoker {

	private final V8Function function;
	private final AppContext host;

	FunctionInvoker(AppContext host, V8Function function) {
		this.host = host;
		this.function = function;
	}

	/**
	 * Both call and callAsync release the function afterwards; use callSync or postCall with close
	 * false to call it again.
	 */
	public final Object call(Object... params) {
		return callSync(params, true);
	}

	public void callAsync(Object... params) {
		postCall(params, true);
	}

	public void postCall(final Object[] params, final boolean close) {
		host.post(new Runnable() {
			@Override
			public void run() {
				logInvocation(params);
				V8Array v8Array = null;
				try {
					v8Array = toV8Array(params);
					function.call(null, v8Array);
					if (v8Array != null) {
						v8Array.close();
					}
					if (!close) {
						return;
					}
					function.close();
				} catch (Exception exception) {
					logFailure(params, exception);
					if (v8Array != null) {
						v8Array.close();
					}
					if (!close) {
						return;
					}
					function.close();
				} finally {
					if (v8Array != null) {
						v8Array.close();
					}
					if (close) {
						function.close();
					}
				}
			}
		});
	}

	public final Object callSync(Object[] params, boolean close) {
		Object result = null;
		// An already released function is not called and yields null; close is still attempted and
		// any error from it is ignored.
		if (function.isReleased()) {
			if (close) {
				try {
					function.close();
				} catch (Throwable th) {
				}
			}
			return null;
		}
		logInvocation(params);
		V8Array v8Array = null;
		try {
			v8Array = toV8Array(params);
			result = function.call(null, v8Array);
			if (!close) {
				return result;
			}
			function.close();
			return result;
		} catch (Throwable th) {
			logFailure(params, th);
			if (v8Array != null) {
				v8Array.close();
			}
			if (!close) {
				return null;
			}
			function.close();
			return null;
		} finally {
			if (v8Array != null) {
				v8Array.close();
			}
			if (close) {
				function.close();
			}
		}
	}

	private void logInvocation(Object[] params) {
		// Passing no exception makes logFailure write only the invocation line.
		logFailure(params, null);
	}

	private void logFailure(Object[] params, Throwable exception) {
		if (host.isDebugEnabled()) {
			String message = "Invoking '" + function + "' with arguments " + Arrays.toString(params);
			if (exception != null) {
				message += " failed: " + exception.getMessage();
			}
			DebugLog.logInfo(message);
		}
	}

	private V8Array toV8Array(final Object[] paramArr) {
		V8Array result = null;
		// With no arguments the array stays null and the function is called with null parameters.
		if (paramArr.length > 0) {
			ScriptRuntime runtime = host.getRuntime();
			result = runtime.newArray();
			for (int i = 0; i < paramArr.length; i++) {
				runtime.pushValue(result, paramArr[i]);
			}
		}
		return result;
	}

}
