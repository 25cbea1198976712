/*
 * Wraps a street address for scoring. The constructor copies the street's basic fields, keeps it
 * as the internal address, and builds one InternalScoringRange per range; each of those wraps its
 * own units, giving a three-level tree of scoring items. The combined scores, search words, parsed
 * address and flags are all filled in from outside through setters; this class stores them but
 * computes none of them. Country, language, dictionary number and additional-field offset are read
 * through to the wrapped street. A key/value map holds extra per-address data.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InternalScoringAddress extends ScoringItem
{
	// ranges for this address
	private InternalScoringRange[] m_ranges;

	/**
	 * Both combined scores are stored exactly as their setters receive them; nothing here derives
	 * them.
	 */
	private double m_combinedPostalScore;
	private double m_combinedStreetScore;
	private int m_dictionaryUsagePriority;
	
	private List<AddressWord> m_searchWords;
	
	private ParsedAddress parsedAddress;
	
	private boolean m_ignoreRangeLevel;
	
	// shared empty map until the first entry is added
	private Map<String, Object> m_additionalInfoMap = Collections.emptyMap();
	
	private boolean	S3CheckedStatus;
	private boolean	 S3;
	private boolean S8;	
	private int adjustedEndValForHnr;
	private InternalScoringAddress secondaryStreetAddress;

public InternalScoringAddress getSecondaryStreetAddress() {
		return secondaryStreetAddress;
	}

public void setSecondaryStreetAddress(InternalScoringAddress secondaryStreetAddress) {
		this.secondaryStreetAddress = secondaryStreetAddress;
	}

