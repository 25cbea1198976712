/*
 * Maps Jackson parse failures to a 400 response with code INVALID_CLIENT_INPUT and a JSON body.
 * The message combines the parser's line and column with the original message trimmed at its first
 * "(". It is sent both in the exceptionMsg header and in the body.
 */
package com.zalberio.rest.handlers;

import com.fasterxml.jackson.core.JsonParseException;
import com.zalberio.geocode.ExceptionCode;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class JsonParseExceptionHandler implements ExceptionMapper<JsonParseException> {

    @Override
    public Response toResponse(com.fasterxml.jackson.core.JsonParseException exception) {

        String message = String.format("Invalid value at line %d, column %d: %s",
                exception.getLocation().getLineNr(), exception.getLocation().getColumnNr(), parseMessage(exception.getOriginalMessage()));

        // The entity is the error object itself, not its string form, so the JAX-RS runtime
        // serializes it.
        return Response.status(Response.Status.BAD_REQUEST).header("exceptionMsg", message)
                .header("exceptionCode", ExceptionCode.INVALID_CLIENT_INPUT)
                .type(MediaType.APPLICATION_JSON_TYPE).entity(new GeocodingException(ExceptionCode.INVALID_CLIENT_INPUT.value(), message)).build();
    }

    public String parseMessage(String value) {
        String message = null;

        try {
            // This value will return the exception message from the beginning
            // to the parentheses
            String[] temp = value.split("\\(");
            message = temp[0];
        } catch (Exception ex) {
            // ignore...
        }
        // A null input fails the split and returns null, which the format call prints as "null".
        return message;
    }
}
