/*
 * Jackson binding target for a GeoJSON LineString: required coordinates as a list of positions,
 * optional crs read by CrsDeserializer and an optional bbox, with unknown members such as type
 * ignored.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class LineString extends AbstractCoordinateGeometry<double[]> {

    @JsonCreator
    public LineString(@JsonProperty(value = "coordinates", required = true) final List<double[]> coordinates,
                      @JsonProperty(value = "crs") @JsonDeserialize(using = CrsDeserializer.class) final String crs,
                      @JsonProperty(value = "bbox") final double[] bbox) {
        super(coordinates, crs, bbox, LineStringEqualityHelper.getInstance());
        // Checked after the superclass constructor: a single position, e.g. [[1,2]], fails with
        // IllegalArgumentException reporting 1, while two or more pass.
        Preconditions.checkArgument(coordinates.size() > 1, "Specified number of coordinates must be greater than 1: %s.", coordinates.size());
    }
}
