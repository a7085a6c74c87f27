/*
 * Owns one page's V8 runtime and carries calls both ways between Java and script. The constructor
 * builds the runtime, a type adapter that turns script functions into FunctionInvokers, the binder
 * and the invoker; bind then publishes the operator and console globals, which scripts call with
 * positional arguments. Java calls into script by looking up the global dispatch function and
 * calling it with object id, function name, parameter and call id, releasing each V8 handle it
 * takes. Script errors go to the console receiver instead of being thrown, and since only bind
 * sets that receiver, bind must run before execute, evaluate or any dispatch. shutdown clears
 * ready, after which dispatch returns null.
 */
package com.dorrobex.script;

import com.dorrobex.canvas.ActionListCodec;
import com.dorrobex.image.LogReceiver;
import com.dorrobex.module.OperatorManager;
import com.dorrobex.module.bridge.ModuleHost;
import com.dorrobex.referer.AppContext;
import com.dorrobex.referer.JsonMap;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.TypeAdapter;
import com.eclipsesource.v8.utils.V8ObjectUtils;

import java.util.Map;

/**
 * The script engine of one page: its runtime, the bridges published to scripts (host, operators,
 * console, module loader), and the calls Java makes into script objects. Script functions passed
 * to Java arrive as FunctionInvokers.
 */
public class ScriptEngineHost {

    private final AppContext page;
    private final ScriptRuntime runtime;
    private final ScriptBinder binder;
    /**
     * Used by arg and the binder: a V8Function becomes a FunctionInvoker bound to this page, and
     * DEFAULT leaves every other value to the library's normal conversion.
     */
    private final TypeAdapter functions;
    private final ScriptInvoker invoker;
    /**
     * The console given to bind; null until then, and each error path reports to it.
     */
    private LogReceiver receiver;
    /**
     * True from construction until shutdown; dispatch checks it so calls after shutdown return
     * null instead of touching the closed runtime.
     */
    private boolean ready;

    public ScriptEngineHost(final AppContext page) {
        this.page = page;
        this.runtime = new ScriptRuntime();
        this.functions = new TypeAdapter() {
            @Override
            public Object adapt(int type, Object value) {
                if (value instanceof V8Function) {
                    return new FunctionInvoker(page, (V8Function) value);
                }
                return DEFAULT;
            }
        };
        this.binder = new ScriptBinder(runtime, functions);
        this.invoker = new ScriptEngineBridge(this);
        this.ready = true;
    }

    public ScriptRuntime getEnvironment() {
        return runtime;
    }

    public ScriptRuntime getRuntime() {
        return runtime;
    }

