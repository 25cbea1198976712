package com.zalberio.midev.unit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class UnitConversionTest {

    /**
     * International and US survey feet differ by 2 ppm, which is 3.2 m over 1000 miles; the
     * chain is 66 survey feet.
     */
    @Test
    void convertsBetweenLinearUnits() {
        assertEquals(1.609344, LinearUnit.convert(1.0, LinearUnit.MILE, LinearUnit.KILOMETER), 1e-12);
        // The international foot is exactly 0.3048 m, so 1000 miles is 5,280,000 feet.
        assertEquals(1609.344 * 1000.0 / 0.3048,
                     LinearUnit.convert(1000.0, LinearUnit.MILE, LinearUnit.FOOT), 1e-6);
        // Survey feet are about 0.999998 international feet, so 5,280,000 * 2e-6 = 10.56 ft, about
        // 3.2 m; the 0.01 tolerance covers the rounded factor.
        assertEquals(5280000.0 * 0.999998,
                     LinearUnit.convert(1000.0, LinearUnit.MILE, LinearUnit.SURVEY_FOOT), 0.01);
        assertEquals(66.0, new Length(1.0, LinearUnit.CHAIN).getValue(LinearUnit.SURVEY_FOOT), 1e-9);
        // A chain is 100 links.
        assertEquals(100.0, LinearUnit.convert(1.0, LinearUnit.CHAIN, LinearUnit.LINK), 1e-9);
    }

    /**
     * One degree of arc on the 6370997 m sphere is 111.19 km, and a length turns back into the
     * same angle.
     */
    @Test
    void convertsBetweenArcLengthAndAngle() {
        final Length oneDegree = Angle.convert(new Angle(1.0, AngularUnit.DEGREE));
        // 6370997 m * π / 180 = 111194.9 m.
        assertEquals(111194.9, oneDegree.getValue(LinearUnit.METER), 0.1);
        assertSame(ComputationType.SPHERICAL, oneDegree.getComputationType());
        // Going through miles and back must return exactly 1 degree.
        assertEquals(1.0, Length.convert(new Length(oneDegree.getValue(LinearUnit.MILE), LinearUnit.MILE))
                .getValue(AngularUnit.DEGREE), 1e-12);
    }
}
