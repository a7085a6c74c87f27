package com.evdavex.core.script;

/**
 * "$api.js", the script every native page runs before its own: the page API over the engine's
 * bridges. $api.create(type, attributes) makes an element and then places it into the element
 * its attribute "parent" names (the engine applies a parent change on its own); an element has
 * set, get, on, off, callMethod, remove. Page events call global
 * functions of the same name (onShow, onHide). console.* goes to the page's console.
 */
public class ApiScript {

    private static final String API_JS = ""
            + "(function (global) {\n"
            + "  var operators = global.$operator, out = global.$console, objects = {}, count = 0;\n"
            + "  function Element(id, type) { this.id = id; this.type = type; this.handlers = {}; }\n"
            + "  Element.prototype = {\n"
            + "    set: function (attributes) { operators.refresh(this.id, attributes); return this; },\n"
            + "    get: function (key) { return operators.getValue(this.id, key); },\n"
            + "    on: function (event, handler) {\n"
            + "      var added = !this.handlers[event];\n"
            + "      this.handlers[event] = handler;\n"
            + "      if (added) { operators.setEnabled(this.id, event, true); }\n"
            + "      return this;\n"
            + "    },\n"
            + "    off: function (event) {\n"
            + "      if (this.handlers[event]) { delete this.handlers[event]; operators.setEnabled(this.id, event, false); }\n"
            + "      return this;\n"
            + "    },\n"
            + "    callMethod: function (name, args) { return operators.invoke(this.id, name, args); },\n"
            + "    remove: function () { operators.destroy(this.id); delete objects[this.id]; }\n"
            + "  };\n"
            + "  global.$api = {\n"
            + "    create: function (type, attributes) {\n"
            + "      var attrs = {}, parent;\n"
            + "      for (var k in attributes || {}) { attrs[k] = attributes[k]; }\n"
            + "      var id = attrs.id || type + (++count);\n"
            + "      parent = attrs.parent;\n"
            + "      if (type.charAt(0) !== '$') { delete attrs.parent; }\n"
            + "      if (!operators.create(id, type, attrs)) { return null; }\n"
            + "      if (parent) { operators.refresh(id, {parent: parent}); }\n"
            + "      return objects[id] = new Element(id, type);\n"
            + "    },\n"
            + "    get: function (id) { return objects[id]; }\n"
            + "  };\n"
            + "  global.$dispatch = function (id, name, args, callId) {\n"
            + "    var target = objects[id];\n"
            + "    if (name == null) { delete objects[id]; return; }\n"
            + "    var fn = target ? target.handlers[name] : global[name];\n"
            + "    if (typeof fn === 'function') { return fn.call(target || global, args, callId); }\n"
            + "  };\n"
            + "  function printer(level) {\n"
            + "    return function () { out.print(level, Array.prototype.join.call(arguments, ' ')); };\n"
            + "  }\n"
            + "  global.console = { log: printer('log'), info: printer('info'), warn: printer('warn'),\n"
            + "    error: printer('error'), debug: printer('debug') };\n"
            + "})(this);\n";

    public static String getApiJs() {
        return API_JS;
    }
}
