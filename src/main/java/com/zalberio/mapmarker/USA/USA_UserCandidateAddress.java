package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.Collections;

/**
	A USA CandidateAddress. The class includes getters/setters that maintain
	backward compatibility, but against the base class data members.
*/
public final class USA_UserCandidateAddress extends CandidateAddress
{
    private ArrayList	m_tempRangeList = new ArrayList();
    private int		m_numRangesFound = -1;

    /**
	Default constructor
    */
    public USA_UserCandidateAddress()
    {
	// The null goes on to the base constructor; the country is still set to "USA".
	this(null);
    }


    /**
	Address constructor
	@param address The Address being described
    */
    public USA_UserCandidateAddress(Address address)
    {
	super(address);
	setCountry("USA");
    }

    /**
	Get value of address - Street
    */
    public String getStreet() { return getMainAddress(); }

    /**
	Set value of address - Street
    */
    public void setStreet(String street) { setMainAddress(street); }

    /**
	Get value of address - Zip
    */
    public String getZipcode(){return getPostCode1();}

    /**
	Set value of address - Zip
    */
    public void setZipcode(String zipcode) { setPostCode1(zipcode); }

    /**
	Get value of address - Zip4
    */
    public String getZip4() { return getPostCode2(); }

    /**
	Set value of address - Zip4
    */
    public void setZip4(String zip4) { setPostCode2(zip4); }

    /**
	Get value of address - City
    */
    public String getCity() {return getAreaName3();}

    /**
	Set value of address - City
    */
    public void setCity(String city) { setAreaName3(city); }

    /**
	Get value of address - State
    */
    public String getState() { return getAreaName1(); }

    /**
	Set value of address - State
    */
    public void setState(String state) { setAreaName1(state); }

    /**
	Get value of address - County
    */
    public String getCounty(){ return getAreaName2();}

     /**
	Set value of address - County
    */
    public void setCounty(String county) { setAreaName2(county); }


    /**
	Get value of address - Urbanization
    */
    public String getUrbanization(){return getAreaName4(); }

    /**
	Set value of address - Urbanization
    */
    public void setUrbanization(String urbanization) { setAreaName4(urbanization); }

    /**
	Get value of address - Firm
    */
    public String getFirm(){return getPlaceName(); }

    /**
	Set value of address - Firm
    */
     public void setFirm(String firm) { setPlaceName(firm); }

    /**
	Get value of address - Street2
    */
    public String getStreet2(){return getGenericField1(); }

    /**
	Set value of address - Street2
    */
    public void setStreet2(String street2) { setGenericField1(street2); }

    /**
	Get value of address - LastLine
    */
    public String getLastLine(){return getFormattedLocationAddress(); }

    /**
	Set value of address - LastLine
    */
    public void setLastLine( String lastLine) { setFormattedLocationAddress(lastLine); }


    /**
        Get value of the Census Block Group
    */
    public String getCensusBlock()
    {
	return returnValueOrEmptyString("CENSUS_BLOCK");
    }

    /**
	Set value of the Census Block Group
    */
    public void setCensusBlock( String censusBlock)
    {
	addValueIfExists("CENSUS_BLOCK", censusBlock);
    }

    /**
	Get some version of the Geographic Rank Calculation
    */
    public String getGeographicRank()
    {
	return returnValueOrEmptyString("GEOGRAPHIC_RANK");
    }


    /**
	Get value of PMB Designator
    */
    public String getPMBDesignator() { return getGenericField3(); }

    /**
	Set value of PMB Designator
    */
    public void setPMBDesignator( String pmbDesignator) { setGenericField3(pmbDesignator); }


    /**
	Get the PMB Range
    */
    public String getPMBRange() { return getGenericField4(); }

    /**
	Set the PMB Range
    */
    public void setPMBRange(String pmbRange) { setGenericField4(pmbRange); }
    
    /**
	Determine if the input street name matches this street name
	@return true if they match
    */
    public boolean doesStreetMatch() { return doesStreetNameMatch(); }

    /**
	Determine if the input Postal Code 1 matches this Postal Code 1
	@return true if they match
    */
    public boolean doesZipcodeMatch() { return doesPostalCode1Match(); }

