/*
 * Fills France-specific fields into the generic street, segment, range and geoinfo items while
 * street data files are built, on top of what the generic builder writes. For each segment it
 * builds uppercased left and right area-name keys, looks them up in a geoinfo index opened by
 * initGeoInfoExactLookupIndex, and where an offset is found stores it and strips the area-name
 * strings it stands for. Postcodes are then stored as ints, and if either side got no offset the
 * remaining area names are standardized with their originals kept. Keys the index lacks collect in
 * a static set shared by every builder instance, readable through getMissingGeoInfoKeys.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.dp.FRA_MMJRangeRecord;
import com.zalberio.mapmarker.FRA.dp.FRA_MMJSegmentRecord;
import com.zalberio.mapmarker.FRA.dp.binary.index.FRA_GeoInfoIndexFile;
import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Street builder that adds the France specific street, segment, range and
 * geoinfo data when building street data files.
 */

public class FRA_StreetBuilder extends GenericStreetBuilder{

	
	/**
	 * Stays null until initGeoInfoExactLookupIndex is called; while null, segment population skips
	 * every geoinfo lookup and always takes the standardizing path.
	 */
	protected  FRA_GeoInfoIndexFile m_geoIndex;    

    /**
     * Geoinfo items are filled by this helper rather than by this class.
     */
    private FRA_GeoInfoPreLoadedDataHelper m_geoInfoHelper = new FRA_GeoInfoPreLoadedDataHelper();
    
    /**
     * Static, so it gathers keys from every instance for the whole run; nothing shown clears it,
     * and as a HashSet it holds each distinct message once.
     */
    private static Set<String> m_missingGeoInfoKeys = new HashSet<String>();

	public FRA_StreetBuilder(){
		super();
	}

    /**
     * Opens the index that maps area name strings to geoinfo offsets, used
     * for exact lookups.
     * 
     * @param dataSetPath
     *            the location where the index can be found.
     */
    public void initGeoInfoExactLookupIndex( String dataSetPath )
    {
        // Any IOException is logged and rethrown unchecked, so a missing or unreadable geoinfo.jdx
        // under dataSetPath stops the build rather than continuing without exact lookups.
        try {
            m_geoIndex = new FRA_GeoInfoIndexFile();
            m_geoIndex.open( StringUtilities.appendToPath( dataSetPath,
                    "geoinfo.jdx" ) );
        }  catch ( IOException IOEx ) {
            DataCreationLogger.getLogger().logInternalError( "ERROR: Unable to open geoinfo files." );
            DataCreationLogger.getLogger().logInternalError( IOEx.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( IOEx );
            throw new RuntimeException( "ERROR: Unable to open geoinfo files.", IOEx );
        }
    }

	@Override
    protected void populateLocalStreetInfo(MultiSegmentStreet record, IDataFileDataItem item, MMJComplexDataFileMetadata metadata ) throws DataCreationException
    {
	   // String field 3 is removed only after the base class has filled the item, so whatever the
	   // base writes there is dropped.
	   super.populateLocalStreetInfo(record, item, metadata);

       GenericStreet street = (GenericStreet) item;

    // remove string field 3, which is not needed; done after the super class has populated the item
           
       try
       {
       
	       // A failure to remove is logged and not rethrown, so this method still returns normally
	       // and the street goes on being built.
	       if (street.hasString(3)){
	    	   street.removeString(3);
	       }
       }
       catch (MMJETypeArraySizeExceededException e)
       {
    	   DataCreationLogger.getLogger().logInternalError("Unable to remove GenericField4 from data item: " + street);
       }
       
	       
    }
	

	protected void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata ) throws DataCreationException
    {
		// This class adds nothing of its own to geoinfo items; the helper does all of it.
		m_geoInfoHelper.populateLocalGeoInfo(record, geoInfoItem, metadata);
    }

