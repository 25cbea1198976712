/*
 * Describes a German dictionary with three independent flags for streets, centroids and
 * address-point data, each false until its setter runs. getInfos returns a new empty list on every
 * call.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.List;

public class DEU_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo
{

    private boolean _hasStreets;
    private boolean _hasCentroids;
    private boolean _isAPDictionary;
    public DEU_DictionaryGeographyInfo()
    {
    }
    
    public List getInfos()
    {
        return new ArrayList();
    }

    public boolean hasStreets()
    {
        return _hasStreets;
    }

    public void setHasStreets(boolean hasStreets)
    {
        _hasStreets = hasStreets;
    }

    public boolean hasCentroids()
    {
        return _hasCentroids;
    }
    
    public void setHasCentroids(boolean hasCentroids)
    {
        _hasCentroids = hasCentroids;
    }
    
    
    public boolean isAPDictionary()
	{
		return _isAPDictionary;
	}
    
    /**
     * Sets the flag that isAPDictionary returns.
     */
    public void setIsAPDictionanry(boolean isGNAFDict)
	{
		_isAPDictionary = isGNAFDict;
	}
}
