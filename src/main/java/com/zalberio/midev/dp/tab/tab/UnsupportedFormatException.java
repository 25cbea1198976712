package com.zalberio.midev.dp.tab.tab;

import java.io.IOException;

/**
 * Thrown when a TAB file names a table type that cannot be read.
 */
public final class UnsupportedFormatException extends IOException {

	private static final long serialVersionUID = 1L;

	public UnsupportedFormatException(String type) {
		// The type goes into the message as given. A null type reads "null".
		super("Unsupported table type: " + type);
	}
}
