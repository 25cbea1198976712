package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.UnknownCodeException;
import com.zalberio.midev.util.Code;

import java.util.Locale;

/**
 * Reads the coordinate system names of the older API, {@code "mapinfo:<MapBasic clause>"}, with or
 * without the leading "coordsys" of the clause.
 */
public final class LegacyMXJCoordSysParser {
    private LegacyMXJCoordSysParser() {
    }

    /**
     * Returns the MapBasic clause of a legacy MapInfo code, without its leading "CoordSys": for
     * the code {@code "mapinfo":" Earth Projection 1, 104"} this is {@code "Earth Projection 1, 104"}.
     *
     * @param code a code in the "mapinfo" code space
     * @return the clause after "CoordSys"
     * @throws UnknownCodeException if the code is not a MapBasic earth or non-earth clause
     */
    public static String getMapBasic(final Code code) {
        String clause = code.getCode().trim();
        // Lower-casing with Locale.ROOT keeps the prefix test independent of the default locale.
        if (clause.toLowerCase(Locale.ROOT).startsWith("coordsys")) {
            // Trimming again turns "CoordSys  Earth ..." into "Earth ...", so the kind test below
            // sees the clause's first word.
            clause = clause.substring("coordsys".length()).trim();
        }
        final String lower = clause.toLowerCase(Locale.ROOT);
        // The code space is compared ignoring case. The kind test runs on the clause with
        // "coordsys" already removed, so "earth" or "nonearth" must come right after it.
        if (!"mapinfo".equalsIgnoreCase(code.getCodeSpace()) || !(lower.startsWith("earth") || lower.startsWith("nonearth"))) {
            throw new UnknownCodeException("Unknown coordinate system: " + code);
        }
        return clause;
    }
}
