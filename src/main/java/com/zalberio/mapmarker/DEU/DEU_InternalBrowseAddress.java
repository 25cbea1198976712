/*
 * Browse-address candidate for the DEU plugin that turns a street candidate into a
 * CandidateAddress, taking its area names and postcode from the first segment. It also builds a
 * DEU display form of the street name and lazily caches a StreetBasedIdentifier. That identifier
 * gathers the dictionary number, the street and block offsets and the range offsets on both sides
 * of every segment, so candidates with the same street and ranges compare and hash as equal.
 * Formatting reads thoroughfare names through DEU_ThoroughfareTypes and separator strings stored
 * in the additional fields under PRE_SEP and POST_SEP.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;

/**
 * Extends InternalBrowseAddress to allow extra information.
 *
 * The information needed to identify the "street" that this candidate
 * is on is cached.
 */
public class DEU_InternalBrowseAddress extends InternalBrowseAddress {


	/**
	 * Null until the first call to getStreetBasedIdentifier, which builds it and reuses it
	 * afterwards.
	 */
	private StreetBasedIdentifier m_identifier;

	/**
	 * Keys into the additional fields read by getFormattedStreetAddress; their values are inserted
	 * verbatim into the street name.
	 */
	public static final String PRE_SEPARATOR_CHAR = "PRE_SEP";
	public static final String POST_SEPARATOR_CHAR = "POST_SEP";


	public DEU_InternalBrowseAddress(Address addressToUse) {
		super(addressToUse);
		m_identifier = null;
	}

	public CandidateAddress toCandidateAddress(Address cdcParsedAddress, IConstraints constraints) {
		CandidateAddress ca = super.toCandidateAddress(cdcParsedAddress, constraints);

		// Set AN1/2/3/4 correctly
		Segment segment = this.getSegmentAt(0);
		// Values come only from the left side of segment 0, whatever the other segments hold.
		ca.setAreaName1(segment.getLeftAreaName1());
		ca.setAreaName2(segment.getLeftAreaName2());
		ca.setAreaName3(segment.getLeftAreaName3());
		ca.setAreaName4(segment.getLeftAreaName4());
		ca.setPostCode1(segment.getLeftPostCode1());

		ca.setPreAddress(null);

		// The location line is postcode then town, e.g. "12345" and "X" give "12345 X".
		ca.setFormattedLocationAddress(ca.getPostCode1() + " " + ca.getAreaName3());

		// Cleared on the returned candidate only; this object's GenericField4 still overrides
		// getFormattedStreetAddress.
		ca.setGenericField1(null);
		ca.setGenericField2(null);
		ca.setGenericField3(null);
		ca.setGenericField4(null);

		return ca;
	}

	// Returns the AP flag of the underlying street candidate
	public boolean isAPCandidate() {
		// The street candidate must be a DEU_StreetCandidateAddress, otherwise the cast throws
		// ClassCastException.
		return ((DEU_StreetCandidateAddress) getStreetCandidateAddress()).isAPCandidate();
	}


	/**
	 * Returns the PreAddress of the given address, trimmed.
	 *
	 * @return String the formatted PreAddress.
	 */
	public static String getFormattedPreAddress(Address cand) {

		StringBuffer buff = new StringBuffer();

		String tmp = noNulls(cand.getPreAddress());

		if (tmp.length() > 0) {
			buff.append(tmp);
			if (!tmp.endsWith(" ")) {
				buff.append(" ");
			}
		}

		// Appending a space and then trimming yields the trimmed pre-address: "  Am " gives "Am",
		// and null gives an empty string.
		return (buff.toString().trim());
	}

	protected static String noNulls(String in) {
		return (in == null ? "" : in);
	}


