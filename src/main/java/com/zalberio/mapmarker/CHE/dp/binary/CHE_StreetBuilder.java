package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.dp.CHE_GeoinfoDependentHandler;
import com.zalberio.mapmarker.CHE.dp.binary.index.CHE_GeoInfoIndexFile;
import com.zalberio.mapmarker.CHE.parser.CHE_ParseMainAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom street builder for handling segment rollup operations.
 */
public class CHE_StreetBuilder extends GenericStreetBuilder
{
	private CHE_GeoinfoDependentHandler m_geoinfoHandler;
	private boolean m_isAPDictionary;
	private CHE_GeoInfoIndexFile m_geoIndex;

	/*
	 * An enumerated class to represent side types for call internal functions
	 */
	private final static class SideType
	{
		private static final SideType LEFT_SIDE = new SideType("left");
		private static final SideType RIGHT_SIDE = new SideType("right");
		private static final SideType BOTH_SIDE = new SideType("both");

		/** private string for the sidetype string */
		private String m_name;

		/*
		 * private constructor
		 */
		private SideType(String typeName)
		{
			this.m_name = typeName;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			return m_name;
		}

	} // end SideType

	/**
	 * Creates a CHE_StreetBuilder with an essential properties context
	 * 
	 * @param datacreationProperties
	 *            - properties of the current data creation process
	 */
	public CHE_StreetBuilder(Properties datacreationProperties, boolean isAPDictioanry)
	{
		m_isAPDictionary = isAPDictioanry;
		m_geoinfoHandler = new CHE_GeoinfoDependentHandler(datacreationProperties);
	}

	/**
	 * Convert a {@link MultiSegmentStreet} into a street item for sorting and adding to the multi-segment street
	 * file
	 * 
	 * @param metadata
	 *            - instance of the current metadata object
	 * @param record
	 *            - the record to be turned into a street
	 * 
	 * @return an instance of the built street
	 */
	@Override
	public IDataFileDataItem buildStreetFromRecord(final MultiSegmentStreet record, final MMJComplexDataFileMetadata metadata)
			throws DataCreationException
	{
		// handle generic fields first
		final GenericStreet street = (GenericStreet) super.buildStreetFromRecord(record, metadata);
		final Address address = record.getAddress();

		// add the extra fields if they're available...
		if (address.hasAdditionalFields())
		{
			try
			{
				String preSeperator = (String) address.getAdditionalFields().get(CHE_ParseMainAddressRule.PRE_SEPARATOR_CHAR);
				if (preSeperator != null && preSeperator.length() == 1)
				{
					street.putChar(32, preSeperator.charAt(0));
				}
				String postSeperator = (String) address.getAdditionalFields().get(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR);
				if (postSeperator != null && postSeperator.length() == 1)
				{
					street.putChar(33, postSeperator.charAt(0));
				}
			}
			catch (MMJETypeArraySizeExceededException MMJETASEEx)
			{
				DataCreationLogger.getLogger().logInternalError("Unable to add to the street.");
				DataCreationLogger.getLogger().logInternalError("Attempting to add: " + address.toString());
				DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
				// don't keep building data
				System.exit(1);
			}
		}

		return street;
	}

