/*
 * Unchecked exception for failures while writing a disk tree, with the four usual constructors
 * taking an optional message and cause.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public class DiskTreeWriteException extends RuntimeException {

    private static final long serialVersionUID = 3902107406567592218L;

    public DiskTreeWriteException() {
        super();
    }

    public DiskTreeWriteException(String message, Throwable cause) {
        super(message, cause);
    }

    public DiskTreeWriteException(String message) {
        super(message);
    }

    public DiskTreeWriteException(Throwable cause) {
        super(cause);
    }
    
}
