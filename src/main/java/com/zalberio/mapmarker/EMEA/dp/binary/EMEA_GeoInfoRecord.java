/*
 * Extends the common geoinfo record with EMEA text fields: short forms of areaName3 and areaName4,
 * an aliased locality and alternative-language names. All start null and are plain get/set pairs.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
    GeoinfoRecord derived class with place name and postcode elements added for EMEA
 */
public class EMEA_GeoInfoRecord extends GeoInfoRecord
{
    private String m_areaName3Short = null;
    private String m_areaName4Short = null;
    private String m_aliasedLocality = null;
    private String m_altLanguageNames;
    
    public String getAliasedLocality() { return m_aliasedLocality; }

    public void setAliasedLocality(String aliasedLocality) {m_aliasedLocality = aliasedLocality;}
    
    public String getAreaName3Short()
    {
        return m_areaName3Short;
    }

    public void setAreaName3Short(String areaName3Short)
    {
        this.m_areaName3Short = areaName3Short;
    }
    /**
     * EMEA_GeoInfoPreLoadedDataHelper never sets this field, so records it builds leave it null.
     */
    public String getAreaName4Short()
    {
        return m_areaName4Short;
    }

    public void setAreaName4Short(String areaName4Short)
    {
        this.m_areaName4Short = areaName4Short;
    }
    
    public String getAltLanguageNames(){ return m_altLanguageNames; }
    
    public void setAltLanguageNames(String altLanguageNames){ m_altLanguageNames = altLanguageNames; }
    
}
