package com.zalberio.midev.persistence.json;

import com.google.common.base.Preconditions;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.persistence.json.jackson.geometry.GeometryReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Internal class that handles deserialising geometry from GeoJSON to MapInfo Pro geometry types.
 */
final class GeoJSONReader
    {
        /**
         * One shared reader is reused for every call to read.
         */
        private static final GeometryReader GEOMETRY_READER = new GeometryReader();

        // prevent instantiation
        private GeoJSONReader()
            {

            }

        /**
         * Reads the content as a GeoJSON geometry and converts it to a MapInfo Pro feature geometry type.
         *
         * @param content A valid GeoJSON geometry.
         * @return Equivalent MapInfo Pro feature geometry.
         */
        public static IFeatureGeometry read(String content)
            {
                // Null or empty content fails here with IllegalArgumentException before any
                // parsing is tried.
                Preconditions.checkArgument(StringUtils.isNotEmpty(content), "Specified content cannot be null or empty.");
                IGeometry geometry = GEOMETRY_READER.read(content);
                // The parsed geometry is converted, so the result is a feature geometry, not the
                // raw parsed type.
                return GeometryUtilities.convertToFeatureGeometry(geometry);
            }
    }
