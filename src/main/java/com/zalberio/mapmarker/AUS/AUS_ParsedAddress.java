/*
 * Extends the common address with Australian fields: a level type, a level value held as a parsed
 * number, and a PO Box number. The copy constructor carries these fields over only when the source
 * is also an AUS_ParsedAddress. toString adds them after the base class text.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * This is an extension of Address class (Address.java)
 * which holds the parsed AUS address fields.
 *
 * @see com.zalberio.mapmarker.common.Address
 */
public class AUS_ParsedAddress extends AddressImpl {
    public AUS_ParsedAddress() { }

    /**
     * When addr is some other Address, only the base fields are copied, and level and PO Box stay
     * null.
     */
    public AUS_ParsedAddress(Address addr) {
        super(addr);
        if (addr instanceof AUS_ParsedAddress) {
            AUS_ParsedAddress ausAddr = (AUS_ParsedAddress)addr;

            m_levelType = ausAddr.m_levelType;
            m_levelValue = ausAddr.m_levelValue;
            // The level ParsedNumber reference is shared with the source, not duplicated.
            m_POBoxNumber = ausAddr.m_POBoxNumber;
        }
    }

    public void setLevelType(String levelType) {
        m_levelType = levelType;
    }

    public void setLevelValue(String levelValue) {
        m_levelValue = new ParsedNumber(levelValue);
    }

    public String getLevelType() {
        return m_levelType;
    }

    public ParsedNumber getLevelValue() {
        return m_levelValue;
    }

    /**
     * Splits on single spaces and keeps the first token that has a numeric character, so "PO BOX
     * 123" yields "123". If no token qualifies, the earlier value is kept.
     */
    public void setPOBoxInfo(String POBoxInfo) {
        String[] tokens = POBoxInfo.split(" ");
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            if (StringUtilities.hasNumeric(token)) {
                m_POBoxNumber = token;
                break;
            }
        }
    }

    public String getPOBoxNumber() {
        return m_POBoxNumber;
    }

    @Override
    public String toString() {
        // Unset fields are printed as "null".
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer("AUS_ParsedAddress:");
        buffer.append(lineSeparator);
        buffer.append(super.toString());
        buffer.append(lineSeparator);
        buffer.append("level type: ");
        buffer.append(m_levelType);
        buffer.append(lineSeparator);
        buffer.append("level_number: ");
        buffer.append(m_levelValue);
        buffer.append(lineSeparator);
        buffer.append("PO Box # ");
        buffer.append(m_POBoxNumber);
        buffer.append(lineSeparator);
        return buffer.toString();
    }

    // Members

    private String m_levelType;
    private ParsedNumber m_levelValue;
    private String m_POBoxNumber;
}