    /**
	Determine if the input Postal Code 2 matches this Postal Code 2
	@return true if they match
    */
    public boolean doesZip4Match() { return doesPostalCode2Match(); }

    /**
	Determine if the input Area Name 3 matches this Area Name 3
	@return true if they match
    */
    public boolean doesCityMatch() { return doesAreaName3Match(); }

    /**
	Determine if the input Area Name 1 matches this Area Name 1
	@return true if they match
    */
    public boolean doesStateMatch() { return doesAreaName1Match(); }

    /**
	Determine if the input Area Name 4 matches this Area Name 4
	@return true if they match
    */
    public boolean doesUrbanizationMatch() { return doesAreaName4Match(); }

    /**
	Determine if the input Place Name matches this Place Name
	@return true if they match
    */

    public boolean doesFirmMatch() { return doesPlaceNameMatch(); }

    /**
	Determine if the input Address Line matches this Address Line
	@return true if they match
    */
    public boolean doesStreet2Match() { return doesGenericField1Match(); }

    /**
	Determine if the input PMB Designator matches this PMB Designator
	@return true if they match
    */
    public boolean doesPMBDesignatorMatch() { return doesGenericField3Match(); }


    /**
	Determine if the input PMB Range matches this PMB Range
	@return true if they match
    */
    public boolean doesPMBRangeMatch() { return doesGenericField4Match(); }
    

    /**
	Returns the USPS-type result code from the address verification, this
	field is only valid if the address is from the United States
	@return the USPS-type result code
    */
    public String getGeoResult() { return getPrecisionCode(); }

    /**
	Sets the USPS-type result code from the address verification, this
	field is only valid if the address is from the United States
	@param geoResult A USPS-type Result Code
    */

    public void setGeoResult(String geoResult)
    {
	// The raw code is stored before precisions are derived from it; a null or empty code removes
	// the stored code and leaves the precision as it was.
	addValueIfExists("RESULT_CODE", geoResult);
	setMatchesFromGeoResult(geoResult);
    }

    /**
	Set the value of the user defined carrier route
    */
    public void setCarrierRoute(String carrierRoute)
    {
	addValueIfExists("CARRIER_ROUTE", carrierRoute);
    }

    /**
	Get the value of the user defined carrier route
    */
    public String getCarrierRoute()
    {
	return returnValueOrEmptyString("CARRIER_ROUTE");
    }

    /**
	Set the value of the user defined check digit
    */
    public void setCheckDigit(String checkDigit)
    {
	addValueIfExists("CHECK_DIGIT", checkDigit);
    }

    /**
	Get the value of the user defined check digit
    */
    public String getCheckDigit()
    {
	return returnValueOrEmptyString("CHECK_DIGIT");
    }

    /**
	Set the value of the user defined delivery point
    */
    public void setDeliveryPoint(String deliveryPoint)
    {
	addValueIfExists("DELIVERY_POINT", deliveryPoint);
    }

    /**
	Get the value of the user defined delivery point
    */
    public String getDeliveryPoint()
    {
	return returnValueOrEmptyString("DELIVERY_POINT");
    }


    /**
	Set the value of the LACS indicator
    */
    public void setLACS(String LACS)
    {
	addValueIfExists("LACS_INDICATOR", LACS);
    }

    /**
	Get the value of the LACS indicator
    */
    public String getLACS()
    {
	return returnValueOrEmptyString("LACS_INDICATOR");
    }

    /**
	Set the value of the Multi Unit Flag
    */
    public void setMultiUnitFlag(String multiUnitFlag)
    {
	addValueIfExists("MULTI_UNIT", multiUnitFlag);
    }

    /**
	Determine if the the address has multiple units
    */
    public boolean isMultiUnit()
    {
	// Only "Y", in either case, counts as multi-unit; a missing flag reads as "" and gives false.
	return "Y".equalsIgnoreCase(returnValueOrEmptyString("MULTI_UNIT"));
    }

    private String getMultiUnitFlag()
    {
	return returnValueOrEmptyString("MULTI_UNIT");
    }

    /**
	Set the value of dpv record type
    */
    public void setRecordType(String recordType)
    {
	addValueIfExists("REC_TYPE", recordType);
    }

