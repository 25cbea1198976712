package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

/**
 * 
 * NZL browse address.
 * 
 */
public class NZL_InternalBrowseAddress extends InternalBrowseAddress {
	private StreetBasedIdentifier m_identifier = null;

	/**
	 * Constructs a <code>NZL_InternalBrowseAddress</code> from an
	 * <code>Address</code>.
	 * 
	 * @param addr
	 *            the <code>Address</code> to use to base this address
	 */
	public NZL_InternalBrowseAddress(Address addr) {
		super(addr);
	}

	/**
	 * 
	 * @param parsedAddress
	 * @param constraints
	 * @return candidateAddress
	 */
	public CandidateAddress toCandidateAddress(Address parsedAddress,
			IConstraints constraints) {
		// ============================================================================
		// Creates the candidate address, does basic setup of field values
		// ============================================================================
		CandidateAddress candidate = super.toCandidateAddress(parsedAddress,
				constraints);
		// ============================================================================
		// Copies the pre-address from the parsed address
		// ============================================================================
		candidate.setPreAddress(parsedAddress.getPreAddress());
		// ============================================================================
		// Sets the Place Name
		// ============================================================================
		Segment segment = getSegmentAt(0);
		// ============================================================================
		// Sets the PlaceName if it was found on side 0, otherwise on side 1
		// ============================================================================
		if (!NZL_AddressUtils.isEmpty(parsedAddress.getPlaceName())) {
			// Only looked up when the parsed address carries a place name; otherwise the candidate
			// keeps whatever place name the base class set. Side 0 is tried first and side 1 only
			// as a fallback, so a side 0 name always wins.
			String plName = getFirstFoundPlaceNameFromSegment(segment, 0);
			if (NZL_AddressUtils.isEmpty(plName)) {
				plName = getFirstFoundPlaceNameFromSegment(segment, 1);
			}
			if (!NZL_AddressUtils.isEmpty(plName))
				candidate.setPlaceName(plName);
		}
		// ============================================================================
		// Store the NZL City at this point (AreaName4)
		// ============================================================================
		candidate.setAreaName4(segment.getLeftAreaName4());
		// ============================================================================
		// Store the NZL Suburb at this point (AreaName3)
		// ============================================================================
		candidate.setAreaName3(segment.getLeftAreaName3());
		// ============================================================================
		// Get the postcode
		// ============================================================================
		candidate.setPostCode1(segment.getLeftPostCode1());
		// ============================================================================
		// Store AreaName1
		// ============================================================================
		candidate.setAreaName1(segment.getLeftAreaName1());
		// ============================================================================
		// nulls out unneeded Generic Fields fields
		// ============================================================================
		candidate.setGenericField1(null);
		// Generic fields 1 to 4 are always cleared, so anything the base class put there is
		// dropped from NZL browse candidates.
		candidate.setGenericField2(null);
		candidate.setGenericField3(null);
		candidate.setGenericField4(null);
		// ============================================================================
		// Returns and exits!
		// ============================================================================
		return candidate;
	}

	/**
	 * 
	 * @return formattedStreetAddress
	 */
	protected String getFormattedStreetAddress() {
		return NZL_AddressUtils.getFormattedStreetAddress(this, false);
	}

	/**
	 * 
	 * @return m_identifier
	 */
	public StreetBasedIdentifier getStreetBasedIdentifier() {
		// Built lazily on first call and then cached; later changes to the segments of this
		// address are not reflected in the cached identifier.
		if (m_identifier == null) {
			StreetCandidateAddress streetCand = getStreetCandidateAddress();
			// create identifying class based on candidate and segment info

			int numSegments = getSegmentCount();
			// The array is allocated twice; the second allocation replaces the first, and both are
			// filled by the loop below.
			Segment segments[] = new Segment[numSegments];
			segments = new Segment[numSegments];

			for (int i = 0; i < numSegments; i++) {
				segments[i] = getSegmentAt(i);
			}

			// The identifier holds the segments themselves, so equality and hashing read their
			// current ranges at compare time.
			m_identifier = new StreetBasedIdentifier(
					streetCand.getDictionaryNumber(),
					streetCand.getStreetOffset(),
					streetCand.getSegmentBlockOffset(), segments);

		}
		return m_identifier;
	}

	/**
	 * 
	 * @return the dictionary number of the street candidate
	 */
	public int getDictionaryNumber() {
		return getStreetCandidateAddress().getDictionaryNumber();
	}

