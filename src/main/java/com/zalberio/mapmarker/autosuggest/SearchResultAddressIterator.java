/*
 * Walks the address pointers held by one search result and fetches each address through a data
 * reader. It yields only addresses the address filter accepts, each stamped with its distance to
 * the request's search point. Iteration has two levels: an outer iterator over field-keyed
 * pointers and an inner iterator over the area and address id pairs of the current pointer. The
 * next address is fetched one step ahead, starting in the constructor, so hasNext only checks
 * whether that lookahead is null. Read failures surface as DataFetchException.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.IDataReader;
import com.zalberio.mapmarker.autosuggest.exception.DataFetchException;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.ReadOnlyIterator;
import com.zalberio.mapmarker.autosuggest.utils.SubLevelIterator;
import com.zalberio.mapmarker.autosuggest.utils.quadtree.Rectangle;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Provides an iterator over SearchResult's internal AddressPtrMap address pointer set - and obtains various address results using {@link IDataReader} object.
 * This iterator will match fetched addresses based on 'address filter' (IAddressFilter) object.   
 */
public class SearchResultAddressIterator extends ReadOnlyIterator<SimpleAddress> {
	private final SearchResult m_searchResult;
	private final IDataReader m_dataSetReader;
	private final int m_max;
	/**
	 * Stays null when the result has no map or the filtered field is absent, which makes the whole
	 * iterator empty.
	 */
	private Iterator<SubLevelIterator.Pair<Integer, AddressPtr>> m_addrPtrEnIt = null;
	/**
	 * Set to null once no pointers remain, and that is what ends the outer loop in setNextAddress.
	 */
	private Iterator<SubLevelIterator.Pair<Integer, Integer>> m_addrIt;
	private SimpleAddress m_nextAddress = null;
	private int m_fetched = 0;
	private IAddressFilter m_addrFilter;
	
	public SearchResultAddressIterator(SearchResult sr, IAddressFilter filter, IDataReader dataSetReader, int max) {
		m_searchResult = sr; 
		m_addrFilter = filter;
		m_dataSetReader = dataSetReader;
		m_max = max;
		init();
	}
	
	/**
	 * The outer iterator must exist before the first inner one is taken, and the first lookahead
	 * address can only be fetched after both.
	 */
	void init() {
		setAddressPtrMapIt();
		setNextAddressPtrIt();
		try {
			setNextAddress();
		} catch (IOException ioe) {
			throw new DataFetchException(ioe);
		}
	}
	
	private boolean setAddressPtrMapIt() {
		AddressPtrMap item = getSearchResult().getAddressPtrMap();
		if (item != null) {
			int fetchFieldID = getAddressFilter().getMatchedFieldID();
			// A negative field id means no field restriction, so every field of the map is walked;
			// otherwise only the pointer list for that one field is used.
			if (fetchFieldID <= -1) {
				m_addrPtrEnIt = SubLevelIterator.getMapIterator(item.getMap());
				return true;
			}
			List<AddressPtr> addrPtrList = item.find(fetchFieldID);
			if (addrPtrList != null) {
				Map<Integer, List<AddressPtr>> map = new HashMap<>(1);
				map.put(fetchFieldID, addrPtrList);
				m_addrPtrEnIt = SubLevelIterator.getMapIterator(map);
				return true;
			}
		}
		return false;
	}

	private void setNextAddressPtrIt() {
		m_addrIt= null;
		if (m_addrPtrEnIt != null && canFetchMore() && m_addrPtrEnIt.hasNext()) {
			SubLevelIterator.Pair<Integer, AddressPtr> addrPtrPair = m_addrPtrEnIt.next();
			m_addrIt = addrPtrPair.getValue().iterator();
		}
	}
	
	private boolean canFetchMore() {
		// Zero or a negative max means unlimited. With max 3, fetching stops once three addresses
		// have been accepted, and rejected ones don't count.
		return m_max <= 0 || m_fetched < m_max;
	}

	private boolean setNextAddress() throws IOException {
		m_nextAddress = null;
		IAddressFilter addrFilter = getAddressFilter();
		IDataReader dataReader = getDataReader();
		while(m_addrIt != null) {
			while(m_addrIt.hasNext() && canFetchMore()) {
				SubLevelIterator.Pair<Integer, Integer> areaAddressPair = m_addrIt.next();
				SimpleAddress addr = dataReader.getAddress(areaAddressPair.getKey(), areaAddressPair.getValue(), addrFilter.getRangeFilter());
				
				if (addr != null ) {
					if (addrFilter.acceptAddress(addr)) {
						calculateDistance(addr);
						m_nextAddress = addr;
						m_fetched++;
						return true;
					}
				}
			}
			// The current pointer is exhausted or the max is reached, so the loop moves on to the
			// next pointer.
			setNextAddressPtrIt();
		}
		return false;
	}
	
	@Override
	public boolean hasNext() {
		return m_nextAddress != null;
	}

	@Override
	public SimpleAddress next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		SimpleAddress addr = m_nextAddress;
		try {
			setNextAddress();
		} catch (Exception e) {
			throw new DataFetchException(e);
		}
		return addr;
	}
	
	void calculateDistance(SimpleAddress addr) {
		double[] searchPoint = getSearchPoint();
		// Stays -0.0 when there is no search point, or when the address has neither a point
		// geometry nor bounds.
		double distance = -0.0 ;
		if (searchPoint != null) {
			double[] geom = addr.getGeomtry();
			if (geom != null) {
				distance = GeomUtil.getDistance(searchPoint, geom);
			} else {
				Rectangle bounds = addr.getBounds();
				if (bounds!= null) {
					distance = GeomUtil.getDistance(searchPoint, bounds);
				}
			}
		}
		addr.setDistance(distance);
	}

	public double[] getSearchPoint() {
		SearchRequest req = getSearchRequest();
		return req.getSearchPoint();
	}
	
	private SearchRequest getSearchRequest() {
		return getSearchResult().getSearchRequest();
	}
	
	SearchResult getSearchResult() {
		return m_searchResult;
	}
	
	IAddressFilter getAddressFilter() {
		return m_addrFilter;
	}
	
	IDataReader getDataReader() {
		return m_dataSetReader;
	}
}
