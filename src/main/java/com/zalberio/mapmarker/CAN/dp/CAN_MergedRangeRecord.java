/*
 * Carries the extra values of a merged Canadian range record on top of CAN_MMJRangeRecord, as
 * plain fields with setters and getters. The has methods apply their own presence tests, which the
 * intermediate street handler uses to decide which values to write.
 */
package com.zalberio.mapmarker.CAN.dp;

public class CAN_MergedRangeRecord extends CAN_MMJRangeRecord {

    private String m_province;
    private String m_municipality;
    private String m_routeServiceType;
    /**
     * -1 marks a missing route service number. hasRouteServiceNumber treats 0 and every negative
     * value as missing too, so setting 0 also reads as absent.
     */
    private short  m_routeServiceNumber = -1 ;
    private String pbkey;
    private String m_recordType;
    private String m_locationCode;
    private String m_buildingTypeIndicator;
    /**
     * False on a new record, and the intermediate handler writes it only when true.
     */
    private boolean m_bSynthLDUFlag;

    public void setProvince(String province) {
        m_province = province;
    }

    public String getProvince() {
        return m_province;
    }

    public void setMunicipality(String municipality) {
        m_municipality = municipality;
    }

    public String getMunicipality() {
        return m_municipality;
    }

    public void setRouteServiceType(String routeServiceType) {
        m_routeServiceType = routeServiceType;
    }

    public String getRouteServiceType() {
        return m_routeServiceType;
    }

    public void setRouteServiceNumber(short routeServiceNumber) {
        m_routeServiceNumber = routeServiceNumber;
    }

    public boolean hasRouteServiceNumber() {
        return m_routeServiceNumber > 0;
    }

    public short getRouteServiceNumber() {
        return m_routeServiceNumber;
    }

    public String getPbkey() {
        return pbkey;
    }

    public void setPbkey(String pbkey) {
        this.pbkey = pbkey;
    }

    /**
     * Null and the empty string both count as no pbkey.
     */
    public boolean hasPbkey() {
        return pbkey != null && !pbkey.isEmpty();
    }

    public void setRecordType(String recordType) {
        m_recordType = recordType;
    }

    /**
     * Only null counts as missing here; an empty record type is still present.
     */
    public boolean hasRecordType() {
        return m_recordType != null;
    }

    public String getRecordType() {
        return m_recordType;
    }

    public void setLocationCode(String locationCode) {
        m_locationCode = locationCode;
    }

    public String getLocationCode() {
        return m_locationCode;
    }

    public void setBuildingTypeIndicator(String buildingTypeIndicator) {
        m_buildingTypeIndicator = buildingTypeIndicator;
    }

    public String getBuildingTypeIndicator() {
        return m_buildingTypeIndicator;
    }

    public void setSynthLDUFlag(boolean flag) {
        m_bSynthLDUFlag = flag;
    }

    public boolean getSynthLDUFlag() {
        return m_bSynthLDUFlag;
    }

    /**
     * Clears the range attributes (pbkey and place name) of this record.
     */
    public void removeRangeAttributes() {
        // Province, municipality and the other merged fields are left untouched.
        setPbkey(null);
       setPlaceName(null);
    }


}
