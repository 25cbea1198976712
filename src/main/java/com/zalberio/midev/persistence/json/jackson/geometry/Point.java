package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;

import java.util.Arrays;

/**
 * The GeoJSON Point geometry type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class Point extends AbstractGeometry
{
    /**
     * This holds the caller's array as given, so a later change to it changes this point's
     * equality and hash.
     */
    private final double[] m_coordinates;

    /**
     * Creates a new point.
     *
     * @param coordinates the 2 or 3 coordinates for the point (must not be null).
     * @param crs         the crs or <code>null</code> if the CRS should be
     *                    determined by the <code>"crs"</code> member of any parent
     *                    <code>"FeatureCollection"</code> or <d>"GeometryCollection"</d> object.
     * @param bbox        the axis align bounding box or <code>null</code> if the bbox should be
     *                    determined by the <code>"bbox"</code> member of any parent
     *                    <code>"FeatureCollection"</code> or <d>"GeometryCollection"</d> object.
     */
    @JsonCreator
    public Point( @JsonProperty( "coordinates" ) final double[] coordinates,
                  @JsonProperty( "crs" ) @JsonDeserialize( using = CrsDeserializer.class ) final String crs,
                  @JsonProperty( "bbox" ) final double[] bbox )
    {
        // Java requires the super call first, so the checks below run after bbox and crs are
        // stored.
        super( bbox, crs );
        // "coordinates" is not marked required, so a missing member arrives as null and is
        // rejected here with an IllegalArgumentException.
        Preconditions.checkArgument( coordinates != null, "Specified coordinates cannot be null." );
        // Only a 2-element or 3-element position is accepted, for example {1.0, 2.0} or {1.0, 2.0,
        // 3.0}.
        Preconditions.checkArgument( coordinates.length == 2 || coordinates.length == 3,
                       "Specified coordinates must be of length 2 or 3: %s.", new Object[]{ Integer.valueOf( coordinates.length ) } );

        m_coordinates = coordinates;
    }

    /**
     * This returns the stored array itself, so writing to it alters this point.
     */
    public double[] getCoordinates()
    {
        return m_coordinates;
    }

    @Override
    public boolean equals( final Object o )
    {
        if ( this == o )
        {
            return true;
        }
        // Comparing exact classes keeps equality symmetric across AbstractGeometry types.
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }
        if ( !super.equals( o ) )
        {
            return false;
        }
        final Point point = (Point) o;
        // The arrays are compared element by element, so {1.0, 2.0} never equals {1.0, 2.0, 0.0}.
        return Arrays.equals( m_coordinates, point.m_coordinates );
    }

    @Override
    public int hashCode()
    {
        // This combines the same fields that equals compares, so equal points always hash alike.
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode( m_coordinates );
        return result;
    }

    @Override
    public String toString()
    {
        return "Point{m_coordinates=" + Arrays.toString( m_coordinates ) + super.toString() + "} ";
    }
}
