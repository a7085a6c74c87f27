/*
 * Serves as the native side of a script module loader. A script passes a module path, a context
 * name and a type, and gets back an object describing the load. invoke reads the source through
 * ModuleReader, and loadModule runs it through ScriptRuntime, either in a named context or as a
 * plain script. The returned V8Object holds loadError and, when the source ran, executeResult.
 */
package com.dorrobex.script;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8ScriptCompilationException;
import com.eclipsesource.v8.V8Value;

public class ModuleLoadCallback implements JavaCallback {

	private final ScriptRuntime runtime;
	private final ModuleReader resolver;

	public ModuleLoadCallback(final ScriptRuntime runtime, final ModuleReader resolver) {
		this.runtime = runtime;
		this.resolver = resolver;
	}

	@Override
	public Object invoke(final V8Object receiver, final V8Array parameters) {
		Object result;
		try {
			// Parameters are read by position: 0 is the module path, 1 the context name, and 2 the
			// type passed on to executeInContext.
			String query = parameters.getString(0);
			String contextName = parameters.getString(1);
			String opcodeType = parameters.getString(2);
			String source = readSource(query);
			result = loadModule(query, contextName, opcodeType, source);
		} finally {
			// The parameters array is closed even when loading throws, unless it was released
			// already.
			if (!parameters.isReleased()) {
				parameters.close();
			}
		}
		return result;
	}

	private Object loadModule(final String query, final String contextName, final String opcodeType, final String source) {
		V8Object result = newResultObject();
		// loadError starts true and is cleared only once the source is accepted, so a missing
		// source or markup leaves it true with no executeResult.
		result.add("loadError", true);
		try {
			if (shouldLoad(query, source)) {
				result.add("loadError", false);
				Object executeResult;
				if (contextName != null && !contextName.isEmpty()) {
					executeResult = runtime.executeInContext(contextName, source, opcodeType, query, 0);
				} else {
					executeResult = runtime.executeScript(source, query, 0);
				}
				// Only V8Value results are stored; any other result, including a primitive or
				// null, appears as undefined.
				if (executeResult instanceof V8Value) {
					result.add("executeResult", (V8Value) executeResult);
					((V8Value) executeResult).close();
				} else {
					result.addUndefined("executeResult");
				}
			}
		} catch (V8ScriptCompilationException e) {
			result.close();
			throw new RuntimeException(e.toString());
		} catch (Exception e) {
			result.close();
			throw new RuntimeException(e.getMessage());
		}
		return result;
	}

	V8Object newResultObject() {
		return runtime.newObject();
	}

	private String readSource(String cacheLocation) {
		try {
			return resolver.read(cacheLocation);
		} catch (Exception e) {
			// Any read failure becomes null, which shouldLoad then rejects.
			return null;
		}
	}

	// Script files load as they are; other sources are skipped if they look like markup
	private boolean shouldLoad(String query, String parameter) {
		if (query != null && parameter != null) {
			// Example: "lib/util.JS" is lower-cased and accepted by its extension, while "view"
			// whose source starts with "<" is refused.
			String lowerCaseQuery = query.toLowerCase();
			if (lowerCaseQuery.endsWith(".js") || lowerCaseQuery.endsWith(".json")) {
				return true;
			}
			if (parameter.startsWith("<")) {
				return false;
			}
			return true;
		}
		return false;
	}
}
