/*
 * Fills EMEA_NewFormatSegment objects with geoinfo records and postcodes after the generic fetcher
 * has populated the common fields. Geoinfo comes first: one shared offset in long slot 0,
 * otherwise separate left and right offsets, with postcodes read only for a side that got no
 * record. Without any geoinfo offset, a shared postcode is tried before per-side ones, and the
 * integer form before the short form. Subclasses supply the number format that renders postcodes
 * as strings.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.EMEA.EMEA_NewFormatSegment;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.dp.binary.GenericAddressFetcher;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.IDataDictionary;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Properties;

/**
    The goal here is to have an abstract base class that can help
    whoever so that they don't have to write the entire address 
    fetcher class frameworks just to deal with Segment changes that
    need to be localizataion-dependant. Also, do the factoring for
    the population of these new attributes into the Segment object.
 */
public abstract class EMEA_NewFormatAddressFetcher extends GenericAddressFetcher
{
    protected EMEA_NewFormatAddressFetcher(Properties localSettings, Properties localMessageStrings) 
    {
        super(localSettings, localMessageStrings);
    }
    
    /**
     * Applied to every numeric postcode; a NumberFormat with five minimum integer digits and
     * grouping off would turn 1234 into 01234.
     */
    abstract protected NumberFormat getPostalFormatter();
    
    /**
     * Creates EMEA_NewFormatSegment so the casts in populateSegmentFromData hold for segments made
     * here.
     */
    protected Segment makeSegment()
    {
        return new EMEA_NewFormatSegment();
    }
    
    /**
     * The dictionary's geoinfo fetcher must return EMEA_NewFormatGeoInfoRecord, or the cast throws
     * ClassCastException.
     */
    protected EMEA_NewFormatGeoInfoRecord getGeoInfoRecord( long offset, IDataDictionary dict ) 
    {
        return (EMEA_NewFormatGeoInfoRecord)dict.getGeoInfoFetcher().getGeoInfoRecord( offset );
    }
    
    
    protected void populateSegmentFromData( Segment segment, GenericSegment genericSegment, long segmentOffset, 
                                            MMJDataFileMetadata metadata, IDataDictionary dict, Segment lastSegment )
        throws LocalizationException, IOException
    {
        // The superclass fills the common fields first; the steps below then set the EMEA geoinfo
        // and postcode fields.
        super.populateSegmentFromData( segment, genericSegment, segmentOffset, metadata, dict, lastSegment );
    
        
        // A single geoinfo offset applies to both sides of the segment.
        if ( genericSegment.hasLong( 0 ) ) {
            // The same record object goes on both sides, so a change through one side shows on the
            // other.
            EMEA_NewFormatGeoInfoRecord geoInfoRecord = getGeoInfoRecord( GenericDataItemAccessor.getDataLong( 0, genericSegment ), dict );
            ((EMEA_NewFormatSegment)segment).setLeftGeoInfo( geoInfoRecord );
            ((EMEA_NewFormatSegment)segment).setRightGeoInfo( geoInfoRecord );
        } else if (genericSegment.hasLong( EMEA_InternalCandidateConstants.SEGMENT_LONG_LEFT_GEOINFO_OFFSET ) ||
                       genericSegment.hasLong(EMEA_InternalCandidateConstants.SEGMENT_LONG_RIGHT_GEOINFO_OFFSET)) {
            // Track which sides got a record so postcodes are filled only for the side lacking
            // one; with only slot 35 present, the right postcode comes from integer or short slot
            // 34.
            boolean bHadLeftGeoInfo = false;
            boolean bHadRightGeoInfo =false;
            if (genericSegment.hasLong( EMEA_InternalCandidateConstants.SEGMENT_LONG_LEFT_GEOINFO_OFFSET )) {
               bHadLeftGeoInfo = true;
               EMEA_NewFormatGeoInfoRecord geoInfoRecord = getGeoInfoRecord( GenericDataItemAccessor.getDataLong( EMEA_InternalCandidateConstants.SEGMENT_LONG_LEFT_GEOINFO_OFFSET, genericSegment ), dict );
               ((EMEA_NewFormatSegment)segment).setLeftGeoInfo( geoInfoRecord );
            }

            if ( genericSegment.hasLong( EMEA_InternalCandidateConstants.SEGMENT_LONG_RIGHT_GEOINFO_OFFSET) ) {
               bHadRightGeoInfo = true;
               EMEA_NewFormatGeoInfoRecord geoInfoRecord = getGeoInfoRecord( GenericDataItemAccessor.getDataLong( EMEA_InternalCandidateConstants.SEGMENT_LONG_RIGHT_GEOINFO_OFFSET, genericSegment ), dict );
               ( (EMEA_NewFormatSegment)segment).setRightGeoInfo( geoInfoRecord);
            }

            // Still no geoinfo?
            if ( !bHadLeftGeoInfo )
                populateLeftPostCode1( genericSegment, segment );
            if ( !bHadRightGeoInfo )
                populateRightPostCode1( genericSegment, segment );
        } else {
            // A shared postcode in slot 32 goes to both sides; the integer form wins if both types
            // are present.
            if ( genericSegment.hasInteger( EMEA_InternalCandidateConstants.SEG_INT_POSTCODE1) ) {
                String postCode = getPostalFormatter().format( GenericDataItemAccessor.getDataInt( EMEA_InternalCandidateConstants.SEG_INT_POSTCODE1, genericSegment ) );
                segment.setLeftPostCode1( postCode );
                segment.setRightPostCode1( postCode );
            }
            else if ( genericSegment.hasShort( EMEA_InternalCandidateConstants.SEG_SHORT_POSTCODE1) ) {
                String postCode = getPostalFormatter().format( GenericDataItemAccessor.getDataShort( EMEA_InternalCandidateConstants.SEG_SHORT_POSTCODE1, genericSegment ) );
                segment.setLeftPostCode1( postCode );
                segment.setRightPostCode1( postCode );
            }
            else {
                // No shared postcode, so each side is read on its own; a side with neither slot is
                // left as the superclass set it.
                populateLeftPostCode1( genericSegment, segment );
                populateRightPostCode1( genericSegment, segment );
            }
        }
    }
    
