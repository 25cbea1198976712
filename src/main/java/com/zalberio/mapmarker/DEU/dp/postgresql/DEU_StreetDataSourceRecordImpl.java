package com.zalberio.mapmarker.DEU.dp.postgresql;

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

/**
 * A street implementation for database data.
 *
 */
public class DEU_StreetDataSourceRecordImpl extends StreetDataSourceRecordImpl

{

    // keys to be used with the field mapper.
    public static final String LEFT_INTERMEDIATE_HOUSE_NUMBER          = "street_leftIntermediateHouseNumber";
    /**
     * Each number field pairs with a sequence field. Both hold slash-separated lists that are
     * matched by position.
     */
    public static final String LEFT_INTERMEDIATE_HOUSE_SEQUENCE		   = "street_leftIntermediateHouseSequence";
    public static final String RIGHT_INTERMEDIATE_HOUSE_NUMBER 	       = "street_rightIntermediateHouseNumber";
    public static final String RIGHT_INTERMEDIATE_HOUSE_SEQUENCE 	   = "street_rightIntermediateHouseSequence";

    

    /**
     * Constructs a new street record using the specified data source record.
     * @param sourceRecord the INamedFieldDataSourceRecord implementation to act as the data source.
     */
    public DEU_StreetDataSourceRecordImpl(INamedFieldDataSourceRecord sourceRecord)
    throws DataSourceException
    {
        // The intermediate data handler is passed as null. Intermediates come from the
        // slash-separated fields instead.
        super(sourceRecord, (IIntermediateDataHandler) null);
    }



    /**
     * Builds a list of intermediate houses from the slash separated house number field
     * and the slash separated sequence field that determines the order of the houses.
     * If either field is not mapped or empty, then null is returned.
     * If there is an inconsistency between the number of house numbers
     * and the number of sequences, then the minimum of the two is used
     * for determining how many houses to add to the list.
     *
     * @param sourceRecord the record to read the fields from.
     * @param houseNumberKey the field key for the house numbers.
     * @param seqNumKey the field key for the house sequencing.
     * @param bIsLeft true if these are left side houses, false if right side.
     * @return a list of intermediate houses, or null if there are none.
     */
    protected List<TAIntermediateRecord> buildIntermediates(INamedFieldDataSourceRecord sourceRecord,
                                                          String houseNumberKey,
                                                          String seqNumKey,
                                                          boolean bIsLeft) throws DataSourceException
    {
        // Note that fields may not be mapped to anything, in which case they
        // are mapped to null and will have no value...
        List<TAIntermediateRecord> intermediates = null;

        if (!sourceRecord.hasField(houseNumberKey) ||
                !sourceRecord.hasField(seqNumKey))
        {
            // intermediates is still null at this point, so an unmapped field means that side has
            // no intermediates.
            return intermediates;
        }
        
        String houseNoFieldName= sourceRecord.getFieldName(houseNumberKey);
        String sequenceFieldName = sourceRecord.getFieldName(seqNumKey);

        if ( houseNoFieldName == null || sequenceFieldName == null)
            return intermediates;

        intermediates = new ArrayList<TAIntermediateRecord>();

        String houseNumbers = sourceRecord.getFieldStringValue(houseNoFieldName);
        String seqNums = sourceRecord.getFieldStringValue(sequenceFieldName);

        // Both lists must be present. An empty string in either one means no intermediates.
        if (StringUtils.isEmpty(houseNumbers) || StringUtils.isEmpty(seqNums))
            return null;

        String[] houses = houseNumbers.split("/");
    	String[] sequences = seqNums.split("/");


        // When the list lengths differ, the extra entries are dropped. For example, "5/7/9" with
        // "1/2" gives two houses, 5 with sequence 1 and 7 with sequence 2.
        int itemCount = houses.length;
        if (houses.length != sequences.length)
        {
            itemCount = Math.min(houses.length, sequences.length);
        }
        
        for (int i = 0; i < itemCount ; i++)
        {
        	TAIntermediateRecord iHouse = new TAIntermediateRecord();
        	iHouse.setHnr(houses[i]);
        	// A sequence token that is not a number, or is outside the short range, throws
        	// NumberFormatException.
        	iHouse.setSeqNum(Short.parseShort(sequences[i]));
        	iHouse.setIsLeft(bIsLeft);
			intermediates.add(iHouse);
        }
        
        // Returning null rather than an empty list tells the caller there are no intermediates.
        if (!intermediates.isEmpty())
        	return intermediates;

        return null;
    
        
    }

	protected ArrayList<IRangeDataSourceRecord> makeRangeDataSourceRecords(INamedFieldDataSourceRecord sourceRecord,
    		                                                               IIntermediateDataHandler intermediateDataHandler,
    		                                                               String segmentID) throws DataSourceException
    {
    	ArrayList<IRangeDataSourceRecord> ranges = new ArrayList<IRangeDataSourceRecord>(2);
    	
    	List<TAIntermediateRecord> intermediates = buildIntermediates(sourceRecord,
    			                                                      LEFT_INTERMEDIATE_HOUSE_NUMBER,
    			                                                      LEFT_INTERMEDIATE_HOUSE_SEQUENCE, 
                                                                      true);
  
    	// Whether a side has intermediates is decided only by the list being non-null.
    	ranges.add(makeLeftRangeDataSourceRecord(sourceRecord, intermediates != null, intermediates));

    	intermediates = buildIntermediates(sourceRecord,
                                           RIGHT_INTERMEDIATE_HOUSE_NUMBER,
                                           RIGHT_INTERMEDIATE_HOUSE_SEQUENCE,
                                           false);

    	ranges.add(makeRightRangeDataSourceRecord(sourceRecord, intermediates != null, intermediates));

    	return ranges;
    }

    
    /**
     * When there are no intermediates, the range gets a null array instead of just its from and to
     * houses.
     */
    protected IRangeDataSourceRecord makeLeftRangeDataSourceRecord(INamedFieldDataSourceRecord sourceRecord, 
    		boolean bIntermediates, 
    		List<TAIntermediateRecord> intermediates) throws DataSourceException
    {
    	TAIntermediateRecord[] leftSideIntermediates = null;  
    	if (bIntermediates)
    	{											   
    		leftSideIntermediates = getIntermediatesForSide(sourceRecord, true, intermediates, "street_fromLeft", "street_toLeft");
    	}
    	    	
        return new DEU_RangeDataSourceRecordImpl(sourceRecord,
        		                             true,
        		                             makeLeftRangeUnitDataSourceRecord(sourceRecord),
        		                             leftSideIntermediates,
        		                             "street_fromLeft",
        		                             "street_toLeft", 
											 "street_leftRangeStatus",
        		                             "street_leftPlaceName");
        
    }
    