    public ScriptInvoker getInvoker() {
        return invoker;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Publishes the bridges: the host's modules, the page's operators, the console and the module
     * loader.
     */
    public void bind(ModuleHost host, final OperatorManager operators, final ConsoleLogger console, ModuleReader reader) {
        // Stored first so errors from later execute, evaluate and dispatch calls reach this
        // console.
        this.receiver = console;
        binder.setHandler(host);

        // Each method reads its first one or two arguments as strings and the rest through arg, so
        // a script function passed in becomes a FunctionInvoker and undefined becomes null.
        V8Object ops = runtime.newObject();
        ops.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                // Only success goes back to the script: true when the manager returned an object,
                // false when it returned null.
                return operators.create(p.getString(0), p.getString(1), arg(p, 2)) != null;
            }
        }, "create");
        ops.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                operators.refresh(p.getString(0), arg(p, 1));
                return null;
            }
        }, "refresh");
        ops.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                return toScript(operators.getValue(p.getString(0), p.getString(1)));
            }
        }, "getValue");
        ops.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                // Only a boolean true enables; false, a missing argument or a truthy non-boolean
                // such as 1 disables.
                operators.setEnabled(p.getString(0), p.getString(1), Boolean.TRUE.equals(arg(p, 2)));
                return null;
            }
        }, "setEnabled");
        ops.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                // The last argument, the CallContext, is null for calls that come from script.
                return toScript(operators.invoke(p.getString(0), p.getString(1), invokeArg(p), null));
            }
        }, "invoke");
        ops.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                operators.destroy(p.getString(0));
                return null;
            }
        }, "destroy");
        runtime.registerGlobal(AppHost.OPERATOR_KEY, ops);

        V8Object log = runtime.newObject();
        log.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                console.print(p.getString(0), p.getString(1));
                return null;
            }
        }, "print");
        log.registerJavaMethod(new JavaCallback() {
            @Override
            public Object invoke(V8Object receiver, V8Array p) {
                console.log(p.getString(0));
                return null;
            }
        }, "log");
        // The module loader is published on the console global as load, reading sources through
        // reader.
        log.registerJavaMethod(new ModuleLoadCallback(runtime, reader), "load");
        runtime.registerGlobal(AppHost.CONSOLE_KEY, log);
    }

    /**
     * Reads one argument through the function adapter; an undefined value becomes null.
     */
    private Object arg(V8Array parameters, int index) {
        Object value = V8ObjectUtils.getValue(parameters, index, functions);
        return V8Buffers.isUndefined(value) ? null : value;
    }

    /** A canvas's action list arrives as typed pools (ActionListCodec). */
    private Object invokeArg(V8Array parameters) {
        // The raw third argument is checked first: an object holding an actionlist key is decoded
        // by ActionListCodec, anything else takes the ordinary arg path.
        Object value = parameters.getRuntime().wrap(parameters.getJs(2));
        if (value instanceof V8Object && !((V8Object) value).isUndefined() && ((V8Object) value).contains("actionlist")) {
            return ActionListCodec.decode((V8Object) value);
        }
        return arg(parameters, 2);
    }

    /** Java results go back to scripts as plain values or script values; views and other objects do not. */
    private static Object toScript(Object value) {
        // Plain values and V8 values pass through; any other object becomes its toString text, so
        // a returned view reaches the script as a string.
        if (value instanceof JsonMap) {
            return JsonMap.toMapValue(value);
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Map || value instanceof java.util.List || value instanceof V8Value) {
            return value;
        }
        return value.toString();
    }

    /**
     * Runs the page's scripts in order. A failing script is reported to the page's console and
     * the ones after it still run.
     */
    public void execute(Map<String, String> scripts) {
        // Runs in the map's iteration order; each key names its script in error reports and the
        // line offset is 0.
        for (Map.Entry<String, String> script : scripts.entrySet()) {
            try {
                runtime.executeScript(script.getValue(), script.getKey(), 0);
            } catch (Exception e) {
                // Caught per entry, so one failing script does not stop the rest.
                receiver.onError(ScriptError.fromScriptException(e, script.getKey()));
            }
        }
    }

    public void evaluate(String script) {
        try {
            // Errors are reported under the name evaluate.
            runtime.executeScript(script, "evaluate", 0);
        } catch (Exception e) {
            receiver.onError(ScriptError.fromScriptException(e, "evaluate"));
        }
    }

    public Object invoke(String objectId, String functionName, Map<String, Object> paramMap) {
        return dispatch(objectId, functionName, paramMap, null);
    }

    public Object invokeRaw(String objectId, String functionName, Object param) {
        return dispatch(objectId, functionName, param, null);
    }

    public String invokeForString(String objectId, String functionName, Object param, int callId) {
        Object result = dispatch(objectId, functionName, param, callId);
        // Null and undefined results give null rather than the text "null".
        return result == null || V8Buffers.isUndefined(result) ? null : toJson(result);
    }

    public String invokeWithKey(String objectId, String functionName, String key, Object param, int callId) {
        // The JsonMap is pushed by pushValue as a plain object, so the script receives {key:
        // param}.
        return invokeForString(objectId, functionName, JsonMap.singleton(key, param), callId);
    }

    public void release(String objectId) {
        // A dispatch with a null function name and parameter; what that does to the object is up
        // to the script's dispatch function.
        dispatch(objectId, null, null, null);
    }

    /**
     * Calls the page script's handler for a page event (onShow, onHide …) when it has one.
     */
    public void fireEvent(String name, Object arg) {
        // Looked up on the global each time, so a script may define or replace the handler later;
        // a missing one is skipped.
        Object fn = runtime.getGlobal().get(name);
        if (fn instanceof V8Function) {
            call((V8Function) fn, name, arg);
        }
        releaseValue(fn);
    }

    /**
     * Values read from V8 objects may be handles that must be released; plain Java values are left
     * alone.
     */
    static void releaseValue(Object value) {
        if (value instanceof V8Value) {
            ((V8Value) value).release();
        }
    }

    /**
     * Returns null when shut down, when no dispatch function is defined, or when the call fails;
     * callId is pushed as null except from invokeForString.
     */
    private Object dispatch(String objectId, String functionName, Object param, Integer callId) {
        if (!ready) {
            return null;
        }
        Object fn = runtime.getGlobal().get(AppHost.DISPATCH_KEY);
        if (!(fn instanceof V8Function)) {
            releaseValue(fn);
            return null;
        }
        Object result = call((V8Function) fn, objectId, functionName, param, callId);
        releaseValue(fn);
        return result;
    }

    /**
     * Arguments go through pushValue, the result is turned into plain Java values before its
     * handle is released, and the parameter array is released in every case; errors are reported
     * under args[0], the object id or event name.
     */
    private Object call(V8Function fn, Object... args) {
        V8Array params = runtime.newArray();
        for (Object arg : args) {
            runtime.pushValue(params, arg);
        }
        try {
            Object result = fn.call(null, params);
            try {
                return V8ObjectUtils.getValue(result);
            } finally {
                releaseValue(result);
            }
        } catch (Exception e) {
            receiver.onError(ScriptError.fromScriptException(e, String.valueOf(args[0])));
            return null;
        } finally {
            params.release();
        }
    }

    /**
     * JSONObject.wrap turns maps and lists into JSON objects and arrays and keeps strings, which
     * are then quoted: "ok" gives "\"ok\"", 5 gives "5", a map gives its object text.
     */
    private static String toJson(Object value) {
        Object json = org.json.JSONObject.wrap(value);
        return json instanceof String ? org.json.JSONObject.quote((String) json) : String.valueOf(json);
    }

    /**
     * A second call returns at once; the binder is closed before the runtime.
     */
    public void shutdown() {
        if (!ready) {
            return;
        }
        ready = false;
        binder.close();
        runtime.close();
    }
}
