/*
 * Builds a bounded, filtered list of SimpleAddress candidates from an IAddressSearchResult under
 * the given constraints. The constructor seeds the list with any earlier candidates, derives a
 * fetch accuracy, then calls buildCandidateList, which takes one of two paths. With an origin and
 * distances it uses a distance-driven fetch that stops early once further results cannot beat the
 * kept ones. Otherwise it uses a plain fetch, or a rank-ordered one when the data has a rank
 * field. Both paths share the house-number and country filters, mutate m_candidates and
 * m_fetchAccuracy, and may write the optimal max distance back into the result.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.AddressSearchResult;
import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.IAddressSearchResult;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.dp.AddressUtil;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class WrappedSearchResult implements IWrappedSearchResult
{
    /**
     * Backs the iterator, count and candidateAt accessors; the distance path may replace it with a
     * new, trimmed list, so an iterator taken before that keeps the old list.
     */
    ArrayList<SimpleAddress> m_candidates; 

    private IAddressSearchResult m_result;
    IAutoSuggestConstraints m_constraints;
        
    
    /**
     * The declaration order matters: callers compare ordinals against PARTIAL_ACCURACY, so only
     * GAURANTEED_CLOSEST_ACCURACY and FULL_ACCURACY take the distance-driven fetch.
     */
    enum FETCH_ACCURACY {NO_ACCURACY, PARTIAL_ACCURACY, GAURANTEED_CLOSEST_ACCURACY, FULL_ACCURACY};
    private FETCH_ACCURACY m_fetchAccuracy = FETCH_ACCURACY.FULL_ACCURACY;
    
    // If we have space to grow the distance boundary when looking for addresses to candidates
    // then we will grow it by this amount to reduce the chances of having to increase it more than once
    // hence avoiding grabbing all the addresses on the DB
    static final int MAX_DISTANCE_HINT_FROM_CLOSEST = 50000;
    
    /**
     * Orders by ascending distance by truncating the difference to int, e.g. 120.7 vs 20.2 gives
     * 100; distances less than 1 apart compare as equal.
     */
    private class SimpleAddressComparator implements Comparator<SimpleAddress>
    {

        @Override
        public int compare( SimpleAddress o1, SimpleAddress o2 )
        {
            return (int)( o1.getDistance() - o2.getDistance() );
        }
        
    }
    
    /**
     * Delegates with no seed candidates, so the list starts empty.
     */
    public WrappedSearchResult( IAddressSearchResult result, IAutoSuggestConstraints constraints) {
    	 this(result, constraints, null);
    }
    
    public WrappedSearchResult( IAddressSearchResult result, IAutoSuggestConstraints constraints, List<SimpleAddress> existingCandidates ) {
      // m_result must be assigned before getFetchAccauracy runs, because that method reads the
      // field rather than a parameter.
      m_result = result;
      m_constraints = constraints;
      m_candidates = new ArrayList<SimpleAddress>();
      if (existingCandidates != null && !existingCandidates.isEmpty())
      {
          m_candidates.addAll(existingCandidates);
      }
        
      m_fetchAccuracy = getFetchAccauracy( constraints );
      
      buildCandidateList();
    }
        
    /**
     * Returns NO_ACCURACY if there is no origin point, no result, or the results carry no
     * distance. Otherwise it returns GAURANTEED_CLOSEST_ACCURACY when neither a bounding box nor a
     * search distance limits the search, and FULL_ACCURACY when either one is set.
     */
    private FETCH_ACCURACY getFetchAccauracy( IAutoSuggestConstraints constraints )
    {
        if (constraints.getOriginPoint() == null || m_result == null || !m_result.resultsHasDistance() )
        {
            return FETCH_ACCURACY.NO_ACCURACY;
        }
        
        FETCH_ACCURACY fetchAccuracy = FETCH_ACCURACY.FULL_ACCURACY;
        
        if (constraints.getBoundingBox() == null && constraints.getSearchDistance() == 0 )
        {
            fetchAccuracy = FETCH_ACCURACY.GAURANTEED_CLOSEST_ACCURACY;
        }
        
        return fetchAccuracy;
    }

    public IAddressSearchResult getAddressSearchResult() 
    {
        return m_result;
    }

    @Override
    public Iterator<SimpleAddress> getResultIterator()
    {
        return m_candidates.iterator();
    }
    
    @Override
    public int getCandidateCount()
    {
        return m_candidates.size();
    }
        
    
    @Override
    public SimpleAddress candidateAt( int i )
    {
        return m_candidates.get( i );
    }

    /**
     * Based on how the search was made and how many candidates are required ... build the candidate list
     */
    protected void buildCandidateList() 
    {
        // Without a result, the list stays as seeded.
        if( m_result == null )
        {
        	return;
        }

        // Only the remainder is fetched: with a limit of 10 and 3 seeded candidates, 7 more are
        // requested. If the seed already meets the limit, nothing is fetched; under
        // guaranteed-closest accuracy with any seed the limit is 0. A value of -1 skips this
        // adjustment.
        int max = calcNumCandidatesToGet( m_constraints,  m_fetchAccuracy);
        if( max != -1 ) 
        {
        	if( m_candidates.size() >= max )
        	{
                return;
        	}
        	max -= m_candidates.size();
        }

	    String filterCountry = null;
	    // Country filtering only applies when the dataset defines a country field; otherwise the
	    // input country is ignored.
	    if (m_result.getInputCountry() != null && dataContainsCountryField())
	    {
	        filterCountry = m_result.getInputCountry();
	    }

	    // Area results are compressed only for address dictionaries whose constraints ask for it.
	    boolean compress = m_result.isAddressDictionary() && m_constraints.isCompressAreaResults();

	    // For the two highest accuracies, results are read through the distance-aware iterator and
	    // the early-stopping fetch. Lower accuracies use the plain or ranked fetch.
	    if( m_fetchAccuracy.ordinal() > FETCH_ACCURACY.PARTIAL_ACCURACY.ordinal() )
        {
            Iterator<SimpleAddress> it = m_result.getResultIterator( compress, true );
            fetchAndBuildCandidates( max, m_fetchAccuracy, it, filterCountry );
        }
        else
        {
            Iterator<SimpleAddress> it = m_result.getResultIterator( -1, compress );
            fetchAndBuildCandidates( max, it, filterCountry);
        }
    }  
    
    
    /**
     * add to the candidate list that we have already built
     * @param it
     */
    protected void extendCandidateList( Iterator<SimpleAddress> it )
    {
        if( m_result == null )
        {
            return;
        }
        
        // The limit is recomputed from the constraints and is not reduced by the current list
        // size, unlike in buildCandidateList. It is 0 under guaranteed-closest accuracy once
        // candidates exist, which ends the call here.
        int max = calcNumCandidatesToGet( m_constraints,  m_fetchAccuracy);
        if( max <= 0)
        {
            return;
        }
	    String filterCountry = null;
	    if (m_result.getInputCountry() != null && dataContainsCountryField())
	    {
	        filterCountry = m_result.getInputCountry();
	    }

        // Unlike buildCandidateList, this also requires the results to carry distances before
        // taking the distance-driven fetch.
        if( m_result.resultsHasDistance() && m_fetchAccuracy.ordinal() > FETCH_ACCURACY.PARTIAL_ACCURACY.ordinal() )
        {
            fetchAndBuildCandidates( max, m_fetchAccuracy, it, filterCountry );
        }    
        else
        {
            fetchAndBuildCandidates( max, it, filterCountry );
        }
    }
    
    private boolean dataContainsRank()
    {
        // Casts the result to AddressSearchResult, so any other IAddressSearchResult
        // implementation throws ClassCastException here.
        return ( (AddressSearchResult) getAddressSearchResult()).getAutoSuggestHandler().getAddressMetaData().getFieldMap().containsKey(FieldType.RANK_FIELD_TYPE.getKey());
    }
    
    private boolean dataContainsCountryField()
    {
        return ( (AddressSearchResult) getAddressSearchResult() ).getAutoSuggestHandler().getAddressMetaData().getFieldMap().containsKey(FieldType.COUNTRY_FIELD_TYPE.getKey());
    }
        
    private void fetchAndBuildCandidates( int max, Iterator<SimpleAddress> it, String filterCountry )
    {
        // Ranked data takes the rank-ordered path entirely, and none of the code below runs.
        if (dataContainsRank())
        {
            fetchAndBuildRankedCandidates( max, it, filterCountry );
            return;
        }
        
        if( it != null )
        {
            int count = 0;
            // Only added candidates count toward max. A max of -1 fails the loop test, so nothing
            // is fetched on this path.
            while (it.hasNext() && count < max && max != -1)
            {
                boolean bAdd = false;
                SimpleAddress simpleAddress = it.next();
                // Addresses with a house-number match need an exact range match only when the
                // constraints demand it. Addresses without one are kept without that check.
                if( simpleAddress != null && simpleAddress.hnrMatched() )
                {
                    if( !m_constraints.isMustMatchAddressNumber() || isExactHNRMatch( simpleAddress ) ) 
                    {
                      bAdd = true;
                    }
                }
                else
                {
                    bAdd = true;
                }
                
                // The country filter runs last and overrides an earlier decision to add.
                if (filterCountry != null && !filterCountry.equals(simpleAddress.getFieldValue(FieldType.COUNTRY_FIELD_TYPE.getKey())))
                {
                  bAdd = false;
                }

                if (bAdd)
                {
                    m_candidates.add( simpleAddress );
                    ++count;
                }
            }
        }
    }
    
    /**
     * Builds the candidate list ordered by rank; addresses with field 24 are collected
     * separately and appended after the ranked ones.
     */
    private void fetchAndBuildRankedCandidates( int max, Iterator<SimpleAddress> it, String filterCountry )
    {            
        // Sized from the caller's max before max is raised below.
        List<RankSortingEntry> candidates = new ArrayList<RankSortingEntry>(max + 1);
        List<SimpleAddress> airportCandidates = null;
        List<SimpleAddress> otherCandidates = null;
        
        // The limit is raised to at least 10 and bounds each of the three lists separately, so up
        // to 3 × max addresses can be appended.
        if (max < 10)
            max = 10;
        airportCandidates = new ArrayList<SimpleAddress>(max + 1);
        otherCandidates = new ArrayList<SimpleAddress>(max + 1);
        
        if( it != null )
        {
            while(it.hasNext())
            {
                SimpleAddress address = it.next();
                boolean bAdd = true;
                // isExactHNRMatch may narrow the address's ranges to the single matching range as
                // a side effect.
                if (m_constraints.isMustMatchAddressNumber() && !isExactHNRMatch(address))
                {
                    bAdd = false;
                }
                
                // An address whose only field match is on field 16 is dropped.
                if (address.getFieldMatchInfos().size() == 1 && address.getFieldMatchInfos().containsKey(16))
                {
                    bAdd = false;
                }
                
                if (bAdd)
                {
                    FieldMatchInfo info = address.getFieldMatchInfo(16);
                    if (info != null)
                    {
                        // for fields with multiple values lets get the match string and see if it matches one of the other values...
                        String matchedString = info.getMatchedString();
                        int matchStringLen = info.getMatchedString().length(); 

                        int index = info.getMatchedValueNdx();
                        String originalMatch = StringNormalizer.normalise( address.getField( 16 ).get( index ) );
                        
                        // we want to get the index of the value which is equal to the matched string
                        if (matchStringLen != originalMatch.length())
                        {
                            bAdd = false;
                            List<String> values = address.getField( 16 );
                            for (int i = 0; i < values.size(); ++i)
                            {
                                if (index != i)
                                {
                                    String currentValue = StringNormalizer.normalise(values.get( i ));
                                    if (matchStringLen == currentValue.length() && matchedString.equals( currentValue ))
                                    {
                                        FieldMatchInfo updated = new FieldMatchInfo(info.getFieldID(), info.getMatchedString(), info.getMatchStartCharNdx(), i, info.getMatchedOrig());
                                        Map<Integer, FieldMatchInfo> infos = address.getFieldMatchInfos();
                                        // The old info is removed first so the updated one
                                        // replaces it rather than sitting alongside it.
                                        infos.remove( Integer.valueOf( 16 ) );
                                        address.addFieldMatchInfo(updated);
                                        bAdd = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
                
                if (filterCountry != null && !filterCountry.equals(address.getFieldValue(FieldType.COUNTRY_FIELD_TYPE.getKey())))
                {
                  bAdd = false;
                }
                
                if( bAdd )
                {
                    // Addresses with field 24 never enter the ranked list. They are kept only if
                    // field 24 itself was matched, and only up to max per group.
                    if( isAirport( address ) )
                    {
                        if (address.getFieldMatchInfo(24) != null && airportCandidates.size() < max)
                        {
                            airportCandidates.add( address );
                        }
                        continue;
                    }
                    else if (isOther( address ))
                    {
                        if (address.getFieldMatchInfo(24) != null && otherCandidates.size() < max)
                        {
                            otherCandidates.add( address );
                        }
                        continue;
                    }
                    RankSortingEntry entry = new RankSortingEntry( address );
                    // Binary search keeps the list in ascending rank. On an equal rank the new
                    // entry is inserted at the found index, ahead of that equal entry.
                    int loc = Collections.binarySearch( candidates, entry );
                    if( loc < 0 )
                    {
                        candidates.add( -1 * loc - 1, entry );
                    }
                    else                    
                    {
                        candidates.add( loc, entry );
                    }
                    // Dropping index max removes the highest rank: with max 10, an 11th entry
                    // pushes out the last.
                    if( candidates.size() > max )
                    {
                        candidates.remove( max );
                    }
                }
            }
                        
            // Final order is ranked entries, then the field-202 group, then the remaining field-24
            // group.
            for( RankSortingEntry entry : candidates )
            {
        	m_candidates.add( entry.getAddress() );
            }
            
            for (SimpleAddress address: airportCandidates)
                m_candidates.add(address);
            
            for (SimpleAddress address: otherCandidates)
                m_candidates.add(address);

        }
    }

    private boolean isAirport(SimpleAddress address)
    {
        // Both fields present counts as this group; field 24 without field 202 counts as isOther,
        // so the two are exclusive.
        if (address.getField(24) != null && address.getField(202) != null)
        {
            return true;
        }
        
        return false;
    }
    
    private boolean isOther(SimpleAddress address)
    {
        if (address.getField(24) != null && address.getField(202) == null)
        {
            return true;
        }
        return false;
    }
    /**
     * Check if the House Number exactly matches one of the address ranges;
     * on a match the address ranges are narrowed to the matching one.
     * 
     * @param simpleAddress
     * @return true if matched or if there is nothing to check
     */
    protected boolean isExactHNRMatch(SimpleAddress simpleAddress)
    {
        int matchedIndex = -1;
        List<SimpleRange> rangeListReturned = null;
        List<SimpleRange> rangeList = simpleAddress.getRanges();
        String hnrStr = simpleAddress.getHNR();
        boolean exactMatchFound = false;
        // With no ranges or no house number, there is nothing to check, and the address passes
        // unchanged.
        if (ListUtils.isEmpty(rangeList) || hnrStr == null)
        {
          // if there are no ranges (always return true)
          return true;
        }
  
        Iterator<SimpleRange> rangeIter = rangeList.iterator();
  
        while (rangeIter.hasNext())
        {
          boolean exactHNRMatch = false;
          SimpleRange range = rangeIter.next();
          // There are three cases. A purely numeric house number is matched by offset. An extended
          // form is matched by AddressUtil. Any other form is split into its numeric and remaining
          // parts.
          if (NumberUtils.isDigits(hnrStr))
          {
            int hnr = Integer.parseInt(hnrStr);
            exactHNRMatch = AddressUtil.getHNROffset(range, hnr) == 0;
            if (exactHNRMatch)
            {
              // a range with only one end set must match that end exactly
              if (range.getFrom() == null)
              {
                exactHNRMatch = hnrStr.equalsIgnoreCase(range.getTo());
              }
              if (range.getTo() == null)
              {
                exactHNRMatch = hnrStr.equalsIgnoreCase(range.getFrom());
              }
            }
          }
          else if (AddressUtil.isExtendedHnr(hnrStr))
          {
            if (StringUtils.isEmpty(range.getTo()))
            {
              exactHNRMatch = hnrStr.equalsIgnoreCase(range.getFrom());
            }
            else
            {
              exactHNRMatch = AddressUtil.possibleExtendedHNRExactMatch(range, hnrStr);
            }
          }
          else
          {
            int addressNumber = AddressUtil.getNumericAddressNumber(hnrStr);
            if (addressNumber != -1)
            {
              // Removes the first occurrence of the number's digits, e.g. "12B" with number 12
              // leaves "B", which must appear in either range end before the offset is tested.
              String alphaPart = hnrStr.replaceFirst(Integer.toString(addressNumber), "");
              if ((range.getFrom() != null && range.getFrom().toLowerCase().contains(alphaPart.toLowerCase())) ||
                  (range.getTo() != null && range.getTo().toLowerCase().contains(alphaPart.toLowerCase())))
              {
                exactHNRMatch = AddressUtil.getHNROffset(range, addressNumber) == 0;
              }
            }
          }
  
          // The first matching range wins: the address's ranges are replaced by a one-element list
          // and the scan stops. With no match, the ranges are left untouched and false is
          // returned.
          if (exactHNRMatch)
          {
            if (!exactMatchFound)
            {
              exactMatchFound = exactHNRMatch;
              rangeListReturned = new ArrayList<SimpleRange>();
              rangeListReturned.add(range);
              simpleAddress.setRanges(rangeListReturned);
              break;
            }
          }
        }
        
        return exactMatchFound;
    }
    
    private void fetchAndBuildCandidates( int max, FETCH_ACCURACY fetchAccuracy, Iterator<SimpleAddress> it, String filterCountry )
    {
        // Holds the distances of the closest kept candidates. Duplicate distances collapse, so it
        // can hold fewer than max entries.
        TreeSet<Integer> candDistances = new TreeSet<Integer>();
        // The post-trim size is the seed plus max plus one, e.g. 2 seeded and max 5 gives 8.
        int keep = m_candidates.size() + max + 1;
        
        int fetched = 0;
        if( it != null )
        {
        	while( it.hasNext())
            {
		boolean bAdd = false;
		SimpleAddress cand = it.next();

		if( cand != null && cand.hnrMatched() )
		{
		    if( !m_constraints.isMustMatchAddressNumber() || isExactHNRMatch( cand ) ) 
		    {
		        bAdd = true;
		    }
		}
		else
		{
		    bAdd = true;
		}
		
		if (filterCountry != null && !filterCountry.equals(cand.getFieldValue(FieldType.COUNTRY_FIELD_TYPE.getKey())))
                {
                  bAdd = false;
                }

		if( bAdd ) 
		{
		    m_candidates.add( cand );
		    
		    int candidateDistance = (int)cand.getDistance();
		    // Under guaranteed-closest accuracy, the first added candidate fixes the optimal max
		    // distance. Fetching stops once further results lie beyond it, and the candidate just
		    // added is kept.
		    if( !checkAndSetMaxRequiredDistance( fetchAccuracy, m_result, candidateDistance, m_candidates.size() ) ) 
		    {
		        break;
		    }
		    
		    ++fetched; // save some doing size
		    
		    // once max candidates have been fetched only keep going while closer ones may follow
		    if( fetched >= max )
		    {
		        adjustDistanceSet( candDistances, candidateDistance );
		        if( !fetchMoreFromMax( candDistances, m_result ) )
		        {
		            break;
		        }
		        m_result.setOptimalMaxDistance( candDistances.last() );
		    }
		    else
		    {
		        candDistances.add( candidateDistance);
		    }
		    // A hard cap that stops after more than 100, or twice the maximum candidate count if
		    // larger, regardless of distances.
		    if (fetched > Math.max(100, m_constraints.getMaxCandidates() * 2 ))
		        break;
		}
            } 
        }   
        
        
        int size = m_candidates.size();            
        // When area results are not compressed, duplicates with the same distance and toString are
        // merged. The list is then cut to the closest max + 1 plus the candidates held beforehand;
        // HashMap iteration order means the order is otherwise unspecified.
        if( !m_constraints.isCompressAreaResults() && size > keep )
        {
            Map<String, SimpleAddress> map = new HashMap<String, SimpleAddress>();
            Iterator<SimpleAddress> iterator = m_candidates.iterator(); 
            while (iterator.hasNext())
            {
                SimpleAddress addr = iterator.next();
                StringBuilder addresKeyBuilder = new StringBuilder();
                addresKeyBuilder.append( addr.getDistance() ).append( addr.toString() );
                map.put( addresKeyBuilder.toString(), addr );
            }
            
            m_candidates.clear();
            m_candidates.addAll( map.values() );
            
            size = m_candidates.size();
            if (size > keep)
            {
                Collections.sort( m_candidates, new SimpleAddressComparator() );
                m_candidates = new ArrayList<SimpleAddress>( m_candidates.subList( 0, keep ) );
            }
        }
    }


    /** 
     * For guaranteed closest accuracy, sets the optimal max distance from the first candidate
     * (at least MAX_DISTANCE_HINT_FROM_CLOSEST) and tells whether further results can still be wanted.
     */
    boolean checkAndSetMaxRequiredDistance( FETCH_ACCURACY fetchAccuracy, IAddressSearchResult result, int candDist, int candCount )
    {
        if ( fetchAccuracy != FETCH_ACCURACY.GAURANTEED_CLOSEST_ACCURACY )
        {
            return true;
        }
        
        int minFutherCandDist = result.getMinimumDistanceForFurtherResults();
        
        if (candCount == 1)
        {
            int minDist = Math.min( minFutherCandDist, candDist );
            
            // For example, a first candidate at 30000 with further results from 20000 gives a
            // minimum of 20000, below 50000, so the limit is 50000. A minimum of 70000 gives
            // 120000.
            int optimalMaxDistance = minDist < MAX_DISTANCE_HINT_FROM_CLOSEST ? MAX_DISTANCE_HINT_FROM_CLOSEST : minDist + MAX_DISTANCE_HINT_FROM_CLOSEST;
            
            result.setOptimalMaxDistance( optimalMaxDistance );
        }
        
        int optimalMaxDistance = result.getOptimalMaxDistance();
        if (minFutherCandDist  > optimalMaxDistance)
        {
            // no point fetching further we won't see any more cands we want
            return false;
        }
        
        return true;
    }

    /**
     * The set must be non-empty, since TreeSet.last throws NoSuchElementException otherwise. The
     * caller has always added a distance before calling.
     */
    boolean fetchMoreFromMax( SortedSet<Integer> currentCandDistances, IAddressSearchResult searchResult )
    {
        int furthestCandidateDistance = currentCandDistances.last();
        // further results are only worth fetching if they may be closer than the furthest kept candidate
        return searchResult.getMinimumDistanceForFurtherResults() <= furthestCandidateDistance;        
    }

    /**
     * Keeps the set at its size: a new closer distance replaces the current furthest one.
     */
    void adjustDistanceSet( TreeSet<Integer> currentCandDistances, int newCandDist  )
    {
        if( currentCandDistances.isEmpty() )
        {
            currentCandDistances.add( newCandDist );
        }
        else
        {
            int currentFurthestDist = currentCandDistances.last();
            if( newCandDist < currentFurthestDist )
            {
                // TreeSet.add returns false for a distance already present, so nothing is removed.
                // For example, {100,200,300} with 150 becomes {100,150,200}, while adding 200
                // leaves it as {100,200,300}.
                if( currentCandDistances.add( newCandDist ) )
                {
                    currentCandDistances.pollLast();
                }
            }
        }
    }

    
    /**
     * Defaults to 100 without constraints. PARTIAL_ACCURACY clamps twice the maximum candidate
     * count into 100..200, so 30 gives 100, 80 gives 160 and 150 gives 200. Guaranteed-closest
     * asks for the maximum candidate count only while the list is empty and 0 afterwards. Any
     * other accuracy uses the maximum candidate count directly.
     */
    private int calcNumCandidatesToGet( IAutoSuggestConstraints constraints,  FETCH_ACCURACY fetchAccuracy  )
    {
        int max = 100;

        
        if( constraints != null )
        {
            if( fetchAccuracy == FETCH_ACCURACY.PARTIAL_ACCURACY  )
            {
                max = Math.min( 200, Math.max( 100, 2*constraints.getMaxCandidates() ) );
            }
            else if( fetchAccuracy == FETCH_ACCURACY.GAURANTEED_CLOSEST_ACCURACY )
            {
                if (m_candidates.size() > 0)
                {
                 // we can only say that one point is guaranteed closest ...
                    max = 0;
                }
                else
                {
                    max = constraints.getMaxCandidates();
                }
            } 
            else
            {
                max = constraints.getMaxCandidates();
            }
        }
        
        
        
        return max;
    }
    
    /**
     * Wraps an address with its parsed rank so ranked candidates sort ascending. A missing or
     * non-numeric rank becomes Integer.MAX_VALUE and sorts last.
     */
    private static class RankSortingEntry implements Comparable<RankSortingEntry>
    {
        private Integer m_rank;
        private SimpleAddress m_address;
        
        public RankSortingEntry(SimpleAddress address )
        {
            m_address = address;
            String s = address.getFieldValue( FieldType.RANK_FIELD_TYPE.getKey() );
            if (s != null)
            {
                try
                {
                    m_rank = Integer.parseInt( address.getFieldValue( FieldType.RANK_FIELD_TYPE.getKey() ) );  
                }
                catch ( NumberFormatException NFEx)
                {
                    m_rank = Integer.MAX_VALUE;   
                }
            }
            else
                m_rank = Integer.MAX_VALUE;
            
        }
        
        @Override
        public int compareTo(RankSortingEntry entry)
        {
            return Integer.compare( m_rank, entry.getRank() );
        }
        
        public SimpleAddress getAddress()
        {
            return m_address;
        }
        
        public int getRank()
        {
            return m_rank;
        }
    }
}
