package com.evdavex.app.cache;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * An error response wrapper used within the cache layer to report
 * download, parsing, or storage failures along with a human-readable
 * message.
 *
 */
public class ErrorResult {

	public static final int UNKNOWN = 0;
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_NO_CONNECTION = 2;
	public static final int ERROR_PARSE = 3;
	public static final int ERROR_SERVER = 4;
	public static final int ERROR_TIME_OUT = 5;
	public static final int ERROR_AUTH_FAIL = 6;
	public static final int STORAGE_ERROR = 9;

	/** Numeric error code identifying the failure type. */
	public int errorCode;

	/** Descriptive message associated with the error. */
	public String message;

	/**
	 * Constructs a new {@code ErrorResult} with the given parameters.
	 *
	 * @param errorCode integer error code
	 * @param message human-readable description
	 */
	public ErrorResult(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	/**
	 * Factory method to create an error result instance.
	 *
	 * @param errorCode integer error code
	 * @param message human-readable description
	 * @return a new {@code ErrorResult} instance
	 */
	public static final ErrorResult of(int errorCode, String message) {
		return new ErrorResult(errorCode, message);
	}

	/**
	 * The error result of a failed request: the code from the kind of Volley error (as
	 * {@link ErrorMessages} lists them), and as message "HTTP " with the status when the server
	 * answered, else the cause.
	 *
	 * @param error the error the request failed with
	 * @return a new {@code ErrorResult} instance
	 */
	public static final ErrorResult of(VolleyError error) {
		String message = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode
				: String.valueOf(error.getCause() != null ? error.getCause() : error);
		return new ErrorResult(codeOf(error), message);
	}

	private static int codeOf(VolleyError error) {
		if (error instanceof StorageError) {
			return STORAGE_ERROR;
		} else if (error instanceof TimeoutError) {
			return ERROR_TIME_OUT;
		} else if (error instanceof NoConnectionError) {
			return ERROR_NO_CONNECTION;
		} else if (error instanceof NetworkError) {
			return ERROR_NETWORK;
		} else if (error instanceof ServerError) {
			return ERROR_SERVER;
		} else if (error instanceof AuthFailureError) {
			return ERROR_AUTH_FAIL;
		} else if (error instanceof ParseError) {
			return ERROR_PARSE;
		}
		return UNKNOWN;
	}

	/**
	 * A downloaded body that could not be stored, for which Volley has no error of its own.
	 */
	static class StorageError extends VolleyError {

		StorageError(Throwable cause) {
			super(cause);
		}
	}

	@Override
	public String toString() {
		return new StringBuilder("[")
				.append(ErrorMessages.messageFor(errorCode))
				.append("]")
				.append(message)
				.toString();
	}

	/**
	 * Predefined error code labels for error responses.
	 */
	public static class ErrorMessages {

		/** Ordered array of error label strings indexed by error code. */
		static final String[] messages = {
				"UNKNOWN",
				"ERROR_NETWORK",
				"ERROR_NO_CONNECTION",
				"ERROR_PARSE",
				"ERROR_SERVER",
				"ERROR_TIME_OUT",
				"ERROR_AUTH_FAIL",
				"ERROR_CANCELED",
				"ERROR_UNSAFE",
				"STORAGE_ERROR",
				"MEMORY_ERROR",
				"DECODE_ERROR"
		};

		/**
		 * Looks up the error label for a given error code.
		 *
		 * @param code the error code to resolve
		 * @return the error label string, or the first label if out of range
		 */
		static final String messageFor(int code) {
			if (code < 0 || code > 11) {
				return messages[0];
			}
			return messages[code];
		}
	}
}
