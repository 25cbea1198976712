/*
 * Checked exception holding an optional message or cause; throwing methods must declare it.
 */
package com.zalberio.mapmarker.cgge.dp;

public class InvalidSacException
extends Exception {
    public InvalidSacException() {
    }

    public InvalidSacException(String msg) {
        super(msg);
    }

    public InvalidSacException(Throwable throwed) {
        super(throwed);
    }
}
