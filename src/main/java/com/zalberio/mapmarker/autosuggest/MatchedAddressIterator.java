package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressUtil;
import com.zalberio.mapmarker.autosuggest.dp.CategoryInfoManager;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Iterator for {@link SimpleAddress}.
 *
 */
class MatchedAddressIterator extends ReadOnlyIterator<SimpleAddress> {

    private static final Logger LOG = LoggerFactory.getLogger(MatchedAddressIterator.class.getName());

    private final Iterator<SimpleAddress> m_internalItr;
    private final AddressSearchInternalResult m_addrSearchIntRes;
    private final int m_max;
    private int m_fetched;
    private SimpleAddress m_next;

    /** matcher used to find which address field matched the prefix */
    private final AddressFieldPrefixMatcher m_addrFieldPrefixMatcher;

    private final IAddressFilter m_addrFilter;

    /** Keeps track of the last address for group area canidates only.
      */
    private SimpleAddress m_lastAddress;

    private String m_searchString;

    /**
     * Sets the category fields in each returned address.
     */
    private CategoryInfoManager m_categoryManager;

    /**
     * Constructor.
     * @param addrItr Iterator of simple address.
     * @param addrSearchIntRes Address search internal result.
     * @param addrFilter address filter.
     * @param maxRequired Max results returned.
     * @param addrFieldPrefixMatcher used to compute where the matched address from prefix (so we can use to highlight matched address).
     * @param searchString search string
     * @param catInfoManager category info manager.
     */
    MatchedAddressIterator(final Iterator<SimpleAddress> addrItr, final AddressSearchInternalResult addrSearchIntRes,
            final IAddressFilter addrFilter,
            final int maxRequired,
            final AddressFieldPrefixMatcher addrFieldPrefixMatcher,
            final String searchString,
            final CategoryInfoManager catInfoManager) {
        this.m_internalItr = addrItr;
        this.m_addrSearchIntRes = addrSearchIntRes;
        this.m_max = maxRequired;
        this.m_addrFieldPrefixMatcher = addrFieldPrefixMatcher;
        this.m_addrFilter = addrFilter;
        this.m_searchString = searchString;
        this.m_categoryManager = catInfoManager;
        // The first address is looked up here, so constructing the iterator already reads the
        // underlying iterator and runs updateAddress, which mutates addresses.
        init();
    }

    void init() {
        this.m_next = getNext();
    }

    int getMax() {
        return m_max;
    }

    /**
     * Returns whether there are more matches.
     * @return true if has more matches.
     */
    @Override
    public boolean hasNext() {
        return m_next != null;
    }