	protected void populateLocalSegmentInfo( MMJSegmentRecord segmentRecord, IDataFileDataItem segmentItem, MMJComplexDataFileMetadata metadata ) throws DataCreationException {
        GenericSegment segment = (GenericSegment) segmentItem;

        try {
            // add the insee
        	String value = ( (FRA_MMJSegmentRecord) segmentRecord ).getInseeCode();
            // A null or empty INSEE code leaves string field 44 unset.
            if ( !StringUtils.isEmpty( value ) ) {
                segment.putString( 44, value );
            }
            
            // These flags record whether each side got a geoinfo offset; at the end they decide
            // whether the area names still need standardizing.
            boolean hasLeftGeoinfo = false;
            boolean hasRightGeoinfo = false;
            // get the geoinfo data for the left and right side.  If the
            // geoinfo exists, then we'll adjust the segment record to use the geoinfo offset.
            if ( m_geoIndex != null ) {
                // Each key is the side's four area names joined and uppercased by
                // buildAreaNameString; a lookup only hits if the index holds the key in that same
                // form.
                String leftAreaNames = buildAreaNameString( segmentRecord, true );
                String rightAreaNames = buildAreaNameString( segmentRecord, false );
            	
            // Pull back the geoinfo offset
                MapMarkerIndexSingleValue val = (MapMarkerIndexSingleValue) m_geoIndex.search( new MiStringIndexKey( leftAreaNames ));
           
                
            // CASE: both sides have the same area name values.
            //       This will result in the geoinfo offset being stored for both sides and the
            //       string area name values be removed.
                if ( leftAreaNames.equalsIgnoreCase( rightAreaNames ) ) {
                    // Same-key case: one search serves both sides, the offset goes into the shared
                    // long field 0, and the shared area strings 14 to 17 are dropped. Both flags
                    // become true, so standardizing is skipped for this segment.
                    if ( val != null && val.getOffset() != 0 ) {
                        segment.putLong( 0, val.getOffset() );
                        removeCommonAreaStrings( segment ); // helper to remove everything possible 
                        hasRightGeoinfo = true;
                        hasLeftGeoinfo = true;
   
                    } else if ( val == null ) {
                        // A null result means the key is absent from the index; it is recorded for
                        // reporting unless every area name was null or empty, which makes the key
                        // empty.
                        if ( !StringUtils.isEmpty( leftAreaNames ) ) {
                            m_missingGeoInfoKeys.add( leftAreaNames + 
                                    " (" + segmentRecord.getLeftAreaName1() + 
                                    "," + segmentRecord.getLeftAreaName2() +
                                    "," + segmentRecord.getLeftAreaName3() + 
                                    "," + segmentRecord.getLeftAreaName4() + ")" );
                        }
                    } else {
                        // Reached only when the index returned a value whose offset is 0, which is
                        // treated as no usable record.
                        DataCreationLogger.getLogger().logInternalError( "\n\nERROR: Unable to get offset for geoinfo record with key: " + leftAreaNames +
                                " (" + segmentRecord.getLeftAreaName1() +
                                "," + segmentRecord.getLeftAreaName2() +
                                "," + segmentRecord.getLeftAreaName3() +
                                "," + segmentRecord.getLeftAreaName4() + ")" );
                    }
            // This is the case for both sides AreaName not the same;  Force a
            // geoinfo check using just area names
                } else {

            // this is the left side check of geoinfo
                    if ( val != null && val.getOffset() != 0 ) {
                        // Split case: the left offset goes into long field 32 and the right one
                        // into field 33, each found with its own key, so one side can succeed
                        // while the other fails.
                        segment.putLong( 32, val.getOffset() );
                        removeLeftAreaStrings( segment ); // helper to remove everything possible
                        hasLeftGeoinfo = true;
                    } else if ( val == null ) {
                        if ( !StringUtils.isEmpty( leftAreaNames ) ) {
                            // Unlike the same-key case, these messages also carry the side's
                            // postcode, so the same area names can show up in the missing set
                            // under two different texts.
                            m_missingGeoInfoKeys.add( leftAreaNames +
                                    " (" + segmentRecord.getLeftAreaName1() +
                                    "," + segmentRecord.getLeftAreaName2() +
                                    "," + segmentRecord.getLeftAreaName3() +
                                    "," + segmentRecord.getLeftAreaName4() +
                                    "," + segmentRecord.getLeftPostalCode1() + ")" );
                        }
                    } else {
                        DataCreationLogger.getLogger().logInternalError( "\n\nERROR: Unable to get offset for geoinfo record with key: " + leftAreaNames +
                                " (" + segmentRecord.getLeftAreaName1() +
                                "," + segmentRecord.getLeftAreaName2() +
                                "," + segmentRecord.getLeftAreaName3() +
                                "," + segmentRecord.getLeftAreaName4() +
                                "," + segmentRecord.getLeftPostalCode1() + ")" );
                    }
            // Now try to look up the geoinfo using right area names
                    val = (MapMarkerIndexSingleValue)m_geoIndex.search( new MiStringIndexKey( rightAreaNames ));
                    // Second index search, this time with the right key; a hit strips the
                    // right-side strings regardless of the left-side outcome.
                    if ( val != null && val.getOffset() != 0 ) {
                        segment.putLong( 33, val.getOffset() );
                        removeRightAreaStrings( segment );   // helper to remove everything possible
                        hasRightGeoinfo = true;
                    } else if ( val == null ) {
                        if ( !StringUtils.isEmpty( rightAreaNames ) ) {
                            m_missingGeoInfoKeys.add( rightAreaNames +
                                    " (" + segmentRecord.getRightAreaName1() +
                                    "," + segmentRecord.getRightAreaName2() +
                                    "," + segmentRecord.getRightAreaName3() +
                                    "," + segmentRecord.getRightAreaName4() +
                                    "," + segmentRecord.getRightPostalCode1() + ")" );
                        }
                    } else {
                        DataCreationLogger.getLogger().logInternalError( "\n\nUnable to get offset for geoinfo record with key: " + rightAreaNames +
                                " (" + segmentRecord.getRightAreaName1() +
                                "," + segmentRecord.getRightAreaName2() +
                                "," + segmentRecord.getRightAreaName3() +
                                "," + segmentRecord.getRightAreaName4() +
                                "," + segmentRecord.getRightPostalCode1() + ")" );
                    }
                }
            }
            
            // Equal postcodes are stored once in int field 32; different ones go to 33 for the
            // left and 34 for the right. For example, left "75001" and right "75002" give 33 =
            // 75001 and 34 = 75002. Both must be numeric, since Integer.parseInt throws
            // NumberFormatException otherwise and that exception is not among those caught below.
            if ( segmentRecord.getLeftPostalCode1() != null && segmentRecord.getRightPostalCode1() != null ) {
            	// We have got both left and right postcodes
                if ( segmentRecord.getLeftPostalCode1().equals( segmentRecord.getRightPostalCode1() ) ) {
                    // Left and right are the same so store it in the shared postcode 32
                    int postcode = Integer.parseInt( segmentRecord.getLeftPostalCode1() );
                    segment.putInt( 32, postcode );
                } else {
                    // Left and right are different so store each side separately
                    int postcode = Integer.parseInt( segmentRecord.getLeftPostalCode1() );
                    segment.putInt( 33, postcode );
                    postcode = Integer.parseInt( segmentRecord.getRightPostalCode1() );
                    segment.putInt( 34, postcode );
                }
            } else if ( segmentRecord.getLeftPostalCode1() != null ) {
            	// we have got only the left
                int postcode = Integer.parseInt( segmentRecord.getLeftPostalCode1() );
                segment.putInt( 33, postcode );
            } else if ( segmentRecord.getRightPostalCode1() != null ) {
            	// we have only got  the right 
                int postcode = Integer.parseInt( segmentRecord.getRightPostalCode1() );
                segment.putInt( 34, postcode );
            }

            // at least one side has no geoinfo offset
            if ( !hasLeftGeoinfo || !hasRightGeoinfo ) {
            	// keep the original area names, standardize the remaining ones and store postcodes as ints
                setOriginalNameAndStandardize( segment );
            }
        } catch ( MMJETypeArraySizeExceededException e ) {
            // Array-size failures and index I/O failures are both logged and rethrown as a
            // segment-record DataCreationException, so this segment is not finished.
            DataCreationLogger.getLogger().logInternalError( "Unable to populate segment data." );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataCreationException( DataCreationException.SEGMENT_RECORD, e );
        } catch ( IOException e ) {
            DataCreationLogger.getLogger().logInternalError( "Problem building generic segment.  Unable to lookup areaName in geoinfo." );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataCreationException( DataCreationException.SEGMENT_RECORD, e );
        }
    }

