package com.pb.lisdk.grid.geohash;

/**
 * A geohash: a base-32 string naming a cell of the longitude/latitude grid. Each character adds
 * five bits, taken alternately from longitude and latitude (longitude first), each bit halving
 * the remaining range.
 */
public final class GeoHash {

    /**
     * The standard geohash alphabet, which has no a, i, l or o. Each 5-bit value from 0 to 31
     * indexes one character.
     */
    private static final char[] BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz".toCharArray();

    private final String m_hash;

    private GeoHash(final String hash) {
        m_hash = hash;
    }

    /**
     * @param longitude in degrees, -180 to 180
     * @param latitude in degrees, -90 to 90
     * @param precision the number of characters, at least 1
     * @throws IllegalArgumentException if precision is less than 1
     */
    public static GeoHash encode(final double longitude, final double latitude, final int precision) {
        // Coordinates are not range-checked: longitude 200 takes the same upper halves as 180, so
        // it lands in the edge cell.
        if (precision < 1) {
            throw new IllegalArgumentException("precision must be at least 1: " + precision);
        }
        double minLon = -180.0;
        double maxLon = 180.0;
        double minLat = -90.0;
        double maxLat = 90.0;
        final StringBuilder hash = new StringBuilder(precision);
        boolean isLongitude = true;
        int bits = 0;
        int value = 0;
        while (hash.length() < precision) {
            if (isLongitude) {
                final double mid = (minLon + maxLon) / 2.0;
                // A value exactly on the midpoint goes to the upper half. For example, (0, 0)
                // gives the bits 1,1,0,0,0 = 24, which is "s".
                if (longitude >= mid) {
                    value = (value << 1) | 1;
                    minLon = mid;
                } else {
                    value <<= 1;
                    maxLon = mid;
                }
            } else {
                final double mid = (minLat + maxLat) / 2.0;
                if (latitude >= mid) {
                    value = (value << 1) | 1;
                    minLat = mid;
                } else {
                    value <<= 1;
                    maxLat = mid;
                }
            }
            isLongitude = !isLongitude;
            if (++bits == 5) {
                hash.append(BASE32[value]);
                bits = 0;
                // isLongitude is not reset here. With five bits per character, the second
                // character starts with latitude.
                value = 0;
            }
        }
        return new GeoHash(hash.toString());
    }

    public String getHash() {
        return m_hash;
    }

    @Override
    public String toString() {
        return m_hash;
    }
}
