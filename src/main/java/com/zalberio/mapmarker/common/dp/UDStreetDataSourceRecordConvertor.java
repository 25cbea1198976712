/*
 * Extends street record conversion so that each SAC lookup also stores a record with one of two
 * injected handlers. getPost2Sac and getGeo2Sac call the parent lookups. They pair each SAC they
 * get back with its base record in a standard post-to-SAC or geo-to-SAC record and pass it to the
 * matching handler. convert skips street records that have no segment or no points by returning
 * null, and passes all other records to the parent.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPost2SacRecord;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.ArrayList;
import java.util.Properties;

public class UDStreetDataSourceRecordConvertor extends
		StreetDataSourceRecordConvertorImpl 
{
	protected IUDNonStreetDataHandler m_post2SacHandler;
	protected IUDNonStreetDataHandler m_geo2SacHandler;
	
	public UDStreetDataSourceRecordConvertor(Soundex soundex, Properties props,
			CollationKeyGenerator collationKeyGenerator, IParser streetParser, Constraints constraints,
			IUDNonStreetDataHandler post2SacHandler,
			IUDNonStreetDataHandler geo2SacHandler)
			throws DataCreationException 
	{
		super(soundex, props, collationKeyGenerator, streetParser, constraints);
		m_post2SacHandler = post2SacHandler;
		m_geo2SacHandler = geo2SacHandler;
	}
	
	/**
	 * The overload is picked by the record's static type: post records go to m_post2SacHandler and
	 * geo records go to m_geo2SacHandler.
	 */
	protected void addRecordToSet(MMJPost2SacRecord record)
	{
		m_post2SacHandler.addRecord(record);
	}
	
	protected void addRecordToSet(MMJGeo2SacRecord record)
	{
		m_geo2SacHandler.addRecord(record);
	}
	
	/**
	 * This is protected, so a subclass can supply another record type. Here it builds the standard
	 * record from the SAC and the base record.
	 */
	protected MMJPost2SacRecord makePost2SacDataRecordType(int sac, IPostalBase postalBaseRec) 
	{
		MMJPost2SacRecord post2SacRec = null;
		post2SacRec = new StandardPost2SacRecord(sac, postalBaseRec);

		return post2SacRec;
	}

	protected MMJGeo2SacRecord makeGeo2SacDataRecordType(int sac, IGeoBase geoBaseRec) 
	{
		MMJGeo2SacRecord geo2SacRec = null;
		geo2SacRec = new StandardGeo2SacRecord(sac, geoBaseRec);

		return geo2SacRec;
	}
	
	/**
	 * Retrieve the nearest SAC value for the segment associated with this postal base record
	 * and record it with the post-to-SAC handler.
	 * 
	 * @param postalBaseRecord
	 * @return the SAC value
	 */
	protected int getPost2Sac(IPostalBase postalBaseRecord) 
	{
		// The parent computes the SAC, held here in postcode. This override only adds the step of
		// storing it and returns the value unchanged.
		int postcode = super.getPost2Sac(postalBaseRecord);
		
		addRecordToSet(makePost2SacDataRecordType(postcode, postalBaseRecord));
		
		return postcode;
	}
	
	/**
	 * Retrieve the nearest SAC values for the segments associated with this geographic base record
	 * and record each with the geo-to-SAC handler.
	 * 
	 * @param geoBaseRecord
	 * @return the SAC values
	 */
	protected int[] getGeo2Sac(IGeoBase geoBaseRecord) 
	{
		int[] geo2SacMap = null;
		
		geo2SacMap = super.getGeo2Sac(geoBaseRecord);
		
		// One record is stored per SAC. For example, a parent result of three SACs adds three geo
		// records that all share geoBaseRecord. The array itself is returned unchanged.
		for (int i = 0; i < geo2SacMap.length; i++)
		{
			addRecordToSet(makeGeo2SacDataRecordType(geo2SacMap[i], geoBaseRecord));
		}
		
		return geo2SacMap;
	}
	public Object convert(IDataSourceRecord dataSourceRec)
			throws DataCreationException {
		
		// records without a segment or without points are skipped
		if(dataSourceRec != null)
		{
			// The cast requires every non-null input to be a street record; any other type throws
			// ClassCastException.
			IStreetDataSourceRecord streetDataSourceRec = (IStreetDataSourceRecord) dataSourceRec;

			try 
			{
				ISegmentDataSourceRecord segment = streetDataSourceRec.getSegment();
				// Returning null tells the caller that this record produced nothing.
				if(segment == null)
					return null;				
				ArrayList pointList = segment.getPoints();
				if((pointList == null) || (pointList.size() == 0))
					return null;
			} catch (DataSourceException DSEx) {
				// A failure while reading the segment or its points is rethrown as a STREET_RECORD
				// creation error, with the original exception kept as the cause.
				throw new DataCreationException(
						DataCreationException.STREET_RECORD,
						DSEx);
			}
		}
		
		// Null input skips the checks and goes straight to the parent.
		return super.convert(dataSourceRec);
	}

}
