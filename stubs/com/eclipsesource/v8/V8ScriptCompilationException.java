// Stand-in for J2V8's com.eclipsesource.v8.V8ScriptCompilationException: a syntax error found by Rhino.
package com.eclipsesource.v8;

public class V8ScriptCompilationException extends V8ScriptException {

    V8ScriptCompilationException(String fileName, int lineNumber, String jsMessage, Throwable cause) {
        super(fileName, lineNumber, jsMessage, null, cause);
    }
}
