/*
 * Builds street source records whose left and right address ranges carry intermediate house
 * numbers taken from slash-separated fields of the same source row. makeRangeDataSourceRecords
 * drives the work one side at a time, left first. For each side, buildIntermediates parses the
 * number and sequence lists, getIntermediatesForSide frames them with the range's from and to
 * house numbers and sorts them by sequence, and the side factory wraps the result in a
 * CHE_RangeDataSourceRecordImpl with that side's fixed field keys.
 */
package com.zalberio.mapmarker.CHE.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.IIntermediateDataRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.StreetDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.TAIntermediateRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/*
 * Whilst not strictly necessary const's will be defined for common database fields
 * There's nothing to stop the application (or different application) using different fields but it makes it easier to find them
 */

public class CHE_StreetDataSourceRecordImpl
    extends StreetDataSourceRecordImpl
{
	 /**
	  * Logical field keys, resolved through hasField and getFieldName; each mapped column holds a
	  * slash-separated list, numbers in one and matching sequence numbers in the other.
	  */
	 public static final String LEFT_INTERMEDIATE_HOUSE_NUMBER = "street_leftIntermediateHouseNumber";
	 public static final String LEFT_INTERMEDIATE_HOUSE_SEQUENCE = "street_leftIntermediateHouseSequence";
	 public static final String RIGHT_INTERMEDIATE_HOUSE_NUMBER = "street_rightIntermediateHouseNumber";
	 public static final String RIGHT_INTERMEDIATE_HOUSE_SEQUENCE = "street_rightIntermediateHouseSequence";
	 
    /**
      * Constructor
      * 
      * @param dataSourceRecord
      * @throws DataSourceException
      */
    public CHE_StreetDataSourceRecordImpl( INamedFieldDataSourceRecord dataSourceRecord ) throws DataSourceException
    {
        super(dataSourceRecord, (IIntermediateDataHandler) null);
    }
    
    /**
     * Returns null, never an empty list, when either key is unmapped, either value is null or
     * empty, or parsing yields no pairs; callers treat null as "no intermediates".
     */
    protected List<TAIntermediateRecord> buildIntermediates( INamedFieldDataSourceRecord dataSource, String intersectionKey, String sequenceKey, boolean isLeft ) throws DataSourceException 
    {
		List<TAIntermediateRecord> result = null;

		if ( dataSource.hasField(intersectionKey) && dataSource.hasField(sequenceKey) ) {
	
			String intersectionFieldName = dataSource.getFieldName(intersectionKey);
			String sequenceFieldName = dataSource.getFieldName(sequenceKey);
			if ( intersectionFieldName != null && sequenceFieldName != null ) 
			{
				result = new ArrayList<TAIntermediateRecord>();
				String intersectionString = dataSource.getFieldStringValue( intersectionFieldName );
				String sequenceString = dataSource.getFieldStringValue( sequenceFieldName );
	
				// Returning here discards the list created just above, so empty input also gives
				// null.
				if ( ( intersectionString == null || intersectionString.isEmpty()) || 
					( sequenceString == null || sequenceString.isEmpty())) return null; 
	
				// String.split drops trailing empty strings, so "12/14/" gives two entries and a
				// lone "/" gives none, which ends as null below.
				String[] hnrRecords = intersectionString.split("/");
				String[] seqNumRecords = sequenceString.split("/");
	
				int len = hnrRecords.length;
	
				// Surplus entries on the longer list are ignored: numbers "12/14/16" with
				// sequences "1/2" give the pairs (12,1) and (14,2).
				if (hnrRecords.length != seqNumRecords.length)
					len = Math.min(hnrRecords.length, seqNumRecords.length);
	
				for (int i = 0; i < len; i++) 
				{
					TAIntermediateRecord intermediateRecord = new TAIntermediateRecord();
					intermediateRecord.setHnr(hnrRecords[i]);
					// A sequence entry that is not a short integer makes Short.parseShort throw an
					// unchecked NumberFormatException, which is not caught here.
					intermediateRecord.setSeqNum( Short.parseShort(seqNumRecords[i]) );
					intermediateRecord.setIsLeft(isLeft);
					result.add(intermediateRecord);
				}
		
				if (result.isEmpty()) 
				{
					result = null;
				} 
			}
        };
        return result;
    }
    
    protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords( INamedFieldDataSourceRecord dataSourceRecord, IIntermediateDataHandler intermediateData, String dataSourceName )
    throws DataSourceException
    {
        ArrayList<IRangeDataSourceRecord> answer = new ArrayList<IRangeDataSourceRecord>(2);
        List<TAIntermediateRecord> intermediates = null;

    	intermediates = buildIntermediates(dataSourceRecord, LEFT_INTERMEDIATE_HOUSE_NUMBER, LEFT_INTERMEDIATE_HOUSE_SEQUENCE, true);
    	// The flag passed on is just whether any intermediates were parsed for this side.
    	answer.add(makeLeftRangeDataSourceRecord(dataSourceRecord, (intermediates != null), intermediates));
    	
    	intermediates = buildIntermediates(dataSourceRecord, RIGHT_INTERMEDIATE_HOUSE_NUMBER, RIGHT_INTERMEDIATE_HOUSE_SEQUENCE, false);
    	answer.add(makeRightRangeDataSourceRecord(dataSourceRecord, (intermediates != null), intermediates));

    	// The list always holds two records, index 0 for the left side and index 1 for the right.
    	return answer;
    }
    
    protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord( INamedFieldDataSourceRecord dataSourceRecord,
            boolean bIntermediates, List<TAIntermediateRecord> intermediates ) throws DataSourceException
    {
        TAIntermediateRecord[] leftIntermediates = null;
        // Only when intermediates exist are the range endpoints added; otherwise the range record
        // gets a null array.
        if ( bIntermediates ) { leftIntermediates = getIntermediatesForSide( dataSourceRecord, true, intermediates, "street_fromLeft", "street_toLeft") ; }

        return new CHE_RangeDataSourceRecordImpl(dataSourceRecord, true, makeLeftRangeUnitDataSourceRecord(dataSourceRecord), leftIntermediates, "street_fromLeft", "street_toLeft", "street_leftRangeStatus", "street_leftPlaceName");
    }
    
    protected IRangeDataSourceRecord makeRightRangeDataSourceRecord( INamedFieldDataSourceRecord dataSourceRecord,
            boolean bIntermediates, List<TAIntermediateRecord> intermediates ) throws DataSourceException
    {
        TAIntermediateRecord[] rightIntermediates = null;
        if( bIntermediates ) { rightIntermediates = getIntermediatesForSide(dataSourceRecord, false, intermediates, "street_fromRight", "street_toRight"); }

        return new CHE_RangeDataSourceRecordImpl( dataSourceRecord, false, makeRightRangeUnitDataSourceRecord(dataSourceRecord), rightIntermediates, "street_fromRight", "street_toRight", "street_rightRangeStatus", "street_rightPlaceName");
    }
    

    /**
     * Throws DataSourceException through makeIntermediateHouse when either endpoint field is
     * unmapped or empty.
     */
    protected TAIntermediateRecord[] getIntermediatesForSide( INamedFieldDataSourceRecord dataSourceRecord, boolean bLeftSide, List<TAIntermediateRecord> intermediates, 
    		String fieldFrom, String fieldTo) throws DataSourceException 
    {
    	List<TAIntermediateRecord> allIntermediates = new ArrayList<TAIntermediateRecord>();
    	
    	// The from house takes sequence 0, so it sorts before any intermediate with a positive
    	// sequence number.
    	allIntermediates.add( makeIntermediateHouse( dataSourceRecord, bLeftSide , fieldFrom, 0) );
    	allIntermediates.addAll(intermediates);
    	// The size is read after the from house and intermediates are added, so with two
    	// intermediates the to house gets sequence 3, one past the count.
    	allIntermediates.add( makeIntermediateHouse( dataSourceRecord, bLeftSide , fieldTo, allIntermediates.size()) );
    	
    	List<TAIntermediateRecord> theseIntermediates = new ArrayList<TAIntermediateRecord>();
        Iterator<TAIntermediateRecord> allIt = allIntermediates.iterator();

        while (allIt.hasNext()) 
        {
            TAIntermediateRecord im = allIt.next();
            // Keeps only records for the requested side; both endpoints are built for that side,
            // so they always pass.
            if (im.isLeft() == bLeftSide) {
                theseIntermediates.add(im);
            }

        }
    	  
        // Collections.sort is stable, so records with equal sequence numbers stay in insertion
        // order. Example: intermediates with sequences 1 and 2 come out as from(0), 1, 2, to(3).
        Collections.sort(theseIntermediates, new IntermediateDataRecordSequenceNumberComparator());
        return theseIntermediates.toArray(new TAIntermediateRecord[theseIntermediates.size()]);
    }
    
    /**
     * The intersectionNumber argument is a field key, such as "street_fromLeft", not a house
     * number itself.
     */
    protected TAIntermediateRecord makeIntermediateHouse( INamedFieldDataSourceRecord dataSourceRecord, boolean isLeft, String intersectionNumber, int sequenceNumber ) throws DataSourceException 
    {
        TAIntermediateRecord intermediate = new TAIntermediateRecord();
        intermediate.setSeqNum((short)sequenceNumber);
        intermediate.setIsLeft(isLeft);
        
        if ( dataSourceRecord.hasField(intersectionNumber) ) 
        {
            // The key is first mapped to the real column name, then that column's value is read as
            // a string.
            String houseNumber = dataSourceRecord.getFieldStringValue(dataSourceRecord.getFieldName(intersectionNumber));
            // StringUtils.isEmpty treats both null and "" as missing, and either one is reported
            // as a BAD_FIELD error.
            if (!StringUtils.isEmpty(houseNumber)) 
            {
                intermediate.setHnr(houseNumber);
            }
            else
            {
                throw new DataSourceException(DataSourceException.BAD_FIELD, intersectionNumber + " field does not contain a house number for record" );
            }
        }
        else
        {
            throw new DataSourceException(DataSourceException.BAD_FIELD, intersectionNumber + " field not mapped for record" );
        }
        return intermediate;
    }

    /**
     * Orders records by ascending sequence number, using the difference of the two values as the
     * sign of the result.
     */
    private class IntermediateDataRecordSequenceNumberComparator implements Comparator<IIntermediateDataRecord>
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(IIntermediateDataRecord objA, IIntermediateDataRecord objB)
        {
            return objA.getSeqNum() - objB.getSeqNum();
        }

    }

}
