// Stand-in for J2V8's com.eclipsesource.v8.V8ScriptException: a script error raised by the Rhino engine.
package com.eclipsesource.v8;

public abstract class V8ScriptException extends RuntimeException {

    private final String fileName;
    private final int lineNumber;
    private final String jsMessage;
    private final String jsStackTrace;

    V8ScriptException(String fileName, int lineNumber, String jsMessage, String jsStackTrace, Throwable cause) {
        // J2V8 also appends the source line and a column marker to this message.
        super(fileName + ":" + lineNumber + ": " + jsMessage, cause);
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.jsMessage = jsMessage;
        this.jsStackTrace = jsStackTrace;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getJSMessage() {
        return jsMessage;
    }

    public String getJSStackTrace() {
        return jsStackTrace;
    }
}
