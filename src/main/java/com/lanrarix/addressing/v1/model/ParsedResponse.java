package com.lanrarix.addressing.v1.model;

/**
 * The answer to a parse request: the input address split into its fields.
 */
public class ParsedResponse extends Response {

    /**
     * The parsed fields; status and errorMessage come from Response.
     */
    private RequestAddress address;

    public RequestAddress getAddress() {
        return address;
    }

    public void setAddress(RequestAddress address) {
        this.address = address;
    }
}