    /**
	Get the value of dpv record type
    */
    public String getRecordType()
    {
	return returnValueOrEmptyString("REC_TYPE");
    }
    
    /**
	Get the value of dpv conf field
    */
    public String getDpvConf()
    {
	return returnValueOrEmptyString("DPV_CONF");
    }

    /**
	Set the value of dpv conf field
    */
    public void setDpvConf( String dpvConf)
    {
	addValueIfExists("DPV_CONF", dpvConf);
    }

    /**
	Get the value of dpv cmra field
    */
    public String getDpvCmra()
    {
	return returnValueOrEmptyString("DPV_CMRA");
    }

    /**
	Set the value of dpv cmra field
    */
    public void setDpvCmra( String dpvCmra)
    {
	addValueIfExists("DPV_CMRA", dpvCmra);
    }

    /**
	Get the value of dpv fp field
    */
    public String getDpvFp()
    {
	return returnValueOrEmptyString("DPV_FP");
    }

    /**
	Set the value of dpv fp field
    */
    public void setDpvFp( String dpvFp)
    {
	addValueIfExists("DPV_FP", dpvFp);
    }
    
    /**
	Get the value of dpv footnote 1
    */
    public String getDpvFootnote1()
    {
	return returnValueOrEmptyString("DPV_FN1");
    }

    /**
	Set the value of dpv footnote 1
    */
    public void setDpvFootnote1( String dpvFootnote1)
    {
	addValueIfExists("DPV_FN1", dpvFootnote1);
    }
    
    /**
	Get the value of dpv footnote 2
    */
    public String getDpvFootnote2()
    {
	return returnValueOrEmptyString("DPV_FN2");
    }

    /**
	Set the value of dpv footnote 2
    */
    public void setDpvFootnote2( String dpvFootnote2)
    {
	addValueIfExists("DPV_FN2", dpvFootnote2);
    }
    
    /**
	Get the value of dpv footnote 3
    */
    public String getDpvFootnote3()
    {
	return returnValueOrEmptyString("DPV_FN3");
    }

    /**
	Set the value of dpv footnote 3
    */
    public void setDpvFootnote3( String dpvFootnote3)
    {
	addValueIfExists("DPV_FN3", dpvFootnote3);
    }

    /**
	Get the value of the default flag (for multiple unit only)
    */
    public String getDefaultFlag()
    {
	return returnValueOrEmptyString("DEFAULT_FLAG");
    }
    
    
    /**
	Set the value of the default flag (for multiple unit only)
    */
    public void setDefaultFlag(String flag)
    {
	addValueIfExists("DEFAULT_FLAG", flag);
    }


    /**
	Determines if this address is the default (for multiple units only)
	@return True if this address is the default unit
    */
    public boolean isDefaultFlagSet()
    {
	// Only "Y", in either case, marks the default unit; a missing flag reads as false.
	return "Y".equalsIgnoreCase(returnValueOrEmptyString("DEFAULT_FLAG"));
    }

    /**
	Get the value of the LACS-Link Indicator
	@return the LACS-Link Indicator
    */
    public String getLACSLinkIndicator()
    {
	return returnValueOrEmptyString("LACSLINK_INDICATOR");
    }

    /**
	Sets the value of the LACS-Link Indicator
	@param lacsLinkIndicator the LACS-Link Indicator
    */
    public void setLACSLinkIndicator(String lacsLinkIndicator)
    {
	addValueIfExists("LACSLINK_INDICATOR", lacsLinkIndicator);	
    }

    /**
	Get the value of the LACS Link return code
	@return A code which represents the result from LACS Link
    */
    public String getLACSLinkResultCode()
    {
	return returnValueOrEmptyString("LACSLINK_RESULT_CODE");
    }


    /**
	Sets the value of the LACS Link return code
	@param lacsLinkResultCode A code which represents the result from LACS Link
    */
    public void setLACSLinkResultCode(String lacsLinkResultCode)
    {
	addValueIfExists("LACSLINK_RESULT_CODE", lacsLinkResultCode);
    }

    /**
	Retrieves the Delivery Point Validation status code
	@return the status code
    */
    public String getDpvStatusCode()
    {
	// The DPV status code shares generic field 1 with Street2, so setting one overwrites the
	// other.
	return getGenericField1();
    }
    
