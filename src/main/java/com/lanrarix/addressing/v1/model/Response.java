package com.lanrarix.addressing.v1.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer for one address or key: its status, its results (best first) and, when it failed,
 * the error message.
 */
public class Response implements Serializable {

    /**
     * Nothing here sets a default, so a new Response has a null status until one is set.
     */
    private Status status;
    /**
     * Meant for failures; setting the status to OK does not clear it.
     */
    private String errorMessage;
    /**
     * Best first; may be null rather than empty when nothing was set.
     */
    private List<Result> results;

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

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }
}
