/*
 * Extends the range record with extra string attributes for this locale, each held in a field with
 * a plain getter and setter. No value is checked or transformed. Strings default to null, and the
 * two short fields, location type and source, default to 0.
 */
package com.zalberio.mapmarker.FRA.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

/**
 * class FRA_MMJRangeRecord
 *
 * FRA specific extension class for MMJRangeRecord
 *
 */
public class FRA_MMJRangeRecord
        extends MMJRangeRecord {

    private String m_pbKey;
    private String m_locationCode;
    private String m_unparsedUnit;
    private String m_cedexCompanyName;
    private String m_cedexAdditionalName;
    private String m_cedexCode;
    private String m_irisCode;
    private String m_inseeName;
    private String m_hexn;
    private String m_hexavia;
    private short m_locationType;
    private short m_source;
    /**
     * These two fields lack the m_ prefix the others use, so their setters assign through this
     * because the parameter names shadow them.
     */
    private String postalBoxType;
    private String postalBoxNumber;

	/**
	 * With the accessors named PBKey, JavaBeans introspection sees the property as PBKey rather
	 * than pbKey, since its first two letters are capitals.
	 */
	public void setPBKey( String pbKey ) {
        m_pbKey = pbKey;
    }

    public String getPBKey() {
        return m_pbKey;
    }

    public void setLocationCode( String locationCode ) {
        m_locationCode = locationCode;
    }

    public String getLocationCode() {
        return m_locationCode;
    }

    public void setUnparsedUnit( String unparsedUnit ) {
        m_unparsedUnit = unparsedUnit;
    }

    public String getUnparsedUnit() {
        return m_unparsedUnit;
    }

    public void setCedexCompanyName(String cedexCompanyName)
    {
        m_cedexCompanyName = cedexCompanyName;
    }

    public String getCedexCompanyName()
    {
        return m_cedexCompanyName;
    }

    public void setCedexAdditionalName(String cedexAdditionalName)
    {
        m_cedexAdditionalName = cedexAdditionalName;
    }

    public String getCedexAdditionalName()
    {
        return m_cedexAdditionalName;
    }

    public void setCedexCode( String cedexCode ) {
        m_cedexCode = cedexCode;
    }

    public String getCedexCode() {
        return m_cedexCode;
    }

    public void setInseeName( String inseeName ) {
        m_inseeName = inseeName;
    }

    public String getInseeName() {
        return m_inseeName;
    }

	public void setIrisCode( String irisCode ) {
        m_irisCode = irisCode;
    }

    public String getIrisCode() {
        return m_irisCode;
    }


    public void setHexn( String hexn ) {
        m_hexn = hexn;
    }

    public String getHexn() {
        return m_hexn;
    }

    public void setHexavia( String hexavia ) {
        m_hexavia = hexavia;
    }

    public String getHexavia() {
        return m_hexavia;
    }

    /**
     * Location type is stored as a short, so callers must narrow wider values themselves; values
     * outside -32768 to 32767 cannot be held.
     */
    public void setLocationType( short value ) {
        m_locationType = value;
    }

    public short getLocationType() {
        return m_locationType;
    }
    
    /**
     * Source is also a short, with the same range limit as location type.
     */
    public void setSource(short source){  m_source = source; }
    public short getSource(){ return m_source; }

	public String getPostalBoxType() {
		return postalBoxType;
	}

	public void setPostalBoxType(String postalBoxType) {
		this.postalBoxType = postalBoxType;
	}

	public String getPostalBoxNumber() {
		return postalBoxNumber;
	}

	public void setPostalBoxNumber(String postalBoxNumber) {
		this.postalBoxNumber = postalBoxNumber;
	}

}
