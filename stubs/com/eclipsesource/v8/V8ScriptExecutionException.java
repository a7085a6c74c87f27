// Stand-in for J2V8's com.eclipsesource.v8.V8ScriptExecutionException: an error thrown while Rhino runs a script.
package com.eclipsesource.v8;

public class V8ScriptExecutionException extends V8ScriptException {

    V8ScriptExecutionException(String fileName, int lineNumber, String jsMessage, String jsStackTrace, Throwable cause) {
        super(fileName, lineNumber, jsMessage, jsStackTrace, cause);
    }
}
