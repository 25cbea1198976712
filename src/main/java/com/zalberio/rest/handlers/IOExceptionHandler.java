package com.zalberio.rest.handlers;

import com.zalberio.geocode.ExceptionCode;

import java.io.IOException;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Maps I/O failures to an error response; the message prefix decides whether the client or the
 * server is blamed.
 */
@Provider
public class IOExceptionHandler implements ExceptionMapper<IOException> {

    @Context
    HttpHeaders headers;

    @Context
    UriInfo info;

    @Override
    public Response toResponse(IOException ex) {

        // Determine the status code based on the message. If the message
        // starts with "Invalid", then return a 400 with INVALID_CLIENT_INPUT.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        ExceptionCode code = ExceptionCode.INTERNAL_ERROR;
        // A null message is treated as an internal error rather than a client error.
        if (ex.getMessage() != null && ex.getMessage().startsWith("Invalid")) {
            status = Response.Status.BAD_REQUEST;
            code = ExceptionCode.INVALID_CLIENT_INPUT;
        }

        // Create an error response object and set the status and message.
        com.zalberio.rest.handlers.GeocodingException exception = new com.zalberio.rest.handlers.GeocodingException(code.value(), ex.getMessage());

        // By default return either JSON based on the path (either JSON/XML) or
        // the 'accept' media type specified.
        MediaType type = this.getMediaType();
        String message = MediaType.APPLICATION_XML_TYPE.equals(type) ? exception.toStringXml() : exception.toStringJson();

        // The header carries the enum itself, while the body carries its value() string.
        return Response.status(status).header("exceptionCode", code).header("exceptionMsg", ex.getMessage()).type(type).entity(message).build();
    }

    /**
     * Returns the return media type based on the request uri and the accept
     * header.
     *
     * @return Returns XML if XML is desired, returns JSON otherwise.
     */
    private MediaType getMediaType() {
        try {
            String path = (info.getPath() == null) ? "" : info.getPath();
            // Content type first, then a ".xml" path suffix only when no content type is set;
            // otherwise JSON.
            return !MediaType.APPLICATION_XML_TYPE.equals(headers.getMediaType() == null ? null : new MediaType(headers.getMediaType().getType(), headers.getMediaType().getSubtype())) && (headers.getMediaType() != null || !path.endsWith(".xml"))
                    ? MediaType.APPLICATION_JSON_TYPE : MediaType.APPLICATION_XML_TYPE;
        } catch (Exception ex) {
            return MediaType.APPLICATION_JSON_TYPE;
        }
    }
}
