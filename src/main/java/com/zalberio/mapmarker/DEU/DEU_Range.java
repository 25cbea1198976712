package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/*
 *
 * A class that represents a range element. A range element is a
 * street address that represents a range of addresses rather than a
 * single address.
 *
 */

public class DEU_Range extends Range
{
    /**
     * True for address point ranges; it changes how the candidate offset is computed.
     */
    private boolean m_isAPRange = false;

    // id of the street point to which the range belongs
    private long m_streetPointID;
    // the precision of the center line range.
    private byte m_houseNumberPrecision;

    public DEU_Range() {
        // empty, but Range() is initiated
    }

    public DEU_Range(boolean isAPRange) {
        m_isAPRange = isAPRange;
    }

    /*
     * Set the precision of the house number.
     */
    public void sethouseNumberPrecision(byte houseNumberPrecision)
    {
        m_houseNumberPrecision = houseNumberPrecision;
    }

    public byte getHouseNumberPrecesion()
    {
        return m_houseNumberPrecision;
    }

    /*
     * Set the street point id for the range.
     */
    public void setpointID(long pointID)
    {
        m_streetPointID = pointID;
    }

    public long getPointID()
    {
        return m_streetPointID ;
    }

    /*
     * Converts an internal range to a candidate range. For address point
     * ranges the offset is adjusted according to how the input house
     * number matches the range.
     */

    @Override
    public CandidateRange toCandidateRange(ParsedNumber inputHouseNumber, int side, ParsedNumber inputUnitNumber, IConstraints constraints)
    {

        // The offset set here is overridden below for address point ranges.
        CandidateRange candRange = localToCandidateRange(inputHouseNumber, side, inputUnitNumber, constraints);

        if(m_isAPRange){
            // IF there is a suffix in the input, get the suffix matched number of SuffixFields
            int numberOfFieldsMatched = 0;
            // If the input number is ranged, dont address level match
            if(!isInputNumberRanged(inputHouseNumber)){
                // A value above 0 means the input lies in the range; the value counts how many
                // number fields matched, and 2 or more covers both house number and suffix.
                numberOfFieldsMatched = isNumberInRange(inputHouseNumber);
            }
            // if an address High fields matched
            if(numberOfFieldsMatched > 0){
                // If input has both House & Suffix number, got all matched fields
                if(inputHouseNumber.hasAddressSuffix() && getParsedFrom().hasAddressSuffix() && numberOfFieldsMatched > 1)  
                {
                    // When both house number and suffix fully match, -1 is used rather than an
                    // exact 0.
                    candRange.setOffset(-1L);   // offset of the Address range is assigned -1 if that side is an unknown number
                }
                // If parsed from doesnt have both House & Suffix number, set unknown offset if only high field matched 
                else if(numberOfFieldsMatched == 1 && !inputHouseNumber.hasAddressSuffix()){
                    // With only the house number matched and no input suffix, a trailer separator
                    // on either side makes the match exact.
                    if(getParsedFrom().hasTrailerSeparator() || inputHouseNumber.hasTrailerSeparator()){
                        candRange.setOffset(0L);   // offset of the Address range is assigned 0 is an exact number.
                    }
                    else{
                        candRange.setOffset(-1L);   // offset of the Address range is assigned -1 is an unknown number.
                    }
                }
                else{
                    candRange.setOffset(0L);   // offset of the Address range is assigned 0 is an exact number.
                }
            }
            // If exact match with address range low 
            else if(inputHouseNumber != null && inputHouseNumber.hasAddressSuffix() && getParsedFrom().hasAddressSuffix() 
                    && numberOfFieldsMatched == 0 && inputHouseNumber.getAddressNumber() == getParsedFrom().getAddressNumber()){
                candRange.setOffset(0L);   // offset of the AP Address range is assigned 0 is an exact number.
            }
            else if(inputHouseNumber != null && !inputHouseNumber.isEmpty())
            {

                long offset = DEU_AddressUtils.computeOffsetDifference(
                        inputHouseNumber,
                        this);
                candRange.setOffset(offset);
            }
            else
            {
                // With no input number, the offset is made strongly negative but still ordered by
                // the low endpoint.
                candRange.setOffset(Long.MIN_VALUE + getParsedRange().getLowEndpoint().getAddressNumber());   
            }
        }
        return candRange;
    }

    /**
     * Checks if the housenumbers have ranged values 
     * 
     */
    private boolean isInputNumberRanged(ParsedNumber inputnumber){
        
        boolean isnumberRanged = false;
        if(inputnumber != null){
            String hnr = inputnumber.getCombinedAddressNumber();
            // A "-" or "/" marks the input as a range, for example "3-5" or "3/5".
            if(hnr != null && (hnr.indexOf("-") > -1 || hnr.indexOf("/") >-1)){
                isnumberRanged = true;
            }
        }
    return isnumberRanged;
   }
    /*
     * Converts an internal range to a candidate range.
     */

