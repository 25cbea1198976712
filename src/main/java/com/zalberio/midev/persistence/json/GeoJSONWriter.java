package com.zalberio.midev.persistence.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.persistence.json.jackson.geometry.GeometryWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Internal class that handles serialising MapInfo geometry types to GeoJSON.
 */
final class GeoJSONWriter
    {
        /**
         * The factory is shared; each call makes its own generator and StringWriter.
         */
        private static final JsonFactory JSON_FACTORY = new JsonFactory();

        // prevent instantiation
        private GeoJSONWriter()
            {

            }

        /**
         * Converts a feature geometry to the equivalent GeoJSON object.
         *
         * @param geometry MapInfo Pro feature geometry.
         * @return Equivalent GeoJSON geometry as a String.
         */
        public static String write(IFeatureGeometry geometry)
            {
                // The cast picks the IGeometry overload, so this does not call itself.
                return write((IGeometry) geometry);
            }

        /**
         * Converts a geometry type to the equivalent GeoJSON object.
         *
         * @param geometry MapInfo Pro geometry.
         * @return Equivalent GeoJSON geometry as a String.
         */
        public static String write(IGeometry geometry)
            {
                StringWriter writer = new StringWriter();

                try
                    {
                        JsonGenerator jsonGenerator = JSON_FACTORY.createGenerator(writer);
                        // The geometry writer only adds members, so this method opens and closes
                        // the enclosing object around them.
                        jsonGenerator.writeStartObject();

                        GeometryWriter geometryWriter = new GeometryWriter(jsonGenerator);
                        geometryWriter.write(geometry);

                        jsonGenerator.writeEndObject();

                        // Without the flush, buffered output may not reach the StringWriter and
                        // the string would come back cut short.
                        jsonGenerator.flush();
                    } catch (IOException e)
                    {
                        // Callers see unchecked exceptions only; the cause is kept.
                        throw new RuntimeException(e);
                    }

                return writer.toString();
            }
    }
