package com.zalberio.midev.persistence.json;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.util.PublicAPI;

/**
 * Utility class for converting MapInfo Pro feature geometry to/from GeoJSON.
 */
@PublicAPI
public final class GeoJSONUtilities
    {
        // prevent instantiation
        private GeoJSONUtilities()
            {

            }

        /**
         * Converts the specified GeoJSON object (formatted as a String) to the equivalent MapInfo Pro feature geometry type.
         *
         * @param jsonGeometry A valid GeoJSON geometry object.
         * @return Equivalent MapInfo Pro geometry object.
         */
        public static IFeatureGeometry fromGeoJSON(String jsonGeometry)
            {
                // Null or empty input is rejected by the reader with IllegalArgumentException.
                return GeoJSONReader.read(jsonGeometry);
            }

        /**
         * Converts the specified feature geometry to the equivalent JSON String representation.
         *
         * @param geometry MapInfo Pro feature geometry.
         * @return Equivalent GeoJSON object as a String.
         */
        public static String toGeoJSON(IFeatureGeometry geometry)
            {
                // IOExceptions from the writer come back wrapped in a RuntimeException.
                return GeoJSONWriter.write(geometry);
            }

    }
