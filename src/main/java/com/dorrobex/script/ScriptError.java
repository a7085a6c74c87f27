/*
 * Builds error records for the logger from plain messages, wrapped exceptions or V8 script
 * exceptions.
 */
package com.dorrobex.script;

import com.eclipsesource.v8.V8ScriptException;

/**
 * Holds information of a JavaScript error.<br>
 * <br>
 * This is the model class for errors and warnings raised while running a
 * script.
 * 
 */
public class ScriptError {

	private String fileName;
	private int lineNumber;
	private final Exception cause;
	private String message;
	private String stackTrace;

	public ScriptError(Exception cause, String fileName, int lineNumber, String message, String stackTrace) {
		this.fileName = fileName;
		this.lineNumber = lineNumber;
		this.message = message;
		this.stackTrace = stackTrace;
		this.cause = cause;
	}

	public static ScriptError fromMessage(String message) {
		// A record built from a message alone has no cause, so ConsoleLogger writes no native
		// stack for it.
		return new ScriptError(null, null, 0, message, null);
	}

	public static ScriptError fromException(String message, Exception cause) {
		return new ScriptError(cause, null, 0, message, null);
	}

	public static ScriptError fromScriptException(final Exception exception, final String fileName) {
		String fileName2 = null;
		int lineNumber = 0;
		String message = null;
		String stackTrace = null;
		if (exception instanceof V8ScriptException) {
			V8ScriptException ve = (V8ScriptException) exception;
			fileName2 = ve.getFileName();
			lineNumber = ve.getLineNumber();
			// The message gets the caller's fileName as a prefix, while the stored file name and
			// line come from the exception; e.g. "main.js" and "x is undefined" give "main.js x is
			// undefined".
			message = fileName + " " + ve.getJSMessage();
			stackTrace = ve.getJSStackTrace();
		} else {
			// Other exceptions keep no file or line, and the message is theirs after a leading
			// space.
			message = " " + exception.getMessage();
		}
		return new ScriptError(exception, fileName2, lineNumber, message, stackTrace);
	}

	public String getMessage() {
		return message;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public Throwable getCause() {
		return cause;
	}

}
