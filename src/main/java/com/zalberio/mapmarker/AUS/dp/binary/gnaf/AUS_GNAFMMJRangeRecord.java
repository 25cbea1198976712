/*
 * Extends MMJRangeRecord with GNAF values: PIDs, lot number parts, reliability, confidence,
 * geocode level, parcel ID, PBKey, address class and geo containment data. Numeric values start at
 * sentinel defaults, and the hasValid and has methods test against those sentinels or null so
 * callers need not check raw values. Lot setters trim and turn blank text into null, while the
 * primary PID, parcel ID and PBKey setters only turn null or empty text into null.
 * removeRangeAttributes clears a chosen subset, and addRangeUnit keeps the units-sorted flag
 * consistent.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.utils.LongPoint;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * Range record holding parsed GNAF address data.
 */
public class AUS_GNAFMMJRangeRecord extends MMJRangeRecord
{
    /**
     * Sentinels meaning not set: reliability 0, confidence -2, geocode level -1. The matching
     * hasValid methods compare against exactly these, so a real value equal to one reads as unset.
     */
    public AUS_GNAFMMJRangeRecord()
    {
        m_reliability = 0;
        m_confidence = -2;
        m_geocodeLevel = -1;
    }

    public void setReliability(final byte reliability)
    {
        m_reliability = reliability;
    }

    public boolean hasValidReliability()
    {
        return m_reliability != 0;
    }

    public byte getReliability()
    {
        return m_reliability;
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
     * Parses everything after the first five characters as an int, e.g. "ABCDE00042" gives 42.
     * Call only when hasPID is true: a null PID throws NullPointerException, and a short or
     * non-numeric one also throws.
     */
    public int getUniquePIDValue() throws NumberFormatException
    {
        return Integer.parseInt(m_PID.substring(5));
    }

    /**
     * Resets confidence, geocode level, PIDs, alternate data, place name, additional fields,
     * address class, parcel ID and PBKey. Reliability, lot values, original point, geo containment
     * and feature, and the sorted flag are kept.
     */
    public void removeRangeAttributes()
    {
        m_confidence = -2;
        m_geocodeLevel = -1;
        m_PID = null;
        setAlternateDataItems(null);
        setPlaceName(null);
        setAdditionalFields(Collections.emptyMap());

        m_primaryPID = null;
        m_addressClass = null;
        m_parcelID = null;
        m_PBKey = null;
    }

    @Override
    public void addRangeUnit(final MMJRangeUnitRecord unit)
    {
        // A first unit added to a null or empty list leaves the flag unchanged, since a single
        // unit cannot be out of order.
        if (m_bUnitsSorted && getRangeUnits() != null && getRangeUnits().size() >= 1)
        {
            // Once we've added an individual unit there is no guarantee that the range
            // units are sorted properly, so we reset the sorted flag.
            m_bUnitsSorted = false;
        }

        super.addRangeUnit(unit);
    }

    public boolean areUnitsSorted()
    {
        return m_bUnitsSorted;
    }

    /**
     * Callers set this after ordering the units themselves; a later addRangeUnit call with units
     * present clears it.
     */
    public void setUnitsAreSorted(final boolean bUnitsSorted)
    {
        m_bUnitsSorted = bUnitsSorted;
    }

    public void setOriginalPoint(final LongPoint point)
    {
        m_originalPoint = point;
    }

    public LongPoint getOriginalPoint()
    {
        return m_originalPoint;
    }

    public boolean hasLotNumber()
    {
        return m_lotNumber != null;
    }

    public void setLotNumber(final String lotNumber)
    {
        m_lotNumber = emptyToNull(lotNumber);
    }

    public String getLotNumber()
    {
        return m_lotNumber;
    }

    public boolean hasLotPrefix()
    {
        return m_lotPrefix != null;
    }

    public void setLotPrefix(final String lotPrefix)
    {
        m_lotPrefix = emptyToNull(lotPrefix);
    }

    public String getLotPrefix()
    {
        return m_lotPrefix;
    }

    public boolean hasLotSuffix()
    {
        return m_lotSuffix != null;
    }

    public void setLotSuffix(final String lotSuffix)
    {
        m_lotSuffix = emptyToNull(lotSuffix);
    }

    public String getLotSuffix()
    {
        return m_lotSuffix;
    }

    public boolean isUsedLotForHouse()
    {
        return m_bUsedLotForHouse;
    }

    public void setUsedLotForHouse(final boolean b)
    {
        m_bUsedLotForHouse = b;
    }

    /**
     * Example: "" and "   " become null, " 12A " becomes "12A", and null stays null.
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
     * Unlike the lot setters, this does not trim, so whitespace-only text is stored as given;
     * setParcelID and setPBKey follow the same rule.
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
     * Same parsing as getUniquePIDValue, applied to the primary PID; check hasPrimaryPID first.
     */
    public int getUniquePrimaryPIDValue() throws NumberFormatException
    {
        return Integer.parseInt(m_primaryPID.substring(5));
    }

    public void setGeoContainment(final boolean flag)
    {
        m_geoContainment = flag;
    }

    public boolean getGeoContainment()
    {
        return m_geoContainment;
    }

    public void setGeoFeature(final String geoFeature)
    {
        m_geoFeature = geoFeature;
    }

    public String getGeoFeature()
    {
        return m_geoFeature;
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



    private byte m_reliability;
    private byte m_confidence;
    private byte m_geocodeLevel;
    private String m_PID;
    private String m_lotNumber;
    private String m_lotPrefix;
    private String m_lotSuffix;
    private boolean m_bUsedLotForHouse = false;
    private boolean m_bUnitsSorted;
    private LongPoint m_originalPoint;
    private String m_primaryPID;
    private boolean m_geoContainment;
    private String m_geoFeature;
    private GNAFAddressClass m_addressClass;
    private String m_parcelID;
    private String m_PBKey;
}
