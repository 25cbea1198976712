package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.RangeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * This class extends the RangeUnit class to add an Australian-specific information that applies to units.
 *
 */
public class AUS_RangeUnit extends RangeUnit
{
    public AUS_RangeUnit()
    {
        super();
    }

    public AUS_RangeUnit(String sLowUnitNumber, String sHighUnitNumber, String sUnitType)
    {
        super(sLowUnitNumber, sHighUnitNumber, sUnitType);
    }

    public AUS_RangeUnit(AUS_RangeUnit that)
    {
        // The copy takes every extended field.
        super(that);
        //extended fields
        m_confidence = that.m_confidence;
        m_geocodeLevel = that.m_geocodeLevel;
        m_PID = that.m_PID;
        m_primaryPID = that.m_primaryPID;
        m_addressClass = that.m_addressClass;
        m_parcelID = that.m_parcelID;
        m_pbKey = that.m_pbKey;
        m_levelNumber = that.m_levelNumber;
        m_levelType = that.m_levelType;
    }

    public void setConfidence(byte newConfidence)
    {
        m_confidence = newConfidence;
    }

    public boolean hasValidConfidence()
    {
        // -2 is the "not set" marker from the field initialiser, so any other byte, including 0
        // and negatives, counts as valid.
        return (m_confidence != -2);
    }

    public byte getConfidence()
    {
        return m_confidence;
    }

    public void setGeocodeLevel(byte newGeocodeLevel)
    {
        m_geocodeLevel = newGeocodeLevel;
    }

    public boolean hasValidGeocodeLevel()
    {
        // 0 is the "not set" marker, so a geocode level of 0 can never be reported as valid.
        return (m_geocodeLevel != 0);
    }

    public byte getGeocodeLevel()
    {
        return m_geocodeLevel;
    }

    public void setPID(int newPID)
    {
        m_PID = newPID;
    }

    public int getPID()
    {
        return m_PID;
    }

    public void setLevelNumber(ParsedNumber levelNumber)
    {
        m_levelNumber = levelNumber;
    }

    public ParsedNumber getLevelNumber()
    {
        return m_levelNumber;
    }

    public void setLevelType(String levelType)
    {
        m_levelType = levelType;
    }

    public String getLevelType()
    {
        return m_levelType;
    }

    /**
     * Not supported; use the variant that also takes the area name.
     */
    @Override
    public CandidateRangeUnit toCandidateRangeUnit(ParsedNumber input)
    {
        // Always throws, because the GNAF PID fields need the area name to be built.
        throw new UnsupportedOperationException();
    }

    /**
     * Converts to a CandidateRangeUnit for comparison with the input address.
     */
    public CandidateRangeUnit toCandidateRangeUnit(ParsedNumber input, String admNamePart1)
    {
        // Each extra field is added only when set: null references, confidence -2, geocode level 0
        // and PIDs of 0 are all left out.
        CandidateRangeUnit candidate = super.toCandidateRangeUnit(input);
        //extended fields
        // level fields
        if (null != m_levelNumber)
            candidate.setAdditionalField("LEVEL_NUMBER", m_levelNumber.getCombinedAddressNumber());
        String lt = getLevelType();
        if (null != lt)
            candidate.setAdditionalField("LEVEL_TYPE", lt);
        if (m_confidence != -2)
            candidate.setAdditionalField("GNAF_CONFIDENCE", String.valueOf(m_confidence));
        if (m_geocodeLevel != 0)
            candidate.setAdditionalField("GNAF_GEOCODE_LEVEL", String.valueOf(m_geocodeLevel));
        // A PID of 0 is treated as absent, so a real PID of 0 could not be output.
        if (m_PID != 0)
            candidate.setAdditionalField("GNAF_PID", AUS_AddressUtils.buildGnafPIDString(String.valueOf(m_PID), admNamePart1));
        if (m_primaryPID != 0)
            candidate.setAdditionalField("GNAF_PRINCIPAL_PID", AUS_AddressUtils.buildGnafPIDString(String.valueOf(m_primaryPID), admNamePart1));

        if (m_addressClass != null)
            candidate.setAdditionalField("GNAF_ADDRESS_CLASS", m_addressClass.getAddressClass());

        if (m_parcelID != null)
            candidate.setAdditionalField("GNAF_PARCEL_ID", m_parcelID);
        if (m_pbKey != null)
        {
            // The same key is written under two field names, so both spellings carry the same
            // value.
            candidate.setAdditionalField("PB_KEY", m_pbKey);
            candidate.setAdditionalField("PBKey", m_pbKey);
        }
        return candidate;
    }

    /**
     * Compares the level information of this range unit against the specified level information.
     * @param levelType         level type.
     * @param levelNumber       level number.
     * @return                  'true', if this range unit can match the supplied level type and number.
     */
    public boolean matchesLevel(String levelType, ParsedNumber levelNumber)
    {
        //unit type should be 'L' or a level type
        String thisLevelType = getLevelType();
        // Types match outright when both are empty, or when this unit's level type is "L",
        // whatever the input type.
        boolean bTypesMatch = false;
        if ((StringUtils.isEmpty(levelType) && StringUtils.isEmpty(thisLevelType)) ||
            "L".equalsIgnoreCase(thisLevelType))
        {
            bTypesMatch = true;
        }
        if (!bTypesMatch)
        {
            // A unit with a level number but no level type is treated as type "L" when the input
            // has a type.
            if (!StringUtils.isEmpty(levelType) && StringUtils.isEmpty(thisLevelType) &&
                getLevelNumber() != null)
            {
                thisLevelType = "L";
            }
        }
        // The type-equality test is case sensitive, unlike the "L" check above.
        if (!bTypesMatch && !StringUtils.equals(levelType, thisLevelType))
        {
            return false;
        }

        //level numbers: if either the unit or the supplied address has a level number,
        //both must be present and equal; if neither has one, then 'true'
        if ( (levelNumber != null && !levelNumber.isEmpty()) ||
             (getLevelNumber() != null && !getLevelNumber().isEmpty()) )
        {
            // An empty unit level number is not rejected here, but the equals call below decides
            // that case.
            if (levelNumber == null || levelNumber.isEmpty() || getLevelNumber() == null)
                return false;

            if (!levelNumber.equals(getLevelNumber()))
                return false;
        }
        return true;
    }

    public void setPrimaryPID(int primaryPID)
    {
        m_primaryPID = primaryPID;
    }

    public int getPrimaryPID()
    {
        return m_primaryPID;
    }

    public void setAddressClass(GNAFAddressClass addressClass)
    {
        m_addressClass = addressClass;
    }

    public GNAFAddressClass getAddressClass()
    {
        return m_addressClass;
    }

    public void setParcelID(String parcelID)
    {
        m_parcelID = parcelID;
    }
    public String getParcelID()
    {
        return m_parcelID;
    }

    public void setPBKey(String pbKey)
    {
        m_pbKey = pbKey;
    }

    public String getPBKey()
    {
        return m_pbKey;
    }

    /**
     * Unset-value markers: hasValidConfidence and hasValidGeocodeLevel, and the candidate output,
     * depend on these initial values.
     */
    private byte m_confidence = (byte)-2;       //-2 means not set
    private byte m_geocodeLevel = (byte)0;      //0 means not set
    private int m_PID = 0;
    private int m_primaryPID;
    private GNAFAddressClass m_addressClass;
    private ParsedNumber m_levelNumber;
    private String m_levelType;
    private String m_parcelID;
    private String m_pbKey;
}
