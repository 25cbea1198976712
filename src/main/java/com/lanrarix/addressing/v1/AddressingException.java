package com.lanrarix.addressing.v1;

import com.lanrarix.addressing.v1.model.Status;

/**
 * Failure of an addressing call, with the status to report for it.
 */
public class AddressingException extends Exception {

    private static final long serialVersionUID = 4215630418529340517L;
    /**
     * The status a caller reports for this failure, kept beside the message so an error Response
     * can carry it.
     */
    private final Status status;

    /**
     * The status is stored as given; nothing here checks it for null.
     */
    public AddressingException(Status status, String message) {
        super(message);
        this.status = status;
    }

    public AddressingException(Status status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
