/*
 * An unchecked transcoding error that carries an integer code. fromMessage sets the code to 1 for
 * text errors. fromCause sets it to 0 for wrapped exceptions.
 */
package transcode;

import androidx.annotation.Nullable;

public class TranscodeException extends RuntimeException {
	private int code;

	public TranscodeException(int code, String message) {
		super(message);
		this.code = code;
	}

	public TranscodeException(int code, Exception e) {
		super(e);
		this.code = code;
	}

	public static TranscodeException fromMessage(@Nullable String message) {
		return new TranscodeException(1, message);
	}

	public static TranscodeException fromCause(@Nullable Exception cause) {
		return new TranscodeException(0, cause);
	}

	public int getCode() {
		return code;
	}
}
