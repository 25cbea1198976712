package com.zalberio.midev.language.misql;

/**
 * An argument has a type that the function or operator does not take.
 */
public class InvalidArgumentTypeException extends RuntimeException {

    public InvalidArgumentTypeException(String expectedType, String actualType) {
        // Both type names appear in the message exactly as the caller passes them.
        super("Invalid argument type: expected " + expectedType + " but was " + actualType);
    }
}
