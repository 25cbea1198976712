package com.zalberio.rest.handlers;

import com.zalberio.geocode.ExceptionCode;

import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

/**
 * Maps geocoding faults to HTTP responses, using the same body and headers as the other handlers
 * in this package.
 */
@Provider
public class GeocodingExceptionHandler implements ExceptionMapper<com.zalberio.geocode.GeocodingException> {

    @Context
    HttpHeaders headers;

    @Context
    UriInfo info;

    @Override
    public Response toResponse(com.zalberio.geocode.GeocodingException ex) {

        // Determine the status code based on the fault. If the
        // fault is INVALID_CLIENT_INPUT or REQUIRED_PARAMETER_MISSING,
        // then return a 400.
        Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
        // Only these two fault codes count as client errors; every other fault, including an
        // unknown one, stays a 500.
        if ((ExceptionCode.INVALID_CLIENT_INPUT).equals(ex.getFaultInfo()) ||
                (ExceptionCode.REQUIRED_PARAMETER_MISSING).equals(ex.getFaultInfo())) {
            status = Response.Status.BAD_REQUEST;
        } 

        // Create an error response object and set the status and message.
        GeocodingException exception = new GeocodingException(ex.getFaultInfo().value(), ex.getMessage());

        // By default return either JSON based on the path (either JSON/XML) or
        // the 'accept' media type specified.
        MediaType type = this.getMediaType();

        // Create the properly formatted error message string to return.
        String message = MediaType.APPLICATION_XML_TYPE.equals(type) ? exception.toStringXml() : exception.toStringJson();

        // The fault and message are also sent as headers, so a client can read them without
        // parsing the body.
        return Response.status(status).header("exceptionCode", ex.getFaultInfo())
                .header("exceptionMsg", ex.getMessage()).type(type).entity(message).build();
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
            // The request content type decides first: XML gives XML, and any other non-null type
            // gives JSON. Only when no content type is set does a path ending in ".xml" select
            // XML, e.g. "geocode.xml" with no header gives XML.
            return !MediaType.APPLICATION_XML_TYPE.equals(headers.getMediaType() == null ? null : new MediaType(headers.getMediaType().getType(), headers.getMediaType().getSubtype())) && (headers.getMediaType() != null || !path.endsWith(".xml"))
                    ? MediaType.APPLICATION_JSON_TYPE : MediaType.APPLICATION_XML_TYPE;
        } catch (Exception ex) {
            // Any failure while reading the request context falls back to JSON.
            return MediaType.APPLICATION_JSON_TYPE;
        }
    }
}
