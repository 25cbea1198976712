package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

// Holds the parameters shared among different field groups and used for range filtering:
//  m_groupAreaCands -- whether the filtered address list should be grouped by areas,
//  retaining only one address ptr per area.
//  m_rangeFilter -- range filter created from the internal result, used to compare house numbers.
//  m_searchResult -- the search result with its attached AddressPtrs.
//  m_matchedFieldID -- -1 means all available fields, otherwise the FieldType ID.
public class AddressFilter implements IAddressFilter
{
    private static final int MATCH_ALL_AVAILABLE_FIELDS = -1;
    
    private AddressSearchInternalResult m_addrSearchInternalResult;
    private boolean m_groupAreaCands = false;
    private RangeFilter m_rangeFilter = null;
    private SearchResult m_searchResult;
    private HNRObject m_hnrObj;
    private int m_matchedFieldID;
    private AddressMetaData m_metaData;
    
    public AddressFilter(AddressSearchInternalResult addrSearchInternalResult, AddressMetaData amd)
    {
        m_addrSearchInternalResult = addrSearchInternalResult;
        m_metaData = amd;
    }
    
    /**
     * accepts address candidates that fall within the search bounds.
     * @see com.zalberio.mapmarker.autosuggest.IAddressFilter#acceptAddress(com.zalberio.mapmarker.autosuggest.SimpleAddress)
     */
    
    @Override
    public boolean acceptAddress(SimpleAddress addr)
    {
        Rectangle bounds; 
        // With no search bounds on the request every address is accepted.
        if((bounds = getSearchBounds()) != null)
        {
            return inSearchBounds(addr, bounds);
        }
        else
            return true;
    }

    /**
     * returns true if the provided address falls within the search bounds
     */
    boolean inSearchBounds(SimpleAddress addr, Rectangle bounds)
    {
        double[] points; 
        // Checks run from most to least precise: full geometry, then bounds, then centroid; only
        // the first one present decides.
        if ((points = addr.getGeomtry()) != null)
        {
            return inSearchBounds(points, bounds);
        }
    
        Rectangle addrBounds;    
        if ((addrBounds = addr.getBounds()) != null)
        {
            return bounds.intersects(addrBounds);
        }
        
        // fallback to midpoint
                
        double[] centroid;
        if ((centroid = addr.getCentroid()) != null)
        {
            return bounds.pointInRect(centroid[0], centroid[1]);
        }
        
        // no geometry to check, assume valid
        return true;
    }

    public Rectangle getSearchBounds()
    {
        // Requires initFilter to have set a search result first; before that, or after a filter
        // step left it null, this throws.
        return m_searchResult.getSearchRequest().getSearchBounds();
    }

    /**
     * returns if Address points are within a boundary 
     * 
     * @return true if any vertex is in the provided boundary
     */
    private boolean inSearchBounds(double[] points, Rectangle bounds)
    {
        // Geometry is a flat x,y array, so an odd trailing value is ignored; e.g. length 5 gives 2
        // points. Null or empty yields false.
        int nPoints = points == null? 0: points.length/2;
        for (int i = 0; i < nPoints; i++)
        {
            if (bounds.pointInRect(points[2*i],points[2*i+1]))
            {
                return true;
            }
        }
    
        return false;
    }

    
    private void setRangeFilter(HNRObject hnrObj, AddressSearchInternalResult addrSearchInternalResult)
    {
        // The range filter is built from the real result, while the fallback flag below is read
        // from the wrapping result.
        AddressSearchInternalResult realInternalResult = addrSearchInternalResult.getRealResult();
        SearchResult sr = realInternalResult.getSearchResult();
        // A missing house number is passed as -1; a house number with no leading digits arrives
        // here as 0.
        RangeFilter rangeFilter = new RangeFilter(realInternalResult.getMatchedFieldType(), sr.getWord(), hnrObj == null? -1:hnrObj.m_hnr, getAddressMetaData());
        
        //Non-fallback results require that matched value is in range.
        rangeFilter.setAcceptonlyHNRInRange(!addrSearchInternalResult.isFallbackResult());
        setRangeFilter(rangeFilter);
        
        FieldType.FieldLevel fieldLevel = getAddressMetaData().getLevel(realInternalResult.getMatchedFieldType());
        
        // At the unit level, a matched word differing from the search key need not match on the range field.
        if (fieldLevel == FieldType.FieldLevel.LEVEL_UNIT && !StringUtils.isEmpty(sr.getWord()) && !sr.getWord().equalsIgnoreCase(sr.getSearchRequest().getSearchkey()))
        {
            rangeFilter.setMustMatchOnRangeField(false);
        }   
    }

    @Override
    public void setRangeFilter(RangeFilter rangeFilter)
    {
        m_rangeFilter = rangeFilter;
    }

    @Override
    public RangeFilter getRangeFilter()
    {
        return m_rangeFilter;
    }

    @Override
    public SearchResult getSearchResult()
    {
        return m_searchResult;
    }

