package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.FIN.FIN_InternalCandidateAddress;
import com.zalberio.mapmarker.FIN.FIN_Range;
import com.zalberio.mapmarker.FIN.FIN_StreetCandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IGeoInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used by the data manager and dictionaries to push data file data onto address objects.
 */
public class FIN_AddressFetcher extends GenericAddressFetcher
{
	/**
	 * Creates a new FIN_AddressFetcher.
	 * @param dataManagerSettings The list of properties provided by the customer when starting up the data manager.
	 * @param sortingCodes The list of sorting codes to use in sorting addresses.  If this is a child data manager, 
	 * please provide a null value for this parameter.
	 */
	public FIN_AddressFetcher(Properties dataManagerSettings, Properties sortingCodes)
	{
		super(dataManagerSettings, sortingCodes);
	}

	/**
	 * Push data from a street record into a street candidate address object.
	 * @param cand The candidate address to push this information onto.
	 * @param street The data file data item holding the street record.
	 * @param streetOffset The offset within the street file where this street record resides.
	 * @param metadata The meta data for this data file.
	 * @throws LocalizationException If there is an error doing a lookup on the string catalog.
	 * @throws IOException If there is an error reading in the data.
	 */
	protected void populateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException, IOException
	{
		// The generic fields are filled first so the Finnish extras are added to the
		// additional-field map the base class has already populated.
		super.populateCandidateFromData(cand, street, streetOffset, metadata);
		HashMap adFields = cand.getAdditionalFields();

		GenericStreet genericStreet = (GenericStreet) street;
		
		// The separator in slot 32 may be stored either as a flag or as a string; a true flag
		// means a single space between the street name and its type, and a false or absent flag
		// leaves the field unset.
		if (genericStreet.hasBoolean(32))
		{
			if (GenericDataItemAccessor.getDataBool(32, genericStreet))
			{
				adFields.put("POST_STREET_TYPE_SEPARATOR", " ");
			}
		}
		
		// maybe it is a larger string?
		if  ( genericStreet.hasString(32) )
		{
			// When slot 32 holds a string, any non-empty value replaces the space set above; an
			// empty string leaves whatever was already stored.
			String sep = GenericDataItemAccessor.getDataString(32, genericStreet);
			if ( !StringUtils.isEmpty(sep) )
				adFields.put("POST_STREET_TYPE_SEPARATOR", sep);
		}
	}
	
	/**
	 * Creates the Finnish internal candidate address for a street candidate.
	 */
	protected InternalCandidateAddress makeInternalCandidateAddress(StreetCandidateAddress street, IConstraints constraints)
	{
		// The constraints are not used when building the Finnish internal candidate.
		return new FIN_InternalCandidateAddress(street);
	}
	
	/**
	 * Creates an empty Finnish street candidate address.
	 */
	protected StreetCandidateAddress getStreetCandidateAddressObject()
	{
		return new FIN_StreetCandidateAddress();
	}

	/**
	 * Push data from a segment record into a segment object.
	 * @param segment The segment to push this information into.
	 * @param genericSegment The segment record which holds this information.
	 * @param segmentOffset The offset within the segment file where this record resides.
	 * @param metadata The meta data for this data file.
	 * @param dict The dictionary which this data file is loaded in.
	 * @param lastSegment The segment which was processed before this segment.  This can be used when dealing with
	 * linked lists of segments.
	 * @throws LocalizationException If there is an error doing a lookup on the string catalog.
	 * @throws IOException If there is an error reading in the data.
	 */
	protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment, long segmentOffset, MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment) throws LocalizationException, IOException
	{
		super.populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);

		// postcode handling
		int leftPostcode = 0;
		int rightPostcode = 0;
		// A single code in slot 32, stored as a short or an int, applies to both sides; only when
		// it is absent are separate left (33) and right (34) codes read.
		if ( genericSegment.hasShort(32) )
			leftPostcode = rightPostcode = GenericDataItemAccessor.getDataShort(32, genericSegment);
		else if ( genericSegment.hasInteger(32) )
			leftPostcode = rightPostcode = GenericDataItemAccessor.getDataInt(32, genericSegment);
		else
		{
			// fetch from left/right codes
			if ( genericSegment.hasShort(33) )
				leftPostcode = GenericDataItemAccessor.getDataShort(33, genericSegment);
			else if ( genericSegment.hasInteger(33) )
				leftPostcode = GenericDataItemAccessor.getDataInt(33, genericSegment);

			if ( genericSegment.hasShort(34) )
				rightPostcode = GenericDataItemAccessor.getDataShort(34, genericSegment);
			else if ( genericSegment.hasInteger(34) )
				rightPostcode = GenericDataItemAccessor.getDataInt(34, genericSegment);
		}
		// Zero means no post code was found, so the side is left unset; positive values are padded
		// to five digits, for example 2100 becomes "02100".
		if ( leftPostcode > 0 )
			segment.setLeftPostCode1(StringUtilities.intToLeadingZeroString(5, leftPostcode));
		if ( rightPostcode > 0 )
			segment.setRightPostCode1(StringUtilities.intToLeadingZeroString(5, rightPostcode));

		// geoinfo handling
        IGeoInfoFetcher fetcher = dict.getGeoInfoFetcher();
        if ( fetcher != null )
        {
            // Slot 0 of the segment holds the offset of its geo info record; a null record leaves
            // the segment without geo info.
            long geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);
            GeoInfoRecord geoRecord = fetcher.getGeoInfoRecord(geoOffset);
            if ( geoRecord != null )
            {
                // populate seg with info
                segment.setGeoInfoRecord(geoRecord);
            }
        }
	}

	/**
	 * Creates a range object.
	 * @return A new range object of the type needed by this data driver.
	 */
	protected Range makeRange()
	{
		return new FIN_Range();
	}
	
	/**
	 * Push data from a range record into a range object.
	 * @param range The range to push this information into.
	 * @param genericRange The range record which holds this information.
	 * @param metadata The meta data for this data file.
	 * @param dict The dictionary which this data file is loaded in.
	 * @param lastRange The range which was processed before this range.  This can be used when dealing with
	 * linked lists of ranges.
	 * @throws LocalizationException If there is an error doing a lookup on the string catalog.
	 * @throws IOException If there is an error reading in the data.
	 */
	protected void populateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange) throws LocalizationException, IOException
	{
		super.populateRangeFromData(range, genericRange, metadata, dict, lastRange);
		
		// Any range carrying slot 32 is marked artificial, whatever its value; only a true value
		// also marks it as having a house for interpolation.
		if ( genericRange.hasBoolean(32) )
		{
			((FIN_Range)range).setArtificialRange(true);
			if ( GenericDataItemAccessor.getDataBool(32, genericRange) )
			{
				((FIN_Range)range).setHasHouseForInterpolation(true);
			}
		}
	}

}
