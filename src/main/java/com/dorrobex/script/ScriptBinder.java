/*
 * Creates one bridge object in the script runtime and publishes it under AppHost.BRIDGE_KEY, with
 * five Java-backed functions that scripts call to reach a ModuleHost. A and G look up or call a
 * module by numeric index. E calls a method by type and name with a map argument, ES reads a value
 * by type and name, and require fetches a value by path. The bindings are made in the constructor
 * but read the handler on each call, so until setHandler runs every function returns null to the
 * script.
 */
package com.dorrobex.script;

import com.dorrobex.referer.JsonMap;
import com.dorrobex.module.bridge.ModuleHost;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.TypeAdapter;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.HashMap;

public class ScriptBinder {
	private final ScriptRuntime runtime;
	private final TypeAdapter typeAdapter;

	private ModuleHost handler;
	private V8Object scriptObject;

	ScriptBinder(ScriptRuntime runtime, TypeAdapter typeAdapter) {
		this.runtime = runtime;
		this.typeAdapter = typeAdapter;
		bindAll();
	}

	void setHandler(final ModuleHost handler) {
		this.handler = handler;
	}

	private void bindAll() {
		V8Object bridge = runtime.newObject();
		bindQueryFunction(bridge);
		bindFetchFunction(bridge);
		bindRequireFunction(bridge);
		bindExecFunction(bridge);
		bindEvalFunction(bridge);
		runtime.registerGlobal(AppHost.BRIDGE_KEY, bridge);
		scriptObject = bridge;
	}

	private void bindQueryFunction(V8Object bridge) {
		bridge.registerJavaMethod(new JavaCallback() {
			@Override
			public Object invoke(V8Object receiver, V8Array parameters) {
				if (handler != null) {
					int moduleId = parameters.getInteger(0);
					return handler.getByIndex(moduleId);
				} else {
					return null;
				}
			}
		}, "A");
	}

	private void bindFetchFunction(V8Object bridge) {
		bridge.registerJavaMethod(new JavaCallback() {
			@Override
			public Object invoke(V8Object receiver, V8Array parameters) {
				if (handler != null) {
					int moduleId = parameters.getInteger(0);
					// Argument 1 is converted to Java through typeAdapter; an absent or null
					// argument becomes an empty map, so JsonMap.wrap never receives null.
					Object arg = V8ObjectUtils.getValue(parameters, 1, typeAdapter);
					if (arg == null) {
						arg = new HashMap<Object, Object>();
					}
					JsonMap jsonMap = JsonMap.wrap(arg);
					return handler.callByIndex(moduleId, jsonMap);
				} else {
					return null;
				}
			}
		}, "G");
	}

	private void bindExecFunction(V8Object bridge) {
		bridge.registerJavaMethod(new JavaCallback() {
			@Override
			public Object invoke(V8Object receiver, V8Array parameters) {
				if (handler != null) {
					String type = parameters.getString(0);
					String query = parameters.getString(1);
					Object arg = V8ObjectUtils.getValue(parameters, 2, typeAdapter);
					if (arg == null) {
						arg = new HashMap<Object, Object>();
					}
					JsonMap jsonMap = JsonMap.wrap(arg);
					return handler.callMethod(type, query, jsonMap);
				} else {
					return null;
				}
			}
		}, "E");
	}

	private void bindEvalFunction(V8Object bridge) {
		bridge.registerJavaMethod(new JavaCallback() {
			@Override
			public Object invoke(V8Object receiver, V8Array parameters) {
				if (handler != null) {
					String type = parameters.getString(0);
					String query = parameters.getString(1);
					return handler.getValueFor(type, query);
				} else {
					return null;
				}
			}
		}, "ES");
	}

	private void bindRequireFunction(V8Object bridge) {
		bridge.registerJavaMethod(new JavaCallback() {
			@Override
			public Object invoke(V8Object receiver, V8Array parameters) {
				if (handler == null) {
					return null;
				}
				String path = parameters.getString(0);
				// A null value counts as a missing module: the handler's value at that path is set
				// to "<path> module not found" and the script gets null.
				Object value = handler.getValue(path);
				if (value != null) {
					return value;
				} else {
					reportMissingModule(path);
					return null;
				}
			}
		}, "require");
	}

	private void reportMissingModule(final String moduleName) {
		if (handler != null) {
			handler.setValue(moduleName, moduleName + " module not found");
		}
	}

	void close() {
		try {
			if (scriptObject != null) {
				// The handle is cleared after closing, so a second close does nothing; failures
				// are only printed.
				scriptObject.close();
				scriptObject = null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
