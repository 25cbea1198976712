/*
 * Narrows an AddressPtrMap to the entries a SearchRequest permits, checking in turn field type,
 * area and each address pointer. filter walks every field-type entry and drops types that are not
 * allowed or are ignored. For each pointer left, the area must pass the explicit allowed-pointer
 * map, any extra area filters and the SearchAreas; then the extra pointer filters run and the
 * address IDs are cut down to those allowed for that area. The same type and area rules are
 * exposed to readers through getAddressIDReadingFilter and readArea, so values read later are
 * screened exactly as filter would screen them.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.IAddressPtrFilter;
import com.zalberio.mapmarker.autosuggest.dp.IAddressPtrMapReadingFilter;
import com.zalberio.mapmarker.autosuggest.dp.IAreaIDReadingFilter;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.INodeValueFilter;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddressPtrFilter implements INodeValueFilter<AddressPtrMap>, IAddressPtrMapReadingFilter,
    IAreaIDReadingFilter
{
    private static final Logger LOG = LoggerFactory.getLogger(AddressPtrFilter.class);

    /**
     * When null every field type passes this check; otherwise only listed types pass, and the
     * ignore set is still applied on top.
     */
    private List<Integer> m_allowedTypes;

    /**
     * Smaller structure for user provided list of allowed areas and address ids
     */
    private Map<Integer, List<AddressPtr>> m_allowedAreaAddressPtrMap;

    /**
     * field types to ignore, taken from the search request
     */
    private Set<Integer> m_ignoreTypes;

    /**
     * Converted collection helper class for various structure for user provided
     * list of allowed areas
     */
    private SearchAreas m_allowedAreas;

    /**
     * Used for incoming additional filters
     */
    private List<IAddressPtrFilter> m_additionalFilters;
    /**
     * The constructor never sets this; it stays null, meaning no extra area checks, until
     * setAdditionalAreaFilters is called.
     */
    private List<IAreaIDReadingFilter> m_additionalAreaFilters;

    /**
     * Construct a new instance of IAddressPtrFilter with whatever filter
     * criteria can be derived from the provided SearchRequest
     *
     * @param sr
     * @param allowedAreas
     */
    public AddressPtrFilter(SearchRequest sr, SearchAreas allowedAreas)
    {
        m_allowedTypes = sr.getAllowedTypes();
        m_allowedAreas = allowedAreas;
        // Always leaves a non-null set, which lets allowType use it without a null check.
        createIgnoreTypes(sr);
        // With no allowed pointer list in the request the map stays null, which turns off both the
        // area-key check in allowArea and the ID narrowing in filterAddressPtr.
        setAllowedAddressPtrs(sr);
        setAdditionalFilters(sr.getAdditionalFilters());
    }

    /**
     * creates the ignore list from the search request
     *
     * @param sr
     */
    private void createIgnoreTypes(SearchRequest sr)
    {
        List<Integer> list = sr.getIgnoreTypes();
        if (list != null)
        {
            m_ignoreTypes = new HashSet<Integer>(list);
        }
        else
        {
            m_ignoreTypes = new HashSet<Integer>();
        }

    }

    private void setAllowedAddressPtrs(SearchRequest sr)
    {
        List<AddressPtr> allowedAddrPtrList = sr.getAllowedAddrPtrList();
        if (allowedAddrPtrList != null)
        {
            m_allowedAreaAddressPtrMap = new HashMap<Integer, List<AddressPtr>>();
            addToAreaAddressPtrMap(m_allowedAreaAddressPtrMap, allowedAddrPtrList);
        }
    }

    /**
     * Groups pointers by area ID, so pointers in areas 5, 5 and 9 become {5: [a, b], 9: [c]};
     * several entries for one area are all kept, in order, for filterAddressIds.
     */
    private void addToAreaAddressPtrMap(Map<Integer, List<AddressPtr>> map, Iterable<AddressPtr> allowedAddressPtr)
    {
        for (AddressPtr addrPtr : allowedAddressPtr)
        {
            List<AddressPtr> areaAddrPtrList = map.get(addrPtr.getAreaID());

            if (areaAddrPtrList == null)
            {
                areaAddrPtrList = new ArrayList<AddressPtr>(2);
                map.put(addrPtr.getAreaID(), areaAddrPtrList);
            }

            areaAddrPtrList.add(addrPtr);
        }
    }

    @Override
    public AddressPtrMap filter(AddressPtrMap v)
    {
        Map<Integer, List<AddressPtr>> filteredMap = new HashMap<Integer, List<AddressPtr>>();
        AddressPtrMap filteredAddrPtrMap = null;

        // An empty input returns null, the same as when every entry is filtered away, so callers
        // see null rather than an empty map.
        if (v.size() > 0)
        {
            for (Map.Entry<Integer, List<AddressPtr>> entry : v.getEntrySet())
            {
                int fieldID = entry.getKey();
                if (allowType(fieldID))
                {
                    List<AddressPtr> filteredList = filterAddressPtrs(entry.getValue());
                    // Entries whose pointers all fail are dropped, so the result holds only
                    // non-empty lists.
                    if (!filteredList.isEmpty())
                    {
                        filteredMap.put(fieldID, filteredList);
                    }
                }
                else
                {
                    if(LOG.isDebugEnabled())
                        LOG.debug("filtered out by field type: " + (entry.getValue() == null ? "" : Arrays.toString(entry.getValue().toArray())));
                }
            }

            if (!filteredMap.isEmpty())
            {
                filteredAddrPtrMap = new AddressPtrMap();
                filteredAddrPtrMap.setMap(filteredMap);
            }
        }

        return filteredAddrPtrMap;
    }

    private List<AddressPtr> filterAddressPtrs(List<AddressPtr> addrPtrList)
    {
        int size = addrPtrList.size();
        // Starting capacity only: lists longer than 30 get their full size, shorter ones half, so
        // 10 pointers start at 5 and 40 at 40; the list grows as needed.
        List<AddressPtr> filteredList = new ArrayList<AddressPtr>(size > 30 ? size : addrPtrList.size() / 2);
        for (AddressPtr ptr : addrPtrList)
        {
            AddressPtr addrPtr = ptr;
            // Area checks come first, so the extra pointer filters only ever see pointers in
            // allowed areas.
            if (allowArea(addrPtr.getAreaID()))
            {
                addrPtr = filterAddressPtr(addrPtr);

                if (addrPtr != null)
                {
                    filteredList.add(addrPtr);
                }
            }
            else
            {
                if(LOG.isDebugEnabled())
                    LOG.debug("filtered out by search area: " + ptr);
            }
        }
        return filteredList;
    }

    /**
     *
     * @param addrPtr
     * @return filtered addrPtr or null if filtered out completely
     */
    private AddressPtr filterAddressPtr(AddressPtr addrPtr)
    {
        if (checkAdditionalFilters(addrPtr))
        {
            // Allow the address which falls with-in the specified area id
            List<AddressPtr> allowedAddrPtrList = m_allowedAreaAddressPtrMap == null ? null :
                    m_allowedAreaAddressPtrMap.get(addrPtr.getAreaID());
            // allowArea has already rejected areas missing from a non-null map, so this list is
            // null only when the map itself is null, and the pointer then passes unchanged.
            if (allowedAddrPtrList != null)
            {
                addrPtr = filterAddressIds(addrPtr, allowedAddrPtrList);
            }
        }
        else
        {
            addrPtr = null;
        }
        return addrPtr;
    }

    /**
     *
     * @param addrPtr
     * @param allowedAddrPtrList
     * @return filtered AddressPtr
     */
    private AddressPtr filterAddressIds(AddressPtr addrPtr, List<AddressPtr> allowedAddrPtrList)
    {
        AddressPtr filteredAddressPtr = null;
        // The first intersection becomes the result and each later one is merged into it with
        // combine, so an area listed several times contributes the IDs matched by every one of its
        // allowed pointers.
        for (AddressPtr allowedAddrPtr : allowedAddrPtrList)
        {
            AddressPtr filterPtr = addrPtr.getIntersectingAddressIDs(allowedAddrPtr);
            if (filteredAddressPtr == null)
            {
                filteredAddressPtr = filterPtr;
            }
            else
            {
                filteredAddressPtr.combine(filterPtr);
            }
        }
        return filteredAddressPtr;
    }

    private boolean allowType(int type)
    {
        // A type must be in the allowed list, when there is one, and not in the ignore set; with
        // allowed [1, 2] and ignored {2}, only type 1 passes.
        boolean allowed = (m_allowedTypes == null) ? true : m_allowedTypes.contains(type);

        if (allowed)
        {
            allowed = !m_ignoreTypes.contains(type);
        }

        return allowed;
    }

    private boolean allowArea(int areaID)
    {
        // Checks run in a fixed order: explicit allowed areas, then extra area filters, then
        // SearchAreas; the first one that fails rejects the area.
        if (m_allowedAreaAddressPtrMap != null)
        {
            if (!m_allowedAreaAddressPtrMap.containsKey(areaID))
            {
                return false;
            }
        }

        if (!checkAdditionalAreaFilters(areaID))
        {
            return false;
        }

        if (m_allowedAreas != null)
        {
            if (!m_allowedAreas.containsArea(areaID))
            {
                return false;
            }
        }

        return true;
    }

    private boolean checkAdditionalAreaFilters(int areaID)
    {
        List<IAreaIDReadingFilter> filters = getAdditionalAreaFilters();

        // A null filter list counts as no filters.
        int s = filters == null ? 0 : filters.size();

        for (int i = 0; i < s; i++)
        {
            if (!filters.get(i).readArea(areaID))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public IAreaIDReadingFilter getAddressIDReadingFilter(int fieldID)
    {
        // Handing back this filter makes the reader screen area IDs with the same rules filter
        // uses; null rejects the whole field type.
        return allowType(fieldID) ? this : null; //area ids are screened by readArea
    }

    @Override
    public boolean readArea(int areaID)
    {
        return allowArea(areaID);
    }

    private boolean checkAdditionalFilters(AddressPtr addrPtr)
    {
        List<IAddressPtrFilter> filters = getAdditionalFilters();

        // A null or empty list lets every pointer through.
        if (!ListUtils.isEmpty(filters))
        {
            for (IAddressPtrFilter filter : filters)
            {
                if (!filter.allowAddressPtr(addrPtr))
                    return false;
            }
        }

        return true;
    }

    /**
     * @param additionalFilters the additionalFilters to set
     */
    public void setAdditionalFilters(List<IAddressPtrFilter> additionalFilters)
    {
        m_additionalFilters = additionalFilters;
    }

    /**
     * @return the additionalFilters
     */
    public List<IAddressPtrFilter> getAdditionalFilters()
    {
        return m_additionalFilters;
    }


    /**
     * Must be called separately after construction for any extra area filters to take part in
     * allowArea.
     */
    public void setAdditionalAreaFilters(List<IAreaIDReadingFilter> areaFilters)
    {
        m_additionalAreaFilters = areaFilters;
    }

    public List<IAreaIDReadingFilter> getAdditionalAreaFilters()
    {
        return m_additionalAreaFilters;
    }

    public SearchAreas getAllowedAreas()
    {
        return m_allowedAreas;
    }

    @Override
    public String toString()
    {
        return "addressPtrFilter";
    }
}
