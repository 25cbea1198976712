package com.lanrarix.addressing.rest.handlers;

import com.lanrarix.addressing.v1.AddressingException;
import com.lanrarix.addressing.v1.model.Status;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Answers an addressing failure as the addressing API's own JSON response, such as
 * {"status": "INVALID_REQUEST", "errorMessage": "..."}: 400 for an invalid request, 500 otherwise.
 */
@Provider
public class AddressingExceptionHandler implements ExceptionMapper<AddressingException> {

    @Override
    public Response toResponse(AddressingException e) {
        com.lanrarix.addressing.v1.model.Response entity = new com.lanrarix.addressing.v1.model.Response();
        // An exception without a status answers UNKNOWN_ERROR rather than a null status.
        entity.setStatus(e.getStatus() == null ? Status.UNKNOWN_ERROR : e.getStatus());
        entity.setErrorMessage(e.getMessage());
        // Only INVALID_REQUEST maps to 400; INVALID_CONFIGURATION and UNKNOWN_ERROR both give 500.
        Response.Status status = entity.getStatus() == Status.INVALID_REQUEST
                ? Response.Status.BAD_REQUEST : Response.Status.INTERNAL_SERVER_ERROR;
        // The content type is set here, whatever the failing resource method produces.
        return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(entity).build();
    }
}
