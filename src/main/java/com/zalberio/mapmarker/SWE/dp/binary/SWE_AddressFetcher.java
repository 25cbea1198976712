package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.SWE_InternalCandidateAddress;
import com.zalberio.mapmarker.SWE.SWE_Range;
import com.zalberio.mapmarker.SWE.SWE_StreetCandidateAddress;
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

public class SWE_AddressFetcher extends GenericAddressFetcher {

    /**
     * Creates the SWE address fetcher object.
     */
   public SWE_AddressFetcher ( Properties localSettings, Properties localStrings ) {
       super( localSettings, localStrings );
   }

     /**
      * Populates the appropriate information in the <code>StreetCandidateAddress</code> object based on the
      * information in the street.
      * Also sets the post street type separator field when the street is flagged as having one.
      * @param cand the candidate object
      * @param street the candidate's street
      * @throws LocalizationException
      * @throws IOException
      */
     protected void populateCandidateFromData(StreetCandidateAddress cand, IDataFileDataItem street, long streetOffset, MMJDataFileMetadata metadata) throws LocalizationException, IOException {
         // The superclass fills the common fields first. This method then only adds to the
         // candidate's additional fields.
         super.populateCandidateFromData(cand, street, streetOffset, metadata);

         HashMap adFields = cand.getAdditionalFields();
         GenericStreet genericStreet = (GenericStreet) street;
         // 32: street type separator flag
         if (genericStreet.hasBoolean(32) && (GenericDataItemAccessor.getDataBool(32, genericStreet))) {
             // The key is set only when boolean item 32 is present and true. Otherwise it is left
             // out entirely rather than stored empty.
             adFields.put("POST_STREET_TYPE_SEPARATOR", " ");
         }
     }

    protected InternalCandidateAddress makeInternalCandidateAddress( StreetCandidateAddress street, IConstraints constraints )
    {
        return new SWE_InternalCandidateAddress( street );
    }

    protected StreetCandidateAddress getStreetCandidateAddressObject()
    {
        return new SWE_StreetCandidateAddress();
    }


    /**
     * Populates the appropriate information in the <code>Segment</code> object based on the information
     * in the segment and sets the geoinfo.
     * @param segment the Segment object to populate
     * @param genericSegment the generic segment that is the raw data
     * @param metadata the metadata
     * @param dict - the dictionary
     * @param lastSegment - the last segment which could be null.
     * @throws LocalizationException
     */
    protected void populateSegmentFromData(Segment segment, GenericSegment genericSegment, long segmentOffset, MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment)
    throws LocalizationException, IOException {

        super.populateSegmentFromData(segment, genericSegment, segmentOffset, metadata, dict, lastSegment);

        // Zero means no post code. The checks below only write a value when it is positive.
        int left = 0;
        int right = 0;
        // 32: post code for both sides, 33: left post code, 34: right post code
        if (genericSegment.hasShort(32)) {
            // Item 32 is a single post code shared by both sides. When present, it overrides any
            // per-side items 33 and 34.
            left = GenericDataItemAccessor.getDataShort(32, genericSegment);
            // same for right
            right = left;
        } else if (genericSegment.hasInteger(32)) {
            left = GenericDataItemAccessor.getDataInt(32, genericSegment);
            // same for right
            right = left;
        } else {
            // Each side may be stored as a short or an int. If neither form is present, that side
            // stays 0.
            if (genericSegment.hasShort(33)) {
                left = GenericDataItemAccessor.getDataShort(33, genericSegment);
            } else if (genericSegment.hasInteger(33)) {
                left = GenericDataItemAccessor.getDataInt(33, genericSegment);
            }
            if (genericSegment.hasShort(34)) {
                right = GenericDataItemAccessor.getDataShort(34, genericSegment);
            } else if (genericSegment.hasInteger(34)) {
                right = GenericDataItemAccessor.getDataInt(34, genericSegment);
            }
        }
        // Post codes are padded to five digits with leading zeros, so 1234 becomes "01234".
        // Non-positive values leave the segment's post code unset.
        if (left > 0) {
            segment.setLeftPostCode1(StringUtilities.intToLeadingZeroString(5,left));
        }
        if (right > 0) {
            segment.setRightPostCode1(StringUtilities.intToLeadingZeroString(5,right));
        }
        // geoinfo reference.
        IGeoInfoFetcher fetcher = dict.getGeoInfoFetcher();

        if ( fetcher != null ) {
            // Item 0 of the segment is read as the geoinfo offset, and it is only read when the
            // dictionary has a geoinfo fetcher.
            long geoOffset = GenericDataItemAccessor.getDataLong(0, genericSegment);

            GeoInfoRecord geoRecord = fetcher.getGeoInfoRecord(geoOffset);
            // A null record leaves the segment's existing geoinfo untouched.
            if (geoRecord != null) {
                segment.setGeoInfoRecord( geoRecord );
            }
        }
    }
    
    /**
     * Returns an SWE_Range, which populateRangeFromData relies on when it casts without a check.
     */
    protected Range makeRange()
    {
        return new SWE_Range();
    }

    /**
     * Sets the artificialRange flag on the range when the generic range carries the flag,
     * and the hasHouseForInterpolation flag when that flag is true.
     */
    protected void populateRangeFromData(Range range, GenericRange genericRange, MMJDataFileMetadata metadata, IDataDictionary dict, Range lastRange)
        throws LocalizationException, IOException
    {
        // Only the presence of boolean item 32 marks a range as artificial. The item's value
        // separately decides whether the range has a house for interpolation.
        super.populateRangeFromData(range, genericRange, metadata, dict, lastRange);

        // presence of the flag marks an artificial range
        if (genericRange.hasBoolean(32)) {
            // set to true
            ((SWE_Range)range).setArtificialRange(true);
            // if original value was true then type *has* house for interpolation..
            if (GenericDataItemAccessor.getDataBool(32, genericRange)) {
                ((SWE_Range)range).setHasHouseForInterpolation(true);
            }
        }
    }

}
