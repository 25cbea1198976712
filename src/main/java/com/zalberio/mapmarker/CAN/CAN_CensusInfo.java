package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Provides Census information on a per segment line basis. The values are unpadded;
 * unset fields are -1 and can be checked with the has*() methods. String accessors
 * return the data padded with leading zeros to the length of each code, or null if unset.
 */
public class CAN_CensusInfo 
{
    /**
     * The length of the DA.
     */
    private static final int DA_LENGTH = 4;
    
    /**
     * The length of the CD.
     */
    private static final int CD_LENGTH = 4;
    
    /**
     * The length of the CSD.
     */
    private static final int CSD_LENGTH = 3;
    
    /**
     * The length of the CMA.
     */
    private static final int CMA_LENGTH = 3;
    
    /**
     * The length of the CT.
     */
    private static final int CT_LENGTH = 6;
    
    /**
     * The census code representing the Canada census division 
     * the address falls within. 
     * m_CD will be set to -1 if no value is provided.
     */
    private short m_CD = -1;
    
    /**
     * The census code representing the Canada census subdivision 
     * the address falls within. 
     * m_CSD will be set to -1 if no value is provided.
     */
    private short m_CSD = -1;
    
    /**
     * The census code representing the Canada dissemination area 
     * the address falls within. 
     * m_DA will be set to -1 if no value is provided.
     */
    private short m_DA = -1;
    
    /**
     * The census code representing the Canada census metropolitan area 
     * the address falls within.
     * m_CMA will be set to -1 if no value is provided.
     */
    private short m_CMA = -1;
    
    /**
     * The census code representing the Canada census tract 
     * the address falls within.
     * m_CT will be set to -1 if no value is provided.
     */
    private int m_CT = -1;
    
    /**
     * Sets the census code representing the Canada census division.
     * @param CD the census code for the census division of a segment.
     */
    public void setCD(short CD)
    {
        // Passing -1 marks the field unset again, since hasCD() tests for -1.
        m_CD = CD;
    }

    /**
     * Checks if CD is set.
     * @return true if CD is set, false otherwise.
     */
    public boolean hasCD()
    {
        return m_CD != -1;
    }
    
    /**
     * Gets the census code representing the Canada census division.
     * @return m_CD census division code of the segment.
     */
    public short getCD()
    {
        return m_CD;
    }
    
    /**
     * Gets the census code representing the Canada census division.
     * @return m_CD census division code of the segment, padded to the length
     * of CD (4).
     */
    public String getCDString()
    {
        // Pads with leading zeros to four digits. For example, a CD of 35 gives "0035".
        return hasCD() ? StringUtilities.intToLeadingZeroString(CD_LENGTH, m_CD) : null;
    }

    /**
     * Sets the census code representing the Canada dissemination area.
     * @param DA the census code for the dissemination area of a segment.
     */
    public void setDA(short DA)
    {
        m_DA = DA;
    }

    /**
     * Checks if DA is set.
     * @return true if DA is set, false otherwise.
     */
    public boolean hasDA()
    {
        return m_DA != -1;
    }
    
    /**
     * Gets the census code representing the Canada dissemination area.
     * @return m_DA dissemination area code of the segment.
     */
    public short getDA()
    {
        return m_DA;
    }
    
    
    /**
     * Gets the census code representing the Canada dissemination area.
     * @return m_DA dissemination area code of the segment, padded to the
     * length of DA (4).
     */
    public String getDAString()
    {
        return hasDA() ? StringUtilities.intToLeadingZeroString(DA_LENGTH, m_DA) : null;
    }
    
    /**
     * Sets the census code representing the Canada census subdivision.
     * @param CSD the census code for the census subdivision.
     */
    public void setCSD(short CSD)
    {
        m_CSD = CSD;
    }

    /**
     * Checks if CSD is set.
     * @return true if CSD is set, false otherwise.
     */
    public boolean hasCSD()
    {
        return m_CSD != -1;
    }
    
    /**
     * Gets the census code representing the Canada census subdivision.
     * @return m_CSD census subdivision code of the segment.
     */
    public short getCSD()
    {
        return m_CSD;
    }

    /**
     * Gets the census code representing the Canada census subdivision.
     * @return m_CSD census subdivision code of the segment, padded to the
     * length of CSD (3).
     */
    public String getCSDString()
    {
        // Pads to three digits. For example, a CSD of 7 gives "007".
        return hasCSD() ? StringUtilities.intToLeadingZeroString(CSD_LENGTH, m_CSD) : null;
    }

    /**
     * Sets the census code representing the Canada census metropolitan area.
     * @param CMA the census code for the census metropolitan area
     * of the segment.
     */
    public void setCMA(short CMA)
    {
        m_CMA = CMA;
    }
    
    /**
     * Checks if CMA is set.
     * @return true if CMA is set, false otherwise.
     */
    public boolean hasCMA()
    {
        return m_CMA != -1;
    }
    
    /**
     * Gets the census code representing the Canada census metropolitan area.
     * @return m_CMA census metropolitan area code of the segment.
     */
    public short getCMA()
    {
        return m_CMA;
    }

    /**
     * Gets the census code representing the Canada census metropolitan area.
     * @return m_CMA census metropolitan area code of the segment, padded to the
     * length of CMA (3).
     */
    public String getCMAString()
    {
        return hasCMA() ? StringUtilities.intToLeadingZeroString(CMA_LENGTH, m_CMA) : null;
    }

    /**
     * Sets the census code representing the Canada census tract.
     * @param CT the census code for the census tract for the segment.
     */
    public void setCT(int CT)
    {
        // CT is an int, not a short, so that six-digit codes fit. For example, 12345 gives
        // "012345".
        m_CT = CT;
    }    