    /**
     * Returns the next address.
     * @return {@link SimpleAddress} next element.
     * @exception NoSuchElementException if no more element.
     */
    @Override
    public SimpleAddress next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        SimpleAddress curr = this.m_next;
        // Look ahead before returning, so hasNext() keeps reflecting whether another accepted
        // address exists.
        this.m_next = getNext();
        return curr;
    }

    /**
     * Gets next simple address.
     * @return {@link SimpleAddress} next address.
     */
    private SimpleAddress getNext() {
        SimpleAddress addr = null;
        Iterator<SimpleAddress> internalIt = getInternalIterator();
        // The limit is checked once, before skipping, so rejected addresses never count toward
        // m_fetched.
        if (canGetMore(internalIt)) {
            do {
                // not an address found
                if (!internalIt.hasNext()) {
                    // The underlying iterator ran out while skipping rejects; addr is null here
                    // because the loop only repeats on null.
                    return addr;
                }

                addr = internalIt.next();
                addr = updateAddress(addr);

            } while (addr == null);
            // Counts only accepted addresses. With max 3, three accepted addresses end the
            // iteration however many were skipped.
            m_fetched++;
        }
        return addr;
    }

    /**
     * Can get more addresses.
     * @return True if get more, otherwise false.
     */
    private boolean canGetMore(Iterator<SimpleAddress> it) {
        if (it.hasNext()) {
            int max = getMax();
            // Any negative max means no limit. A max of 0 returns nothing.
            return (max > -1) ? m_fetched < max : true;
        }
        return false;
    }

    /**
     * Updates the simple address.
     * Copy all relevant info from search internal result to simple address.
     * @param addr SimpleAddress
     * @return SimpleAddress. if return null, means this is a group cand address (not a home)
     */
    SimpleAddress updateAddress(SimpleAddress addr) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("updateAddress(" + addr + ")");
        }

        IAddressFilter addrFilter = getAddressFilter();

        // the address meta data used for search and retrieval
        AddressMetaData metaData = addrFilter.getAddressMetaData();
        // if we group area records
        boolean groupAreaRecords = addrFilter.groupAreaRecords();

        AddressSearchInternalResult addrSearchIntRes = getAddressSearchInternalResult();

        CategoryInfoManager catInfoManager = getCategoryInfoManager();
        if (catInfoManager != null) {
            catInfoManager.setCategoryFieldsInAddress(addr);
        }

        // If last search was a pseudo search, it may have matched against prefix.
        if (addrSearchIntRes.isPsuedoResult()) {
            // For a pseudo result, an address with no field matching the prefix is dropped before
            // any further work.
            int matchedField = checkAndUpdateWithPrefixMatch(addr, addrSearchIntRes);
            // no field matched the prefix: skip this address
            if (matchedField < 0) {
                return null;
            }
        }

        // Match infos cover the whole result chain, so they are added after the prefix match info
        // recorded above.
        addr.addFieldMatchInfos(processFieldMatchInfos(addr, addrSearchIntRes));

        // set format fields and pattern (from search result)
        addr.setStreetFormatFields(metaData.getStreetFormatFields());
        addr.setLastlineFormatFields(metaData.getLastlineFormatFields());
        addr.setStreetFormatFieldsPattern(metaData.getStreetFormatPattern());
        addr.setLastlineFormatFieldsPattern(metaData.getLastLinetFormatPattern());
        addr.setMatchScore(addrSearchIntRes.getMatchWeight()); // set weight

        // in group area, HNR filtering not needed
        if (groupAreaRecords) {
            // Grouping may return null for a repeat of the previous grouped address, or leave no
            // area fields; either way the address is skipped.
            addr =  groupAreaCands(addr, metaData);

            if (null == addr || addr.getFields().isEmpty()) {
                return null;
            }
        } else {
            String hnr = addrFilter.getHNRString();

            // update hnr. for any extended HNR field, filter those which do not match.
            if (hnr != null && addr.hnrMatched()) {
                // Only extended house numbers are checked against the first range; a plain number
                // is set without that check.
                if (AddressUtil.isExtendedHnr(hnr)) {
                    if (!AddressUtil.possibleExtendedHNRMatch(addr.getFirstRange(), hnr)) {
                        return null;
                    }
                }

                addr.setHNR(hnr);
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("updateAddress("+ addr + "): done");
        }

        return addr;
    }

    /**
     * Checks and update simple address with prefix match.
     * We need to do this because pseudo search only looks at matching prefix, we want to compute
     * what portion of the dat matched against the prefix.
     * @param addr simple Address
     * @param addrSearchIntresult Addr Search Internal result
     * @return matched fiedl ID or -1 if no matched found
     */
    int checkAndUpdateWithPrefixMatch(SimpleAddress addr, AddressSearchInternalResult addrSearchIntresult) {
        int matchedField = -1;

        if (addrSearchIntresult.isPsuedoResult()) {
            // retrieve the original input used to search against prefix
            FieldMatchInfo fieldMatchInfo = getAddressPrefixMatcher().getMatchedFieldInfo(addr, addrSearchIntresult.getPreviousResult().getSearchWordEnd());
            if (fieldMatchInfo != null) {
                addr.addFieldMatchInfo(fieldMatchInfo);
                return fieldMatchInfo.getFieldID();
            }
        }
        return matchedField;
    }

    /**
     * Gets address filter.
     * @return {@link IAddressFilter}
     */
    IAddressFilter getAddressFilter() {
        return m_addrFilter;
    }

    /**
     * Gets address search internal result.
     * @return address search internal result
     */
    AddressSearchInternalResult getAddressSearchInternalResult() {
        return m_addrSearchIntRes;
    }

    /**
     * Gets the address prefix matcher.
     * @return the address prefix matcher
     */
    AddressFieldPrefixMatcher getAddressPrefixMatcher() {
        return m_addrFieldPrefixMatcher;
    }

    /**
     * Gets search string.
     * @return search string.
     */
    String getSearchString() {
        return m_searchString;
    }

    /**
     * Gets internal iterator.
     * @return iterator
     */
    Iterator<SimpleAddress> getInternalIterator() {
        return m_internalItr;
    }

    /**
     * Get the searched characters in the main field.
     * NOTES:
     * 1) For main field input, we store the input string as is and pass this input
     * down to all the matched field result. So <tt>searchInput.getStdString()</tt>
     * returns the whole input, not what we wish.
     * 2) If one of the last word alternatives is the roman numeral 10,
     * the search end is extended to the full search string.
     * @param result Address Search Internal Result
     * @param mainSearchStr search string used to match against main field
     * @param searchStart The start position of the matched string
     * @return Matched string of main field
     */
    private String getSearchedChars(AddressSearchInternalResult result, String mainSearchStr, int searchStart) {
        SearchInput searchInput = result.getSearchInput();
        String searchFullString = "";
        // For main-field input the standardized string is the whole input, so the caller's main
        // search string is used instead.
        if (searchInput.isMainFieldInput()) {
            searchFullString = mainSearchStr;
        } else {
            searchFullString = searchInput.getStdString();
        }

        int searchLen = searchFullString.length();
        if (searchStart < searchLen) {
            int matchEnd = result.getSearchWordEnd();
            if (searchInput != null && searchInput.getLastWordAlts() != null && searchInput.getLastWordAlts().length > 0) {
                String[] altArray = result.getSearchInput().getLastWordAlts();
                for (int i = 0; i < altArray.length; i++) {
                    // Any last-word alternative that reads as the roman numeral 10 extends the
                    // match to the end of the input.
                    if (10 == RomanNumeral.getNumber(altArray[i])) {
                        matchEnd =  searchLen;
                    }
                }
            }
            return searchFullString.substring(searchStart, ((matchEnd > searchLen) ? searchLen : matchEnd)).trim();
        }
        return "";
    }

    /**
     * Processes matched address fields.
     * @param addr simple Address
     * @param addrSearchIntRes Search Internal Results
     * @return field match infos
     */
    List<FieldMatchInfo> processFieldMatchInfos(SimpleAddress addr, AddressSearchInternalResult addrSearchIntRes) {
        AddressFieldPrefixMatcher addrFieldPrefixMatcher = getAddressPrefixMatcher();

        List<FieldMatchInfo> fieldMatchInfos = new ArrayList<FieldMatchInfo>(5);
        // Holds true only for the first, newest result; older results ask for a full match when
        // picking the field value index.
        AddressSearchInternalResult currResult = addrSearchIntRes.isPsuedoResult() ?
                addrSearchIntRes.getPreviousResult() :  addrSearchIntRes;
        // matched prefix
        boolean last = true;

        String searchStr = getSearchString();
        while (currResult != null) {
            AddressSearchInternalResult prevResult = currResult.getPreviousResult();
            SearchInput searchInput = currResult.getSearchInput();

            int matchStart = AddressSearchHandler.calculateLastSearchWordEnd(prevResult, searchInput);
            String searchChars = getSearchedChars(currResult, searchStr, matchStart);

            String matchedChars = currResult.getMatchedString();
            // index of the matched value within the field
            int matchedValueNdx = getMatchingFieldValueIndex(addr, currResult.getMatchedFieldType(), matchedChars == null ? searchChars : matchedChars, !last, addrFieldPrefixMatcher);

            // we need to check the HNR field matches in one of the range
            boolean isHnrField = currResult.getMatchedFieldType() == 4;

            // does not have matched yet
            boolean hasHnrMatch = false;

            if (isHnrField) {
                boolean rangeMatched = false;

                // set only if the HNR has valid match
                for (SimpleRange range : addr.getRanges()) {
                    rangeMatched = range.isInputNumberMatched();
                    if (rangeMatched) {
                        break;
                    }
                }

                // A house-number field is recorded only if it equals the address HNR or some range
                // flagged the input number as matched.
                hasHnrMatch = searchChars.equals(addr.getHNR()) || rangeMatched;
            }

            if (!isHnrField || hasHnrMatch) {
                FieldMatchInfo fieldMatchInfo = new FieldMatchInfo(currResult.getMatchedFieldType(), searchInput.getInputField(), searchChars, matchStart, matchedValueNdx);
                fieldMatchInfos.add(fieldMatchInfo);
                // update the lowest matched in the hiearachy included all inferred fields.
                addr.setLowestMatchedFieldInAddrHierarchy(currResult.getMatchedFieldType());
            }

            currResult = prevResult;
            last = false; // the rest are not last
        }

        return fieldMatchInfos;
    }

    /**
     * Gets matching index within a field with multiple values stored.
     * @param addr simple address
     * @param matchField Matched address field type
     * @param prefixChars matched prefix chars
     * @param matchFully flag to indicate if match fully
     * @param addrFieldPrefixMatcher address field prefix matcher
     * @return index within the field's multi-values of the pratial item that matches the perfix charts
     */
    private int getMatchingFieldValueIndex(SimpleAddress addr, final int matchField, String prefixChars, boolean matchFully, AddressFieldPrefixMatcher addrFieldPrefixMatcher) {
        List<String> fieldValues = addr.getField(matchField);

        int ndx = 0;

        if (fieldValues != null && fieldValues.size() > 1) {
            ndx = addrFieldPrefixMatcher.getMatchingPrefixFieldNdx(fieldValues, prefixChars, matchFully);
        }
        return ndx;
    }


    /** Process address for update so only top-level data is returned.
     * @param addr the simple address to update
     * @param metaData the {@link AddressMetaData} for the address
     * @return null if this was a repeated instance of an address into an
     * area for example
     */
    private SimpleAddress groupAreaCands(SimpleAddress addr, AddressMetaData metaData) {
	Map<Integer,List<String>> fields = addr.getFields();

	// remove all non-area data
	Iterator<Map.Entry<Integer, List<String>>> fieldIT = fields.entrySet().iterator();
	while (fieldIT.hasNext()) {
	    if (!metaData.isAreaField(fieldIT.next().getKey())) {
		fieldIT.remove();
	    }
	}

	// remove the housenumber
	if (addr.getHNR() != null) {
	    addr.setHNR(null);
	}

	// loop through the priority list removing any lower level data
	// until the first field the address matched on
	List<Integer> areaNamePriorityList = metaData.getAreaFieldPriorityList();

	// Drops priority-list fields until the first one the address matched on; that field and any
	// after it are kept.
	for (Integer fieldID : areaNamePriorityList) {
	    if (addr.matchedOnField(fieldID)) {
		break;
	    }
	    fields.remove(fieldID);
	}


	if ((m_lastAddress != null) && (m_lastAddress.hasSameAddressFields(addr))) {
	    // the last address matched this one - this is ok if it's another home at that addr
	    // not ok if we're matching grouped cands for area matching
	    addr = null;
	} else {
	    // Only accepted addresses become the comparison base, so a run of duplicates is all
	    // compared against the first of the run.
	    m_lastAddress = addr;
	}

	if (addr != null) {
	    addr.setIsAreaAddressGroup(true);
	    // A grouped area address has no house number or ranges; both are cleared.
	    addr.setRanges(null);
	}

	return addr;
    }

    /** Set the {@link CategoryInfoManager} to handle category fields */
    void setCategoryInfoManager(CategoryInfoManager catManager) {
        m_categoryManager = catManager;
    }

    /** Gets Category info manager for this search.
     * @return CategoryInformationManager
     */
    CategoryInfoManager getCategoryInfoManager() {
        return m_categoryManager;
    }

}