    public CandidateRange localToCandidateRange(ParsedNumber inputHouseNumber, int side, ParsedNumber inputUnitNumber, IConstraints constraints)
    {

        CandidateRange candRange = new CandidateRange();

        // we need to compute the low and high based upon the parsed
        // range and the (optional) suffix. The low/high fields which
        // we get the combines the address range and the suffix into
        // one number.

        computeLowHighNumber();

        candRange.setLowAddress(getLowNumber().getCombinedAddressNumber());
        candRange.setHighAddress(getHighNumber().getCombinedAddressNumber());

        candRange.setOddEvenIndicator(getOddEven());
        candRange.setLeftRightIndicator(side);
        candRange.setPlaceName(getPlaceName());
        
       
         
        // If the input number is ranged, no offset is set here
        if(!isInputNumberRanged(inputHouseNumber)){
            if(isNumberInRange( inputHouseNumber) > 0)
            {
                candRange.setOffset(0L);
            }
            else if(inputHouseNumber != null && !inputHouseNumber.isEmpty())
            {
                if(!m_isAPRange) {
                    // If the range oddeven and input oddeven is same, for a non-AP range offset is set to 0
                    if((getOddEven() == 2 && (inputHouseNumber.getAddressNumber()  & 0x1L) == 0x0L)
                             || (getOddEven() == 1 && (inputHouseNumber.getAddressNumber()  & 0x1L) == 0x1L))
                    {
                        candRange.setOffset(0L);
                    }
                    else{
                        candRange.setOffset(1L);  
                    }
                }
                else{
                    // For an AP range the offset is computed from the range
                    long offset = computeOffsetFromRange(inputHouseNumber);
                    candRange.setOffset(offset);                                    
                }
            }
            else
            {
                // The offset sorts before any computed offset but still keeps the order of the low
                // endpoint.
                candRange.setOffset(Long.MIN_VALUE + getParsedRange().getLowEndpoint().getAddressNumber());
            }
        }
        candRange.setNumberOfAddresses(computeAddressesInRange());

        int rangeUnitCount = getRangeUnitCount();

        int maxRangeUnits = rangeUnitCount;

        if(constraints != null)
        {
            // Constraints, when present, replace the range's own unit count as the returnable
            // limit.
            maxRangeUnits = constraints.getMaxRangeUnits();
           
        }

        candRange.setNumberOfReturnableRangeUnits(maxRangeUnits);

        // A limit of 0 suppresses all units; any other limit still adds every unit, and the limit
        // is only recorded.
        if(maxRangeUnits != 0)
        {
            for(int i = 0;i < rangeUnitCount;i++)
            {
                candRange.addRangeUnit(getRangeUnitAt(i).toCandidateRangeUnit(inputUnitNumber));
               
            }
        }
        if(getAdditionalFields() != null){
            // The fields are copied so that the candidate does not share its map with this range.
            HashMap<String, String> hMap = new HashMap<String, String>();
            hMap.putAll(getAdditionalFields());
            candRange.setAdditionalFields(hMap);
        }

        return candRange;
    }
    
    /*
     * Returns the intermediate record whose house number matches the input number.
     *
     * @param inputNumber the search key for the records.
     * @return null if not matched, an IIntermediateDataRecord if found.
     *
     */

    public IIntermediateDataRecord getMatchingRecord(ParsedNumber inputNumber)
    {

        IIntermediateDataRecord[] records = getIntermediateRecordArray();
        if ((records != null) && (inputNumber != null)) {

            int max_length = records.length;
            int curRecord = 0;
            String inputStr = inputNumber.getCombinedAddressNumber();
            for (int i = curRecord; i < max_length; i++) {
                IIntermediateDataRecord currentRecord = records[i];
                String hnr = currentRecord.getHnr();
                // Matches the exact combined text, suffix included; the first match wins, and a
                // null input text matches a record whose house number is null.
                if (StringUtils.equals(inputStr, hnr)) {
                    return currentRecord;
                }
            }

            return null;

        }
        return null;
    }

    
    
/**
 * In addition to the ordinary work for ranged addresses, when there are intermediate records
 * the input number must match one of them; otherwise 0 is returned.
 * @see com.zalberio.mapmarker.common.Range#isNumberInRange(com.zalberio.mapmarker.common.ParsedNumber)
 */
@Override
    public int isNumberInRange(ParsedNumber inputNumber) {
        //ordinary work
        int num =  super.isNumberInRange(inputNumber);
        // with intermediate records, only a matching number counts as in range
        if(num > 0 && getIntermediateRecordArray() != null){
            IIntermediateDataRecord possible = getMatchingRecord(inputNumber);
            if(possible == null){
                // An input inside the numeric range that has no matching intermediate record
                // counts as not in range.
                return 0;
            }
        }
        return num;
    }
}