    /**
     * Checks if CT is set.
     * @return true if CT is set, false otherwise.
     */
    public boolean hasCT()
    {
        return m_CT != -1;
        
    }
    
    /**
     * Gets the census code representing the Canada census tract.
     * @return m_CT census tract code of the segment.
     */
    public int getCT()
    {
        return m_CT;
    }

    /**
     * Get the census code representing the Canada census tract.
     * @return m_CT census tract code of the segment, padded to the
     * length of CT (6).
     */
    public String getCTString()
    {
        return hasCT() ? StringUtilities.intToLeadingZeroString(CT_LENGTH, m_CT) : null;
    }

    @Override
    public boolean equals(Object that)
    {
    	// Casts without a type check, so a null or non-CAN_CensusInfo argument throws instead of
    	// returning false. hashCode is not overridden to match.
    	CAN_CensusInfo thatInfo = (CAN_CensusInfo)that;
        return m_CD == thatInfo.m_CD && m_DA == thatInfo.m_DA &&
               m_CSD == thatInfo.m_CSD && m_CMA == thatInfo.m_CMA &&
               m_CT == thatInfo.m_CT;
    }
    
    @Override
    public String toString()
    {
        // Each code is printed raw, then on a tab-indented line as its padded string, or "null" if
        // unset.
        final String lineSeparator = System.getProperty("line.separator");
        
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("CD: ");
        buffer.append(m_CD);
        buffer.append(lineSeparator);
        buffer.append('\t');
        buffer.append(getCDString());
        buffer.append(lineSeparator);
        
        buffer.append("DA: ");
        buffer.append(m_DA);
        buffer.append(lineSeparator);
        buffer.append('\t');
        buffer.append(getDAString());
        buffer.append(lineSeparator);

        buffer.append("CSD: ");
        buffer.append(m_CSD);
        buffer.append(lineSeparator);
        buffer.append('\t');
        buffer.append(getCSDString());
        buffer.append(lineSeparator);

        buffer.append("CMA: ");
        buffer.append(m_CMA);
        buffer.append(lineSeparator);
        buffer.append('\t');
        buffer.append(getCMAString());
        buffer.append(lineSeparator);

        buffer.append("CT: ");
        buffer.append(m_CT);
        buffer.append(lineSeparator);
        buffer.append('\t');
        buffer.append(getCTString());
        buffer.append(lineSeparator);

        buffer.append(lineSeparator);
        
        return buffer.toString();
    }
    
    public void output(final Address candidate)
    {
        // Only set fields are written. An unset field leaves any existing value at that key in
        // place.
        if (hasCD())
        {
            populateAdditionalField(CAN_CandidateConstants.CAN_CANDIDATE_CENSUS_CD, getCDString(),candidate);
        }
        if (hasDA())
        {
            populateAdditionalField(CAN_CandidateConstants.CAN_CANDIDATE_CENSUS_DA, getDAString(),candidate);
        }
        if (hasCSD())
        {
            populateAdditionalField(CAN_CandidateConstants.CAN_CANDIDATE_CENSUS_CSD, getCSDString(),candidate);
        }
        
        if (hasCMA())
        {
            populateAdditionalField(CAN_CandidateConstants.CAN_CANDIDATE_CENSUS_CMA, getCMAString(),candidate);
        }
        
        if (hasCT())
        {
            populateAdditionalField(CAN_CandidateConstants.CAN_CANDIDATE_CENSUS_CT, getCTString(),candidate);
        }

    }

    /**
     * Populates an additional field in the address with the given value.
     *
     * @param key   The field key to use in the address fields map
     * @param value The value of the field
     * @param addr  The address to modify
     */
    private void populateAdditionalField(final String key,final String value,final Address addr)
    {
        // Overwrites any value already stored under the key.
        addr.getAdditionalFields().put(key, value);
    }
       
    /**
     * Computes the census codes two infos have in common. If either is null the
     * other is returned; if they share neither CD nor CMA, null is returned.
     */
    public static CAN_CensusInfo makeShared(CAN_CensusInfo info1, CAN_CensusInfo info2)
    {
        if (info1 == null)
        {
            return info2;
        }
        
        if (info2 == null)
        {
            return info1;
        }
                
        // The same object, or identical values, can be returned directly without building a new
        // info.
        if (info1 == info2 || info1.equals(info2))
        {
            return info1;
        }
                
        CAN_CensusInfo info = null;
        
        // DA and CSD are kept only inside a shared CD. For example, with equal CDs but different
        // DAs, only the CD is kept.
        if (info1.hasCD() && info2.hasCD() && info1.m_CD == info2.m_CD)
        {
            info = new CAN_CensusInfo();
            
            info.setCD(info1.m_CD);
    
            if (info1.hasDA() && info2.hasDA() && info1.m_DA == info2.m_DA)
            {
                info.setDA(info1.m_DA);
            }
    
            if (info1.hasCSD() && info2.hasCSD() && info1.m_CSD == info2.m_CSD)
            {
                info.setCSD(info1.m_CSD);
            }
        }
        
        // CT is kept only when the CMA is shared. A shared CMA alone still produces a result even
        // if the CDs differ.
        if (info1.hasCMA() && info2.hasCMA() && info1.m_CMA == info2.m_CMA)
        {
            if (info == null)
            {
                info = new CAN_CensusInfo();
            }

            info.setCMA(info1.m_CMA);
            
            if (info1.hasCT() && info2.hasCT() && info1.m_CT == info2.m_CT)
            {
                info.setCT(info1.m_CT);
            }
        }
        

        // Null when the two infos share neither CD nor CMA.
        return info;
        
        
    }
}
