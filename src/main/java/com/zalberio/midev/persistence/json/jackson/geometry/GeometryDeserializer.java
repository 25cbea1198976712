/*
 * Lets Jackson data binding produce IGeometry values: each deserialize call hands the parser to
 * one static GeometryReader built with no parent, so geometries without crs get long/lat WGS84.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zalberio.midev.geometry.IGeometry;

import java.io.IOException;

public final class GeometryDeserializer extends StdDeserializer<IGeometry> {

    private static final GeometryReader GEOMETRY_READER = new GeometryReader();

    public GeometryDeserializer() {
        super(IGeometry.class);
    }

    @Override
    public IGeometry deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // The deserialization context is not used.
        return GEOMETRY_READER.read(jp);
    }

}
