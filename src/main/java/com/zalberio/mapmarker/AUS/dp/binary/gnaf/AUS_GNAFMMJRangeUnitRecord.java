/*
 * Extends MMJRangeUnitRecord with GNAF unit values: PIDs, confidence, geocode level, level type,
 * number, prefix and suffix, address class, parcel ID and PBKey. Confidence and geocode level
 * start at the sentinels -2 and -1. The has methods test against those sentinels, against 0 for
 * the level number, or against null. Level text setters trim and turn blank text into null, and
 * hasLevelInfo and hasLevelNumberInfo combine the level checks for callers.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

import org.apache.commons.lang3.StringUtils;

/**
 * Range unit record holding parsed GNAF unit address data.
 */
public class AUS_GNAFMMJRangeUnitRecord extends MMJRangeUnitRecord
{
    /**
     * These sentinels match the range record's, so the hasValid checks behave alike for ranges and
     * units; units carry no reliability value.
     */
    public AUS_GNAFMMJRangeUnitRecord()
    {
        m_confidence = -2;
        m_geocodeLevel = -1;
    }

    public void setConfidence(final byte confidence)
    {
        m_confidence = confidence;
    }

    public boolean hasValidConfidence()
    {
        return m_confidence != -2;
    }

    public byte getConfidence()
    {
        return m_confidence;
    }

    public void setGeocodeLevel(final byte level)
    {
        m_geocodeLevel = level;
    }

    public boolean hasValidGeocodeLevel()
    {
        return m_geocodeLevel != -1;
    }

    public byte getGeocodeLevel()
    {
        return m_geocodeLevel;
    }

    public void setPID(String PID)
    {
        m_PID = PID;
    }

    public String getPID()
    {
        return m_PID;
    }

    public boolean hasPID()
    {
        return m_PID != null;
    }

    /**
     * Drops the first five characters and parses the rest. A null PID, one under five characters,
     * or non-digit text throws, so check hasPID first.
     */
    public int getUniquePIDValue() throws NumberFormatException
    {
        return Integer.parseInt(m_PID.substring(5));
    }

    public void setLevelType(final String levelType)
    {
        m_levelType = emptyToNull(levelType);
    }

    public boolean hasLevelType()
    {
        return m_levelType != null;
    }

    public String getLevelType()
    {
        return m_levelType;
    }

    /**
     * Zero means no level number, so hasLevelNumber cannot tell a real level 0 from unset.
     */
    public void setLevelNumber(final int levelNumber)
    {
        m_levelNumber = levelNumber;
    }

    public boolean hasLevelNumber()
    {
        return m_levelNumber != 0;
    }

    public int getLevelNumber()
    {
        return m_levelNumber;
    }

    public void setLevelPrefix(final String levelPrefix)
    {
        m_levelPrefix = emptyToNull(levelPrefix);
    }

    public boolean hasLevelPrefix()
    {
        return m_levelPrefix != null;
    }

    public String getLevelPrefix()
    {
        return m_levelPrefix;
    }

    public void setLevelSuffix(final String levelSuffix)
    {
        m_levelSuffix = emptyToNull(levelSuffix);
    }

    public boolean hasLevelSuffix()
    {
        return m_levelSuffix != null;
    }

    public String getLevelSuffix()
    {
        return m_levelSuffix;
    }

    public boolean hasLevelInfo()
    {
        // True when a level type or any level number detail is present.
        return hasLevelType() || hasLevelNumberInfo();
    }

    /**
     * Example: a level suffix alone, given as " A" and stored as "A", makes this true while
     * hasLevelType stays false, so hasLevelInfo is true.
     */
    public boolean hasLevelNumberInfo()
    {
        return hasLevelNumber() || hasLevelPrefix() || hasLevelSuffix();
    }

    /**
     * Same rules as the range record's helper: "" and blank text give null, and other text is
     * trimmed.
     */
    private String emptyToNull(String str)
    {
        if (str != null)
        {
            if (str.length() == 0)
            {
                str = null;
            }
            else
            {
                // Whitespace-only values are treated as empty.
                str = str.trim();
                if (str.length() == 0)
                {
                    str = null;
                }
            }
        }

        return str;
    }

    /**
     * No trimming here, unlike the level setters; the parcel ID and PBKey setters follow the same
     * null-or-empty rule.
     */
    public void setPrimaryPID(final String primaryPID)
    {
        if (!StringUtils.isEmpty(primaryPID))
        {
            m_primaryPID = primaryPID;
        }
        else
        {
            m_primaryPID = null;
        }
    }

    public boolean hasPrimaryPID()
    {
        return m_primaryPID != null;
    }

    public String getPrimaryPID()
    {
        return m_primaryPID;
    }

    /**
     * Parses the text after the first five characters of the primary PID; call only when
     * hasPrimaryPID is true.
     */
    public int getUniquePrimaryPIDValue() throws NumberFormatException
    {
        return Integer.parseInt(m_primaryPID.substring(5));
    }

    public void setAddressClass(final GNAFAddressClass addressClass)
    {
        m_addressClass = addressClass;
    }

    public GNAFAddressClass getAddressClass()
    {
        return m_addressClass;
    }

    public void setParcelID(final String parcelID)
    {
        if (StringUtils.isEmpty(parcelID))
        {
            m_parcelID = null;
        }
        else
        {
            m_parcelID = parcelID;
        }
    }

    public String getParcelID()
    {
        return m_parcelID;
    }

    public void setPBKey(final String pbKey)
    {
        if (StringUtils.isEmpty(pbKey))
        {
            m_PBKey = null;
        }
        else
        {
            m_PBKey = pbKey;
        }
    }

    public String getPBKey()
    {
        return m_PBKey;
    }



    private byte m_confidence;
    private byte m_geocodeLevel;
    private String m_PID;
    private String m_levelType;
    private int m_levelNumber;
    private String m_levelPrefix;
    private String m_levelSuffix;
    private String m_primaryPID;
    private GNAFAddressClass m_addressClass;
    private String m_parcelID;
    private String m_PBKey;
}
