package com.zalberio.midev.language.misql;

/**
 * A function or operator was given more arguments than it takes, or fewer than it needs.
 */
public class InvalidArgumentCountException extends RuntimeException {

    public InvalidArgumentCountException() {
        // The message is fixed; it carries neither the expected count nor the actual one.
        super("Invalid number of arguments");
    }
}
