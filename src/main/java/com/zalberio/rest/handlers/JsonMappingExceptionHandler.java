package com.zalberio.rest.handlers;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.zalberio.geocode.ExceptionCode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Provider
public class JsonMappingExceptionHandler implements ExceptionMapper<JsonMappingException> {

    /**
     * The handler keeps line and column as instance fields, so values left over from an earlier
     * call can show through when parsing fails.
     */
    private final Logger logger = LoggerFactory.getLogger(JsonMappingExceptionHandler.class);

    private int line;
    private int column;

    /**
     * Extracts the message from the exception that will be returned to the user.
     */
    public static String parseMessageValue(String value) {
        String message = null;
        try {
            // Keeps the text before the first colon on the first line.
            if (value.startsWith("Unrecognized token")) {
                message = value.split("\n")[0];
                if (message != null) {
                    message = message.split(":")[0];
                }
            } else if (value.startsWith("Can not construct")) {
                String from = "value";
                int index = value.indexOf(from);
                // If "value" is absent, the index becomes -1 plus 5, which is 4, and the substring
                // starts at an arbitrary position rather than being skipped.
                index += from.length();
                if (index > -1 && index < value.length()) {
                    message = value.substring(index).trim();
                }
            } else if (value.startsWith("Can not instantiate")) {
                Matcher m = Pattern.compile("\\(([^)]+)\\)").matcher(value);
                // Keeps the last parenthesized group, not the first.
                while (m.find()) {
                    message = m.group(1);
                }
            } else if (value.startsWith("Unexpected character")) {
                message = value.split("\n")[0];
                if (message != null) {
                    String[] temp = message.split(":");
                    if (temp.length > 1) {
                        // Keeps only the text between the first and second colons of the first
                        // line.
                        message = message.split(":")[1].trim();
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }
        // Null when no known prefix matches or parsing fails; the caller then uses the
        // location-based message.
        return message;
    }

    @Override
    public Response toResponse(JsonMappingException exception) {
        // Attempt create a very readable and meaningful message out of specific exceptions.
        String message = parseMessage(exception.getPath(), parseMessageValue(exception.getOriginalMessage()));

        logger.debug(exception.getMessage(), exception);

        // Fall-back to older solution if no more meaningful message can be generated.
        if (message == null) {
            message = this.parseMessage(exception);
        }

        // Return the appropriate HTTP error 400 message to the caller.
        return Response.status(Response.Status.BAD_REQUEST).header("exceptionMsg", message)
                .header("exceptionCode", ExceptionCode.INVALID_CLIENT_INPUT)
                .type(MediaType.APPLICATION_JSON_TYPE).entity(new GeocodingException(ExceptionCode.INVALID_CLIENT_INPUT.value(), message)).build();
    }

    /**
     * Extracts an easily human-readable and meaningful message out of the exception object.
     */
    public String parseMessage(List<JsonMappingException.Reference> path, String value) {
        String message = null;

        if (path != null && path.size() > 0) {
            // The innermost (last) reference names the field that failed.
            JsonMappingException.Reference reference = path.get(path.size() - 1);
            if (reference.getFieldName() != null && reference.getFieldName().length() > 0) {
                message = String.format("Invalid %s value: %s", reference.getFieldName(), value);
            }
        }
        return message;
    }

    private String parseMessage(JsonMappingException exception) {
        String original = "";

        try {
            // Keep the original message from the beginning up to and
            // including the second double quote.
            int index = exception.getOriginalMessage().indexOf("\"");
            // If either quote is missing, the index ends up 0 and the kept text is empty.
            index = exception.getOriginalMessage().indexOf("\"", index + 1) + 1;
            original = exception.getOriginalMessage().substring(0, index);

            // Use the exception location when available, otherwise parse it
            // out of the full message.
            if (exception.getLocation() != null) {
                line = exception.getLocation().getLineNr();
                column = exception.getLocation().getColumnNr();
            } else {
                parseLocation(exception.getMessage());
            }

        } catch (Exception ex) {
            // ignore...
        }

        // Line and column keep their previous values, or 0, when neither source gives them.
        return String.format("Invalid value at line %d, column %d: %s", line, column, original);
    }

    private void parseLocation(String message) {
        try {
            // It looks like this:
            // line: 1, column: 40] (through reference chain...
            int start = message.indexOf("line: ");
            // Expects "line: N," and "column: N]". If a marker is missing, the index is -1 and
            // substring throws, leaving both fields unchanged.
            int end = message.indexOf(",", start);
            String[] lineS = message.substring(start, end).split(": ");
            if (lineS != null && lineS.length == 2) {
                this.line = Integer.valueOf(lineS[1]);
            }

            start = message.indexOf("column: ");
            end = message.indexOf("]", start);
            lineS = message.substring(start, end).split(": ");
            if (lineS != null && lineS.length == 2) {
                this.column = Integer.valueOf(lineS[1]);
            }
        } catch (Exception ex) {
            // ignore...
        }
    }
}
