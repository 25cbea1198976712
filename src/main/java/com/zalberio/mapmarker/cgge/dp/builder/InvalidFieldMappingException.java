/*
 * Checked exception that can be built empty, with a message, or wrapping a cause.
 */
package com.zalberio.mapmarker.cgge.dp.builder;

public class InvalidFieldMappingException extends Exception {

	public InvalidFieldMappingException(){
		
	}
	public InvalidFieldMappingException(final String msg) {
		super(msg);
	}

	public InvalidFieldMappingException(final Throwable t) {
		super(t);
	}
}
