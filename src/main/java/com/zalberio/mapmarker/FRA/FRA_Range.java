package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.common.Range;

/**
 * Class to hold additional information for FRA range data.
 *
 */
public class FRA_Range extends Range {

    /**
     * Holds FRA-specific attributes of a range record; every field defaults to null or zero until
     * it is set.
     */
    private String m_pbKey;
    private String m_locationCode;
    private	String cedex;
    private	String cedexCompanyName;
    private	String cedexAdditionalName;
    private	String inseeName;
    private String irisCode;
    /**
     * Read and written through getHexacle and setHexacle.
     */
    private	String hexn;
    private	String hexavia;
    /**
     * Zero until set; the shown code does not limit the values.
     */
    private short locationType;
    private short source;
    private String buildingGroup;
    private String building;
    private String entry;
    private String stair;
    private String floor;
    private String corridor;
    private String unitString;
    private String unclassifiedUnitString;
    private String originalUnitString;
    private String postalBoxType;
    private String postalBoxValue;
    /**
     * Stored by reference; the list is not copied.
     */
    private SubAddressList subAddressList = null;

    public FRA_Range(String from, String to) {
        super(from, to);
    }

    public FRA_Range() {
        super();
    }

    public void setPBKey(String PBKey) { m_pbKey = PBKey; }
    public String getPBKey() { return m_pbKey; }

    public void setLocationCode(String locationCode) { m_locationCode = locationCode; }
    public String getLocationCode() { return m_locationCode; }

    /**
     * @return the cedex
     */
    public String getCedex() {
        return this.cedex;
    }


    /**
     * @param cedex the cedex to set
     */
    public void setCedex(String cedex) {
        this.cedex = cedex;
    }


    /**
     * @return the cedexCompanyName
     */
    public String getCedexCompanyName() {
        return this.cedexCompanyName;
    }


    /**
     * @param cedexCompanyName the cedexCompanyName to set
     */
    public void setCedexCompanyName(String cedexCompanyName) {
        this.cedexCompanyName = cedexCompanyName;
    }


    /**
     * @return the cedexAdditionalName
     */
    public String getCedexAdditionalName() {
        return this.cedexAdditionalName;
    }


    /**
     * @param cedexAdditionalName the cedexAdditionalName to set
     */
    public void setCedexAdditionalName(String cedexAdditionalName) {
        this.cedexAdditionalName = cedexAdditionalName;
    }


    /**
     * @return the inseeName
     */
    public String getInseeName() {
        return this.inseeName;
    }


    /**
     * @param inseeName the inseeName to set
     */
    public void setInseeName(String inseeName) {
        this.inseeName = inseeName;
    }

    /**
     * @return the irisCode
     */
    public String getIrisCode() {
        return this.irisCode;
    }


    /**
     * @param irisCode the irisCode to set
     */
    public void setIrisCode(String irisCode) {
        this.irisCode = irisCode;
    }


    /**
     * @return the hexn
     */
    public String getHexacle() {
        return this.hexn;
    }


    /**
     * @param hexn the hexn to set
     */
    public void setHexacle(String hexn) {
        this.hexn = hexn;
    }


    /**
     * @return the hexavia
     */
    public String getHexavia() {
        return this.hexavia;
    }


    /**
     * @param hexavia the hexavia to set
     */
    public void setHexavia(String hexavia) {
        this.hexavia = hexavia;
    }

    /**
     * @return the locationType
     */
    public short getLocationType() {
        return this.locationType;
    }


    /**
     * @param locationType the locationType to set
     */
    public void setLocationType(short locationType) {
        this.locationType = locationType;
    }

    /**
     * @return the source
     */
    public short getSource() {
        return this.source;
    }


    /**
     * @param source the source to set
     */
    public void setSource(short source) {
        this.source = source;
    }

    /**
     * Building group field
     *
     * @return building group
     */
    public String getBuildingGroup() {
        return this.buildingGroup;
    }

    /**
     *
     * @param buildingGroup the buildingGroup to set
     */
    public void setBuildingGroup(String buildingGroup) {
        this.buildingGroup = buildingGroup;
    }

    public String getBuilding() {
        return this.building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getEntry() {
        return this.entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public String getStair() {
        return this.stair;
    }

    public void setStair(String stair) {
        this.stair = stair;
    }

    public String getFloor() {
        return this.floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getCorridor() {
        return this.corridor;
    }

    public void setCorridor(String corridor) {
       this.corridor = corridor;
    }

    /**
     * @return the unitString
     */
    public String getUnitString() {
       return this.unitString;
    }


    /**
     * @param unitString the unitString to set
     */
    public void setUnitString(String unitString) {
        this.unitString = unitString;
    }

    /**
     * @return the unclassifiedUnitString
     */
    public String getUnclassifiedUnitString() {
       return this.unclassifiedUnitString;
    }


    /**
     * @param unclassifiedUnitString the unclassifiedUnitString to set
     */
    public void setUnclassifiedUnitString(String unclassifiedUnitString) {
        this.unclassifiedUnitString = unclassifiedUnitString;
    }

    /**
     * Constructed original unit string, format from parser
     * @return the originalUnitString
     */
    public String getOriginalUnitString() {
    	return this.originalUnitString;
    }


    /**
     * @param originalUnitString the originalUnitString to set
     */
    public void setOriginalUnitString(String originalUnitString) {
        this.originalUnitString = originalUnitString;
    }

    /**
     * @return the sublist
     */
    public SubAddressList getSubAddressList() {
       return this.subAddressList;
    }

    /**
     * @param sublist the sublist to set
     */
    public void setSubAddressList(SubAddressList sublist) {
       this.subAddressList = sublist;
    }

    public String getPostalBoxType() {
        return postalBoxType;
    }

    public void setPostalBoxType(String postalBoxType) {
        this.postalBoxType = postalBoxType;
    }

    public String getPostalBoxValue() {
        return postalBoxValue;
    }

    public void setPostalBoxValue(String postalBoxValue) {
        this.postalBoxValue = postalBoxValue;
    }
}
