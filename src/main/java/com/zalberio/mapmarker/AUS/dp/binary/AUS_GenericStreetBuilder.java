package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_CandidateConstants;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.index.GeoInfoIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class AUS_GenericStreetBuilder extends GenericStreetBuilder
{
	private GeoInfoIndexFile m_geoIndex;

	/**
	 * Must be called before building segments; without it m_geoIndex stays null and area names are
	 * kept as strings.
	 */
	public void setGeoInfoPath(String geoInfoPath)
		throws DataCreationException
	{
		try
		{
			m_geoIndex = new AUS_GeoInfoIndexFile();
			m_geoIndex.open(StringUtilities.appendToPath(geoInfoPath, "geoinfo.jdx"));
		}
		catch (FileNotFoundException ex)
		{
			// A missing index file becomes its own message, while other I/O errors carry code 2001
			// and the cause.
			throw new DataCreationException("setGeoInfoPath: geoinfo.jdx not found for open at: " + geoInfoPath);
		}
		catch (java.io.IOException IOEx)
		{
			throw new DataCreationException(
				2001,
				"setGeoInfoPath:unable to open geoinfo index at: " + geoInfoPath,	IOEx);
		}
	}

	protected GeoInfoIndexFile getGeoInfoIndex()
	{
		return m_geoIndex;
	}

	protected void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem geoInfoItem, MMJComplexDataFileMetadata metadata)
		throws DataCreationException
	{
		AUS_GeoInfoRecord ausRecord = (AUS_GeoInfoRecord) record;
		GeoInfoDataItem geoInfo = (GeoInfoDataItem) geoInfoItem;

		try
		{
			// Blank area names are left alone; a name that gives no positive state number also
			// keeps its string.
			if (!StringUtils.isBlank(ausRecord.getAreaName1()))
			{
				int stateNumber = AUS_CandidateConstants.getStateNumber(ausRecord.getAreaName1());
				if (stateNumber > 0)
				{
					// store the state as a number instead of the area name string
					geoInfo.removeString(0);
					geoInfo.putByte(32, (byte) stateNumber);
				}
			}
		}
		catch (MMJETypeArraySizeExceededException e)
		{
			DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build GeoInfoDataItem.");
			DataCreationLogger.getLogger().logInternalError(e.getMessage());
			DataCreationLogger.getLogger().logStackTrace(e);
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
		}
	}

	protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord, IDataFileDataItem segmentItem, MMJComplexDataFileMetadata metadata)
		throws DataCreationException
	{
		GenericSegment segment = (GenericSegment) segmentItem;

		try
		{
			// replace the area names with the offset of the matching geoinfo record
			if ( m_geoIndex != null )
			{
		
				// Null parts count as empty, so the key is the four left area names joined with no
				// separators; it must be built the same way as the geoinfo index keys.
				String appendedAreaNameString = (segmentRecord.getLeftAreaName1() != null ? segmentRecord.getLeftAreaName1() : "") +
														  (segmentRecord.getLeftAreaName2() != null ?  segmentRecord.getLeftAreaName2() : "") +
														  (segmentRecord.getLeftAreaName3() != null ?  segmentRecord.getLeftAreaName3() : "") +
														  (segmentRecord.getLeftAreaName4() != null ?  segmentRecord.getLeftAreaName4() : ""); 
		
				if(!appendedAreaNameString.trim().equals(""))
				{
					MapMarkerIndexKey key = new MiStringIndexKey(appendedAreaNameString);
					MapMarkerIndexSingleValue val;
					try
					{
						val = (MapMarkerIndexSingleValue) m_geoIndex.search(key);
					}
					catch (Exception e1)
					{
						DataCreationLogger.getLogger().logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
						throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e1);
					}
		
					// An offset of 0 is treated as not found, like a missing key.
					if (val != null && val.getOffset() > 0)
					{
						// if we found the geoinfo key, then put the offset of the
						// geoinfo record in the segment.
						long geoOffset = val.getOffset();
						// The three area name strings are removed only once the offset stands in
						// for them; string 15 may be absent and is checked first.
						segment.putLong(0, geoOffset);
						segment.removeString(16);
						segment.removeString(14);
						
						if(segment.hasString(15))
							segment.removeString(15);
					}
					else
					{
						// A missing geoinfo entry keeps the segment's area name strings and lets
						// the build continue.
						DataCreationLogger.getLogger().logInternalError("Unable to get geoinfo record for: " + appendedAreaNameString);
						/* don't throw an exception, just log it. */
					}
				}
			}
		
			// finally add the postcodes as short values instead of strings if
			// they are integers....	
			
			short leftPost;
			// Postcodes are stored as shorts only when they parse as such; -1 marks a code that
			// doesn't, e.g. "08A0" or anything above 32767, whose string is kept.
			if (segmentRecord.getLeftPostalCode1() != null)
			{
				try
				{
					leftPost = Short.parseShort(segmentRecord.getLeftPostalCode1());
				}
				catch(NumberFormatException NFEx)
				{
					leftPost = -1;	
				}
			
				if (segmentRecord.getRightPostalCode1() != null)
				{
					short rightPost;
					try
					{
						rightPost = Short.parseShort(segmentRecord.getRightPostalCode1());
					}
					catch(NumberFormatException NFEx)
					{
						rightPost = -1;	
					}
		
			
					// if both right and left side postcodes are the same, we
					// can remove the string from the item (we save a key),
					// but add a single short value to indicate that both sides
					// have the same postcode....
					if (leftPost != -1 && (leftPost == rightPost))
					{
						segment.removeString(12);
						segment.putShort(32, leftPost);
					}
					// otherwise we don't have both sides as the same value
					// so just putup the values, however if one of the values
					// is not an integer, we need to keep around the char
					// attribute (so either side check)
					else if (leftPost != -1 && rightPost != -1)
					{
						segment.removeString(0);
						segment.putShort(33, leftPost);
						
						segment.removeString(1);
						segment.putShort(34, rightPost);
					}
					// in this case, the left side is valid, but the right
					// side is not.....keep both but remove the left side
					// string for the space saver
					else if (leftPost != -1)
					{
						segment.removeString(0);
						segment.putShort(33, leftPost);
					}
					// right is valid, but left is not....remove the right
					// side item in this case, but keep the left...
					else if (rightPost != -1)
					{
						segment.removeString(1);
						segment.putShort(34, rightPost);
					}
				}
		
				// we have a left integer postcode, but no right
				// remove left one and put up the data
				else if (leftPost != -1)
				{
					segment.removeString(0);
					segment.putShort(33, leftPost);
				}
			}
			// we have a right side, but no left side, check and remove
			// the right hand side
			else if (segmentRecord.getRightPostalCode1() != null)
			{
				short rightPost;
				try
				{
					rightPost = Short.parseShort(segmentRecord.getRightPostalCode1());
				}
				catch(NumberFormatException NFEx)
				{
					rightPost = -1;	
				}
		
				
				if (rightPost != -1)
				{
					segment.removeString(1);
					segment.putShort(34, rightPost);
				}
			}
		}
		catch (MMJETypeArraySizeExceededException MMJETASEEx)
		{
			DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
			DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
			DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
			throw new DataCreationException(DataCreationException.SEGMENT_RECORD, MMJETASEEx);
		}
	}
}
