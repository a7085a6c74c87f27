package com.evdavex.app.cache;

/**
 * An error response wrapper used within the cache layer to report
 * download, parsing, or storage failures along with a human-readable
 * message.
 *
 */
public class ErrorResult {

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