    /**
     * Used only when both sides share one geoinfo offset, so all of the shared area strings 14 to
     * 17 can go; the side-specific fields are left as they are.
     */
    private void removeCommonAreaStrings( GenericSegment segment ) throws MMJETypeArraySizeExceededException {
        removeAreaName( segment, 14 );
        removeAreaName( segment, 15 );
        removeAreaName( segment, 16 );
        removeAreaName( segment, 17 );
    }

    /**
     * For each of the four levels: if shared field 14, 15, 16 or 17 holds a string, it is removed
     * and written into field 5, 7, 9 or 11; otherwise field 4, 6, 8 or 10 is removed. In the first
     * branch field 4, 6, 8 or 10 keeps its value.
     */
    private void removeLeftAreaStrings( GenericSegment segment )
            throws MMJETypeArraySizeExceededException {
        String shared = removeAreaName( segment, 14 );
        if ( shared != null ) {
            segment.putString( 5, shared );
        } else {
            removeAreaName( segment, 4 );
        }
        shared = removeAreaName( segment, 15 );
        if ( shared != null ) {
            segment.putString( 7, shared );
        } else {
            removeAreaName( segment, 6 );
        }
        shared = removeAreaName( segment, 16 );
        if ( shared != null ) {
            segment.putString( 9, shared );
        } else {
            removeAreaName( segment, 8 );
        }
        shared = removeAreaName( segment, 17 );
        if ( shared != null ) {
            segment.putString( 11, shared );
        } else {
            removeAreaName( segment, 10 );
        }

    }