protected InternalScoringAddress()
	{
	}
	
	/**
	 * Builds the scoring tree from a street address: each InternalRangeAddress in the street's
	 * range list becomes an InternalScoringRange, whose constructor in turn wraps that range's
	 * units. Entries are fetched by index, so the range list must hold at least getRangeCount()
	 * entries.
	 */
	public InternalScoringAddress(InternalStreetAddress address)
	{
		// copy the basic Address fields
		copy(address);
			
		// keep a reference to the internal address
		setInternalAddress(address);
			
		// set the list of ranges
		int rangeCount = address.getRangeCount();
		// With no ranges, m_ranges stays null; getRangeCount then reports 0 and getRanges returns
		// null.
		if (rangeCount > 0)
		{
			m_ranges = new InternalScoringRange[rangeCount];
					
			List<InternalRangeAddress> internalRangeList = address.getRangeList();
			
			for (int i = 0; i < rangeCount; i ++)
			{
				m_ranges[i] = new InternalScoringRange(internalRangeList.get(i));
			}
		}
	}
	
	public int getDictionaryUsagePriority()
	{
		return m_dictionaryUsagePriority;
	}
	
	public void setDictionaryUsagePriority(int priority)
	{
		m_dictionaryUsagePriority = priority;
	}
	
	public int getAddressType()
	{
		return getInternalAddress().getAddressType();
	}
	
	public int getRangeCount()
	{
		// A null array counts as zero ranges. This covers both a street without ranges and an
		// object made by the protected constructor.
		return (m_ranges == null) ? 0 : m_ranges.length;
	}

	public InternalScoringRange getRangeAt(int ndx)
	{
		// Example: with 2 ranges, index 2 or -1 throws with the message "Range count is 2".
		if (ndx < 0 || ndx >= getRangeCount())
		{
			throw new IndexOutOfBoundsException("Range count is " + getRangeCount());
		}
		
		return m_ranges[ndx];
	}
	
	public InternalScoringRange[] getRanges()
	{
		return m_ranges;
	}
	
	public void setRanges(InternalScoringRange[] ranges)
	{
		m_ranges = ranges;
	}
	
	public InternalScoringRange getMatchedRange()
	{
		// Only the first range is examined. Null is returned when there are no ranges or when that
		// first range is not a close match, even if a later range is.
		if (getRangeCount() > 0)
		{
			InternalScoringRange range = getRangeAt(0);
			if (range.isCloseMatch() == true)
			{
				return range;
			}
		}
		
		return null;
	}

	public void setCombinedPostalScore(double score)
	{
		m_combinedPostalScore = score;
	}
	
	public double getCombinedPostalScore()
	{
		return m_combinedPostalScore;
	}
	
	public void setCombinedStreetScore(double score)
	{
		m_combinedStreetScore = score;
	}
	
	public double getCombinedStreetScore()
	{
		return m_combinedStreetScore;
	}
	
	public InternalStreetAddress getInternalStreetAddress()
	{
		// The cast holds for objects built by the public constructor, which stores an
		// InternalStreetAddress; a null internal address yields null.
		return (InternalStreetAddress)getInternalAddress();
	}
	
	public String getCountry()
	{
		InternalStreetAddress internalAddress = (InternalStreetAddress)getInternalAddress();
		
		return (internalAddress == null)
		? null
		: internalAddress.getCountry();
	}
	
	public String getLanguage()
	{
		InternalStreetAddress internalAddress = (InternalStreetAddress)getInternalAddress();
		
		return (internalAddress == null)
		? null
		: internalAddress.getLanguage();
	}
	
	public int getDictionaryNumber()
	{
		return getInternalAddress().getDictionaryNumber();
	}
	
	public long getAdditionalFieldsOffset()
	{
		// -1 signals that there is no internal address or that it carries no additional fields;
		// otherwise the offset comes from the street's AdditionalFields.
		long offset = -1;
		
		InternalStreetAddress internalAddress = (InternalStreetAddress)getInternalAddress();
		
		if (null != internalAddress)
		{
			AdditionalFields addFields = internalAddress.getAdditionalFields();
			
			if ( null != addFields )
			{
				offset = addFields.getOffset(); 
			}
		}	

		return offset;
	}
	
	public void addSearchWord(AddressWord word)
	{
		// The list is created on the first word, so getSearchWords returns null until then. Words
		// keep insertion order, and duplicates are kept.
		if (m_searchWords == null)
		{
			m_searchWords = new ArrayList<AddressWord>(5);
		}
		
		m_searchWords.add(word);
	}
	
	public List<AddressWord> getSearchWords()
	{
		return m_searchWords;
	}
	
	public void setParsedAddress(ParsedAddress pAddr)
	{
		this.parsedAddress = pAddr;
	}
	
	public ParsedAddress getParsedAddress()
	{
		return this.parsedAddress;
	}
	
	public void setIsS3(boolean flag) {
		S3 = flag;
	}

	public boolean isS3() {
		return S3;
	}

	public void setS3CheckedStatus(boolean flag) {
		S3CheckedStatus = flag;
	}

	public boolean getS3CheckedStatus() {		
		return S3CheckedStatus;
	}
	
	public void setIsS8(boolean flag) {
		S8 = flag;
	}

	public boolean isS8() {
		return S8;
	}
	
	public void setAdjustedEndValForHnr(int val) {
		adjustedEndValForHnr = val;	
	}
	
	public int getAdjustedEndValForHnr(){
		return adjustedEndValForHnr;
	}

	public String toString()
	{
		// The output starts with two blank lines, then the class name, the internal address, and
		// one search word per line. A missing address or word list prints as "none".
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder builder = new StringBuilder();
					
		builder.append(lineSeparator);
		builder.append(lineSeparator);
					
		builder.append(getClass().getSimpleName());
		builder.append(lineSeparator);
		
		
		builder.append("internalAddress: ");
		builder.append(getInternalAddress() == null ? "none" : getInternalAddress());
		builder.append(lineSeparator);
		

		builder.append("searchWords: ");
		
		if (getSearchWords() != null)
		{	
			for (AddressWord word : getSearchWords())
			{
				builder.append(word.toString());
				builder.append(lineSeparator);
			}
		} else {
			builder.append("none");
			builder.append(lineSeparator);
		}
	
		return builder.toString();
	}

	public boolean getIgnoreRangeLevel()
	{
		return m_ignoreRangeLevel;
	}
	
	public void setIgnoreRangeLevel(boolean flag)
	{
		m_ignoreRangeLevel = flag;
	}
	
	// attaches an arbitrary value to this address under the given key
	public void setAdditionalInfo(String key, Object info)
	{
		// Identity check against the shared empty map installed at construction. The first write
		// swaps in a private HashMap, because the shared empty map rejects put; later writes reuse
		// that HashMap.
		if (m_additionalInfoMap == Collections.EMPTY_MAP)
		{
			m_additionalInfoMap = new HashMap<String, Object>();
		}
		
		m_additionalInfoMap.put(key, info);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getAdditionalInfo(String key)
	{
		// Returns null for an unknown key. The cast is unchecked, so a value of another type fails
		// with ClassCastException only where the caller uses it as T.
		return (T)m_additionalInfoMap.get(key);
	}
}