    //Returns true if every matched field is an area field.
    boolean matchedOnAreaFieldsOnly(AddressSearchInternalResult searchResult, AddressMetaData addrMetaData)
    {
        List<Integer> matchedFieldTypes = searchResult.getMatchedFieldTypes();
        for(Integer field : matchedFieldTypes)
            if (!addrMetaData.isAreaField(field))
                return false;
        return true;
    }

    boolean initFilter(boolean singleCandOnAreaOnlyMatch)
    {
        // Returns false without touching any state when there is no real result; the caller must
        // not use the filter then.
        AddressSearchInternalResult realInternalResult = m_addrSearchInternalResult.getRealResult();

        SearchResult searchResult;
        if(realInternalResult != null)
        {
            setMatchedFieldID(realInternalResult.getSearchedField()); //UNKNOWN, MULTIPLE including.
            searchResult = realInternalResult.getSearchResult();
            setSearchResult(searchResult);
        }
        else
        {
            return  false;
        }

        HNRObject hnrObject = null;
        // An area-only match groups candidates and never builds an HNR object, so the range filter
        // gets -1 as its number.
        if (singleCandOnAreaOnlyMatch && matchedOnAreaFieldsOnly(m_addrSearchInternalResult, m_metaData))
        {
            m_groupAreaCands = true;
            // Pseudo results keep their address ptr lists unchanged.
            if (!m_addrSearchInternalResult.isPsuedoResult())
            {
                groupResultByArea(searchResult, m_addrSearchInternalResult.getMatchedFieldType());
            }
        }
        else
        {
            // The match was not area-only, so candidates are not grouped by area.
            m_groupAreaCands = false; 
            // create the HNR object from the searched house number, if any
            hnrObject = makeHNRObj(m_addrSearchInternalResult);
            setHNRObject(hnrObject);
        }

        // Runs on both branches; it reads the search result set a few lines above.
        setRangeFilter(hnrObject, m_addrSearchInternalResult);
        return true;
    }


    void setMatchedFieldID(int matchedFieldType)
    {
        m_matchedFieldID = matchedFieldType;    
    }


    @Override
    public int getMatchedFieldID()
    {
        return m_matchedFieldID;
    }


    @Override
    public boolean filterSearchResultForDistanceBand(int minDistance, int maxDistance, SearchAreas searchAreas)
    {
        // only filter when there are search areas and the distance band is non-empty
        if (searchAreas != null && maxDistance > minDistance)
        {
            SearchResult searchResult = null;                
            searchResult = getSearchResult();
            AddressPtrMap addrPtrMap = filterAddressPtrsOutSideSearchBounds(searchAreas, searchResult.getAddressPtrMap(),
                getMatchedFieldID());
            // When no pointer survives, the search result becomes null, which hasPossibleResults
            // reports as no results.
            searchResult = addrPtrMap == null ? null : searchResult.copy(addrPtrMap);
            setSearchResult(searchResult);
            return true;
        }
        else
        {
            return false;
        }
    }

    private AddressPtrMap filterAddressPtrsOutSideSearchBounds(SearchAreas searchAreas, AddressPtrMap addrPtrMap,
        int matchField)
    {
        AddressPtrMap retainedMap = new AddressPtrMap();
        // -1 filters every field; any other value filters just that field and drops all other
        // fields from the map.
        if(matchField == MATCH_ALL_AVAILABLE_FIELDS)
        {
            for(Map.Entry<Integer, List<AddressPtr>> entry : addrPtrMap.getEntrySet())
            {
                List<AddressPtr> retainedList = searchAreas.retainAvailableAreas(entry.getValue());
                if(!retainedList.isEmpty())
                    retainedMap.addAll(entry.getKey(), retainedList);
            }
        }
        else
        {
            List<AddressPtr> addrPtrList = addrPtrMap.find(matchField);
            if(addrPtrList != null)
            {
                List<AddressPtr> retainedList = searchAreas.retainAvailableAreas(addrPtrList);
                if(!retainedList.isEmpty())
                    retainedMap.addAll(matchField, retainedList);
            }
        }
        return retainedMap.size() == 0 ? null: retainedMap; //null when nothing was retained
    }

    @Override
    public boolean filterAddressPtrsForMatchingRange()
    {
        RangeFilter rangeFilter = getRangeFilter();
        
        // A fallback result accepts out-of-range numbers, so the result is left untouched and the
        // step passes.
        if (rangeFilter != null && rangeFilter.isAcceptOnlyHNRInRange())
        {
            AddrNumHashFilter addrNumFilter = getAddressNumberHashFilter(rangeFilter.getHNR()); 
            SearchResult searchResult = getSearchResult();
            AddressPtrMap filteredAddrPtrMap = filterForAddressesWithMatchingRanges(
                searchResult.getAddressPtrMap(), getMatchedFieldID(), addrNumFilter);
            searchResult = filteredAddrPtrMap == null ? null : searchResult.copy(filteredAddrPtrMap);
            setSearchResult(searchResult);
            // False means nothing matched the house number and the search result is now null.
            return searchResult != null;
        }
        else
        {
            return true;
        }
    }

