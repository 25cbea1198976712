package com.lanrarix.addressing.v1.model;

import java.io.Serializable;

/**
 * The answer for one address or key: its status and, when it failed, the error message.
 */
public class Response implements Serializable {

    private Status status;
    private String errorMessage;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
