/*
 * Finnish form of the browse layer's internal address, which turns browse results into candidate
 * addresses and formats their street line. Area names fall back from the base class values to the
 * first segment's GeoInfoRecord and then to that segment's side values. toCandidateAddress copies
 * these resolved names and the first segment's left postcode onto the candidate, then clears its
 * generic and additional fields. getStreetBasedIdentifier lazily builds a value whose equals and
 * hashCode compare streets by dictionary number, offsets and segment range offsets.
 */
package com.zalberio.mapmarker.FIN;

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

/**
 *
 * This address is used by the browse mechanism as an internal representation
 * of an address - it contains the address data and also an identifier which describes where
 * the data came from.
 */

public class FIN_InternalBrowseAddress extends InternalBrowseAddress
	{

	/**
	 * Passes the address straight to the base class; this class keeps no copy of it.
	 */
	public FIN_InternalBrowseAddress( Address openHoldingsAddress )
		{
		super( openHoldingsAddress );
		}

	/**
	 * Starts from the base conversion and overrides the four area names with this class's fallback
	 * getters, so a null base area name can still be filled from segment data.
	 */
	public CandidateAddress toCandidateAddress( Address inputAddress, IConstraints constraints )
		{
		CandidateAddress ca = super.toCandidateAddress(inputAddress, constraints) ;
		// getSegmentAt(0) is called without a count check, so this method expects at least one
		// segment; only its left-side postcode is used.
		Segment finSegment = getSegmentAt(0);
		ca.setAreaName1(getAreaName1()) ;
		ca.setAreaName2(getAreaName2()) ;
		ca.setAreaName3(getAreaName3()) ;
		ca.setAreaName4(getAreaName4()) ;
		ca.setPostCode1(finSegment.getLeftPostCode1()) ;

		// generic field 4, when set, replaces the main address
		if ( ca.getGenericField4() != null )
			{
			ca.setMainAddress( ca.getGenericField4() );
			}

		// These fields are cleared only after generic field 4 has been moved into the main
		// address; reversing the steps would lose that value.
		ca.setAdditionalFields(null) ;
		ca.setGenericField1(null) ;
		ca.setGenericField2(null) ;
		ca.setGenericField3(null) ;
		ca.setGenericField4(null) ;

		return ca ;
		}

	/**
	 * @return identifier built from the street's dictionary number, offsets and segments.
	 */
	public StreetBasedIdentifier getStreetBasedIdentifier()
		{
		// Built on the first call and cached; segments added or removed afterwards are not
		// reflected, because the array is filled only once.
		if ( m_identifier == null )
			{
			// get the Street candidate address which knows the dictionary number, street offset etc
			StreetCandidateAddress coreStreetTownCa = getStreetCandidateAddress();

			int lSegCount = getSegmentCount() ;
			Segment [] lSegments = new Segment[lSegCount] ;
			for (int i = 0; i < lSegCount; i++)
				{
				lSegments[i] = getSegmentAt(i) ;
				}
			m_identifier = new StreetBasedIdentifier( coreStreetTownCa.getDictionaryNumber(), coreStreetTownCa.getStreetOffset(),
				coreStreetTownCa.getSegmentBlockOffset(), lSegments );
			}
		return m_identifier;
		}

	public int getDictionaryNumber()
		{
		return getStreetCandidateAddress().getDictionaryNumber();
		}


	/**
	 * Cache for getStreetBasedIdentifier; null until first use.
	 */
	private StreetBasedIdentifier m_identifier = null;

  public static final String PRE_MAIN_ADDRESS_COMMON = "address.common.pre.main";
  public static final String POST_STREET_TYPE_COMMON = "address.common.post.st_type";

  /**
	 * An identifier for a street, made of the dictionary number, the street offset,
	 * the block segment offset and the range offsets of the street's segments.
	 */
	public static class StreetBasedIdentifier
		{
		/**
		 * Private, so instances come only from getStreetBasedIdentifier; the segment array is
		 * stored as passed.
		 */
		private StreetBasedIdentifier(int dictNum, long streetOffset, long blockSegmentOffset, final Segment [] pSegs)
			{
			m_dictNum = dictNum;
			m_streetOffset = streetOffset;
			m_blockSegmentOffset = blockSegmentOffset;
			m_segments = pSegs;
			}

		private int m_dictNum;
		private long m_streetOffset;
		private long m_blockSegmentOffset;
		private Segment[] m_segments;

		/**
		 * Equal when dictionary number, both offsets and segment count match and, index by index,
		 * each segment has the same range offsets on sides 0 and 1; other segment data is ignored.
		 */
		public boolean equals(Object o)
			{
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			final StreetBasedIdentifier that = (StreetBasedIdentifier) o;

			if (m_dictNum != that.m_dictNum) return false;
			if (m_streetOffset != that.m_streetOffset) return false;
			if (m_blockSegmentOffset != that.m_blockSegmentOffset) return false;

			// Segments are compared by the range offsets on each side only.
			if (m_segments.length != that.m_segments.length) return false;

			for (int i = 0; i < m_segments.length; i++)
				{
				final Segment thisSegment = m_segments[i];
				final Segment thatSegment = that.m_segments[i];

				if (!isRangesEquavilent(thisSegment, thatSegment, 0)) return false;
				if (!isRangesEquavilent(thisSegment, thatSegment, 1)) return false;
				}
			return true;
			}

		private boolean isRangesEquavilent(final Segment thisSegment, final Segment thatSegment, int side)
			{
			// Unequal range counts end the check before any offset is read, which also keeps
			// getRangeAt within both segments.
			if (thisSegment.getRangeCount(side) != thatSegment.getRangeCount(side)) return false;

			final int rangeCount = thisSegment.getRangeCount(side);
			for (int index = 0; index < rangeCount; index++)
				{
				final Range thisRange = thisSegment.getRangeAt(index, side);
				final Range thatRange = thatSegment.getRangeAt(index, side);
				if (thisRange.getRangeOffset() != thatRange.getRangeOffset()) return false;
				}

			return true;
			}

		/**
		 * Sums the same fields equals compares, so equal identifiers get equal hashes; int
		 * overflow simply wraps, and reordering segments leaves the sum unchanged.
		 */
		public int hashCode()
			{
			int result;
			result = 27 * m_dictNum;
			result += (int) (m_streetOffset ^ (m_streetOffset >>> 32));
			result += (int) (m_blockSegmentOffset ^ (m_blockSegmentOffset >>> 32));

			for (int i = 0; i < m_segments.length; i++)
				{
				result += calculateRangesHashCode(m_segments[i], 0);
				result += calculateRangesHashCode(m_segments[i], 1);
				}

			return result;
			}

		private int calculateRangesHashCode(final Segment segment, int side)
			{
			int result = 0;
			final int rangeCount = segment.getRangeCount(side);
			for (int index = 0; index < rangeCount; index++)
				{
				final Range range = segment.getRangeAt(index, side);
				final long offset = range.getRangeOffset();
				// Folds the 64-bit offset into 32 bits: for 0x100000002, offset >>> 32 is 1, the
				// xor gives 0x100000003, and the int cast keeps 3.
				result += (int) (offset ^ (offset >>> 32));
				}
			return result;
			}
		}

		/**
		 * Get street address section of the address
		 *
		 * @return String containing the formatted street address information
		 */
		protected String getFormattedStreetAddress()
			{
			// Joins pre-directional, main address, post-thoroughfare type and post address with
			// single spaces, skipping the space after a part ending in a hyphen; the final trim
			// drops trailing spaces.
			HashMap lAdd = getAdditionalFields();
			StringBuffer lStreetAddressBuffer = new StringBuffer(100);
			String pre_directional = getPreDirectional();
			if (!StringUtils.isEmpty(pre_directional))
			  {
			  lStreetAddressBuffer.append(pre_directional);
			  lStreetAddressBuffer.append(' ');
			  }
        String newMainAddress = getMainAddress();
        if (newMainAddress != null && newMainAddress.length() != 0)
          {
          lStreetAddressBuffer.append(newMainAddress);
          }

        // Only the key's presence matters, not its value: with it, main address Kauppa and type
        // katu give Kauppa katu; without it they join as Kauppakatu.
        String postStrTypeSep = (String)lAdd.get("POST_STREET_TYPE_SEPARATOR");
        if (postStrTypeSep != null && lStreetAddressBuffer.length() > 0 && (lStreetAddressBuffer.charAt(lStreetAddressBuffer.length() - 1) != '-'))
        {
  		    lStreetAddressBuffer.append(' ');
        }

        String postTT = getPostThoroughfareType();
        if (postTT != null && postTT.length() != 0)
          {
          lStreetAddressBuffer.append(postTT);
          }

  	    // This space is added even when the type is empty, so it also separates the main address
  	    // from the post address.
  	    if (lStreetAddressBuffer.length() > 0 && lStreetAddressBuffer.charAt(lStreetAddressBuffer.length() - 1) != '-')
        {
  		    lStreetAddressBuffer.append(' ');
        }

  	    String postAddr = getPostAddress();
        if (postAddr != null && postAddr.length() != 0)
          {
          lStreetAddressBuffer.append(postAddr);

    	    if (lStreetAddressBuffer.charAt(lStreetAddressBuffer.length() - 1) != '-')
          {
    		    lStreetAddressBuffer.append(' ');
          }
          }

      // When set, generic field 4 replaces everything assembled above.
      if (getGenericField4() != null)
        {
        return getGenericField4();
        }

			return lStreetAddressBuffer.toString().trim();
			}

	/**
	 * Falls back only when the base value is null, first to the first segment's GeoInfoRecord,
	 * else to its side names when they agree. With left Espoo and right Vantaa the result stays
	 * null; two null sides count as equal and also give null.
	 */
	public String getAreaName1()
		{
		String result = super.getAreaName1();
		if ( ( result == null ) && ( getSegmentCount() > 0 ) )
			{
			Segment segment = getSegmentAt( 0 );
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null)
				{
				result = geoInfoRecord.getAreaName1();
				}
			else
				{
				String left = segment.getLeftAreaName1();
				String right = segment.getRightAreaName1();
				if ( StringUtils.equals( left, right ) )
					{
					result = left;
					}
				}
			}
		return result;
		}

	/**
	 * Same fallback as getAreaName1, for area name 2.
	 */
	public String getAreaName2()
		{
		String result = super.getAreaName2();
		if ( ( result == null ) && ( getSegmentCount() > 0 ) )
			{
			Segment segment = getSegmentAt( 0 );
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null)
				{
				result = geoInfoRecord.getAreaName2();
				}
			else
				{
				String left = segment.getLeftAreaName2();
				String right = segment.getRightAreaName2();
				if ( StringUtils.equals( left, right ) )
					{
					result = left;
					}
				}
			}
		return result;
		}

	/**
	 * Same fallback as getAreaName1, for area name 3.
	 */
	public String getAreaName3()
		{
		String result = super.getAreaName3();
		if ( ( result == null ) && ( getSegmentCount() > 0 ) )
			{
			Segment segment = getSegmentAt( 0 );
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null)
				{
				result = geoInfoRecord.getAreaName3();
				}
			else
				{
				String left = segment.getLeftAreaName3();
				String right = segment.getRightAreaName3();
				if ( StringUtils.equals( left, right ) )
					{
					result = left;
					}
				}
			}
		return result;
		}

	/**
	 * Same fallback as getAreaName1, for area name 4.
	 */
	public String getAreaName4()
		{
		String result = super.getAreaName4();
		if ( ( result == null ) && ( getSegmentCount() > 0 ) )
			{
			Segment segment = getSegmentAt( 0 );
			GeoInfoRecord geoInfoRecord = segment.getGeoInfoRecord();
			if (geoInfoRecord != null)
				{
				result = geoInfoRecord.getAreaName4();
				}
			else
				{
				String left = segment.getLeftAreaName4();
				String right = segment.getRightAreaName4();
				if ( StringUtils.equals( left, right ) )
					{
					result = left;
					}
				}
			}
		return result;
		}

	}