    /**
	Sets the Delivery Point Validation status code
	@param dpvStatusCode the status code
    */
    public void setDpvStatusCode(String dpvStatusCode)
    {
	setGenericField1(dpvStatusCode);
    }

    /**
	Retrieves the Delivery Point Validation status message
	@return the status message
    */
    public String getDpvStatusMsg()
    {
	// The DPV status message is stored in generic field 2.
	return getGenericField2();
    }
    
    /**
	Sets the Delivery Point Validation status message
	@param dpvStatusMsg the status message
    */
    public void setDpvStatusMsg(String dpvStatusMsg)
    {
	setGenericField2(dpvStatusMsg);
    }

    /**
	Retrieves the DPV Expiration Date
	@return the date
    */
    public String getDpvExpDate()
    {
	// The DPV expiration date shares generic field 3 with the PMB designator, so setting one
	// overwrites the other.
	return getGenericField3();
    }
    
    /**
	Sets the DPV Expiration Date
	@param date the date
    */
    public void setDpvExpDate(String date)
    {
	setGenericField3(date);
    }

    /**
	Gets the Short City Name
	@return the city name
    */
    public String getShortCityName()
    {
	return returnValueOrEmptyString("USA_SHORT_CITYNAME");
    }
    
    /**
	Sets the Short City Name
	@param cityName the city name
    */
    public void setShortCityName(String cityName)
    {
	addValueIfExists("USA_SHORT_CITYNAME", cityName);
    }

    /**
	Gets the Short Street Name
	@return the street name
    */
    public String getShortStreetName()
    {
	return returnValueOrEmptyString("USA_SHORT_STREETNAME");
    }
    
    /**
	Sets the Short Street Name
	@param streetName the street name
    */
    public void setShortStreetName(String streetName)
    {
	addValueIfExists("USA_SHORT_STREETNAME", streetName);
    }

    /**
	Gets the Short Street Type
	@return the street type
    */
    public String getShortStreetType()
    {
	return returnValueOrEmptyString("USA_SHORT_STREETTYPE");
    }
    
    /**
	Sets the Short Street Type
	@param streetType the street type
    */
    public void setShortStreetType(String streetType)
    {
	addValueIfExists("USA_SHORT_STREETTYPE", streetType);
    }

    /**
	Gets the Short Predir
	@return the predir
    */
    public String getShortPreDir()
    {
	return returnValueOrEmptyString("USA_SHORT_PREDIR");
    }
    
    /**
	Sets the Short Predir
	@param predir the predir
    */
    public void setShortPreDir(String predir)
    {
	addValueIfExists("USA_SHORT_PREDIR", predir);
    }

    /**
	Gets the Short Postdir
	@return the postdir
    */
    public String getShortPostDir()
    {
	return returnValueOrEmptyString("USA_SHORT_POSTDIR");
    }
    
    /**
	Sets the Short Postdir
	@param postdir the postdir
    */
    public void setShortPostDir(String postdir)
    {
	addValueIfExists("USA_SHORT_POSTDIR", postdir);
    }

    /**
	Gets the Short Address Line (not a valid USPS representation of the
	address)
	@return the short address line
    */
    public String getShortAddressLine()
    {
	return returnValueOrEmptyString("USA_SHORT_ADDRESSLINE");
    }
    
    /**
	Sets the Short Address Line (not a valid USPS representation of the
	address)
	@param addressLine the short address line
    */
    public void setShortAddressLine(String addressLine)
    {
	addValueIfExists("USA_SHORT_ADDRESSLINE", addressLine);
    }

    /**
	Determines if the address line is missing the high-rise default
	information
	@return the value of the flag
    */
    public String getHiRiseDefaultFlag()
    {
	return returnValueOrEmptyString("GEOSTAN_HIGHRISE_DEFAULT");
    }
    
    /**
	Sets the flag which determines if the address line is missing
	the high-rise default information
	@param hiRiseDefaultFlag the value of the flag
    */
    public void setHiRiseDefaultFlag(String hiRiseDefaultFlag)
    {
	addValueIfExists("GEOSTAN_HIGHRISE_DEFAULT", hiRiseDefaultFlag);
    }

