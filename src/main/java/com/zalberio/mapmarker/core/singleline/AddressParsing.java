/*
 * Pairs one candidate split of a single-line address with the address parses produced from it, and
 * renders both for logging.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.common.Address;

public class AddressParsing implements IAddressParsing {

    private final IAddressSplit m_split;
    /**
     * Holds the parses; toString expects at least one element, reading index 0 and reading index 1
     * only when the length exceeds 1.
     */
    private final Address[] m_parse;

    public AddressParsing(IAddressSplit split, Address[] parse) {
        m_split = split;
        m_parse = parse;
    }

    public IAddressSplit getSplit() {
        return m_split;
    }

    public Address[] getParse() {
        return m_parse;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[AddressParsing-");
        sb.append(m_split.toString());
        sb.append(" parse[0]: {");
        sb.append(m_parse[0]);
        if (m_parse.length > 1) {
            sb.append("} parse[1]: {");
            sb.append(m_parse[1]);
        }
        sb.append("}]");
        return sb.toString();
    }
}
