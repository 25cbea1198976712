package com.zalberio.midev.feature;

/**
 * This exception is thrown when an attempt is made to convert an attribute value to a type that can't represent
 * the value of the attribute.
 * <b>Note</b> This is not an exception to handle it is there to flag developer errors.
 */
public final class InconvertableTypeException extends RuntimeException {
    /**
     * Takes no arguments because the message is fixed; it flags a programming error and is not
     * meant to be caught.
     */
    public InconvertableTypeException() {
        super( "Attribute type cannot be converted to requested type." );
    }
}