    AddrNumHashFilter getAddressNumberHashFilter(int addrNum)
    {
        return new AddrNumHashFilter(addrNum);
    }

    /**
     * Filter addresses for ranges that include the provided address number
     * 
     * @param addrPtrMap Map of AddressPtr associated with field type
     * @return new map of AddressPtr filtered for ranges that include the provided address number
     */
    private AddressPtrMap filterForAddressesWithMatchingRanges(AddressPtrMap addrPtrMap, int fieldID,
        AddrNumHashFilter addrNumFilter)
    {
        AddressPtrMap filteredMap = new AddressPtrMap();
        // Unlike the distance band filter, any negative field ID, not just -1, means all fields
        // here.
        if(fieldID > MATCH_ALL_AVAILABLE_FIELDS) //filter for only the specified field
        {
            List<AddressPtr> filteredAddrPtr = filterList(addrPtrMap, fieldID, addrNumFilter);
            if(filteredAddrPtr != null)
            {
                filteredMap.addAll(fieldID, filteredAddrPtr);
            }
        }
        else //filter through all the matching fields
        {
            for(int currFieldID : addrPtrMap.getFields())
            {
                List<AddressPtr> filteredAddrPtr = filterList(addrPtrMap, currFieldID, addrNumFilter);
                if(filteredAddrPtr != null)
                {
                    filteredMap.addAll(currFieldID, filteredAddrPtr);
                }
            }
        }
        return filteredMap.size() > 0 ? filteredMap : null; //NOTE: This method returns null if nothing survived the filter
    }



    private List<AddressPtr> filterList(AddressPtrMap addrPtrMap, int fieldID, AddrNumHashFilter addrNumFilter)
    {
        List<AddressPtr> currentList = addrPtrMap.find(fieldID);
        if (currentList != null)
        {
            List<AddressPtr> newList = new ArrayList<AddressPtr>(currentList.size());
            for (AddressPtr addrPtr : currentList)
            {
                if (addrNumFilter.allowAddressPtr(addrPtr))
                {
                    newList.add(addrPtr);
                }
            }
    
            // Returns null rather than an empty list so callers can skip adding empty fields.
            return newList.isEmpty() == true? null:newList;
        }
        else
        {
            return null;
        }
    }

    /**
     * @param searchResult the searchResult to set
     */
    void setSearchResult(SearchResult searchResult)
    {
        m_searchResult = searchResult;
    }
    
    /**
     * @param hnrObject the HNR Object to set
     */
    void setHNRObject(HNRObject hnrObject)
    {
        m_hnrObj = hnrObject;
    }

    
    @Override
    public String getHNRString()
    {
        return m_hnrObj == null? null:m_hnrObj.m_hnrStr;
    }
    
    void groupResultByArea(SearchResult searchResult, int fieldID)
    {
        // Rewrites the result's list in place, so anyone holding that list sees the change; each
        // pointer keeps its area and only its first address ID. Throws if the field has no list.
        List<AddressPtr> addrPtrList = searchResult.getAddressPtrMap().find(fieldID);
        int count = addrPtrList.size();
        for(int i = 0; i < count; i++)
        {
            AddressPtr addrPtr = addrPtrList.get(i);
            AddressPtr addrPtrCopy = new AddressPtr(addrPtr.getAreaID());
            addrPtrCopy.addAddressID(addrPtr.getFirstAddressID());
            addrPtrList.set(i, addrPtrCopy);
        }
    }

    HNRObject makeHNRObj(AddressSearchInternalResult addrSearchRes)
    {
        HNRObject hnrObj = null;

        if (!MMUtils.isEmpty(addrSearchRes.getHnr()))
        {
            hnrObj = new HNRObject(addrSearchRes.getHnr(), getStartingNumberPart(addrSearchRes.getHnr()));
        }
        return hnrObj;
    }
    
    private int getStartingNumberPart(String hnrStr)
    {
        // Leading digits only, e.g. "12B" gives 12; no digits or a value too large for an int
        // gives 0.
        String prefix = MMUtils.getStartingNumberPart(hnrStr);
        int hnr = 0;
        
        if(!MMUtils.isEmpty(prefix))
        {
            try
            {
                hnr = Integer.parseInt(prefix);
            }
            catch(NumberFormatException e)
            {
                // do nothing
            }
        }
        return hnr;
    }

    @Override
    public AddressMetaData getAddressMetaData()
    {
        return m_metaData;
    }


    @Override
    public boolean groupAreaRecords()
    {
        return m_groupAreaCands;
    }

    @Override
    public boolean hasPossibleResults()
    {
        return getSearchResult() != null;
    }
    
    static class HNRObject
    {
        final String m_hnrStr;
        final int m_hnr;

        HNRObject(String hnrStr, int hnr)
        {
            m_hnrStr = hnrStr;
            m_hnr = hnr;
        }
    }
}
