package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * Thrown when a style, or a part of one such as a color, is not valid.
 */
@PublicAPI
public final class InvalidStyleException extends RuntimeException {

	/**
	 * @param message the detail message
	 */
	public InvalidStyleException(String message) {
		// Unchecked, so methods can throw it without declaring it.
		super(message);
	}
}
