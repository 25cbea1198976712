package com.zalberio.rest.handlers;

import com.zalberio.geocode.ExceptionCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.Provider;

import org.apache.cxf.jaxrs.impl.WebApplicationExceptionMapper;

/**
 * Replaces the CXF default mapper for WebApplicationException, so every such exception is reported
 * in this error format: an unreadable entity as a 400 INVALID_CLIENT_INPUT, any other with its own
 * status (a 404 for an unknown path, a 405 for a wrong method).
 */
@Provider
public class JAXBExceptionHandler extends WebApplicationExceptionMapper {

    @Context
    HttpHeaders headers;

    @Context
    UriInfo info;

    @Override
    public Response toResponse(WebApplicationException e) {
        String localMsg, exceptionCode;
        GeocodingException exception;
        Response.Status status = Response.Status.BAD_REQUEST;

        // With no entity there is nothing to parse, so the exception's own status is returned
        // with its reason phrase.
        if (e.getResponse().getEntity() == null) {
            if (Response.Status.fromStatusCode(e.getResponse().getStatus()) != null) {
                status = Response.Status.fromStatusCode(e.getResponse().getStatus());
            }
            localMsg = status.getReasonPhrase();
            exceptionCode = status.name();
            exception = new GeocodingException(exceptionCode, localMsg);

        } else {
            // In this case, the most likely cause is a bogus JSON
            // entity was passed in.
            ParseResponse response = new ParseResponse(e.getResponse().getEntity().toString());
            // When the entity has no location or message, line and column stay 0 and the message
            // becomes "null".
            localMsg = String.format("Invalid value at line %d, column %d: %s",
                    response.line, response.column, response.localMessage);
            exceptionCode = ExceptionCode.INVALID_CLIENT_INPUT.value();
            exception = new GeocodingException(exceptionCode, localMsg);
        }

        // By default return either JSON based on the path (either JSON/XML) or
        // the 'accept' media type specified.
        MediaType type = this.getMediaType();

        // Create the properly formatted error message string to
        // return.
        String message = MediaType.APPLICATION_XML_TYPE.equals(type) ? exception.toStringXml() : exception.toStringJson();

        return Response.status(status).header("exceptionMsg", localMsg)
            .header("exceptionCode", exceptionCode).type(type).entity(message).build();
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
            // XML is chosen by the request content type, or by a ".xml" path when no content type
            // is set.
            return !MediaType.APPLICATION_XML_TYPE.equals(headers.getMediaType() == null ? null : new MediaType(headers.getMediaType().getType(), headers.getMediaType().getSubtype())) && (headers.getMediaType() != null || !path.endsWith(".xml"))
                    ? MediaType.APPLICATION_JSON_TYPE : MediaType.APPLICATION_XML_TYPE;
        } catch (Exception ex) {
            return MediaType.APPLICATION_JSON_TYPE;
        }
    }

    /**
     * Pulls a location and a short message out of an error string. Any field that cannot be parsed
     * keeps its default: 0 for numbers, null for the message.
     */
    public static class ParseResponse {
        public int line;
        public int column;
        public String localMessage;
        private String message;

        public ParseResponse(String message) {
            this.message = message;

            this.parseLocation();
            this.parseMessage();
        }

        private void parseLocation() {
            try {
                // Pull back the line/column from the location string.
                Pattern p = Pattern.compile("\\[(-?\\d+),(-?\\d+)\\]");
                Matcher m = p.matcher(message);
                if (m.find()) {
                    line = Integer.valueOf(m.group(1));
                    column = Integer.valueOf(m.group(2));
                }
            } catch (Exception ex) {
                // ignore...
            }
        }

        private void parseMessage() {
            try {
                // Pull back the exception message to the first
                // new line.
                int start = message.indexOf(":");
                int end = message.indexOf("\n");
                // Skips the colon and the one space after it. With no newline, end is -1 and
                // substring throws, leaving localMessage null.
                localMessage = message.substring(start + 2, end);
            } catch (Exception ex) {
                // ignore...
            }
        }
    }
}
