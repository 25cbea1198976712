package com.zalberio.midev.coordsys.parser;

import com.zalberio.midev.coordsys.GeodeticDatumOperation;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

/**
 * Resolves MapBasic datum numbers.
 */
public final class LegacyGeodeticDatumParser {
    private LegacyGeodeticDatumParser() {
    }

    /**
     * @param datumNumber the MapBasic datum number, for example 104 for WGS 84
     * @return the datum and its transformation to WGS 84
     * @throws com.zalberio.midev.coordsys.UnknownCodeException if the number is not known
     */
    public static GeodeticDatumOperation parse(final int datumNumber) {
        // The number is looked up as the code "geodeticdatumoperation" plus its digits in the
        // "mapinfo" code space, so 104 becomes "geodeticdatumoperation104". CoordSysUtilities
        // strips this prefix off again.
        return CoordSysFactory.getDefaultCoordSysFactory().getGeodeticDatumOperation("mapinfo", "geodeticdatumoperation" + datumNumber);
    }
}