    /**
     * Mirror of removeLeftAreaStrings: a shared string from 14 to 17 moves into field 4, 6, 8 or
     * 10; otherwise field 5, 7, 9 or 11 is removed.
     */
    private void removeRightAreaStrings( GenericSegment segment )
            throws MMJETypeArraySizeExceededException {
        String shared = removeAreaName( segment, 14 );
        if ( shared != null ) {
            segment.putString( 4, shared );
        } else {
            removeAreaName( segment, 5 );
        }
        shared = removeAreaName( segment, 15 );
        if ( shared != null ) {
            segment.putString( 6, shared );
        } else {
            removeAreaName( segment, 7 );
        }
        shared = removeAreaName( segment, 16 );
        if ( shared != null ) {
            segment.putString( 8, shared );
        } else {
            removeAreaName( segment, 9 );
        }
        shared = removeAreaName( segment, 17 );
        if ( shared != null ) {
            segment.putString( 10, shared );
        } else {
            removeAreaName( segment, 11 );
        }

    }

    /**
     * Returns the removed string so callers can move it, or null when the field held nothing;
     * callers use that null to choose which field to drop instead.
     */
    private String removeAreaName( GenericSegment segment, int field )
            throws MMJETypeArraySizeExceededException {
        if ( segment.hasString( field ) ) {
            return segment.removeString( field );
        }

        return null;
    }

    /**
     * Each area-name field is paired with its own original-name slot: shared 14 to 17 go to 32 to
     * 35, fields 4, 6, 8, 10 to 36 to 39, and 5, 7, 9, 11 to 40 to 43. Only fields that still hold
     * a string are touched, so names already removed by the geoinfo helpers get no original copy.
     */
    private void setOriginalNameAndStandardize( GenericSegment segment ) throws MMJETypeArraySizeExceededException {
        setOriginalNameAndStandardize( segment, 14, 32 );
        setOriginalNameAndStandardize( segment, 4, 36 );
        setOriginalNameAndStandardize( segment, 5, 40 );
        setOriginalNameAndStandardize( segment, 15, 33 );
        setOriginalNameAndStandardize( segment, 6, 37 );
        setOriginalNameAndStandardize( segment, 7, 41 );
        setOriginalNameAndStandardize( segment, 16, 34 );
        setOriginalNameAndStandardize( segment, 8, 38 );
        setOriginalNameAndStandardize( segment, 9, 42 );
        setOriginalNameAndStandardize( segment, 17, 35 );
        setOriginalNameAndStandardize( segment, 10, 39 );
        setOriginalNameAndStandardize( segment, 11, 43 );

        // Postcode strings still in fields 12, 0 and 1 become int fields 32, 33 and 34, the same
        // int slots the postcode block in populateLocalSegmentInfo writes, so a value stored there
        // can be overwritten.
        storePostCodeAsInt( segment, 12, 32 );
        storePostCodeAsInt( segment, 0, 33 );
        storePostCodeAsInt( segment, 1, 34 );
    }

    private void setOriginalNameAndStandardize( GenericSegment segment, int actualField, int originalNameField )
            throws MMJETypeArraySizeExceededException {
        // The raw name is copied out before standardizing, so the unmodified text survives in the
        // original-name field; swapping these steps would store the standardized form in both
        // places.
        if ( segment.hasString( actualField ) ) {
            String areaname = segment.getString( actualField );
            segment.putString( originalNameField, areaname );
            areaname = FRA_Standardizer.standardizeAreaName( areaname );
            segment.putString( actualField, areaname );
        }
    }

    private void storePostCodeAsInt( GenericSegment segment, int stringField, int intField )
            throws MMJETypeArraySizeExceededException {
        // The string field is removed, not just read, so the postcode is kept only in its int
        // form; a non-numeric value throws NumberFormatException out of this call.
        if ( segment.hasString( stringField ) ) {
            String postcode = segment.removeString( stringField );
            segment.putInt( intField, Integer.parseInt( postcode ) );
        }
    }

