package com.zalberio.midev.persistence.json.jackson.geometry;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class AbstractCoordinateGeometryTest {

    private final AbstractGeometryReader m_reader = new AbstractGeometryReader();

    /**
     * Same number of lines, rings or polygons, but one inner list is longer: unequal, in either
     * order.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
            "MultiLineString | [[[0,0],[1,1]]] | [[[0,0],[1,1],[2,2]]]",
            "Polygon | [[[0,0],[1,0],[1,1],[0,0]]] | [[[0,0],[1,0],[1,1],[0,1],[0,0]]]",
            "MultiPolygon | [[[[0,0],[1,0],[1,1],[0,0]]]] | [[[[0,0],[1,0],[1,1],[0,0]],[[0.2,0.2],[0.5,0.2],[0.5,0.5],[0.2,0.2]]]]" })
    void longerInnerListIsNotEqual(String type, String shorter, String longer) {
        // Each pair has the same outer count, so only the inner lengths tell the two apart.
        AbstractGeometry a = m_reader.read("{\"type\":\"" + type + "\",\"coordinates\":" + shorter + "}");
        AbstractGeometry b = m_reader.read("{\"type\":\"" + type + "\",\"coordinates\":" + longer + "}");

        // Both orders are checked, because a length check on only one side would pass one of them.
        assertNotEquals(a, b);
        assertNotEquals(b, a);
    }
}
