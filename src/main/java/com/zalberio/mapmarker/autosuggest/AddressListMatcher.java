/*
 * Scans a list of addresses with the inherited match test and records the position of each one
 * that matches, so callers can then ask whether anything matched, which positions did and how
 * many. The recorded positions are replaced on every scan, so itemsMatched, getMatchedItemIndexes
 * and getMatchSize describe only the most recent call to doesItemMatchedInList.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressListMatcher extends FieldValueMatcher
{
    private List<Integer> matchedItemNdxs;

    public AddressListMatcher(int matchedFieldID, String matchedStr)
    {
        super(matchedStr, matchedFieldID, false);
    }

    public boolean doesItemMatchedInList(List<? extends InternalSimpleAddress> internalSimpleAddrList)
    {
        // Cleared first so a null or empty list leaves nothing behind from an earlier scan; a
        // prior scan that matched index 2 followed by an empty list makes getMatchSize return 0.
        matchedItemNdxs = null;
        
        boolean isItemMatchedInList = false;
        if(null == internalSimpleAddrList)
            return isItemMatchedInList;
        
        int count = internalSimpleAddrList.size();
        if(count > 0)
        {
            matchedItemNdxs = new ArrayList<Integer>(count);
            for(int itemNdx = 0; itemNdx < count; itemNdx++)
            {
                if(match(internalSimpleAddrList.get(itemNdx)))
                    matchedItemNdxs.add(itemNdx);
            }
            if(!matchedItemNdxs.isEmpty())
                isItemMatchedInList = true;
        }
        
        return isItemMatchedInList;
    }
    
    public boolean itemsMatched()
    {
        return matchedItemNdxs != null && !matchedItemNdxs.isEmpty();
    }
    
    public List<Integer> getMatchedItemIndexes()
    {
        if(matchedItemNdxs == null)
            return Collections.emptyList();
        return matchedItemNdxs;
    }

    public int getMatchSize()
    {
        return matchedItemNdxs == null ? 0 : matchedItemNdxs.size();
    }
}