    /**
     * Null names are skipped and the rest are joined with no separator, then uppercased. For
     * example, "Paris", null, "Ile", null gives "PARISILE". With no separator, different splits of
     * the same characters give the same key.
     */
    private String buildAreaNameString( MMJSegmentRecord record, boolean isLeft ) {
        StringBuilder sb = new StringBuilder();

        String tmp = isLeft ? record.getLeftAreaName1() : record.getRightAreaName1();
        if ( tmp != null ) {
            sb.append( tmp );
        }
        tmp = isLeft ? record.getLeftAreaName2() : record.getRightAreaName2();
        if ( tmp != null ) {
            sb.append( tmp );
        }
        tmp = isLeft ? record.getLeftAreaName3() : record.getRightAreaName3();
        if ( tmp != null ) {
            sb.append( tmp );
        }
        tmp = isLeft ? record.getLeftAreaName4() : record.getRightAreaName4();
        if ( tmp != null ) {
            sb.append( tmp );
        }

        return sb.toString().toUpperCase();
    }

    /**
     * Returns the live static set rather than a copy, so callers see later additions and any
     * change they make affects every builder.
     */
    public static Set<String> getMissingGeoInfoKeys() {
        return m_missingGeoInfoKeys;
    }

    @Override
	protected void populateLocalRangeInfo( MMJRangeRecord record, IDataFileDataItem rangeItem, MMJComplexDataFileMetadata metadata ) throws DataCreationException {
        FRA_MMJRangeRecord fraRange = (FRA_MMJRangeRecord) record;
        GenericRange range = (GenericRange) rangeItem;

        try {
        	// PB key and location code are stored whenever they are non-null, even if empty; the
        	// fields that follow go through putNonNullString, which also skips empty strings.
        	if ( fraRange.getPBKey() != null ) {
        		range.putString( FRA_InternalCandidateConstants.RANGE_STRING_PB_KEY, fraRange.getPBKey() );
        	}

        	if ( fraRange.getLocationCode() != null ) {
        		range.putString( FRA_InternalCandidateConstants.RANGE_STRING_LOCATION_CODE, fraRange.getLocationCode() );
        	}

        	putNonNullString( range, fraRange.getUnparsedUnit(), FRA_InternalCandidateConstants.RANGE_STRING_UNCLASSIFIED_UNIT );
        	putNonNullString( range, fraRange.getCedexCode(), FRA_InternalCandidateConstants.RANGE_STRING_CEDEX );

        	putNonNullString( range, fraRange.getCedexCompanyName(), FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_COMPANY_NAME );
        	putNonNullString( range, fraRange.getCedexAdditionalName(), FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_ADDITIONAL_NAME );

        	putNonNullString( range, fraRange.getInseeName(), FRA_InternalCandidateConstants.RANGE_STRING_INSEE_LABEL );
        	putNonNullString( range, fraRange.getIrisCode(), FRA_InternalCandidateConstants.RANGE_STRING_IRIS );
        	putNonNullString( range, fraRange.getHexn(), FRA_InternalCandidateConstants.RANGE_STRING_HEXN_HOUSE );
        	putNonNullString( range, fraRange.getHexavia(), FRA_InternalCandidateConstants.RANGE_STRING_HEXAVIA_STREET );

        	// Location type and source are written only when greater than zero.
        	putNonZeroShort( range, fraRange.getLocationType(), FRA_InternalCandidateConstants.RANGE_SHORT_TYP_LOC );
        	putNonZeroShort( range, fraRange.getSource(), FRA_InternalCandidateConstants.RANGE_SHORT_SOURCE );

        	putNonNullString( range, fraRange.getPostalBoxType(), FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_POBOX_TYPE );
        	putNonNullString( range, fraRange.getPostalBoxNumber(), FRA_InternalCandidateConstants.RANGE_STRING_CEDEX_POBOX_NUMBER );

        } catch ( MMJETypeArraySizeExceededException e ) {
            // Any array-size failure is logged and rethrown as a range-record
            // DataCreationException, so the range is not finished.
            DataCreationLogger.getLogger().logInternalError( "Unable to populate range data." );
            DataCreationLogger.getLogger().logInternalError( e.getMessage() );
            DataCreationLogger.getLogger().logStackTrace( e );
            throw new DataCreationException( DataCreationException.RANGE_RECORD, e );
        }
    }

    protected void putNonNullString( GenericRange range, String value, int code ) throws MMJETypeArraySizeExceededException {
    	// StringUtils.isEmpty is true for both null and "", so only non-empty strings reach the
    	// range item.
    	if ( !StringUtils.isEmpty( value ) ) {
    		range.putString( code, value );
    	}
    }

    protected void putNonZeroShort( GenericRange range, short value, int code ) throws MMJETypeArraySizeExceededException {
    	// Only strictly positive shorts are written; 0 and negative values leave the field unset.
    	if ( value > 0 ) {
    	    range.putShort(code, value);
    	}
    }
}
