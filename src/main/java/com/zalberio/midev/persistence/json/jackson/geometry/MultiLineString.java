/*
 * Jackson binding target for a GeoJSON MultiLineString: required coordinates as a list of lines,
 * each a list of positions, plus an optional crs read by CrsDeserializer and an optional bbox;
 * unknown members are ignored.
 */
package com.zalberio.midev.persistence.json.jackson.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class MultiLineString extends AbstractCoordinateGeometry<List<double[]>> {

    @JsonCreator
    public MultiLineString(@JsonProperty(value = "coordinates", required = true) final List<List<double[]>> coordinates,
                           @JsonProperty(value = "crs") @JsonDeserialize(using = CrsDeserializer.class) final String crs,
                           @JsonProperty(value = "bbox") final double[] bbox) {
        super(coordinates, crs, bbox, MultiLineStringHelper.getInstance());
        // Only the outer list is checked: "coordinates": [] throws IllegalArgumentException, but
        // the length of each inner line is not checked here.
        Preconditions.checkArgument(!coordinates.isEmpty(), "Specified coordinates cannot be empty or null.");
    }


}
