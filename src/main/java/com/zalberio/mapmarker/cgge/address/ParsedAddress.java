/*
 * Holds the result of parsing one address for a country and language. The Address base class keeps
 * the word arrays for each field, which toString reads through getField. This class adds the
 * chosen house number and unit info, lists of probable house numbers, postcodes and unit infos, PO
 * box details, intersection and nearby-feature markers, and a bitmask of parse options. It is
 * filled only through its setters and copy, and toString gives a multi-line text view for
 * inspection.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParsedAddress extends Address<AddressWord[]> {

    /**
     * The input this parse came from; copy shares this same reference rather than duplicating it.
     */
    protected InputAddress m_inputAddress;

    protected AddressNumber m_addressNumber;
    /**
     * Candidates kept alongside the chosen m_addressNumber; the setter stores the caller's list
     * itself, so later changes made through that list show up here.
     */
    protected ArrayList<AddressNumber> m_probableAddressNumbers;
    protected ArrayList<PostCode> m_probablePostcodes;
    private  AddressWord[] poBoxType;
    private  AddressWord[] SingleLIne_NonPoBoxMain;

    private  AddressNumber poBoxNumber;
    /**
     * When true, isIntersectionCase reports false even if the intersection marker is set.
     */
    private  boolean poBoxInMainAddress;
    private  boolean poBoxInSingleLine;
    private  boolean parseAlwaysDeterminesHnr;
    private  String SingleLIne_NonPoBoxMainString;

    protected UnitInfo m_unitInfo;

    protected ArrayList<UnitInfo> m_probableUnitInfos;

    /**
     * Bitmask of options: the built-in flags use the low values 1 to 16, while the eight custom
     * flags occupy the top eight bits (2^24 through 2^31), so the two groups never overlap.
     */
    private int m_flags;
    /**
     * The built-in flags have set and test methods only; none clears them, and only copy
     * overwrites the whole mask.
     */
    private static final int FLAG_SEPERATE_POSTADDRESS = 1;
    private static final int FLAG_SEPERATE_COMPANY_NAME = 2;
    private static final int FLAG_SEPERATE_PLACENAME = 4;
    private static final int FLAG_SEPERATE_AREA_INPUTS = 8;
    private static final int FLAG_PREFER_HOUSENUMBER_AT_START = 16;

    public static final int FLAG_CUSTOM_1 = 16777216;
    public static final int FLAG_CUSTOM_2 = 33554432;
    public static final int FLAG_CUSTOM_3 = 67108864;
    public static final int FLAG_CUSTOM_4 = 134217728;
    public static final int FLAG_CUSTOM_5 = 268435456;
    public static final int FLAG_CUSTOM_6 = 536870912;
    public static final int FLAG_CUSTOM_7 = 1073741824;
    /**
     * This is bit 31, the sign bit, so its int value is negative; every test masks with & and
     * compares for equality, so the sign does not change the result.
     */
    public static final int FLAG_CUSTOM_8 = -2147483648;

    private String m_country;
    private String m_language;

    private boolean m_isIntersectionAddress;
    private boolean m_isNearByFeature;

    private String probablePrimaryStreet = null;
    private String nearByStreetHNR = null;

    /**
     * Starts with no flags set; every other reference stays null and every boolean false until a
     * setter or copy fills it.
     */
    public ParsedAddress(String country, String language) {

        m_country = country;
        m_language = language;
        m_flags = 0;
    }

    /**
     * Calls super.copy for the field words, then gives the probable house numbers and postcodes
     * fresh ArrayLists, so adding or removing entries on one object leaves the other's list alone,
     * though both lists hold the same element objects. Input address, address number and unit info
     * are shared by reference. The flag mask is copied whole, replacing any flags set here.
     */
    public void copy(ParsedAddress pAddr) {
        super.copy(pAddr);
        this.m_inputAddress = pAddr.m_inputAddress;
        this.m_addressNumber = pAddr.m_addressNumber;
        if (pAddr.m_probableAddressNumbers != null)
            this.m_probableAddressNumbers = new ArrayList<AddressNumber>(pAddr.m_probableAddressNumbers);
        else
            this.m_probableAddressNumbers = null;
        if (pAddr.m_probablePostcodes != null)
            this.m_probablePostcodes = new ArrayList<PostCode>(pAddr.m_probablePostcodes);
        else
            this.m_probablePostcodes = null;
        this.m_unitInfo = pAddr.m_unitInfo;
        this.m_flags = pAddr.m_flags;
        this.m_language = pAddr.m_language;
        this.m_country = pAddr.m_country;
        this.m_isIntersectionAddress = pAddr.m_isIntersectionAddress;
        this.m_isNearByFeature = pAddr.m_isNearByFeature;
    }
    public AddressNumber getAddressNumber() {

        return m_addressNumber;
    }

    public void setAddressNumber(AddressNumber anHnr) {

        m_addressNumber = anHnr;
    }

    public List<AddressNumber> getProbableAddressNumbers()  {

        return m_probableAddressNumbers;
    }

    /**
     * The argument is cast to ArrayList, so another List implementation throws ClassCastException;
     * null is accepted and stored as is.
     */
    public void setProbableAddressNumbers(List<AddressNumber> anHnr) {

        m_probableAddressNumbers = (ArrayList<AddressNumber>) anHnr;
    }

    public List<PostCode> getProbablePostcodes()  {

        return m_probablePostcodes;
    }

    /**
     * Same rule as setProbableAddressNumbers: the list must be an ArrayList or null, and it is
     * stored without copying.
     */
    public void setProbablePostcodes(List<PostCode> pcs) {

        m_probablePostcodes = (ArrayList<PostCode>) pcs;
    }

    public String getCountry() {

        return m_country;
    }

    public void setCountry(String aCountry) {

        m_country = aCountry;
    }

    public String getLanguage() {

        return m_language;
    }

    public void setLanguage(String aLanguage) {

        m_language = aLanguage;
    }

    public UnitInfo getUnitInfo() {
        return m_unitInfo;
    }

    public void setUnitInfo(UnitInfo aUnitInfo) {
        m_unitInfo = aUnitInfo;
    }

    public List<UnitInfo> getProbableUnitInfos() {
        return m_probableUnitInfos;
    }

    /**
     * Same ArrayList-or-null rule as the other probable-list setters.
     */
    public void setProbableUnitInfos(List<UnitInfo> aUnitInfo) {
        m_probableUnitInfos = (ArrayList<UnitInfo>) aUnitInfo;
    }

    public InputAddress getInputAddress() {
        return m_inputAddress;
    }

    public void setInputAddress( InputAddress inputAddress ) {
        m_inputAddress = inputAddress;
    }

    public void setFlagSeparatePostAddressFields() {
        m_flags |= FLAG_SEPERATE_POSTADDRESS;
    }

    /**
     * Masks the flag's bit and compares it with the flag, so only that bit decides the result and
     * other set flags are ignored.
     */
    public boolean isSeperatePostAddressFields() {
        return ((m_flags & FLAG_SEPERATE_POSTADDRESS) == FLAG_SEPERATE_POSTADDRESS);
    }

    public void setFlagSeperateAreaFields() {
        m_flags |= FLAG_SEPERATE_AREA_INPUTS;
    }

    public boolean isSeparateAreaFields() {
        return ((m_flags & FLAG_SEPERATE_AREA_INPUTS) == FLAG_SEPERATE_AREA_INPUTS);
    }
    
    public void setFlagSeperatePlaceName() {
        m_flags |= FLAG_SEPERATE_PLACENAME;
    }
    
    public boolean isSeparatePlaceName() {
        return (m_flags & FLAG_SEPERATE_PLACENAME) == FLAG_SEPERATE_PLACENAME;
    }

    public void setPreferHouseNumberAtStart() {
        m_flags |= FLAG_PREFER_HOUSENUMBER_AT_START;
    }

    /**
     * Accepts exactly one of the eight custom constants. A combined value such as FLAG_CUSTOM_1 |
     * FLAG_CUSTOM_2, or a built-in value such as 16, throws IllegalArgumentException and leaves
     * the mask unchanged. Setting the same flag twice has no further effect, since OR is
     * idempotent.
     */
    public void setCustomFlag( int theFlag ) {
        if ((theFlag == FLAG_CUSTOM_1)
            || (theFlag == FLAG_CUSTOM_2)
            || (theFlag == FLAG_CUSTOM_3)
            || (theFlag == FLAG_CUSTOM_4)
            || (theFlag == FLAG_CUSTOM_5)
            || (theFlag == FLAG_CUSTOM_6)
            || (theFlag == FLAG_CUSTOM_7)
            || (theFlag == FLAG_CUSTOM_8)) {
            m_flags |= theFlag;
            return;
        }

        throw new IllegalArgumentException( "Not a custom flag value" );
    }

    public void unsetCustomFlag( int theFlag ) {
        if ((theFlag == FLAG_CUSTOM_1)
            || (theFlag == FLAG_CUSTOM_2)
            || (theFlag == FLAG_CUSTOM_3)
            || (theFlag == FLAG_CUSTOM_4)
            || (theFlag == FLAG_CUSTOM_5)
            || (theFlag == FLAG_CUSTOM_6)
            || (theFlag == FLAG_CUSTOM_7)
            || (theFlag == FLAG_CUSTOM_8)) {
            // Clears only that bit; clearing a flag that is not set leaves the mask as it was.
            m_flags &= ~theFlag;
            return;
        }

        throw new IllegalArgumentException( "Not a custom flag value" );
    }

    /**
     * Uses the same validation, so asking about a value that is not a custom flag throws rather
     * than returning false.
     */
    public boolean isCustomFlagSet( int theFlag ) {
        if ((theFlag == FLAG_CUSTOM_1)
            || (theFlag == FLAG_CUSTOM_2)
            || (theFlag == FLAG_CUSTOM_3)
            || (theFlag == FLAG_CUSTOM_4)
            || (theFlag == FLAG_CUSTOM_5)
            || (theFlag == FLAG_CUSTOM_6)
            || (theFlag == FLAG_CUSTOM_7)
            || (theFlag == FLAG_CUSTOM_8)) {
            return ((m_flags & theFlag) == theFlag);

        }

        throw new IllegalArgumentException( "Not a custom flag value" );
    }

    public boolean preferHouseNumberAtStart() {
        return ((m_flags & FLAG_PREFER_HOUSENUMBER_AT_START) == FLAG_PREFER_HOUSENUMBER_AT_START);
    }

    /**
     * Appends each postcode's toString with no separator between them; a null or empty list gives
     * an empty string.
     */
    public String getProbablePostcodesAsString() {
        StringBuilder postCodes = new StringBuilder();
        PostCode aPostCode;
        if (m_probablePostcodes!=null){

            Iterator<PostCode> it = m_probablePostcodes.iterator();

            while (it.hasNext()) {
                aPostCode = it.next();
                postCodes.append(aPostCode.toString());
            }
        }
        return postCodes.toString();
    }

    @Override
    public String toString() {
        // Writes the house number, the unit info, then the street, post address (labelled "area")
        // and postcode fields, each part ending in a newline. Absent parts are skipped, so a fresh
        // object yields an empty string.
        StringBuffer buf = new StringBuffer(100);
        if( m_addressNumber != null ) {
            buf.append( "hnr=" );
            buf.append( m_addressNumber );
            buf.append( "\n" );
        }

        if( m_unitInfo != null ) {
            buf.append( m_unitInfo );
            buf.append( ' ' );
            buf.append( "\n" );
        }

        AddressWord[] words = super.getField( FieldType.STREET_NAME_FIELD_TYPE );
        modifyAddressBuffer(buf, words, "street words=");

        words = super.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
        modifyAddressBuffer(buf, words, "area words=");

        words = super.getField( FieldType.POST_CODE_FIELD_TYPE );
        modifyAddressBuffer(buf, words, "postcode=");

        return buf.toString();
    }

    /**
     * For a non-null array, writes the label and then each word followed by a comma, so the last
     * word also carries a trailing comma. An empty array still writes the label and a newline, and
     * null writes nothing.
     */
    private void modifyAddressBuffer(StringBuffer buf, AddressWord[] words, String fieldTypeWord) {
        if( words != null ) {
            buf.append( fieldTypeWord );

            for( int i = 0; i < words.length; i++ ) {
                buf.append( words[i] );
                buf.append( "," );
            }

            buf.append( "\n" );
        }     }

    public void setIntersectionAddress(boolean intersectionCase) {
        this.m_isIntersectionAddress = intersectionCase;
    }

    /**
     * True only when the intersection marker is set and no PO box was found in the main address.
     */
    public boolean isIntersectionCase() {
        return this.m_isIntersectionAddress && !poBoxInMainAddress;
    }

    public boolean isNearByFeature() {
        return m_isNearByFeature;
    }

    public void setNearByFeature(boolean m_isNearByFeature) {
        this.m_isNearByFeature = m_isNearByFeature;
    }


    public String getProbablePrimaryStreet() {
        return probablePrimaryStreet;
    }

    public void setProbablePrimaryStreet(String probablePrimaryStreet) {
        this.probablePrimaryStreet = probablePrimaryStreet;
    }

    public String getNearByStreetHNR() {
        return nearByStreetHNR;
    }

    public void setNearByStreetHNR(String nearByStreetHNR) {
        this.nearByStreetHNR = nearByStreetHNR;
    }
    
    public AddressWord[] getPoBoxType()
    {
    	return poBoxType;
    }
    
    public void setPoBoxType(AddressWord[] poBoxType)
    {
    	this.poBoxType = poBoxType;  
    }

    public AddressNumber getPoBoxNumber()
    {
    	return poBoxNumber;
    }
    
    public void setPoBoxNumber( AddressNumber poBoxNumber)
    {
    	this.poBoxNumber = poBoxNumber;  
    }
     
    public boolean isPoBoxInMainAddress()
    {
    	return poBoxInMainAddress;
    }
    
    public void setPoBoxInMainAddress(boolean poBoxInMainAddress)
    {
    	this.poBoxInMainAddress = poBoxInMainAddress;  
    }
    
    public boolean isPoBoxInSingleLine()
    {
    	return poBoxInSingleLine;
    }
    
    public void setPoBoxInSingleLine(boolean poBoxInSingleLine)
    {
    	this.poBoxInSingleLine = poBoxInSingleLine;
    }
    
    public AddressWord[] getSL_NonPoBoxMain()
    {
    	return SingleLIne_NonPoBoxMain;
    }
    
    public void setSL_NonPoBoxMain(AddressWord[] SingleLIne_NonPoBoxMain)
    {
    	this.SingleLIne_NonPoBoxMain = SingleLIne_NonPoBoxMain;
    }
    
    public String getSL_NonPoBoxMainString()
    {
    	return SingleLIne_NonPoBoxMainString;
    }
    
    public void setSL_NonPoBoxMainString(String SingleLIne_NonPoBoxMainString)
    {
    	this.SingleLIne_NonPoBoxMainString = SingleLIne_NonPoBoxMainString;
    }
    
       
    public void setParseAlwaysDeterminesHnr(boolean parseAlwaysDeterminesHnr)
    {
    	this.parseAlwaysDeterminesHnr = parseAlwaysDeterminesHnr;
    }

    public boolean getParseAlwaysDeterminesHnr()
    {
    	return parseAlwaysDeterminesHnr;
    }
}
