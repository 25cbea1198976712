/*
 * Jackson deserializer that hands the parser to a shared AbstractGeometryReader, so geometry
 * values are read with the type resolution set up on AbstractGeometry.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zalberio.midev.geometry.IGeometry;

public final class AbstractGeometryDeserializer extends StdDeserializer<AbstractGeometry>
    {
        /**
         * One reader is created for the class and shared by every deserializer instance.
         */
        private static final AbstractGeometryReader ABSTRACT_GEOMETRY_READER = new AbstractGeometryReader();

        public AbstractGeometryDeserializer()
            {
                super(IGeometry.class);
            }

        @Override
        public AbstractGeometry deserialize(JsonParser p, DeserializationContext ctxt)
            {
                return ABSTRACT_GEOMETRY_READER.read(p);
            }

    }
