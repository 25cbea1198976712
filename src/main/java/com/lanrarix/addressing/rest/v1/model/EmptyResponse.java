package com.lanrarix.addressing.rest.v1.model;

import com.lanrarix.addressing.v1.model.Response;
import com.lanrarix.addressing.v1.model.Status;

/**
 * A response that carries only a status, such as an error; other fields keep their defaults.
 */
public class EmptyResponse extends Response {
    /**
     * Use this when returning only a status, such as an error, with no other content.
     * @param status the status of the response
     */
    public EmptyResponse(Status status) {
        super();
        this.setStatus(status);
    }
}