	/**
	 * Key for deciding whether two candidates lie on the same street stretch; in the shown code
	 * only getStreetBasedIdentifier creates instances, through the private constructor.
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

			// Segments are compared by position, not identity: same count, then for sides 0 and 1
			// the same number of ranges with equal offsets in the same order.
			if (m_dictNum == that.m_dictNum && m_streetOffset == that.m_streetOffset
					&& m_blockSegmentOffset == that.m_blockSegmentOffset) {
				// now check the segments.
				if (m_segments.length != that.m_segments.length) {
					return false;
				}

				for (int index = 0; index < m_segments.length; index++) {
					Segment thisSegment = m_segments[index];
					Segment thatSegment = that.m_segments[index];

					if (!isRangesEquavilent(thisSegment, thatSegment, 0)) {
						return false;
					}
					if (!isRangesEquavilent(thisSegment, thatSegment, 1)) {
						return false;
					}
				}

				return true;
			}
			return false;
		}

		private boolean isRangesEquavilent(Segment thisSegment, Segment thatSegment, int side) {
			//Check the range counts.

			if (thisSegment.getRangeCount(side) != thatSegment.getRangeCount(side)) {
				return false;
			}

			int rangeCount = thisSegment.getRangeCount(side);
			for (int index = 0; index < rangeCount; index++) {
				Range thisRange = thisSegment.getRangeAt(index, side);
				Range thatRange = thatSegment.getRangeAt(index, side);
				if (thisRange.getRangeOffset() != thatRange.getRangeOffset()) {
					return false;
				}
			}
			return true;
		}


		public int hashCode() {
			int result;
			result = 27 * m_dictNum;
			// Folds each long into an int by XORing its halves, e.g. 0x100000002 becomes 2 ^ 1 =
			// 3. Only values that equals compares are summed, so equal identifiers always get
			// equal hashes, though the sums ignore range order.
			result += (int) (m_streetOffset ^ (m_streetOffset >>> 32));
			result += (int) (m_blockSegmentOffset ^ (m_blockSegmentOffset >>> 32));
			for (int index = 0; index < m_segments.length; index++) {
				result += calculateRangesHashCode(m_segments[index], 0);
				result += calculateRangesHashCode(m_segments[index], 1);
			}
			return result;
		}

		private int calculateRangesHashCode(Segment segment, int side) {
			int result = 0;
			int rangeCount = segment.getRangeCount(side);
			for (int index = 0; index < rangeCount; index++) {
				Range range = segment.getRangeAt(index, side);
				long offset = range.getRangeOffset();
				result += (int) (offset ^ (offset >>> 32));
			}
			return result;
		}
	}


	public StreetBasedIdentifier getStreetBasedIdentifier() {
		// Built once from the segments present at the first call; later segment changes do not
		// reach the cached identifier.
		if (m_identifier == null) {
			StreetCandidateAddress streetCand = getStreetCandidateAddress();

			int segmentCount = getSegmentCount();
			Segment[] segments = new Segment[segmentCount];

			segments = new Segment[segmentCount];
			for (int index = 0; index < segmentCount; index++) {
				segments[index] = getSegmentAt(index);
			}
			m_identifier = new StreetBasedIdentifier(streetCand.getDictionaryNumber(),
					streetCand.getStreetOffset(),
					streetCand.getSegmentBlockOffset(), segments);
		}

		return m_identifier;
	}

	/**
	 * @return int The dictionary number that this street is from..
	 */
	public int getDictionaryNumber() {
		StreetCandidateAddress street = getStreetCandidateAddress();
		return street.getDictionaryNumber();
	}

	/**
	 * A non-empty GenericField4 replaces everything below. Otherwise the parts are joined in this
	 * order: pre type, POST_SEP value, pre-address, main address, PRE_SEP value, post type and
	 * post-address, and the result is proper-cased.
	 */
	@Override
	protected String getFormattedStreetAddress() {

		String original_address;

		//sort out MainAddress
		StringBuffer str = new StringBuffer();

		original_address = getGenericField4();
		if (original_address != null && original_address.length() != 0) {
			return StringUtilities.toProperCase(original_address);
		}

		HashMap adFields = getAdditionalFields();

		// assign proper pre-street abbreviations
		if (this.getPreThoroughfareType() != null) {
			String type = DEU_ThoroughfareTypes.lookupProperName(this.getPreThoroughfareType());

			if (type != null) {
				type = StringUtilities.toProperCase(type);
				str.append(type);
			}

		}

		if (adFields != null && !adFields.isEmpty()) {
			//Check if there is a separator for Post Street like "IM".
			String postSep = (String) adFields.get(DEU_InternalBrowseAddress.POST_SEPARATOR_CHAR);
			if (postSep != null && postSep.length() > 0) {
				str.append(postSep);
			}
		}

		// add pre-address
		String tempStr = this.getPreAddress();
		if (tempStr != null) {
			str.append(tempStr);
			int len = tempStr.length();
			// No space follows a pre-address ending in a dash, so "Alt-" and "Markt" join as
			// "Alt-Markt".
			if (len > 0 && tempStr.charAt(len - 1) != '-') {
				str.append(' ');
			}
		}

		// add main address
		if (this.getMainAddress() != null)
			str.append(this.getMainAddress());


		boolean upperCasePostType = false;
		if (adFields != null && !adFields.isEmpty()) {

			//Check if there is a separator for Pre Street like "Bei dem".
			String preSep = (String) adFields.get(DEU_InternalBrowseAddress.PRE_SEPARATOR_CHAR);
			if (preSep != null && preSep.length() > 0) {
				// A PRE_SEP value makes the post type start with a capital letter before the final
				// proper-casing.
				upperCasePostType = true;
				str.append(preSep);
			}

		}

		// assign proper post-street abbreviations
		if (getPostThoroughfareType() != null) {
			String postType = DEU_ThoroughfareTypes.lookupProperName(getPostThoroughfareType());

			if (upperCasePostType) {
				str.append(postType.substring(0, 1).toUpperCase());
				str.append(postType.substring(1));
			} else {
				str.append(postType);
			}
		}

		// add post-address

		tempStr = this.getPostAddress();
		if (getPostAddress() != null && tempStr.length() > 0) {
			// A space is added only when text precedes the post-address and the post-address does
			// not already start with a space or dash.
			if (str.length() > 0 && (tempStr.charAt(0) != ' ' && tempStr.charAt(0) != '-'))
				str.append(' ');
			str.append(tempStr);
		}
		return StringUtilities.toProperCase(str.toString());
	}
}
