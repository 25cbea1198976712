/*
 * Jackson model of a GeoJSON GeometryCollection, holding member geometries of any type along with
 * the shared bbox and crs. Jackson builds it through the annotated constructor. There,
 * "geometries" is marked required, each element is resolved to its subclass from its "type"
 * member, the crs object is reduced to its name by CrsDeserializer, and unknown members are
 * ignored. Equality needs equal base members and an equal list, which compares elements in order
 * with their own equals.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;
import com.zalberio.midev.persistence.json.GeoJSONConstants;

import java.util.List;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@SuppressWarnings("unused")
public final class GeometryCollection extends AbstractGeometry
    {
        /**
         * Kept as given; elements may be any AbstractGeometry, including nested collections.
         */
        private final List<AbstractGeometry> m_geometries;

        @JsonCreator
        GeometryCollection(@JsonProperty(value = GeoJSONConstants.GEOMETRIES, required = true) List<AbstractGeometry> geometries,
                           @JsonProperty(GeoJSONConstants.CRS) @JsonDeserialize(using = CrsDeserializer.class) String crs,
                           @JsonProperty("bbox") double[] bbox)
            {
                super(bbox, crs);

                // An explicit JSON null, or a direct call with null, throws
                // IllegalArgumentException here.
                Preconditions.checkArgument((geometries != null), "Specified geometries cannot be null.");

                this.m_geometries = geometries;
            }

        public List<AbstractGeometry> getGeometries()
            {
                return m_geometries;
            }

        @Override
        public boolean equals(Object o)
            {
                if (this == o)
                    {
                        return true;
                    }

                if ((o == null) || (getClass() != o.getClass()))
                    {
                        return false;
                    }

                if (!super.equals(o))
                    {
                        return false;
                    }

                GeometryCollection that = (GeometryCollection) o;
                return Objects.equals(this.m_geometries, that.m_geometries);
            }

        @Override
        public int hashCode()
            {
                return Objects.hash(super.hashCode(), m_geometries);
            }

    }
