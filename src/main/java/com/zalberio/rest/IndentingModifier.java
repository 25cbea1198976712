package com.zalberio.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.jaxrs.cfg.EndpointConfigBase;
import com.fasterxml.jackson.jaxrs.cfg.ObjectWriterModifier;

import java.io.IOException;

import javax.ws.rs.core.MultivaluedMap;

/**
 * Turns indentation of the JSON written by the Jackson JAX-RS provider on or off for one response
 * (ArcGIS f=pjson or f=json).
 */
public class IndentingModifier extends ObjectWriterModifier {

    /**
     * True for f=pjson, false for f=json; fixed for the life of this modifier.
     */
    private final boolean indent;

    public IndentingModifier(boolean indent) {
        this.indent = indent;
    }

    @Override
    public ObjectWriter modify(EndpointConfigBase<?> endpoint, MultivaluedMap<String, Object> responseHeaders,
                               Object valueToWrite, ObjectWriter w, JsonGenerator g) throws IOException {
        // The generator is already open when this runs, so its pretty printer is set directly as
        // well as the writer feature.
        if (indent) {
            g.useDefaultPrettyPrinter();
            return w.with(SerializationFeature.INDENT_OUTPUT);
        }
        // Clears INDENT_OUTPUT explicitly, so a writer that arrives with indentation on still
        // writes compact JSON.
        return w.without(SerializationFeature.INDENT_OUTPUT);
    }
}
