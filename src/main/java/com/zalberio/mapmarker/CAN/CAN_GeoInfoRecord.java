package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Collection;
import java.util.Collections;
import java.util.StringTokenizer;

public class CAN_GeoInfoRecord extends GeoInfoRecord {
    /**
     * These chars are allowed as alternate area name 3 separators
     */
    private static final String ALLOWED_ALTERNATE_SEPARATORS = "\\/|;|,|:|\\\\|\\|";
    private Collection<String> m_alternateAreaName3s; // the "split on separators" of alt area name 3

    /*
     * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord#setAltAreaName3(java.lang.String)
     */
    @Override
    public void setAltAreaName3(String alternateAreaName3) {
        // setup the internal data for quick processing
        super.setAltAreaName3(alternateAreaName3);
        // need to split the string into components
        StringTokenizer st = new StringTokenizer(alternateAreaName3, ALLOWED_ALTERNATE_SEPARATORS);
        m_alternateAreaName3s = StringUtilities.tokensToList(st);
    }

    /**
     * Never returns null; before any set call it returns an immutable empty list.
     */
    public Collection<String> getAlternateAreaName3s() {
        // default to empty if none are set
        if (m_alternateAreaName3s == null)
            return Collections.emptyList();
        return m_alternateAreaName3s;
    }
}