    /**
	Determines if the address line is missing the rural route default
	information
	@return the value of the flag
    */
    public String getRuralRouteDefaultFlag()
    {
	return returnValueOrEmptyString("GEOSTAN_RR_DEFAULT");
    }
    
    /**
	Sets the flag which determines if the address line is missing the 
	rural route default information
	@param ruralRouteDefaultFlag the value of the flag
    */
    public void setRuralRouteDefaultFlag(String ruralRouteDefaultFlag)
    {
	addValueIfExists("GEOSTAN_RR_DEFAULT", ruralRouteDefaultFlag);
    }
    
    /**
	Gets the status of the vacant address field from CASS
	@return the vacant code
    */
    public String getDpvVacant()
    {
	return returnValueOrEmptyString("DPV_VACANT");
    }
    
    /**
	Sets the status of the vacant address field from CASS
	@param dpvVac the vacant code
    */
    public void setDpvVacant(String dpvVac)
    {
	addValueIfExists("DPV_VACANT", dpvVac);
    }

    /**
	Gets the status of the no-stat address field from CASS
	@return the no-stat code
    */
    public String getDpvNoStat()
    {
	return returnValueOrEmptyString("DPV_NO_STAT");
    }
    
    /**
	Sets the status of the no-stat address field from CASS
	@param dpvNoStat the no-stat code
    */
    public void setDpvNoStat(String dpvNoStat)
    {
	addValueIfExists("DPV_NO_STAT", dpvNoStat);
    }

    /**
	Gets the Suite Link return code
	@return the suitelink code
    */
    public String getSuitelinkRetcode()
    {
	return returnValueOrEmptyString("SUITELINK_RETCODE");
    }
    
    /**
	Sets the Suite Link return code
	@param code the suitelink code
    */
    public void setSuitelinkRetcode(String code)
    {
	addValueIfExists("SUITELINK_RETCODE", code);
    }

    /**
	Gets the USPS-type match code
	@return The match code
    */
    public String getMatchCode()
    {
	return returnValueOrEmptyString("USA_MATCH_CODE");
    }
    
    /**
	Sets the USPS-type match code
	@param code The match code
    */
    public void setMatchCode(String code)
    {
	addValueIfExists("USA_MATCH_CODE", code);
    }

    /**
	Gets the USPS-type location code
	@return The location code
    */
    public String getLocationCode()
    {
	return returnValueOrEmptyString("USA_LOCATION_CODE");
    }
    
    /**
	Sets the USPS-type location code
	@param code The location code
    */
    public void setLocationCode(String code)
    {
	addValueIfExists("USA_LOCATION_CODE", code);
    }

    /**
	Gets the type of the USPS Database
	@return the database type
    */
    public String getDBType()
    {
	return returnValueOrEmptyString("USA_DB_TYPE");
    }
    
    /**
	Sets the type of the USPS Database
	@param code the database type
    */
    public void setDBType(String code)
    {
	addValueIfExists("USA_DB_TYPE", code);
    }

    private void addValueIfExists(String key, String value)
    {
	// A null or empty value removes the key, so the getters return "" for it and never return
	// null.
	if(value == null || value.length() == 0)
	    getAdditionalFields().remove(key);
	else
	    getAdditionalFields().put(key, value);
    }

    private String returnValueOrEmptyString(String key)
    {
	// Values stored here are read back as Strings; a non-String stored under the same key by other
	// code would fail this cast.
	String retVal = (String) getAdditionalFields().get(key);
    	if(retVal == null)
    	    return "";
    	return retVal;
    }

