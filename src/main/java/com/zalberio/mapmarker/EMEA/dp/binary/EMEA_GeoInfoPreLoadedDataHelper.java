/*
 * Turns a generic geoinfo data item into an EMEA_GeoInfoRecord by copying each typed slot the item
 * actually holds into the matching record field. The first makeDataRecord allocates a fresh
 * record, while the three-argument overload fills a caller-supplied one, so fields the item lacks
 * keep whatever that record already held. Coordinates are stored as scaled longs and divided by
 * powers of ten taken from the file metadata.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.midev.geometry.DirectPosition;

/**
    IDataAccessHelper for reading geoinfo records.
 */
public class EMEA_GeoInfoPreLoadedDataHelper 
    implements IDataAccessHelper
{

    
    /**
        Contruct.
     */
    public EMEA_GeoInfoPreLoadedDataHelper() {
    }

    public IDataFileDataItem getDataItemType() {
        return new GeoInfoDataItem();
    }
    
    public MMJDataFileMetadata getMetadataType() {
        return new MMJComplexDataFileMetadata();
    }

    public Object makeDataRecord( IDataFileDataItem item, MMJDataFileMetadata metadata )
            throws LocalizationException
    {
        // item must be a GenericDataItem, otherwise the cast throws ClassCastException.
        GenericDataItem genericItem = (GenericDataItem)item;
        // A new record per call, so nothing carries over from earlier items.
        EMEA_GeoInfoRecord geoInfoRecord = makeDataRecord( genericItem, metadata, new EMEA_GeoInfoRecord() );
        return geoInfoRecord;
    }
    
    public EMEA_GeoInfoRecord makeDataRecord( GenericDataItem genericItem, MMJDataFileMetadata metadata, EMEA_GeoInfoRecord record )
            throws LocalizationException
    {
        // String slots 0 to 3 hold area names 1 to 4 and slots 4 to 7 their alternates; slot 8 is
        // the postcode, 9 the short areaName3, and 10 and 11 come from
        // EMEA_InternalCandidateConstants.
        if ( genericItem.hasString( 0 ) ) {
           record.setAreaName1( GenericDataItemAccessor.getDataString( 0, genericItem ) );
        }    
        
        if (genericItem.hasString( 1 ) ) {
            record.setAreaName2( GenericDataItemAccessor.getDataString( 1, genericItem ) );
        }
        
        if (genericItem.hasString( 2 ) ) {
            record.setAreaName3( GenericDataItemAccessor.getDataString( 2, genericItem ) );
        }
        
        if (genericItem.hasString( 3 ) ) {
            record.setAreaName4( GenericDataItemAccessor.getDataString( 3, genericItem ) );
        }
        
        if (genericItem.hasString( 4 ) ) {
            record.setAltAreaName1( GenericDataItemAccessor.getDataString( 4, genericItem ) );
        }
        
        if (genericItem.hasString( 5 ) ) {
            record.setAltAreaName2( GenericDataItemAccessor.getDataString( 5, genericItem ) );
        }
        
        if (genericItem.hasString( 6 ) ) {
            record.setAltAreaName3( GenericDataItemAccessor.getDataString( 6, genericItem ) );
        }
        
        if (genericItem.hasString( 7 ) ) {
            record.setAltAreaName4( GenericDataItemAccessor.getDataString( 7, genericItem ) );
        }
        
        if ( genericItem.hasString( EMEA_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY) ) {
            record.setAliasedLocality( GenericDataItemAccessor.getDataString( EMEA_InternalCandidateConstants.GEOINFO_STRING_ALIASED_LOCALITY, genericItem ) );
        }
        
        if ( genericItem.hasString( 8 ) ) {
            record.setPostCode( GenericDataItemAccessor.getDataString( 8, genericItem ) );
        }
        
        // Integer slot 0 holds the postcode count.
        if ( genericItem.hasInteger( 0 ) ) {
            record.setPostCodeCount( GenericDataItemAccessor.getDataInt( 0, genericItem ) );
        }
        
        if ( genericItem.hasString( 9 ) ) {
            record.setAreaName3Short( GenericDataItemAccessor.getDataString( 9, genericItem ) );
        }
        
        if ( genericItem.hasString( EMEA_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES) ) {
            record.setAltLanguageNames( GenericDataItemAccessor.getDataString( EMEA_InternalCandidateConstants.GEOINFO_STRING_ALT_LANGUAGE_NAMES, genericItem ) );
        }
        
        // A point is set only when both long slots 0 and 1 are present; each is divided by ten to
        // the metadata power, so x = 123456789 with getXPow10() of 6 becomes 123.456789.
        if ( genericItem.hasLong( 0 ) ) {
            long xCoord = GenericDataItemAccessor.getDataLong( 0, genericItem );
            if ( genericItem.hasLong( 1 ) ) {
                long yCoord = GenericDataItemAccessor.getDataLong( 1, genericItem );
                
                DirectPosition pnt = new DirectPosition( xCoord / Math.pow( 10, metadata.getXPow10() ), yCoord / Math.pow( 10, metadata.getYPow10() ) );
                record.setPoint( pnt );
                                
                // Precision in byte slot 0 is read only when a point was set, so a record without
                // coordinates keeps its prior precision.
                if ( genericItem.hasByte( 0 ) ) {
                    record.setPrecision( GenericDataItemAccessor.getDataByte( 0, genericItem ) );
                }
            }
        }
        return record;
    }
    
}