	/**
	 * 
	 * @param segment
	 * @param blockSide
	 * @return placeName
	 */
	private String getFirstFoundPlaceNameFromSegment(Segment segment,
			int blockSide) {
		// Only sides 0 and 1 are searched; any other side value yields null. Null ranges and empty
		// place names are skipped, and the first non-empty name in range order is returned.
		if ((blockSide == 0) || (blockSide == 1)) {
			int numRanges = segment.getRangeCount(blockSide);
			if (numRanges > 0) {
				for (int i = 0; i < numRanges; i++) {
					Range aRange = segment.getRangeAt(i, blockSide);
					if (aRange != null) {
						if (!NZL_AddressUtils.isEmpty(aRange.getPlaceName())) {
							return aRange.getPlaceName();
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 
	 * A value object class that contains the identifiers for a street based
	 * address.
	 */
	public static class StreetBasedIdentifier {
		/**
		 * Identity is the dictionary number, street offset, block segment offset and, per segment,
		 * the range offsets on both sides; other segment data is ignored.
		 */
		private int m_dictNum;
		private long m_streetOffset;
		private long m_blockSegmentOffset;
		private Segment[] m_segments;

		/**
		 * Constructs the identifier with the given dictionaryNumber,
		 * streetOffset and blockSegmentOffset field values.
		 * 
		 * @param dictionaryNumber
		 * @param streetOffset
		 * @param blockSegmentOffset
		 * @param segments
		 */
		private StreetBasedIdentifier(int dictionaryNumber, long streetOffset,
				long blockSegmentOffset, Segment[] segments) {
			m_dictNum = dictionaryNumber;
			m_streetOffset = streetOffset;
			m_blockSegmentOffset = blockSegmentOffset;
			m_segments = segments;
		}

		/**
		 * Determines equivalence in a precise manner. This essentially means
		 * that the object fields must be exactly the same.
		 * 
		 * @return <code>true</code> if this object is exactly the same,
		 *         <code>false</code> otherwise.
		 */
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;

			final StreetBasedIdentifier that = (StreetBasedIdentifier) o;

			// Segments are compared by position, so the same segments in a different order are not
			// equal.
			if (m_dictNum != that.m_dictNum)
				return false;
			if (m_streetOffset != that.m_streetOffset)
				return false;
			if (m_blockSegmentOffset != that.m_blockSegmentOffset)
				return false;
			// A mismatch in segment count fails early; this also keeps the index loop below within
			// the other array.
			if (m_segments.length != that.m_segments.length)
				return false;

			// check each segment
			for (int i = 0; i < m_segments.length; i++) {
				Segment thisSeg = m_segments[i];
				Segment theSeg = that.m_segments[i];
				// now test against ranges
				if (!isRangesEquavilent(thisSeg, theSeg, 0))
					return false;
				// Both sides must match, since a segment can hold ranges on side 0, side 1 or
				// both.
				if (!isRangesEquavilent(thisSeg, theSeg, 1))
					return false;
			}

			return true;
		}

		/**
		 * 
		 * @param thisSeg
		 * @param theSeg
		 * @param side
		 * @return isEquiv
		 */
		private boolean isRangesEquavilent(Segment thisSeg, Segment theSeg,
				int side) {
			// first check range lengths
			if (thisSeg.getRangeCount(side) != theSeg.getRangeCount(side)) {
				return false;
			}

			// The counts are equal at this point, so the same count is valid for both segments.
			// Range order matters, and ranges must not be null here.
			int rightCnt = thisSeg.getRangeCount(side);

			for (int i = 0; i < rightCnt; i++) {
				Range thisRange = thisSeg.getRangeAt(i, side);
				Range thatRange = theSeg.getRangeAt(i, side);

				if (thisRange.getRangeOffset() != thatRange.getRangeOffset()) {
					return false;
				}

			}

			return true;
		}

		/**
		 * Calculates the hashcode of this object. This essentially makes sure
		 * that all the internal fields are taken into account.
		 * 
		 * @return the calculated hashcode.
		 */
		public int hashCode() {
			// Uses the same fields as equals, so equal identifiers give equal hash codes. Sums may
			// overflow int, which only wraps the hash.
			int result = 27 * m_dictNum;
			// Folds the 64-bit offset into 32 bits the same way Long.hashCode does, so high bits
			// still affect the result.
			result += (int) (m_streetOffset ^ (m_streetOffset >>> 32));
			result += (int) (m_blockSegmentOffset ^ (m_blockSegmentOffset >>> 32));

			// Per-segment values are added, so this part of the hash does not depend on segment
			// order; equals still does.
			for (int i = 0; i < m_segments.length; i++) {
				Segment seg = m_segments[i];
				result += calculateRangesHashCode(seg, 0);
				result += calculateRangesHashCode(seg, 1);
			}

			return result;
		}

		/**
		 * 
		 * @param seg
		 * @param side
		 * @return result
		 */
		private int calculateRangesHashCode(Segment seg, int side) {
			int result = 0;

			int rangeCnt = seg.getRangeCount(side);

			for (int j = 0; j < rangeCnt; j++) {
				Range range = seg.getRangeAt(j, side);
				long rOffset = range.getRangeOffset();
				result += (int) (rOffset ^ (rOffset >>> 32));
			}

			return result;
		}
	}

}
