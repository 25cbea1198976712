package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * The GeoJSON MultiPoint geometry type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class MultiPoint extends AbstractCoordinateGeometry<double[]>
{
    /**
     * Creates a new multi-point.
     *
     * @param coordinates the coordinates for the geometry (must not be empty).
     * @param crs         the crs or <code>null</code> if the CRS should be
     *                    determined by the <code>"crs"</code> member of any ancestor
     *                    <code>"FeatureCollection"</code> or <d>"GeometryCollection"</d>
     *                    object.
     * @param bbox        the axis align bounding box or <code>null</code> if the bbox should be
     *                    determined by the <code>"bbox"</code> member of any ancestor
     *                    <code>"FeatureCollection"</code> or <d>"GeometryCollection"</d>
     *                    object.
     */
    @JsonCreator
    public MultiPoint( @JsonProperty( value = "coordinates", required = true ) final List<double[]> coordinates,
                     @JsonProperty( "crs" ) @JsonDeserialize( using = CrsDeserializer.class ) final String crs,
                     @JsonProperty( "bbox" ) final double[] bbox )
    {
        // The list holds positions shaped like a line string's, so the line-string helper is
        // passed for this element type.
        super( coordinates, crs, bbox, LineStringEqualityHelper.getInstance() );
        // Java requires the super call first, so this emptiness check runs only after the base
        // constructor has taken the list.
        Preconditions.checkArgument( !coordinates.isEmpty(), "Specified coordinates cannot be empty." );
    }
}
