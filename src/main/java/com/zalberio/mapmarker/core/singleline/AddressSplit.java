/*
 * Immutable record of one way a single-line input was divided into address fields. Two flags tell
 * whether the split came from delimiters or from a reverse split, and toString prints both.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

public class AddressSplit implements IAddressSplit {

    private final Address m_split;
    private final boolean m_fromDelimited;
    private final boolean m_fromReverseSplit;

    /**
     * Plain split with both origin flags false.
     */
    public AddressSplit(Address split) {
        this(split, false, false);
    }

    public AddressSplit(Address split, boolean fromDelimited, boolean fromReverseSplit) {
        m_split = split;
        m_fromDelimited = fromDelimited;
        m_fromReverseSplit = fromReverseSplit;
    }

    @Override
    public Address getAddress() {
        return m_split;
    }

    @Override
    public boolean isFromDelimited() {
        return m_fromDelimited;
    }

    @Override
    public boolean isFromReverseSplit() {
        return m_fromReverseSplit;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[AddressSplit-");
        if (m_fromDelimited) {
            sb.append("<delmited>");
        }
        if (m_fromReverseSplit) {
            sb.append("<reverse>");
        }
        // Only the main and post address fields of the split are shown; the other address fields
        // are left out of the text.
        sb.append(" input main: {");
        sb.append(m_split.getMainAddress());
        sb.append("} input post: {");
        sb.append(m_split.getPostAddress());
        sb.append("}]");
        return sb.toString();
    }
}
