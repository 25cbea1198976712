/*
 * Wraps a StreetCandidateAddress so that each address field read or written here goes straight
 * through to it, and keeps its own list of street segments and a vendor code. Callers add
 * segments, can look one up by equivalence, and then call toCandidateAddress. That call builds a
 * CandidateAddress whose ranges come from each segment's left and right sides, with area names and
 * postal codes filled in from the segment. A side with no ranges still yields an empty placeholder
 * range when it has an area name. The vendor code is written into the result under the
 * StreetDataType key.
 */
package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InternalBrowseAddress
    implements Address, ICandidate
{
    /**
     * Raw list of Segment objects, in the order addSegment received them; toCandidateAddress emits
     * ranges in this order.
     */
    private List
        m_segments;
    /**
     * Shared by every instance. It decides which stored segment getMatchingSegment treats as the
     * same as a given one.
     */
    static private final BrowseSegmentEquivalenceTestor
        m_segmentTestor = new BrowseSegmentEquivalenceTestor();

    /**
     * Holds every address field this class exposes; the accessors below read and write it rather
     * than any copy here.
     */
    private StreetCandidateAddress
        m_address;
	/**
	 * Written into the candidate's additional fields under StreetDataType. It stays null until
	 * setVendorCode is called.
	 */
	private String 
		m_vendorCode;

    public InternalBrowseAddress()
    {
        // A fresh StreetCandidateAddress takes the instanceof StreetCandidateAddress branch below,
        // so it is wrapped as is.
        this(new StreetCandidateAddress());
    }

    /**
     * Only the address fields carry over from the argument. The segment list always starts empty,
     * and the vendor code starts null, even when copying another InternalBrowseAddress.
     */
    public InternalBrowseAddress(Address address)
    {
        if (address instanceof InternalBrowseAddress)
        {
            // Takes the other wrapper's StreetCandidateAddress object itself, so both wrappers
            // then read and write the same fields.
            setStreetCandidateAddress(((InternalBrowseAddress) address).m_address);
        }
        else if (address instanceof StreetCandidateAddress)
        {
            setStreetCandidateAddress((StreetCandidateAddress) address);
        }
        else
        {
            // Any other Address is converted through makeStreetCandidateAddress. That method is
            // called from the constructor, so a subclass override runs before the subclass's own
            // fields are set.
            setStreetCandidateAddress(makeStreetCandidateAddress(address));
        }

        m_segments = new ArrayList();
    }

    protected void setStreetCandidateAddress(StreetCandidateAddress address)
    {
        m_address = address;
    }

    protected StreetCandidateAddress getStreetCandidateAddress()
    {
        return (m_address);
    }

    protected StreetCandidateAddress makeStreetCandidateAddress(Address addr)
	{
	    return (new StreetCandidateAddress(addr));
	}

    /**
	 * @param genericField1 The genericField1 to set.
	 */
	public void setGenericField1(String genericField1) {
		// Like every field accessor down to getCountry, this just delegates to the wrapped
		// StreetCandidateAddress.
		m_address.setGenericField1(genericField1);
	}

	/**
	 * @return Returns the genericField1.
	 */
	public String getGenericField1() {
		return m_address.getGenericField1();
	}

	/**
	 * @param genericField2 The genericField2 to set.
	 */
	public void setGenericField2(String genericField2) {
		m_address.setGenericField2(genericField2);
	}

	/**
	 * @return Returns the genericField2.
	 */
	public String getGenericField2() {
		return m_address.getGenericField2();
	}

	/**
	 * @param genericField3 The genericField3 to set.
	 */
	public void setGenericField3(String genericField3) {
		m_address.setGenericField3(genericField3);
	}

	/**
	 * @return Returns the genericField3.
	 */
	public String getGenericField3() {
		return m_address.getGenericField3();
	}

	/**
	 * @param genericField4 The genericField4 to set.
	 */
	public void setGenericField4(String genericField4) {
		m_address.setGenericField4(genericField4);
	}

	/**
	 * @return Returns the genericField4.
	 */
	public String getGenericField4() {
		return m_address.getGenericField4();
	}

    /**
	 * @param placeName The placeName to set.
	 */
	public void setPlaceName(String placeName) {
		m_address.setPlaceName(placeName);
	}

	/**
	 * @return Returns the placeName.
	 */
	public String getPlaceName() {
		return m_address.getPlaceName();
	}

	/**
	 * @param addressNumber The addressNumber to set.
	 */
	public void setAddressNumber(String addressNumber) {
		m_address.setAddressNumber(addressNumber);
	}

    /**
     * @param addressNumber The addressNumber to set.
     */
    public void setAddressNumber(ParsedNumber addressNumber) {
        // The parsed form goes to the same wrapped address as the String overload;
        // getParsedAddressNumber reads it back.
        m_address.setAddressNumber(addressNumber);
    }

    /**
	 * @return Returns the addressNumber.
	 */
	public String getAddressNumber() {
		return m_address.getAddressNumber();
	}

	/**
	 * @return Returns the parsedNumber
	 */
	public ParsedNumber getParsedAddressNumber() {
		return m_address.getParsedAddressNumber();
	}
	
	/**
	 * @param preAddress The preAddress to set.
	 */
	public void setPreAddress(String preAddress) {
		m_address.setPreAddress(preAddress);
	}

	/**
	 * @return Returns the preAddress.
	 */
	public String getPreAddress() {
		return m_address.getPreAddress();
	}

	/**
	 * @param preDir The preDir to set.
	 */
	public void setPreDirectional(String preDir) {
		m_address.setPreDirectional(preDir);
	}

	/**
	 * @return Returns the preDir.
	 */
	public String getPreDirectional() {
		return m_address.getPreDirectional();
	}
	
	/**
	 * @param preType The preType to set.
	 */
	public void setPreThoroughfareType(String preType) {
		m_address.setPreThoroughfareType(preType);
	}

	/**
	 * @return Returns the preType.
	 */
	public String getPreThoroughfareType() {
		return m_address.getPreThoroughfareType();
	}

	/**
	 * @param address The address to set.
	 */
	public void setMainAddress(String address) {
		m_address.setMainAddress(address);
	}

	/**
	 * @return Returns the address.
	 */
	public String getMainAddress() {
		return m_address.getMainAddress();
	}

	/**
	 * @param postType The postType to set.
	 */
	public void setPostThoroughfareType(String postType) {
		m_address.setPostThoroughfareType(postType);
	}

	/**
	 * @return Returns the postType.
	 */
	public String getPostThoroughfareType() {
		return m_address.getPostThoroughfareType();
	}

	/**
	 * @param postDir The postDir to set.
	 */
	public void setPostDirectional(String postDir) {
		m_address.setPostDirectional(postDir);
	}

	/**
	 * @return Returns the postDir.
	 */
	public String getPostDirectional() {
		return m_address.getPostDirectional();
	}

	/**
	 * @param postAddress The postAddress to set.
	 */
	public void setPostAddress(String postAddress) {
		m_address.setPostAddress(postAddress);
	}

	/**
	 * @return Returns the postAddress.
	 */
	public String getPostAddress() {
		return m_address.getPostAddress();
	}

	/**
	 * @param postCode1 The postCode1 to set.
	 */
	public void setPostCode1(String postCode1) {
		m_address.setPostCode1(postCode1);
	}

	/**
	 * @return Returns the postCode1.
	 */
	public String getPostCode1() {
		return m_address.getPostCode1();
	}
	/**
	 * @param postCode2 The postCode2 to set.
	 */
	public void setPostCode2(String postCode2) {
		m_address.setPostCode2(postCode2);
	}

	/**
	 * @return Returns the postCode2.
	 */
	public String getPostCode2() {
		return m_address.getPostCode2();
	}
	
	/**
	 * @param areaName1 The areaName1 to set.
	 */
	public void setAreaName1(String areaName1) {
		m_address.setAreaName1(areaName1);
	}

	/**
	 * @return Returns the areaName1.
	 */
	public String getAreaName1() {
		return m_address.getAreaName1();
	}

	/**
	 * @param areaName2 The areaName2 to set.
	 */
	public void setAreaName2(String areaName2) {
		m_address.setAreaName2(areaName2);
	}

	/**
	 * @return Returns the areaName2.
	 */
	public String getAreaName2() {
		return m_address.getAreaName2();
	}

	/**
	 * @param areaName3 The areaName3 to set.
	 */
	public void setAreaName3(String areaName3) {
		m_address.setAreaName3(areaName3);
	}

	/**
	 * @return Returns the areaName3.
	 */
	public String getAreaName3() {
		return m_address.getAreaName3();
	}

	/**
	 * @param areaName4 The areaName4 to set.
	 */
	public void setAreaName4(String areaName4) {
		m_address.setAreaName4(areaName4);
	}

	/**
	 * @return Returns the areaName4.
	 */
	public String getAreaName4() {
		return m_address.getAreaName4();
	}
	
	/**
	 * @param unitValue The unitValue to set.
	 */
	public void setUnitValue(String unitValue) {
		m_address.setUnitValue(unitValue);
	}

	/**
	 * @return Returns the unitValue.
	 */
	public String getUnitValue() {
		return m_address.getUnitValue();
	}

	/**
	 * @param unitType The unitType to set.
	 */
	public void setUnitType(String unitType) {
		m_address.setUnitType(unitType);
	}

	/**
	 * @return Returns the unitType.
	 */
	public String getUnitType() {
		return m_address.getUnitType();
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.Address#flush()
	 */
	public void flush() {
		m_address.flush();
	}

	/**
	 * @param additionalFields The additionalFields to set.
	 */
	public void setAdditionalFields(HashMap additionalFields) {
		m_address.setAdditionalFields(additionalFields);
	}

	/**
	 * @return Returns the additionalFields.
	 */
	public HashMap getAdditionalFields() {
		return m_address.getAdditionalFields();
	}

	/**
	 * @param key
	 * @return additionalFieldForKey
	 */
	public String getAdditionalFieldForKey(String key) {
		return m_address.getAdditionalFieldForKey(key);
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.Address#hasAdditionalFields()
	 */
	public boolean hasAdditionalFields() {
		return m_address.hasAdditionalFields();
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.Address#setAddressID(java.lang.String)
	 */
	public void setAddressID(String addressID) {
		m_address.setAddressID(addressID);
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.Address#getAddressID()
	 */
	public String getAddressID() {
		return m_address.getAddressID();
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.Address#setCountry(java.lang.String)
	 */
	public void setCountry(String country) {
		m_address.setCountry(country);
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.Address#getCountry()
	 */
	public String getCountry() {
		return m_address.getCountry();
	}

	/** (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#isCloseMatch()
	 */
	public boolean isCloseMatch() {
		// Always false for browse results, whatever the wrapped address holds.
		return false;
	}

    public void addSegment(Segment segment)
    {
        // Clears the coordinate system info and compressed points on the caller's segment object
        // itself before it is stored, so stored segments carry neither.
        segment.setCoordSysInfo(null);
        segment.setPointsAsCompressed(null);

        m_segments.add(segment);
    }

    public int getSegmentCount()
    {
        return (m_segments.size());
    }

    public Segment getSegmentAt(int segmentNumber)
    {
        // The cast relies on addSegment being the only way into the list. An index outside
        // 0..count-1 throws from the ArrayList.
        return ((Segment) m_segments.get(segmentNumber));
    }

    /**
     * Linear scan in insertion order: it returns the first stored segment the testor calls
     * equivalent, or null when none is, including when the list is empty.
     */
    public Segment getMatchingSegment(Segment seg)
    {
        int
            segmentCount = getSegmentCount();
        BrowseSegmentEquivalenceTestor
            segmentTestor = getSegmentTestor();

        for (int i = 0; i < segmentCount; i++)
        {
            Segment
                localSegment = (Segment) m_segments.get(i);

            if (segmentTestor.equivalent(localSegment, seg))
                return localSegment;
        }

        return (null);
    }

    /**
     * Protected so a subclass can supply a different equivalence rule for getMatchingSegment.
     */
    protected BrowseSegmentEquivalenceTestor getSegmentTestor()
    {
        return (m_segmentTestor);
    }

    /**
     * Joins pre address, pre type, main address, post type and post address, each followed by a
     * space, and skips nulls. Directionals and the address number are not included. An empty
     * string is not skipped and still adds its space. Example: only main "Oak" and post type "St"
     * set gives "Oak St " and then "Oak St". With all five null the result is "".
     */
    protected String getFormattedStreetAddress()
    {
        StringBuffer
            str = new StringBuffer();
        String
            tmp;

        if ((tmp = getPreAddress()) != null)
        {
            str.append(tmp);
            str.append(' ');
        }
        if ((tmp = getPreThoroughfareType()) != null)
        {
            str.append(tmp);
            str.append(' ');
        }
        if ((tmp = getMainAddress()) != null)
        {
            str.append(tmp);
            str.append(' ');
        }
        if ((tmp = getPostThoroughfareType()) != null)
        {
            str.append(tmp);
            str.append(' ');
        }
        if ((tmp = getPostAddress()) != null)
        {
            str.append(tmp);
            str.append(' ');
        }

        int
            len = str.length();

        // drop the trailing space
        if (len != 0)
            str.deleteCharAt(len - 1);

        return (str.toString());
    }


    /**
     * Passed to the candidate in toCandidateAddress, which marks it as coming from the user
     * dictionary.
     */
    public boolean fromUserDictionary() {
        return m_address.fromUserDictionary();
    }

    /**
     * Fills in area names and postal codes the range lacks from the given
     * side of the segment (0 = left, 1 = right).
     */
    protected void copySegmentInfoToRange(CandidateRange range, Segment segment, int segmentSide)
    {
        // Any side other than 0 is handled as the right side. A value already set on the range is
        // kept. The segment's value may itself be null, which leaves the field null.
        if (segmentSide == 0)
        {
            if (range.getAreaName1()== null)
              range.setAreaName1 (segment.getLeftAreaName1 ());
            if (range.getAreaName2()== null)
              range.setAreaName2 (segment.getLeftAreaName2 ());
            if (range.getAreaName3()== null)
              range.setAreaName3 (segment.getLeftAreaName3 ());
            if (range.getAreaName4()== null)
              range.setAreaName4 (segment.getLeftAreaName4 ());

            if (range.getPostalCode1() == null)
              range.setPostalCode1(segment.getLeftPostCode1());
            if (range.getPostalCode2() == null)
              range.setPostalCode2(segment.getLeftPostCode2());           
        }
        else
        {
            
            if (range.getAreaName1()== null)
              range.setAreaName1(segment.getRightAreaName1());
            if (range.getAreaName2()== null)
              range.setAreaName2 (segment.getRightAreaName2());
            if (range.getAreaName3()== null)
              range.setAreaName3 (segment.getRightAreaName3());
            if (range.getAreaName4()== null)
              range.setAreaName4 (segment.getRightAreaName4());

            if (range.getPostalCode1() == null)
                range.setPostalCode1(segment.getRightPostCode1());
            if (range.getPostalCode2() == null)
                range.setPostalCode2(segment.getRightPostCode2());
        }
    }

    /**
     * For each segment in stored order, its left ranges come first and then its right ones, so the
     * candidate's ranges are grouped by segment. Example: a segment with two left ranges, no right
     * ranges and a right area name yields three ranges: left, left, then an empty right
     * placeholder.
     */
    public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints)
    {
        CandidateAddress
            cand = new CandidateAddress(this);
        int
            segmentCount;

        cand.setFormattedStreetAddress(getFormattedStreetAddress());
        // Set to -1 for every browse candidate, whatever number of ranges is added below.
        cand.setNumberOfReturnableRanges(-1);

        segmentCount= getSegmentCount();
        if (fromUserDictionary()) cand.setFromUserDictionary();
        for (int i = 0; i < segmentCount; i++)
        {
            Segment
                segment = getSegmentAt(i);
            int
                leftRangeCount = segment.getRangeCount(0);

            // Ranges converted from the segment already carry their own side; only the placeholder
            // below needs setLeftRightIndicator.
            if (leftRangeCount != 0)
            {
                for (int j = 0; j < leftRangeCount; j++)
                {
                    Range
                        leftRange = segment.getRangeAt(j, 0);
                    CandidateRange
                        range = leftRange.toCandidateRange(null, 0);

                    copySegmentInfoToRange(range, segment, 0);

                    cand.addCandidateRange(range);
                }
            }
            else if (makeEmptyRangeForSegment(segment, 0))
            {
                CandidateRange
                    range = new CandidateRange();

                // Empty strings rather than nulls mark that this placeholder has no address
                // numbers.
                range.setLowAddress("");
                range.setHighAddress("");
                copySegmentInfoToRange(range, segment, 0);
                range.setLeftRightIndicator(0);
                cand.addCandidateRange(range);
            }

            int
                rightRangeCount = segment.getRangeCount(1);

            if (rightRangeCount != 0)
            {
                for (int j = 0; j < rightRangeCount; j++)
                {
                    Range
                        rightRange = segment.getRangeAt(j, 1);
                    CandidateRange
                        range = rightRange.toCandidateRange(null, 1);

                    copySegmentInfoToRange(range, segment, 1);
                    cand.addCandidateRange(range);
                }
            }
            else if (makeEmptyRangeForSegment(segment, 1))
            {
                CandidateRange
                    range = new CandidateRange();

                range.setLowAddress("");
                range.setHighAddress("");
                copySegmentInfoToRange(range, segment, 1);
                range.setLeftRightIndicator(1);
                cand.addCandidateRange(range);
            }
        }
        // Added even when no vendor code was set, in which case the value is null.
        cand.addKeyValueToAdditionalFields("StreetDataType", getVendorCode());
        return cand;
    }

    /**
     * Returns false for a null segment. Side 0 checks the left area names and any other side
     * checks the right ones. StringUtils.isEmpty treats null and "" alike, so the result is true
     * only when one of the four names has text. Postal codes are not checked.
     */
    protected boolean makeEmptyRangeForSegment(Segment segment, int side)
    {
        if (segment == null)
            return false;

        if (side == 0)
        {
            return (!StringUtils.isEmpty(segment.getLeftAreaName1())
                || !StringUtils.isEmpty(segment.getLeftAreaName2())
                || !StringUtils.isEmpty(segment.getLeftAreaName3())
                || !StringUtils.isEmpty(segment.getLeftAreaName4()));
        }

        return (!StringUtils.isEmpty(segment.getRightAreaName1())
            || !StringUtils.isEmpty(segment.getRightAreaName2())
            || !StringUtils.isEmpty(segment.getRightAreaName3())
            || !StringUtils.isEmpty(segment.getRightAreaName4()));
    }

	public void setVendorCode(String vendor_Code) {
		m_vendorCode = vendor_Code;		
	}
	public String getVendorCode() {
		return m_vendorCode;
	}
}