    protected IRangeDataSourceRecord makeRightRangeDataSourceRecord(INamedFieldDataSourceRecord sourceRecord, 
    		boolean bIntermediates, List<TAIntermediateRecord> intermediates) throws DataSourceException
    {
    	TAIntermediateRecord[] rightSideIntermediates = null;  
    	if (bIntermediates)
    	{											   
    		rightSideIntermediates= getIntermediatesForSide(sourceRecord, false, intermediates, "street_fromRight", "street_toRight");
    	}
    	    	
        return new DEU_RangeDataSourceRecordImpl(sourceRecord,
        		                             false,
        		                             makeRightRangeUnitDataSourceRecord(sourceRecord),
        		                             rightSideIntermediates,
        		                             "street_fromRight",
        		                             "street_toRight", 
											 "street_rightRangeStatus",
        		                             "street_rightPlaceName");
    }

    /**
     * Builds the intermediates of one side, framed by the from and to houses
     * of the range, and orders them by sequence number.
     *
     * @param sourceRecord the record to read the range limits from.
     * @param bLeft true for the left side, false for the right side.
     * @param intermediates the list of intermediates.
     * @param tokenFrom the field key of the from house.
     * @param tokenTo the field key of the to house.
     * @return the range limits and the intermediates of the side, ordered by sequence number.
     */
    protected TAIntermediateRecord[] getIntermediatesForSide(INamedFieldDataSourceRecord sourceRecord,
    		boolean bLeft,
    		List<TAIntermediateRecord> intermediates,
    		String tokenFrom,
    		String tokenTo) 
    throws DataSourceException
    {
    	// The from house gets sequence 0. The to house gets the list size at the time it is added,
    	// which is the number of intermediates plus one. For example, with 2 intermediates it gets
    	// 3, so after sorting it stays last, but only if the intermediate sequences fall between
    	// those two values.
    	List<TAIntermediateRecord> allInter = new ArrayList<TAIntermediateRecord>();

    	// the from house comes first, the to house last
    	allInter.add(makeIntermediateHouse(sourceRecord, bLeft, tokenFrom, 0));
    	allInter.addAll(intermediates);
    	// allInter.size() is read before the to house is added, so it counts the from house and
    	// the intermediates.
    	allInter.add(makeIntermediateHouse(sourceRecord, bLeft, tokenTo, allInter.size()));
    	
    	List<TAIntermediateRecord> sideInter = new ArrayList<TAIntermediateRecord>();
    	
        Iterator i = allInter.iterator();
       
    	while (i.hasNext())
        {
    	
        	TAIntermediateRecord j = (TAIntermediateRecord) i.next();

    		// All entries built here carry the requested side, so this filter keeps the from
    		// house, the to house and the same-side intermediates.
    		if (j.isLeft() == bLeft)
    			sideInter.add(j);

    	}

    	// The sort is stable, so entries with equal sequence numbers keep the order they were
    	// added in.
    	Collections.sort(sideInter, new IntermediateDataRecordSequenceNumberComparator());

		return  sideInter.toArray(new TAIntermediateRecord[sideInter.size()]);
    }


    protected TAIntermediateRecord makeIntermediateHouse(INamedFieldDataSourceRecord sourceRecord,
    		boolean bLeft, 
    		String houseNrKey, 
    		int seqNum) 
    throws DataSourceException
    {
    	TAIntermediateRecord newIH = new TAIntermediateRecord();
	
    	newIH.setSeqNum((short) seqNum);
    	newIH.setIsLeft(bLeft);

    	// A range limit is required. A field that is unmapped or empty fails the whole record with
    	// code 9.
    	if (sourceRecord.hasField(houseNrKey))
    	{
    		String houseNumberFieldName = sourceRecord.getFieldName(houseNrKey);
		
    		String houseNumber = sourceRecord.getFieldStringValue(houseNumberFieldName);
		
    		if (!StringUtils.isEmpty(houseNumber)) 
    		{
    			newIH.setHnr(houseNumber);
			
    		} else
    			throw new DataSourceException(DataSourceException.BAD_FIELD, houseNrKey+ " field does not contain a house number for record");
    	} else
    		throw new DataSourceException(DataSourceException.BAD_FIELD, houseNrKey+ " field not mapped for record");
    	return newIH;
    } 



    private class IntermediateDataRecordSequenceNumberComparator implements Comparator<IIntermediateDataRecord>
    {
        public int compare(IIntermediateDataRecord record1, IIntermediateDataRecord record2)
        {
            // Subtracting two shorts cannot overflow an int, so the difference is a valid
            // ordering.
            return record1.getSeqNum() - record2.getSeqNum();
        }
    }


}