    /**
	Sets the various locationPrecision versions of the geoResult
	@param georesult the geoResult to calculate values from
    */
    private void setMatchesFromGeoResult(String georesult)
    {
	if(georesult == null || georesult.length() == 0)
	    return;
	
	// The first character selects the family: S or M for street-level codes, Z for postal-code
	// codes and G for geographic codes. Other leading characters set nothing.
	char c0 = georesult.charAt(0);
	
	if(c0 == 'S' || c0 == 'M')
	{
	    if(georesult.length() < 2)
		return;
	    
	    char c1 = georesult.charAt(1);
	
	    // The second character picks the location precision; digits not listed leave it unchanged.
	    // For example, "S3" sets precision 5.
	    switch(c1)
	    {
	    case '0':
		setLocationPrecision(0);
		break;
	    case '1':
		setLocationPrecision(3);
		break;
	    case '2':
		setLocationPrecision(4);
		break;
	    case '3':
		setLocationPrecision(5);
		break;
	    case '4':
		setLocationPrecision(2);
		break;
	    case '5':
		setLocationPrecision(1);
		break;
	    case '6':
		setLocationPrecision(12);
		break;
	    case '7':
		setLocationPrecision(17);
		break;
	    case '8':
		setLocationPrecision(16);
		break;
	    case 'X':
		setLocationPrecision(6);
		// An X code returns here, so the ten-character flags below are never read for it.
		return;
	    case 'C':
		setLocationPrecision(18);
		break;
	    }
	    
	    // The house-number and user-dictionary flags are read only from full ten-character codes,
	    // at index 2 ('H') and index 9 ('U').
	    if(georesult.length() != 10)
		return;
	    
	    if(georesult.charAt(2) == 'H')
		setAddressNumberMatched();
	    if(georesult.charAt(9) == 'U')
		setFromUserDictionary();
	}
	else if(c0 == 'Z')
	{
	    // Z and G codes must be exactly two characters long; any other length sets nothing.
	    if(georesult.length() != 2)
		return;
	    
	    char c1 = georesult.charAt(1);

	    switch(c1)
	    {
	    // Z6, Z0 and Z1 all map to the same precision, 3.
	    case '6':
		setLocationPrecision(3);
		break;
	    case '0':
		setLocationPrecision(3);
		break;
	    case '1':
		setLocationPrecision(3);
		break;
	    case '2':
		setLocationPrecision(4);
		break;
	    case '3':
		setLocationPrecision(5);
		break;
	    }
	}
	else if(c0 == 'G')
	{
	    if(georesult.length() != 2)
		return;
	    
	    char c1 = georesult.charAt(1);

	    switch(c1)
	    {
	    case '1':
		setLocationPrecision(8);
		break;
	    case '2':
		setLocationPrecision(9);
		break;
	    case '3':
		setLocationPrecision(10);
		break;
	    }
	}
    }


    
    

    /**
        Add a temporary result to store during processing
    */
    void addTempRange(USA_UserCandidateRange range)
    {
	m_tempRangeList.add(range);	
    }


    /**
        Compare range to the list of temp ranges and to the best range,
	if one is present with the same data, return that
    */
    USA_UserCandidateRange findMatchingTempRange(USA_UserCandidateRange range)
    {
	// Temp ranges are searched before the best range, so an equal temp entry wins over the best
	// range.
	USA_UserCandidateRange test = null;
	int sz = m_tempRangeList.size();

	for (int i=0; i<sz; i++)
	{
	    test = (USA_UserCandidateRange) m_tempRangeList.get(i);
	    if (rangesMatch(test, range))
		return test;
	}

	// The best range sits at index 0 once ranges exist, so only that slot is checked.
	if (getNumberOfCandidateRangesFound() > 0)
	{
	    USA_UserCandidateRange bestRange = (USA_UserCandidateRange) getRangeAt(0);
	    if(rangesMatch(bestRange, range))
		return bestRange;
	}
	
	return null;
    }


    /**
        Returns the number of valid ranges found
    */
    @Override
    public int getNumberOfCandidateRangesFound()
    {
	// A negative counter means processTempRanges has not recorded a count yet, so the base class
	// answers.
	if( m_numRangesFound < 0)
	    return super.getNumberOfCandidateRangesFound();
	else
	    return m_numRangesFound;
    }


