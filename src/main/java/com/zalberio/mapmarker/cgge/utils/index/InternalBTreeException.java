/*
 * Unchecked exception for internal tree failures; readData wraps errors from creating key or value
 * instances in it.
 */
package com.zalberio.mapmarker.cgge.utils.index;

public class InternalBTreeException extends RuntimeException {

	private static final long serialVersionUID = -8679095621227112601L;

	public InternalBTreeException(String msg) {
        super(msg);
    }

	public InternalBTreeException() {
		super();
	}

	public InternalBTreeException(String message, Throwable cause) {
		super(message, cause);
	}

	public InternalBTreeException(Throwable cause) {
		super(cause);
	}

}
