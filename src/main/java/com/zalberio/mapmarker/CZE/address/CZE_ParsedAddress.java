package com.zalberio.mapmarker.CZE.address;

import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import org.apache.commons.lang3.StringUtils;

/**
 * An extension of the ParsedAddress class to store additional address number fields of CZE (CISDOM, CISOR and PISOR)
 * together with flags telling whether they are present in the input.
 */
public class CZE_ParsedAddress extends ParsedAddress {
    /**
     * Boolean value of CISDOM field presence in user's input
     */
    private boolean m_isCISDOMPresent;

    /**
     * Boolean value of CISOR field presence in user's input
     */
    private boolean m_isCISORPresent;

    /**
     * Boolean value of PISOR field presence in user's input
     */
    private boolean m_isPISORPresent;

    /**
     * Probable address number tokens, CISDOM given by user. This may or may not exactly match with the actual data
     */
    private String probableCISDOM = null;

    /**
     * Probable address number tokens, CISOR given by user. This may or may not exactly match with the actual data
     */
    private String probableCISOR = null;

    /**
     * Probable address number tokens, PISOR given by user. This may or may not exactly match with the actual data
     */
    private String probablePISOR = null;

    public CZE_ParsedAddress(String country, String language) {
        super(country, language);
    }

    /**
     * Copy supports method for the base class. The child class parts of the object are copied in this method
     * 
     * @param pAddr object to be copied from
     */
    public void copy(CZE_ParsedAddress pAddr) {
        // The three presence flags are copied together with the probable CISDOM, CISOR and PISOR
        // strings.
        super.copy(pAddr);
        m_isCISDOMPresent = pAddr.m_isCISDOMPresent;
        m_isCISORPresent = pAddr.m_isCISORPresent;
        m_isPISORPresent = pAddr.m_isPISORPresent;
        probableCISDOM = pAddr.probableCISDOM;
        probableCISOR = pAddr.probableCISOR;
        probablePISOR = pAddr.probablePISOR;
    }

    /**
     * Gets a flag to indicate whether a CISDOM number is present in the input or not.
     */
    public boolean isCISDOMPresent() {
        return m_isCISDOMPresent;
    }

    public void setCISDOMPresent(boolean m_isCISDOMPresent) {
        this.m_isCISDOMPresent = m_isCISDOMPresent;
    }

    /**
     * Gets a flag to indicate whether a CISOR number is present in the input or not.
     */
    public boolean isCISORPresent() {
        return m_isCISORPresent;
    }

    public void setCISORPresent(boolean m_isCISORPresent) {
        this.m_isCISORPresent = m_isCISORPresent;
    }

    public boolean isPISORPresent() {
        return m_isPISORPresent;
    }

    public String getProbableCISDOM() {
        return probableCISDOM;
    }

    public void setProbableCISDOM(String probableCISDOM) {
        // Null or empty values are ignored, so a value already stored is kept and the flag is
        // never cleared here; a blank value such as " " passes the test and is stored trimmed to
        // "".
        if (!StringUtils.isEmpty(probableCISDOM)) {
            this.probableCISDOM = probableCISDOM.trim();
            setCISDOMPresent(true);
        }
    }

    public String getProbableCISOR() {
        return probableCISOR;
    }

    public void setProbableCISOR(String probableCISOR) {
        // Same rule as for CISDOM: only a non-empty value replaces the stored one and sets the
        // presence flag.
        if (!StringUtils.isEmpty(probableCISOR)) {
            this.probableCISOR = probableCISOR.trim();
            setCISORPresent(true);
        }
    }

    public String getProbablePISOR() {
        return probablePISOR;
    }

    public void setProbablePISOR(String probablePISOR) {
        // Same rule as for CISDOM: only a non-empty value replaces the stored one and sets the
        // presence flag.
        if (!StringUtils.isEmpty(probablePISOR)) {
            this.probablePISOR = probablePISOR.trim();
            setPISORPresent(true);
        }
    }

    public void setPISORPresent(boolean m_isPISORPresent) {
        this.m_isPISORPresent = m_isPISORPresent;
    }


}