    /**
     * Integer slot 33 first, then short slot 33; if neither is present the left postcode is
     * untouched.
     */
    private void populateLeftPostCode1( GenericSegment genericSegment, Segment segment ) throws LocalizationException
    {
        if (genericSegment.hasInteger( EMEA_InternalCandidateConstants.SEG_INT_LEFTPOSTCODE1 ) ) {
                String postCode = getPostalFormatter().format( GenericDataItemAccessor.getDataInt(  EMEA_InternalCandidateConstants.SEG_INT_LEFTPOSTCODE1, genericSegment ) );
                segment.setLeftPostCode1( postCode );
        }
        else if ( genericSegment.hasShort(  EMEA_InternalCandidateConstants.SEG_SHORT_LEFTPOSTCODE1 ) ) {
            String postCode = getPostalFormatter().format( GenericDataItemAccessor.getDataShort( EMEA_InternalCandidateConstants.SEG_SHORT_LEFTPOSTCODE1, genericSegment ) );
            segment.setLeftPostCode1( postCode );
        }
    }
    
    /**
     * Same as populateLeftPostCode1 but for the right side, using slot 34.
     */
    private void populateRightPostCode1( GenericSegment genericSegment, Segment segment ) throws LocalizationException
    {
        if ( genericSegment.hasInteger( EMEA_InternalCandidateConstants.SEG_INT_RIGHTPOSTCODE1 ) ) {
            String postCode = getPostalFormatter().format( GenericDataItemAccessor.getDataInt( EMEA_InternalCandidateConstants.SEG_INT_RIGHTPOSTCODE1, genericSegment ) );
            segment.setRightPostCode1( postCode );
        }
        else if ( genericSegment.hasShort( EMEA_InternalCandidateConstants.SEG_SHORT_RIGHTPOSTCODE1 )) {
            String postCode = getPostalFormatter().format( GenericDataItemAccessor.getDataShort(  EMEA_InternalCandidateConstants.SEG_SHORT_RIGHTPOSTCODE1, genericSegment ) );
            segment.setRightPostCode1( postCode );
        }
    }
    
}
