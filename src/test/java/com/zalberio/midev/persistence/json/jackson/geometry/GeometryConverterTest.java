package com.zalberio.midev.persistence.json.jackson.geometry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;

import org.junit.jupiter.api.Test;

class GeometryConverterTest {

    /** A member without its own crs takes the crs of the collection holding it. */
    @Test
    void collectionMemberInheritsCollectionCrs() {
        CoordSys bng = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:27700");

        // Only the collection carries a crs; the Point inside has none of its own.
        IGeometry geometry = new GeometryReader().read("{\"type\":\"GeometryCollection\","
                + "\"crs\":{\"type\":\"name\",\"properties\":{\"name\":\"epsg:27700\"}},"
                + "\"geometries\":[{\"type\":\"Point\",\"coordinates\":[651409.9,313177.3]}]}");

        assertEquals(bng, geometry.getCoordSys());
        IFeatureGeometry member = ((MultiFeatureGeometry) geometry).iterator().next();
        // The member's coordinate system must come from the collection's crs, not from a default.
        assertEquals(bng, member.getCoordSys());
    }
}
