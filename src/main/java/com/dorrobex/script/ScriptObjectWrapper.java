/*
 * Represents one script-side object by its id and the names of functions registered for it, and
 * forwards calls to a ScriptInvoker. invokeNoArgs, invokeWithKey, invokeWithArgs and
 * invokeAsyncWithArgs call only registered names and replace a null map with an empty one.
 * invokeForString, invokeWithName and invokeRaw skip that check. Equality and hash use only the
 * id.
 */
package com.dorrobex.script;

import com.dorrobex.referer.JsonMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptObjectWrapper {
	private final String objectId;
	private final ScriptInvoker engine;
	private final List<String> functionNames;

	public ScriptObjectWrapper(String objectId, ScriptInvoker engine) {
		this.objectId = objectId;
		this.engine = engine;
		this.functionNames = new ArrayList<String>();
	}

	public String getObjectId() {
		return objectId;
	}

	public void registerFunction(String name) {
		// Names are kept in a list, so registering a name twice stores it twice, and one
		// unregisterFunction call removes only one copy.
		functionNames.add(name);
	}

	public void unregisterFunction(String name) {
		functionNames.remove(name);
	}

	public boolean hasFunction(String name) {
		return functionNames.contains(name);
	}

	public Object invokeNoArgs(String name) {
		return invokeWithArgs(name, null);
	}

	public Object invokeWithKey(String name, String key, Object value) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(key, value);
		return invokeWithArgs(name, paramMap);
	}

	public Object invokeWithArgs(String name, Map<String, Object> paramMap) {
		if (!functionNames.contains(name)) {
			// An unregistered name returns null without reaching the engine, the same result as a
			// function that returned null.
			return null;
		}
		if (paramMap == null) {
			paramMap = Collections.emptyMap();
		}
		// false selects the synchronous path of ScriptInvoker.call.
		return engine.call(objectId, name, paramMap, false);
	}

	public void invokeAsyncWithArgs(String name, Map<String, Object> paramMap) {
		if (!functionNames.contains(name)) {
			return;
		}
		if (paramMap == null) {
			paramMap = Collections.emptyMap();
		}
		engine.call(objectId, name, paramMap, true);
	}

	public String invokeForString(String name, Object param, int callId) {
		Object arg = param;
		if (param instanceof JsonMap) {
			// A JsonMap is converted to plain map values before it reaches the engine.
			arg = JsonMap.toMapValue(param);
		}
		return engine.callForString(objectId, name, arg, callId);
	}

	public void invokeWithName(String name, String arg0Name, Object arg0, int callId) {
		Object arg = arg0;
		if (arg0 instanceof JsonMap) {
			arg = JsonMap.toMapValue(arg0);
		}
		engine.callWithKey(objectId, name, arg0Name, arg, callId);
	}

	public Object invokeRaw(String name, Object param) {
		return engine.callRaw(objectId, name, param);
	}

	@Override
	public int hashCode() {
		return objectId.hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder("object[").append(objectId).append("]").append("@").append(functionNames).toString();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ScriptObjectWrapper)) {
			return false;
		}
		ScriptObjectWrapper other = (ScriptObjectWrapper) obj;
		return objectId.equals(other.objectId);
	}

}
