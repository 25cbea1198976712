/*
 * Gathers GNAF metadata for one AUS candidate, then copies it into that candidate's additional
 * fields as named strings. The constructor reads the candidate's segment and picks a range: the
 * matched range, else the closest range, else, when the segment itself has no valid reliability,
 * the first range found by a two-pass search over both sides. From the chosen range it prefers the
 * values of the matched or closest range unit and falls back to range values. It then fills any
 * remaining gaps from the segment. addInfoDataIntoAdditionalFields writes what was gathered, and
 * the int getters expose the numbers or their init defaults.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_Segment;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.AUS.utils.GNAFAddressClass;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AUS_GNAFInfoData {
	private static final String KEY_GNAF_PID = "GNAF_PID";
	private static final String KEY_MESH_BLOCK = "MESH_BLOCK_ID";
	private static final String KEY_GNAF_CONFIDENCE = "GNAF_CONFIDENCE";
	private static final String KEY_GNAF_RELIABILITY = "GNAF_RELIABILITY";
	private static final String KEY_GNAF_GEOCODE_LEVEL = "GNAF_GEOCODE_LEVEL";
	private static final String KEY_LOT_NUMBER = "LOT_NUMBER";
	private static final String KEY_LOT_PREFIX = "LOT_PREFIX";
	private static final String KEY_LOT_SUFFIX = "LOT_SUFFIX";

	private static final int MAX_ABBR_FOR_STATE = 3;

	/**
	 * The numeric copies keep their init defaults when nothing valid was found, while the matching
	 * string forms stay null.
	 */
	private int m_confidence;
	private int m_reliability;
	private int m_geocodeLevel;
	
	private String m_confidenceStr;
	private String m_reliabilityStr;
	private String m_geocodeLevelStr;
	private String m_meshBlockIDStr;
	private String m_gnafIDStr;
	private String m_lotNumberStr;
	private String m_lotNumberPrefixStr;
	private String m_lotNumberSuffixStr;
	private String m_primaryPIDStr;

	/**
	 * Set only by the fallback range search; after a matched or closest range they stay -1.
	 */
	private int m_segmentSide;
	private int m_rangeIndex;
	private String m_geoContainment;
	private String m_geoFeature;
	private GNAFAddressClass m_addressClass;
	
	private String m_SA1Str;
	private String m_parcelID;
	private String m_pbKey;
	
	public AUS_GNAFInfoData(AUS_InternalCandidateAddress cand) {
		// init must run first so the numbers hold their defaults when the segment is null or
		// carries no data.
		init();
		
		AUS_Segment segment = (AUS_Segment) cand.getSegment();
		if ( segment != null ) {	
		
			if (!StringUtils.isEmpty(segment.getMeshBlockId())) {
				this.m_meshBlockIDStr = segment.getMeshBlockId();
			}

			// Found candidate has matching range
			if (cand.hasMatchingRange()) {

				// The matched side selects the range list and the matched range number indexes
				// into it.
				List rangeList = segment.getRanges(cand.getSegmentSide());
				AUS_Range range = (AUS_Range) rangeList.get(cand.getMatchedRangeNumber());

				this.m_geoContainment = range.getGeoContainment() ? "YES" : "NO";
				this.m_geoFeature = range.getGeoFeature();

				setGnafMetaData( range );
			} else if (cand.hasClosestRange()) {

				List rangeList = segment.getRanges(cand.getClosestSegmentSide());
				AUS_Range range = (AUS_Range) rangeList.get(cand.getClosestRangeNumber());

				this.m_geoContainment = range.getGeoContainment() ? "YES" : "NO";
				this.m_geoFeature = range.getGeoFeature();

				setGnafMetaData( range );
			} else if ( ! segment.hasValidReliability() ){
				boolean bFoundValidRange = findFirstValidRangeForGNAFMetadataFromSegment(segment, true);
				if ( ! bFoundValidRange ) {
					bFoundValidRange = findFirstValidRangeForGNAFMetadataFromSegment(segment, false);
				}
				if ( bFoundValidRange ){

					// From a range found this way, only reliability and the lot parts are taken,
					// not confidence, level or PIDs.
					AUS_Range range = (AUS_Range) segment.getRangeAt( m_rangeIndex, m_segmentSide );
					if ( range.hasValidReliability() ) {
						this.m_reliability = range.getReliability();
						this.m_reliabilityStr = String.valueOf( m_reliability );
					}
					m_lotNumberStr = range.getLotNumber();
					m_lotNumberPrefixStr = range.getLotPrefix();
					m_lotNumberSuffixStr = range.getLotSuffix();
				}
			}
			
			// Segment reliability fills in only when no range supplied one; it never applies after
			// the fallback search, since that branch runs only when the segment's reliability is
			// invalid.
			if ( this.m_reliabilityStr == null && segment.hasValidReliability() ) {
				this.m_reliabilityStr = String.valueOf( segment.getReliability() );
				this.m_reliability = segment.getReliability();
			}

			// A range value of "YES" is kept, but "NO" or no value is replaced by the segment's
			// containment, so the field is never null once a segment exists.
			if ( ! "YES".equals( this.m_geoContainment ) ) {
				this.m_geoContainment = segment.getGeoContainment() ? "YES" : "NO";
			}

			if ( null == this.m_geoFeature ) {
				this.m_geoFeature = segment.getGeoFeature();
			}

			if ( segment.getSA1() != null )
			{
				m_SA1Str = segment.getSA1();
			}
		}
	}
	
	
	// Searches side 0 first, then side 1
	private boolean findFirstValidRangeForGNAFMetadataFromSegment( Segment segment, boolean bRangeOnly ) {
		
		// Works by side effect on m_rangeIndex and m_segmentSide. For example, nothing qualifying
		// on side 0 and index 2 qualifying on side 1 gives side 1, index 2. With no match at all,
		// m_rangeIndex ends at -1 and m_segmentSide is unchanged.
		m_rangeIndex = findFirstValidRangeForGNAFMetadata(segment.getRanges(0), bRangeOnly);
		if (m_rangeIndex != -1) {
			m_segmentSide = 0;
			return true;
		} 
		
		m_rangeIndex = findFirstValidRangeForGNAFMetadata(segment.getRanges(1), bRangeOnly);
		if (m_rangeIndex != -1) {
			m_segmentSide = 1;
			return true;
		}
		return false;
	}
	private int findFirstValidRangeForGNAFMetadata(List ranges, boolean bRangeOnly) {
		
		// A null or empty list counts as no match.
		if ((ranges == null) || (ranges.size() ==0))
			return -1;
		
		for (int index = 0; index < ranges.size(); index++) {
			AUS_Range range = (AUS_Range) ranges.get(index);
			
			// A range qualifies only with valid reliability; in unit mode, ranges without units
			// are skipped.
			if ( range.hasValidReliability() ) {
				
				if ( bRangeOnly ){
					if ( range.hasValidConfidence() 
						&& range.hasValidGeocodeLevel() ) {
						return index;
					}
				} else {
					List rangeUnits = range.getRangeUnits();
					if ((rangeUnits == null) || (rangeUnits.size() ==0))
						continue;
					
					Iterator iter = rangeUnits.iterator();
					while ( iter.hasNext() ){
						AUS_RangeUnit rangeUnit = (AUS_RangeUnit)iter.next();
						if ( rangeUnit.hasValidConfidence()
								&& rangeUnit.hasValidGeocodeLevel() ) {
							return index;
						}
					}
				}
			}
		}
		
		return -1;
	}
	
	private void setGnafMetaData( AUS_Range range ) {
		// Unit values are applied first, and the checks below fill confidence, geocode level, PIDs
		// and address class only where these are still null, so a unit's values win. Reliability,
		// when valid, and the lot parts always come from the range. Without any unit, parcel ID
		// and PB key come from the range.
		if ( range.hasMatchingRangeUnit() ) {
			RangeUnit rangeUnit = range.getRangeUnitAt( range.getMatchingRangeUnit() );
			setGnafMetaData( (AUS_RangeUnit) rangeUnit );
		} else if (range.hasClosestRangeUnit()) {
			RangeUnit rangeUnit = range.getRangeUnitAt( range.getClosestRangeUnit() );
			setGnafMetaData( (AUS_RangeUnit) rangeUnit );													
		} else {
			m_parcelID = range.getParcelID();
			m_pbKey = range.getPBKey();
		}
		
		if ( this.m_confidenceStr == null && range.hasValidConfidence() ) {
			this.m_confidenceStr = String.valueOf(range.getConfidence());
			this.m_confidence = range.getConfidence();
		}
		if (  this.m_geocodeLevelStr == null && range.hasValidGeocodeLevel() ) {
			this.m_geocodeLevelStr = String.valueOf(range.getGeocodeLevel());
			this.m_geocodeLevel = range.getGeocodeLevel();
		}
		if ( range.hasValidReliability() ) {
			this.m_reliabilityStr = String.valueOf(range.getReliability());				
			this.m_reliability = range.getReliability();
		}								
		if ( this.m_gnafIDStr == null && range.getPID() != 0 ) {
			// A PID of 0 counts as absent; other PIDs are formatted by intToLeadingZeroString with
			// width 9.
			this.m_gnafIDStr =StringUtilities.intToLeadingZeroString(9, range.getPID());
		}
		if ( this.m_primaryPIDStr == null && range.getPrimaryPID() != 0 ) {
			this.m_primaryPIDStr =StringUtilities.intToLeadingZeroString(9, range.getPrimaryPID());
		}
		
		m_lotNumberStr = range.getLotNumber();
		m_lotNumberPrefixStr = range.getLotPrefix();
		m_lotNumberSuffixStr = range.getLotSuffix();
		
		if ( this.m_addressClass == null ) {
			this.m_addressClass = range.getAddressClass();
		}
	}

	private void setGnafMetaData( AUS_RangeUnit rangeUnit ) {
		
			// Each value is taken only when it is valid or nonzero, but parcel ID and PB key are
			// copied as they are, even when null, replacing any earlier values.
			if ( rangeUnit.hasValidConfidence() ){
				this.m_confidenceStr = String.valueOf(rangeUnit.getConfidence());
				this.m_confidence = rangeUnit.getConfidence();
			}
			if ( rangeUnit.hasValidGeocodeLevel() ) {
				this.m_geocodeLevelStr = String.valueOf(rangeUnit.getGeocodeLevel());
				this.m_geocodeLevel = rangeUnit.getGeocodeLevel();				
			}
			if ( rangeUnit.getPID() != 0 ) {
				this.m_gnafIDStr = StringUtilities.intToLeadingZeroString(9, rangeUnit.getPID());
			}
			if ( rangeUnit.getPrimaryPID() != 0 ) {
				this.m_primaryPIDStr =StringUtilities.intToLeadingZeroString(9, rangeUnit.getPrimaryPID());
			}
			
			if ( rangeUnit.getAddressClass() != null ) {
				this.m_addressClass = rangeUnit.getAddressClass();
			}
			
			this.m_parcelID = rangeUnit.getParcelID();
			this.m_pbKey = rangeUnit.getPBKey();
	}

		
	public void addInfoDataIntoAdditionalFields(CandidateAddress cand) {
		// A null candidate, or a candidate without an additional-fields map, gets nothing written.
		if (cand == null) {
			return;
		}
		
		HashMap fields = cand.getAdditionalFields();
		if (fields == null) {
			return;
		}
		
		// Using map+key should avoid duplicate entries
		String gnafString = AUS_AddressUtils.buildGnafPIDString( m_gnafIDStr, cand.getAreaName1() );
		// Because addKeyValuePairIntoMap removes the key before it skips an empty value, these
		// unguarded calls clear any older entry when the gathered value is null or empty. The keys
		// guarded by null checks further down keep an older entry instead.
		addKeyValuePairIntoMap(fields,  KEY_GNAF_PID, gnafString );
		addKeyValuePairIntoMap(fields,  KEY_MESH_BLOCK, m_meshBlockIDStr);
		addKeyValuePairIntoMap(fields,  KEY_GNAF_CONFIDENCE, m_confidenceStr);
		addKeyValuePairIntoMap(fields,  KEY_GNAF_RELIABILITY, m_reliabilityStr);
		addKeyValuePairIntoMap(fields,  KEY_GNAF_GEOCODE_LEVEL, m_geocodeLevelStr);
		addKeyValuePairIntoMap(fields,  "GNAF_PRINCIPAL_PID", AUS_AddressUtils.buildGnafPIDString( m_primaryPIDStr, cand.getAreaName1() ) );

		// Joins prefix, number and suffix; the key is written only when the combination is
		// non-null.
		String lotstr = AUS_AddressUtils.combineNonNullStrings( m_lotNumberPrefixStr, m_lotNumberStr, m_lotNumberSuffixStr );		
		if ( lotstr != null ) {
			addKeyValuePairIntoMap(fields,  KEY_LOT_NUMBER, lotstr);					
		}
		
                addKeyValuePairIntoMap(fields,  "GEOCONTAINMENT", m_geoContainment);
                if ( m_geoFeature != null ){
                  addKeyValuePairIntoMap(fields,  "GEOFEATURE", m_geoFeature);
                }

                if ( m_addressClass != null ){
                  addKeyValuePairIntoMap(fields,  "GNAF_ADDRESS_CLASS", m_addressClass.getAddressClass());
                }
                
		if ( m_pbKey != null ) {
		  addKeyValuePairIntoMap(fields,  "PB_KEY", m_pbKey);
		}
          

		if ( m_SA1Str != null ) {
			addKeyValuePairIntoMap(fields,  "GNAF_SA1", m_SA1Str);
		}

		if ( m_parcelID != null ) {
			addKeyValuePairIntoMap(fields,  "GNAF_PARCEL_ID", m_parcelID);
		}
		
	}

	public int getConfidence() {
		return m_confidence;
	}

	public int getReliability() {
		return m_reliability;
	}

	public int getGeocodeLevel() {
		return m_geocodeLevel;
	}

	/**
	 * Side and index reflect only the fallback search, and otherwise still hold -1.
	 */
	public int getSegmentSide() {
		return m_segmentSide;
	}

	public int getRangeIndex() {
		return m_rangeIndex;
	}

	private void init() {
		m_confidence = -2;
		m_reliability = 127;
		m_geocodeLevel = 0;
		m_segmentSide = -1;
		m_rangeIndex = -1;
	}


	/**
	 * Ignores an empty key; otherwise it drops any existing entry and puts the value only when
	 * non-empty, so calling it with key GNAF_SA1 and a null value leaves the map without GNAF_SA1.
	 */
	private static void addKeyValuePairIntoMap( HashMap map, String key, String value ) {
		if (StringUtils.isEmpty( key ) ) {
			return;
		}
		if ( map.containsKey( key )) {
			map.remove( key );
		}
		if ( StringUtils.isEmpty( value ) ){
			return;
		}
		map.put(key, value);
	}

	/**
	 * Compares the numbers and the listed strings with null-safe StringUtils.equals, and the
	 * address class by reference; the lot parts and PB key take no part.
	 */
	public boolean equals( AUS_GNAFInfoData other ) {
	  return ( this.m_confidence == other.m_confidence &&
	      this.m_reliability == other.m_reliability &&
	      this.m_geocodeLevel == other.m_geocodeLevel &&
	      StringUtils.equals( this.m_gnafIDStr, other.m_gnafIDStr ) &&
	      StringUtils.equals( this.m_meshBlockIDStr, other.m_meshBlockIDStr ) &&
	      StringUtils.equals( this.m_primaryPIDStr, other.m_primaryPIDStr ) &&
	      StringUtils.equals( this.m_geoContainment, other.m_geoContainment ) &&
	      StringUtils.equals( this.m_geoFeature, other.m_geoFeature ) &&
	      this.m_addressClass == other.m_addressClass &&
	      StringUtils.equals( this.m_SA1Str, other.m_SA1Str  ) &&
	      StringUtils.equals( this.m_parcelID, other.m_parcelID  )  
	     );
	}
}
