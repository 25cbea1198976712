package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.IScoringHelper;

/**
 * This class provides the string and Address impl. required by
 * the engine core, to support different scoring so that different
 * regions of the world may be supported.
 * <p/>
 * derived classes will need to instantiate the
 * string scorer, synonym DB etc as required by
 * the region.
 */
public abstract class EMEA_ScoringHelper implements IScoringHelper {
    private StringScorer m_stringScorer;

    public Address makeParsedAddressCopy(Address pa) {
        // Each call returns a new AddressImpl built from pa, so retries can change the copy
        // without touching the source.
        return new AddressImpl(pa);
    }

    public StringScorer makeStringScorer() {
        // Returns the single scorer passed to setStringScorer, or null if none has been set; no
        // new instance is made.
        return m_stringScorer;
    }

    public void setStringScorer(StringScorer sc) {
        m_stringScorer = sc;
    }

}
