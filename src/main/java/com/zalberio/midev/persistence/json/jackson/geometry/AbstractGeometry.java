/*
 * Base of the Jackson model of GeoJSON geometries, holding the optional bbox and crs that every
 * geometry type shares. Jackson reads the "type" member and picks the listed subclass whose name
 * matches it; with no explicit names, these are the simple class names. Properties use upper camel
 * case naming. Equality and hashing cover the bbox contents and the crs, and subclasses add their
 * own members on top.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.google.common.base.Preconditions;
import com.zalberio.midev.persistence.json.GeoJSONConstants;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonTypeInfo(property = GeoJSONConstants.TYPE, use = JsonTypeInfo.Id.NAME)
@JsonNaming(PropertyNamingStrategy.UpperCamelCaseStrategy.class)
@JsonSubTypes({@JsonSubTypes.Type(Point.class), @JsonSubTypes.Type(Polygon.class), @JsonSubTypes.Type(LineString.class),
        @JsonSubTypes.Type(MultiPoint.class), @JsonSubTypes.Type(MultiLineString.class),
        @JsonSubTypes.Type(MultiPolygon.class), @JsonSubTypes.Type(GeometryCollection.class)})
@SuppressWarnings("unused")
public abstract class AbstractGeometry implements Serializable
    {
        private final double[] m_bbox;
        private String m_crs;

        AbstractGeometry(double[] bbox, String crs)
            {
                // The bbox must be null or exactly four numbers; any other length throws
                // IllegalArgumentException.
                Preconditions.checkArgument((bbox == null) || (bbox.length == 4));
                m_bbox = bbox;
                m_crs = crs;
            }

        public final double[] getBbox()
            {
                return m_bbox;
            }

        public final String getCrs()
            {
                return m_crs;
            }

        // The crs is the only mutable member; equals and hashCode include it, so changing it
        // changes the hash of an instance already held in a hash-based collection.
        public void setCrs(final String crs)
            {
                this.m_crs = crs;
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

                AbstractGeometry that = (AbstractGeometry) o;
                // Arrays.equals compares the bbox by content, so two null bboxes are equal and a
                // null bbox never equals a non-null one.
                return Arrays.equals(this.m_bbox, that.m_bbox) && Objects.equals(this.m_crs, that.m_crs);
            }

        @Override
        public int hashCode()
            {
                return Objects.hash(Arrays.hashCode(m_bbox), m_crs);
            }

        @Override
        public String toString()
            {
                return "m_bbox=" + Arrays.toString(m_bbox) + ", m_crs='" + m_crs + '\'';
            }

    }