    /**
        Process any temp ranges and compute the offsets for them
    */
    void processTempRanges(ParsedNumber inputHouseNumber,  ParsedNumber inputUnitNumber, int maxRanges, int maxUnits, boolean bInputFirmOnly)
    {
	// A maxRanges of zero leaves the temp list untouched, so its entries stay queued for a later
	// call instead of being cleared at the end.
	if (maxRanges == 0)
	    return;
	
	// An input that gives only a firm keeps one slot, which the trimming below turns into zero
	// temp ranges; only the existing best range survives.
	if( bInputFirmOnly)
	    maxRanges = 1;
	
	int sz = m_tempRangeList.size();

	//  step through the temp range list, calculate spans and offsets
	for(int i=0; i<sz; i++)
	{
	    USA_UserCandidateRange	range = (USA_UserCandidateRange) m_tempRangeList.get(i);
	    // Spans and offsets must be computed before the sort, because the sort orders the list by
	    // offset.
	    range.setNumberOfAddresses(range.computeAddressesInRange());
	    range.computeOffsetFromRange(inputHouseNumber);
	}

	//  sort the temp list ranges into order of offset
	Collections.sort(m_tempRangeList);

	USA_UserCandidateRange	bestRange = null;

	if( getNumberOfCandidateRangesFound() > 0)
	{
	    bestRange = (USA_UserCandidateRange) getRangeAt(0);
	    // Long.MIN_VALUE gives the existing best range an offset below every temp range, so it
	    // always orders ahead of them.
	    bestRange.setOffset(Long.MIN_VALUE);
	    bestRange.processTempUnits(inputUnitNumber, maxUnits);
	}
	
	// throw away ranges if there are too many (and maxRanges is positive)
	if(maxRanges > 0 && sz > (maxRanges - 1))
	    sz = (maxRanges - 1);


	//  step through the ranges and process their temp unit tables
	for (int i=0; i<sz; i++)
	{
	    USA_UserCandidateRange	range = (USA_UserCandidateRange) m_tempRangeList.get(i);
	    range.processTempUnits(inputUnitNumber, maxUnits);
	    addCandidateRange(range);

	    // More than one unit under any kept range marks the whole address as multi-unit; the flag
	    // is only ever set to "Y" here, never cleared.
	    if( range.getNumberOfCandidateRangeUnitsFound() > 1)
		setMultiUnitFlag("Y");			// set the flag at the address level
	}

	// we need to count the number of valid ranges found...
	int	found = m_tempRangeList.size();

	// When the input gives only a firm, or there were no temp ranges, the counter is left as it
	// was, so the override keeps deferring to the base class.
	if (!bInputFirmOnly && found != 0)
	{
	    m_numRangesFound = found;
	    if( bestRange != null)
		++m_numRangesFound;
	}
		
	// The returnable count comes from the base class, not the override, so it reflects only the
	// ranges actually added.
	setNumberOfReturnableRanges(super.getNumberOfCandidateRangesFound());
	// Clearing must come last, because the count above still reads the list size.
	m_tempRangeList.clear();				// toss the contents of this list
    }
    

    private boolean rangesMatch(USA_UserCandidateRange range1, USA_UserCandidateRange range2)
    {


	// Two ranges are the same when house bounds, area name 3, side, parity and carrier route all
	// agree.
	if(    stringsMatch(range1.getLowHouse(),range2.getLowHouse())
	    && stringsMatch(range1.getHighHouse(), range2.getHighHouse())
	    && stringsMatch(range1.getAreaName3(), range2.getAreaName3())
	    && stringsMatch(range1.getLeftRight(), range2.getLeftRight())
	    && stringsMatch(range1.getOddEven(), range2.getOddEven())
	    && stringsMatch(range1.getCarrierRoute(), range2.getCarrierRoute()))
	    return true;
		
	// A range covering a single house number, with low equal to high, also matches on the house
	// numbers alone and ignores the other fields.
	if(    stringsMatch(range1.getLowHouse(), range2.getLowHouse())
	    && stringsMatch(range1.getHighHouse(), range2.getHighHouse())
	    && stringsMatch(range1.getLowHouse(), range1.getHighHouse()))
	    return true;
		
	return false;
    }


    private boolean stringsMatch(String s1,String s2)
    {
	boolean retval = false;
	// Null and empty strings count as equal to each other; any other pair is compared without
	// regard to case.
	if(s1 == null || s1.length() == 0)
	    retval = (s2 == null || s2.length() == 0);
	else if(s2 == null)
	    retval = false;
	else
	    retval = s1.equalsIgnoreCase(s2);

	return retval;
    }
}
