/*
 * Builds a JSON-like description of a script module. It holds lazily created "methods" and "attrs"
 * arrays of objects with a name, and attribute objects also carry a "writable" flag. Every builder
 * method returns this for chaining, and a null name array is ignored.
 */
package com.dorrobex.event;

public class ModuleDefinition extends JsonObject {
	private static final long serialVersionUID = -1473135592246146427L;
	private JsonArray methods;
	private JsonArray attrs;

	public ModuleDefinition addMethod(String methodName) {
		if (methods == null) {
			// The array is created and inserted on first use, so a definition with no methods has
			// no "methods" key at all.
			methods = new JsonArray();
			put("methods", methods);
		}
		JsonObject methodDef = new JsonObject();
		methodDef.put("name", methodName);
		methods.add(methodDef);
		return this;
	}

	public ModuleDefinition addMethods(String[] methodName) {
		if (methodName != null) {
			for (String name : methodName) {
				addMethod(name);
			}
			return this;
		} else {
			return this;
		}
	}

	public ModuleDefinition addAttr(String attrName, boolean readOnly) {
		if (attrs == null) {
			attrs = new JsonArray();
			put("attrs", attrs);
		}
		JsonObject attrDef = new JsonObject();
		attrDef.put("name", attrName);
		attrDef.put("writable", readOnly);
		attrs.add(attrDef);
		return this;
	}

	public ModuleDefinition addAttrs(String[] attrName) {
		if (attrName != null) {
			for (String name : attrName) {
				// Every attribute added in a batch gets false for its flag.
				addAttr(name, false);
			}
			return this;
		} else {
			return this;
		}
	}
}
