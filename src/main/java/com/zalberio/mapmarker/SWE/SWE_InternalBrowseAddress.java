/*
 * Swedish browse address that turns into a candidate or a printable street line and fills in
 * missing area names from map data. When the parent holds no value, the four area name getters
 * fall back to the first segment. toCandidateAddress reads those getters to copy area names onto
 * the candidate, along with the first segment's left postcode and generic field 4 as main address.
 * getStreetBasedIdentifier caches a StreetBasedIdentifier whose equals and hashCode compare
 * dictionary number, street and segment block offsets and the range offsets of every segment.
 * Identifiers built from the same stored street and ranges therefore compare equal.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class SWE_InternalBrowseAddress extends InternalBrowseAddress {
	
	/**
	 * Built on the first call to getStreetBasedIdentifier and reused afterwards.
	 */
	private StreetBasedIdentifier m_identifier = null;
	
	
	public SWE_InternalBrowseAddress(Address address) {
		super(address);
	}

	public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) {
		CandidateAddress candidate = super.toCandidateAddress(parsed, constraints);
		// inject area names...
		Segment segment = getSegmentCount() > 0 ? getSegmentAt(0) : null; // first segment
		candidate.setAreaName1(getAreaName1());
		candidate.setAreaName2(getAreaName2());
		candidate.setAreaName3(getAreaName3());
		candidate.setAreaName4(getAreaName4());
		if (segment != null) {
			candidate.setPostCode1(segment.getLeftPostCode1());
		}
		String postcode = candidate.getPostCode1();
		postcode = SWE_AddressUtils.adjustPostCodeFormatting(postcode, postcode);
		candidate.setPostCode1(postcode);
		
		// Generic field 4, when set, overrides the main address. All generic and additional fields
		// are cleared afterwards, so none of them reach the returned candidate.
		if (candidate.getGenericField4() != null){
			candidate.setMainAddress(candidate.getGenericField4());
		}
		
		candidate.setAdditionalFields(null);
		candidate.setGenericField1(null);
		candidate.setGenericField2(null);
		candidate.setGenericField3(null);
		candidate.setGenericField4(null);

		return candidate;
	}	
	
	public StreetBasedIdentifier getStreetBasedIdentifier(){
		// Segments are copied into an array on the first call only; segments added or changed
		// afterwards are not reflected in the cached identifier.
		if ( m_identifier == null ){
			StreetCandidateAddress streetCand = getStreetCandidateAddress();
			int segmentCount = getSegmentCount();
			Segment[] segments = new Segment[segmentCount];
			for( int index = 0; index < segmentCount; index++ ){
				segments[ index ] = getSegmentAt( index );
			}
			m_identifier = new StreetBasedIdentifier( streetCand.getDictionaryNumber(),
					streetCand.getStreetOffset(), streetCand.getSegmentBlockOffset(), segments );
		}
		return m_identifier;
	}

	public int getDictionaryNumber() {
		return getStreetCandidateAddress().getDictionaryNumber();
	}

	/**
	 * Key for a browsed street: dictionary number, street offset, segment block offset and, per
	 * segment, the offsets of its ranges on sides 0 and 1. equals ignores all other range and
	 * segment data.
	 */
	public static class StreetBasedIdentifier {
		private int m_dictNum;
		private long m_streetOffset;
		private long m_blockSegmentOffset;
		private Segment[] m_segments;

		private StreetBasedIdentifier(int dictNum, long streetOffset, long blockSegmentOffset, Segment[] segments) {
			m_dictNum = dictNum;
			m_streetOffset = streetOffset;
			m_blockSegmentOffset = blockSegmentOffset;
			m_segments = segments;
		}

		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			final StreetBasedIdentifier that = (StreetBasedIdentifier) o;

			if (m_dictNum != that.m_dictNum) return false;
			if (m_streetOffset != that.m_streetOffset) return false;
			if (m_blockSegmentOffset != that.m_blockSegmentOffset) return false;
			// Segments are compared by position, so the same segments in another order are
			// unequal.
			if (m_segments.length != that.m_segments.length) return false;
			for (int index = 0 ; index < m_segments.length ; index++ ){
				Segment thisSegment = m_segments[ index ];
				Segment thatSegment = that.m_segments[ index ];
				if ( ! isRangesEquavilent( thisSegment, thatSegment, 0 ) ) return false;
				if ( ! isRangesEquavilent( thisSegment, thatSegment, 1 ) ) return false;
			}
			return true;
		}

		private boolean isRangesEquavilent(Segment thisSegment, Segment thatSegment, int side) {
			// Ranges on one side match when the counts agree and each range at the same index has
			// the same range offset.
			if( thisSegment.getRangeCount( side ) != thatSegment.getRangeCount( side)) return false;
			int rangeCount = thisSegment.getRangeCount( side );
			for (int index = 0; index < rangeCount ; index++) {
				Range thisRange = thisSegment.getRangeAt( index, side );
				Range thatRange = thatSegment.getRangeAt( index, side );
				if ( thisRange.getRangeOffset() != thatRange.getRangeOffset() ) return false ;
			}
			return true;
		}

		public int hashCode() {
			int result = 27 * m_dictNum;
			// Each long is folded to an int by XOR of its high and low halves; for an offset of
			// 2^32 + 5 the halves 1 and 5 give 4. Equal identifiers always hash alike, because
			// every value summed here is one that equals compares.
			result = result + ((int) (m_streetOffset ^ m_streetOffset >>> 32));
			result = result + ((int) (m_blockSegmentOffset ^ m_blockSegmentOffset >>> 32));
			for( int index = 0; index < m_segments.length; index++ ){
				result += calculateRangesHashCode( m_segments[index], 0 );
				result += calculateRangesHashCode( m_segments[index], 1 );
			}
			return result;
		}

		private int calculateRangesHashCode(Segment segment, int side) {
			int result = 0;
			int rangeCount = segment.getRangeCount( side );
			for (int index = 0; index < rangeCount; index++) {
				Range range = segment.getRangeAt( index, side );
				long offset = range.getRangeOffset();
				result += (int ) (offset ^ offset >>> 32 ); 
			}
			return result;
		}

	}
	
	protected String getFormattedStreetAddress() {
		// Pieces are joined with spaces, but a trailing hyphen suppresses the next space so
		// hyphenated parts join directly. For main address "Kungs", no separator entry and post
		// type "gatan", the text is "Kungsgatan"; with a POST_STREET_TYPE_SEPARATOR entry it
		// becomes "Kungs gatan".
		HashMap fields = getAdditionalFields();		
		StringBuffer buf = new StringBuffer(100);
		String preDir = getPreDirectional();
		if (!StringUtils.isEmpty(preDir)) {
			buf.append(preDir);
			buf.append(' ');
		}

		String newMainAddress = getMainAddress();
		if (newMainAddress != null && newMainAddress.length() != 0) {
			buf.append(newMainAddress);
		}

		String postStrTypeSep = (String)fields.get("POST_STREET_TYPE_SEPARATOR");
		// A post street type separator becomes a space, unless the text already ends in a hyphen.
		if(postStrTypeSep != null && buf.length() > 0 && buf.charAt(buf.length() - 1) != '-') {
			buf.append(' ');
		}

		String postTT = getPostThoroughfareType();
		if (postTT != null && postTT.length() != 0) {
			buf.append(postTT);
		}

		// A space follows whatever has been built, even when no post type was added; the final
		// trim removes any trailing one.
		if(buf.length() > 0 && buf.charAt(buf.length() - 1) != '-') {
			buf.append(' ');
		}

		String postAddr = getPostAddress();
		if (postAddr != null && postAddr.length() != 0) {
			buf.append(postAddr);
			if(buf.charAt(buf.length() - 1) != '-') {
				buf.append(' ');
			}
		}
		
		// Generic field 4, when present, replaces the built text entirely.
		if (getGenericField4() != null){
			return getGenericField4();
		}
		
		return buf.toString().trim();
	}

	/**
	 * If no area name is found, take it from the first segment's geo info record, or from the
	 * segment when left and right agree. The result is not cached.
	 */
	public String getAreaName1() {
		String areaName = super.getAreaName1();
		if (areaName == null && getSegmentCount() > 0) {
			Segment segment = getSegmentAt(0);
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null) {
				// A present geo info record wins even when its area name is null; the segment's
				// left and right values are then not consulted.
				return geoInfoRecord.getAreaName1();
			} else {
				String left = segment.getLeftAreaName1();
				String right = segment.getRightAreaName1();
				// If left and right differ, the parent's null is returned.
				if (StringUtils.equals(left, right)) {
					return left;
				}
			}
		}
		return areaName;
	}
	/**
	 * If no area name is found, take it from the first segment's geo info record, or from the
	 * segment when left and right agree. The result is not cached.
	 */
	public String getAreaName2() {
		String areaName = super.getAreaName2();
		if (areaName == null && getSegmentCount() > 0) {
			Segment segment = getSegmentAt(0);
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null) {
				// Same precedence as area name 1: the record's value, even null, is returned.
				return geoInfoRecord.getAreaName2();
			} else {
				String left = segment.getLeftAreaName2();
				String right = segment.getRightAreaName2();
				if (StringUtils.equals(left, right)) {
					return left;
				}
			}
		}
		return areaName;
	}
	/**
	 * If no area name is found, take it from the first segment's geo info record, or from the
	 * segment when left and right agree. The result is not cached.
	 */
	public String getAreaName3() {
		String areaName = super.getAreaName3();
		if (areaName == null && getSegmentCount() > 0) {
			Segment segment = getSegmentAt(0);
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null) {
				// Same precedence: the record's value, even null, is returned.
				return geoInfoRecord.getAreaName3();
			} else {
				String left = segment.getLeftAreaName3();
				String right = segment.getRightAreaName3();
				if (StringUtils.equals(left, right)) {
					return left;
				}
			}
		}
		return areaName;
	}
	/**
	 * If no area name is found, take it from the first segment's geo info record, or from the
	 * segment when left and right agree. The result is not cached.
	 */
	public String getAreaName4() {
		String areaName = super.getAreaName4();
		if (areaName == null && getSegmentCount() > 0) {
			Segment segment = getSegmentAt(0);
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null) {
				// Same precedence: the record's value, even null, is returned.
				return geoInfoRecord.getAreaName4();
			} else {
				String left = segment.getLeftAreaName4();
				String right = segment.getRightAreaName4();
				if (StringUtils.equals(left, right)) {
					// Differing left and right values leave the parent's null in place.
					return left;
				}
			}
		}
		return areaName;
	}

	public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
	public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";
}
