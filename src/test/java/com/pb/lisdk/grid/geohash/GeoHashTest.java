package com.pb.lisdk.grid.geohash;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeoHashTest {

    /**
     * Published reference hashes: longitude -5.6, latitude 42.6 is "ezs42", and 10.40744,
     * 57.64911 is "u4pruydqqvj". Longitude is the first argument.
     */
    @Test
    void encodesKnownPositions() {
        assertEquals("ezs42", GeoHash.encode(-5.6, 42.6, 5).getHash());
        assertEquals("u4pruydqqvj", GeoHash.encode(10.40744, 57.64911, 11).getHash());
    }

    /**
     * A shorter hash is a prefix of a longer one, and the cells meet at 0/0: a point just west of
     * Greenwich on the equator and one just east differ from the first character.
     */
    @Test
    void cellsSplitAtTheOrigin() {
        assertEquals(GeoHash.encode(151.2093, -33.8688, 12).getHash().substring(0, 6),
                     GeoHash.encode(151.2093, -33.8688, 6).getHash());
        assertEquals("s", GeoHash.encode(0.0, 0.0, 1).getHash());
        assertEquals("7", GeoHash.encode(-1e-9, -1e-9, 1).getHash());
    }
}