	/**
	 * Builds a fully populated geoinfo data item
	 * 
	 * @param record
	 *            - the geoinfo record to create the item from
	 * @param metadata
	 *            - meta data that is used during the creation of the record
	 * @return geoinfo data item populated and ready to be put into a binary file
	 */
	@Override
	public IDataFileDataItem buildGeoInfoFromRecord(final GeoInfoRecord record, final MMJComplexDataFileMetadata metadata)
			throws DataCreationException
	{

		// the super method sets all of the basic generic
		// fields included on all mapmarker records
		final GeoInfoDataItem result = (GeoInfoDataItem) super.buildGeoInfoFromRecord(record, metadata);

		// add in our unique values
		try
		{
			final String postcode = record.getPostCode();

			if (postcode != null)
			{
				// the postcode is stored as a string
				result.putString(33, postcode);
			}

		}
		catch (MMJETypeArraySizeExceededException MMJETASEEx)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to set the code in the CHE_GeoInfoRecord.");
			DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
			System.exit(1);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder#buildSegmentFromRecord(com.zalberio.mapmarker.common.dp.binary
	 * .MMJSegmentRecord, com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata)
	 */
	@Override
	protected IDataFileDataItem buildSegmentFromRecord(final MMJSegmentRecord segmentRecord,
			final MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		// we still need this populated
		final GenericSegment segment = (GenericSegment) getSegmentDataObject();

		// check to see if we use the generic method
		final boolean doSuper = ((m_geoIndex == null) ? true : false);
		// When no geoinfo index has been loaded through setGeoInfoBaseName, the generic segment
		// layout is used unchanged and none of the CHE-specific fields below are written.
		if (doSuper)
		{
			return super.buildSegmentFromRecord(segmentRecord, metadata);
		}

		try
		{

			String leftPostalCode1 = segmentRecord.getLeftPostalCode1();
			String rightPostalCode1 = segmentRecord.getRightPostalCode1();

			// POSTALCODE1
			if (leftPostalCode1 != null && rightPostalCode1 != null && leftPostalCode1.equals(rightPostalCode1))
			{
				// A postal code shared by both sides is written once to the shared slot; differing
				// sides are written to their own left and right slots below.
				if (StringUtils.isNumeric(leftPostalCode1))
				{
					// StringUtils.isNumeric accepts only digits, so there is no sign to handle. A
					// digit string longer than int range would still make parseInt throw
					// NumberFormatException, which is not caught here.
					final int postVal = Integer.parseInt(leftPostalCode1);

					// The bounds are exclusive, so Short.MAX_VALUE and Short.MIN_VALUE themselves
					// go to putInt. A value such as 8004 takes the short slot and 70000 takes the
					// int slot.
					if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
					{
						segment.putShort(32, (short) postVal);
					}
					else
					{
						segment.putInt(32, postVal);
					}
				}
				else
				{
					// alphanumeric
					segment.putString(12, leftPostalCode1);
				}
			}
			else
			{
				if (leftPostalCode1 != null)
				{
					if (StringUtils.isNumeric(leftPostalCode1))
					{
						final int postVal = Integer.parseInt(leftPostalCode1);

						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
						{
							segment.putShort(33, (short) postVal);
						}
						else
						{
							segment.putInt(33, postVal);
						}
					}
					else
					{
						// alphanumeric
						segment.putString(0, leftPostalCode1);
					}
				}
				if (rightPostalCode1 != null)
				{
					if (StringUtils.isNumeric(rightPostalCode1))
					{
						final int postVal = Integer.parseInt(rightPostalCode1);

						if (postVal < Short.MAX_VALUE && postVal > Short.MIN_VALUE)
						{
							segment.putShort(34, (short) postVal);
						}
						else
						{
							segment.putInt(34, postVal);
						}
					}
					else
					{
						// alphanumeric
						segment.putString(1, rightPostalCode1);
					}
				}
			}

			// AN1
			String leftAreaName1 = segmentRecord.getLeftAreaName1();
			String rightAreaName1 = segmentRecord.getRightAreaName1();
			if (leftAreaName1 != null && rightAreaName1 != null && leftAreaName1.equals(rightAreaName1))
			{
				segment.putString(14, leftAreaName1);
			}
			else
			{
				if (leftAreaName1 != null)
				{
					segment.putString(4, leftAreaName1);
				}
				if (rightAreaName1 != null)
				{
					segment.putString(5, rightAreaName1);
				}
			}

			// AN2
			String leftAreaName2 = segmentRecord.getLeftAreaName2();
			String rightAreaName2 = segmentRecord.getRightAreaName2();
			if (leftAreaName2 != null && rightAreaName2 != null && leftAreaName2.equals(rightAreaName2))
			{
				segment.putString(15, leftAreaName2);
			}
			else
			{
				if (leftAreaName2 != null)
				{
					segment.putString(6, leftAreaName2);
				}
				if (rightAreaName2 != null)
				{
					segment.putString(7, rightAreaName2);
				}
			}

			// AN4
			String leftAreaName4 = segmentRecord.getLeftAreaName4();
			String rightAreaName4 = segmentRecord.getRightAreaName4();
			if (leftAreaName4 != null && rightAreaName4 != null && leftAreaName4.equals(rightAreaName4))
			{
				segment.putString(17, leftAreaName4);
			}
			else
			{
				if (leftAreaName4 != null)
				{
					segment.putString(10, leftAreaName4);
				}
				if (rightAreaName4 != null)
				{
					segment.putString(11, rightAreaName4);
				}
			}

			// AN3

			// check for populated AN3's
			String leftAreaName3 = segmentRecord.getLeftAreaName3();
			String rightAreaName3 = segmentRecord.getRightAreaName3();

			// With both AN3 values present but no index, nothing is written here. The user
			// dictionary block further down writes the raw AN3 strings in that case.
			if (leftAreaName3 != null && rightAreaName3 != null)
			{
				// check to see if they match
				if ((m_geoIndex != null))
				{
					// Both sides only count as one place when AN3 matches ignoring case and the
					// postal codes also agree. Otherwise each side keeps its own AN3 string.
					if (leftAreaName3.equalsIgnoreCase(rightAreaName3)
							&& (isLeftRightPostalCode1Same(leftPostalCode1, rightPostalCode1)))
					{
						handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1, leftAreaName2, leftAreaName3, leftAreaName4,
								leftPostalCode1, SideType.BOTH_SIDE, metadata);
					}
					else
					{
						if (leftAreaName3 != null)
						{
							segment.putString(8, leftAreaName3);
						}
						if (rightAreaName3 != null)
						{
							segment.putString(9, rightAreaName3);
						}
					}

				}
			}
			else
			{
				if (leftAreaName3 != null)
				{
					if ((m_geoIndex != null))
					{
						handleGeoInfoOffsetAndGenericAn3(segment, leftAreaName1, leftAreaName2, leftAreaName3, leftAreaName4,
								leftPostalCode1, SideType.LEFT_SIDE, metadata);
					}
				}
				if (rightAreaName3 != null)
				{
					if ((m_geoIndex != null))
					{
						handleGeoInfoOffsetAndGenericAn3(segment, rightAreaName1, rightAreaName2, rightAreaName3, rightAreaName4,
								rightPostalCode1, SideType.RIGHT_SIDE, metadata);
					}
				}
			}

			// ALL SHORT AREA NAMES
			populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName1(), segmentRecord.getRightShortAreaName1(),
					46, 50, 54);

			populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName2(), segmentRecord.getRightShortAreaName2(),
					47, 51, 55);

			populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName3(), segmentRecord.getRightShortAreaName3(),
					48, 52, 56);

			populateSegmentSideStrings(segment, segmentRecord.getLeftShortAreaName4(), segmentRecord.getRightShortAreaName4(),
					49, 53, 57);

			// In a user dictionary built without a geoinfo index, the AN3 strings are stored
			// directly so the name is not lost. Empty strings are skipped.
			if (((CHE_MMJComplexDataFileMetadata) metadata).isUserDictionary() && m_geoIndex == null)
			{
				if (!StringUtils.isEmpty(leftAreaName3))
				{
					segment.putString(8, leftAreaName3);
				}
				if (!StringUtils.isEmpty(rightAreaName3))
				{
					segment.putString(9, rightAreaName3);
				}
			}

			// Segment ID
			final String segmentId = segmentRecord.getId();
			if (segmentId != null)
			{
				boolean storeSegmentIdAsLong = false;
				try
				{
					// A numeric ID is stored as a long. If the ID does not parse, the flag stays
					// false and the ID is written as string 19 instead.
					segment.putLong(3, Long.parseLong(segmentId));
					storeSegmentIdAsLong = true;
				}
				catch (NumberFormatException e)
				{
					// not numeric, stored as a string below
				}
				if (!storeSegmentIdAsLong)
				{
					// Store as a string
					segment.putString(19, segmentId);
				}

			}
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			// NOTE: this exception is indicative that nothing can be done
			// to populate the segment record, log the results
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			// pass on to data creation
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		}

		// store segment and housing numbers
		storeSegmentPoints(segmentRecord, segment, metadata);
		storeHousePoints(segmentRecord, segment, metadata);

		// compress the ranges
		MMJRangeRecord lastRange = null;
		// add ranges
		final List addressRanges = segmentRecord.getRanges();
		if (addressRanges != null)
		{
			// add all address ranges
			for (Iterator addressRangeIterator = addressRanges.iterator(); addressRangeIterator.hasNext();)
			{
				final MMJRangeRecord range = (MMJRangeRecord) addressRangeIterator.next();
				// compress the range if necessary
				compressRange(range, lastRange);
				lastRange = range;
				addRangeToSegment(segment, buildRangeFromRangeRecord(range, metadata));
				totalRanges++;
			}
		}

		return segment;
	}

	/**
	 * Null and empty postal codes count as equal, so two blank sides still match. Comparison
	 * ignores case.
	 */
	private boolean isLeftRightPostalCode1Same(String left, String right)
	{

		if (CHE_AddressUtils.isEmpty(left))
		{
			return (CHE_AddressUtils.isEmpty(right));
		}
		else
		{
			if (CHE_AddressUtils.isEmpty(right))
			{
				return false;
			}
			else
			{
				return left.equalsIgnoreCase(right);
			}
		}
	}

	/**
	 * Stores the Geoinfo offset for the area names, or the AN3 strings when no offset is found
	 * 
	 * @param segment
	 *            that has the data
	 * @param an1
	 *            - area name 1
	 * @param an2
	 *            - area name 2
	 * @param an3
	 *            - area name 3
	 * @param an4
	 *            - area name 4
	 * @param postalCode
	 *            - post or zip
	 * 
	 * @param side
	 *            - a side type representing if we're handling left, right or both sides of a segment
	 * @param metadata
	 * @throws DataCreationException
	 */
	private void handleGeoInfoOffsetAndGenericAn3(GenericSegment segment, String an1, String an2, String an3, String an4,
			String postalCode, SideType side, MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		try
		{

			// The lookup key is AN1 to AN4 concatenated, with nulls treated as empty. For example
			// "Bern" + null + "Bern" + "BE" gives "BernBernBE".
			String combinedKey;
			combinedKey = ((an1 == null) ? "" : an1);
			combinedKey += ((an2 == null) ? "" : an2);
			combinedKey += ((an3 == null) ? "" : an3);
			combinedKey += ((an4 == null) ? "" : an4);

			MapMarkerIndexKey key = new MiStringIndexKey(combinedKey);

			MapMarkerIndexMultiValue val = (MapMarkerIndexMultiValue) m_geoIndex.search(key);
			// if not found, do something
			if (val == null)
			{
				key = new MiStringIndexKey(createKey(an3, ((postalCode == null) ? "" : postalCode)));
				val = (MapMarkerIndexMultiValue) m_geoIndex.search(key);
				// retry
				if (val == null)
				{
					key = new MiStringIndexKey(an3.toUpperCase());
					val = (MapMarkerIndexMultiValue) m_geoIndex.search(key);
				}
				if (val == null) // Give up
				{
					DataCreationLogger.getLogger().logInternalError("\n\nUnable to locate a geoinfo record for: " + an3);
					DataCreationLogger.getLogger().logInternalError("Address Info: " + segment.toString());
					DataCreationLogger.getLogger().logInternalError("In postalCode1: " + postalCode);
				}
			}

			// User dictionaries never store geoinfo offsets, even when a match is found. They fall
			// through to storing the AN3 strings instead.
			if ((val != null) && (!((CHE_MMJComplexDataFileMetadata) metadata).isUserDictionary()))
			{
				short geoinfoOffsetIndex = getProperGeoinfoOffsetIndex(val, an4, an3, an2, an1);
				long geoOffset = val.getOffsetAt(geoinfoOffsetIndex);
				// A non-positive offset writes neither an offset nor any AN3 strings, so the
				// segment carries no AN3 data from this call.
				if (geoOffset > 0)
				{
					// since we are going to either store offset to geoinfo or to AN3, AN4
					segment.putLong(0, geoOffset);
					// Once an offset is stored, the shared area name strings are dropped, because
					// the geoinfo record referenced by long 0 supplies them.
					if (segment.hasString(14))
					{
						segment.removeString(14);
					}
					if (segment.hasString(15))
					{
						segment.removeString(15);
					}
					if (segment.hasString(16))
					{
						segment.removeString(16);
					}
					if (segment.hasString(17))
					{
						segment.removeString(17);
					}

				}
			}
			else
			{
				// This branch puts AN3 into string slot 8 for the left side and string slot 9 for
				// the right side. BOTH_SIDE fills both slots with the same value.
				if (side == SideType.BOTH_SIDE)
				{
					segment.putString(8, an3);
					segment.putString(9, an3);
				}
				else if (side == SideType.LEFT_SIDE)
				{
					segment.putString(8, an3);
				}
				else if (side == SideType.RIGHT_SIDE)
				{
					segment.putString(9, an3);
				}

			}

		}
		catch (MMJETypeArraySizeExceededException e)
		{
			// NOTE: this exception is indicative that nothing can be done
			// to populate the segment record, log the results
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			// pass on to data creation
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
		}
		catch (IOException IOEx)
		{
			DataCreationLogger.getLogger()
					.logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
			DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
			System.exit(1);
		}

	}

	/**
	 * The CHEStreetBuilder needs to know to lookup Geoinfo offsets
	 * 
	 * @param geoInfoFileBaseName
	 *            the basename of the geoinfo file for lookup purposes
	 */
	public void setGeoInfoBaseName(String geoInfoFileBaseName)
	{
		// load the geoinfo fetcher and keep its index
		try
		{
			// The index is kept only when the fetcher initialised. Otherwise m_geoIndex stays null
			// and segments are built by the generic method. The base name argument is not read
			// here.
			m_geoinfoHandler.loadGeoinfoFetcher(m_isAPDictionary);
			if (m_geoinfoHandler.isGeoinfoFetcherInitialized())
			{
				m_geoIndex = m_geoinfoHandler.getGeoinfoIndexFileHandle();
			}
		}
		catch (DataDictionaryIntializationException e)
		{
			// The process stops on failure. If the exception has no cause, getCause() is null and
			// this line throws instead.
			DataCreationLogger.getLogger().logInternalError(e.getCause().getMessage());
			System.exit(1);
		}
	}

	/**
	 * Finds the index of the offset whose geoinfo record matches the area names.
	 * 
	 * @param multiIndexValue
	 *            - the index value holding the candidate offsets
	 * @param areanmes
	 *            - area names in the order AN4, AN3, AN2, AN1
	 * @return the index of the matching offset, or 0 when none matches
	 */
	private short getProperGeoinfoOffsetIndex(final MapMarkerIndexMultiValue multiIndexValue, final String... areanmes)
	{
		// With zero or one candidate offsets, index 0 is returned without reading any records.
		final short offsetCount = multiIndexValue.getValueCount();
		if (offsetCount > 1)
		{
			// go thru each geoinfo record and find the perfect match
			GeoInfoRecord geoinfoRecord = null;
			for (short i = 0; i < offsetCount; i++)
			{
				// Each candidate offset costs a geoinfo record read. The first candidate whose
				// area names all match wins, and if none match the first offset is used.
				geoinfoRecord = m_geoinfoHandler.getgeoinfoFetcherHandle().getGeoInfoRecord(multiIndexValue.getOffsetAt(i));

				if (doesgeoInfoRecordPerfectlyMatches(geoinfoRecord, areanmes))
				{
					return i;
				}
			}
		}
		// return the first value
		return 0;

	}

	/**
	 * Checks whether the record's AN3, AN2 and AN1 match the given area names by their data check keys.
	 * 
	 * @param record
	 *            - the geoinfo record to check
	 * @param areanames
	 *            - area names in the order AN4, AN3, AN2, AN1
	 * @return true if all three area names match
	 */
	private boolean doesgeoInfoRecordPerfectlyMatches(final GeoInfoRecord record, final String... areanames)
	{
		// The areanames varargs are expected in the order AN4, AN3, AN2, AN1, so AN4 at index 0 is
		// never compared. Only AN3, AN2 and AN1 are checked, through their data check keys.
		if (CHESwissSoundex.getStringKeyForDataChecck(record.getAreaName3()).equals(
				CHESwissSoundex.getStringKeyForDataChecck(areanames[1]))
				&& CHESwissSoundex.getStringKeyForDataChecck(record.getAreaName2()).equals(
						CHESwissSoundex.getStringKeyForDataChecck(areanames[2]))
				&& CHESwissSoundex.getStringKeyForDataChecck(record.getAreaName1()).equals(
						CHESwissSoundex.getStringKeyForDataChecck(areanames[3])))
		{
			return true;
		}
		return false;
	}

	public static String createKey(String areaName3, String postcode)
	{

		// This forms the same AN3 plus postcode upper-case key that the fallback lookup above
		// searches for. For example "Zürich" and "8001" give "ZÜRICH8001".
		return (areaName3 + postcode).toUpperCase();

	}

}
