/*
 * Implements ScriptInvoker by handing each request to ScriptEngineHost. Synchronous, raw and
 * string calls, events, evaluation and shutdown are passed straight to the host. Async calls and
 * object releases are sent through the environment's ScriptExecutor.
 */
package com.dorrobex.script;

import java.util.Map;

/**
 * Forwards invocations on script objects to the engine host, running
 * asynchronous calls and releases through the script executor.
 * 
 */
class ScriptEngineBridge implements ScriptInvoker {

	private final ScriptEngineHost host;
	private ScriptExecutor executor;

	ScriptEngineBridge(ScriptEngineHost host) {
		this.host = host;
		// The executor is read once at construction, so the host's environment must already
		// provide it.
		this.executor = this.host.getEnvironment().getExecutor();
	}

	@Override
	public Object call(final String objectId, final String functionName, final Map<String, Object> paramMap,
			boolean async) {
		if (async == false) {
			return host.invoke(objectId, functionName, paramMap);
		}
		// Returns whatever submit returns, not the script's result, so async callers cannot read
		// the function's value here.
		return executor.submit(new Runnable() {

			@Override
			public void run() {
				host.invoke(objectId, functionName, paramMap);
			}

		});
	}

	@Override
	public Object callRaw(String objectId, String functionName, Object param) {
		return host.invokeRaw(objectId, functionName, param);
	}

	@Override
	public String callForString(final String objectId, final String functionName, final Object param, final int callId) {
		return host.invokeForString(objectId, functionName, param, callId);
	}

	@Override
	public void dispatchEvent(String name, Object data, boolean async) {
		host.fireEvent(name, data);
	}

	@Override
	public String callWithKey(final String objectId, final String functionName, final String key, final Object param,
			final int callId) {
		return host.invokeWithKey(objectId, functionName, key, param, callId);
	}

	@Override
	public void unregister(final String objectId) {
		// A release made on the executor thread runs at once; from any other thread it is queued
		// to run on the executor.
		if (executor.isExecutorThread() == true) {
			host.release(objectId);
		} else {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					host.release(objectId);
				}

			});
		}
	}

	@Override
	public void shutdown() {
		host.shutdown();
	}

	@Override
	public void evaluate(String script) {
		host.evaluate(script);
	}

	@Override
	public void load() {
		host.shutdown();
	}

}
