package com.dorrobex.script;

import com.dorrobex.referer.JsonMap;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8Object;

import java.nio.ByteBuffer;

/**
 * One script runtime of a page (a V8 isolate) and the thread it runs on.
 */
public class ScriptRuntime {

    private final V8 v8;
    private final ScriptExecutor executor;

    public ScriptRuntime() {
        this.v8 = V8.createV8Runtime();
        this.executor = new ScriptExecutor();
    }

    public ScriptExecutor getExecutor() {
        return executor;
    }

    public V8Object newObject() {
        return new V8Object(v8);
    }

    public V8Array newArray() {
        return new V8Array(v8);
    }

    public V8Object getGlobal() {
        return v8;
    }

    public void registerGlobal(String name, V8Object object) {
        v8.add(name, object);
    }

    /**
     * Appends a Java value; a JsonMap goes in as a plain object.
     */
    public void pushValue(V8Array array, Object value) {
        array.push(value instanceof JsonMap ? JsonMap.toMapValue(value) : value);
    }

    public Object executeScript(String source, String name, int line) {
        return v8.executeScript(source, name, line);
    }

    /**
     * Runs the source as a function body whose receiver is the global named contextName and whose
     * one argument is opcodeType.
     */
    public Object executeInContext(String contextName, String source, String opcodeType, String name, int line) {
        V8Object context = (V8Object) v8.executeScript("this[" + org.json.JSONObject.quote(contextName) + "]", name, line);
        V8Array args = newArray();
        Object fn = null;
        try {
            args.push(opcodeType);
            fn = v8.executeScript("(function(opcodeType){" + source + "\n})", name, line);
            return ((com.eclipsesource.v8.V8Function) fn).call(context, args);
        } finally {
            ScriptEngineHost.releaseValue(fn);
            args.release();
            if (context != null) {
                context.release();
            }
        }
    }

    public V8ArrayBuffer allocate(int size) {
        return createArrayBuffer(ByteBuffer.allocateDirect(size));
    }

    public V8ArrayBuffer createArrayBuffer(ByteBuffer buffer) {
        return new V8ArrayBuffer(v8, buffer);
    }

    public boolean isReleased() {
        return v8.isReleased();
    }

    public void close() {
        v8.close();
    }
}
