/*
 * Stores and restores four optional arrays of alternate area names on geographic info records.
 * populateLocalGeoInfo encodes each non-empty array with BlobUtilities and puts it on the data
 * item as a blob keyed by one of the four SWE geoinfo blob constants. makeDataRecord goes the
 * other way: it builds the record through the superclass, then decodes whichever of those blobs
 * are present back onto it. Both directions must use the same key for the same array, and both
 * methods cast their arguments, so records must be SWE_GeoInfoRecord instances (as
 * makeGeoInfoRecord supplies) and items must be geoinfo or generic data items.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.utils.BlobUtilities;

import java.io.IOException;

/**
 * Populates geographic information
 */
public class SWE_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper{

	/**
	 * Returns a new complex metadata object on each call rather than a shared instance.
	 */
	public MMJDataFileMetadata getMetadataType()
	{
		return new MMJComplexDataFileMetadata();
	}

	protected GeoInfoRecord makeGeoInfoRecord()
	{
		return new SWE_GeoInfoRecord();
	}

	public void populateLocalGeoInfo(GeoInfoRecord record, IDataFileDataItem mmjdatafileitem, MMJComplexDataFileMetadata metadata) throws DataCreationException
	{
		String[] stringarray;
		// These casts throw ClassCastException if the caller passes a record or item of another
		// type.
		SWE_GeoInfoRecord localRecord=(SWE_GeoInfoRecord)record;
		GeoInfoDataItem dataFileItem = (GeoInfoDataItem)mmjdatafileitem;
		
		try
		{
			stringarray = localRecord.getAltAreaName1Array();
			// A null or empty array writes no blob, so on reading it is left unset rather than
			// coming back as an empty array.
			if (stringarray != null && stringarray.length>0)
				dataFileItem.putBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1, BlobUtilities.encode(stringarray));
			
			stringarray = localRecord.getAltAreaName2Array();
			if (stringarray != null && stringarray.length>0)
				dataFileItem.putBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2, BlobUtilities.encode(stringarray));
		
			stringarray = localRecord.getAltAreaName3Array();
			if (stringarray != null && stringarray.length>0)
				dataFileItem.putBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3, BlobUtilities.encode(stringarray));
		
			stringarray = localRecord.getAltAreaName4Array();
			if (stringarray != null && stringarray.length>0)
				dataFileItem.putBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4, BlobUtilities.encode(stringarray));
		
		}
		catch (IOException ex)
		{
			// An encoding failure is wrapped so callers deal only with DataCreationException.
			throw new DataCreationException(ex);
		}
		catch (MMJETypeArraySizeExceededException ex)
		{
			// An oversized array is logged with the record's text and stack trace before being
			// rethrown, tagged with the GEOINFO_RECORD category.
			DataCreationLogger.getLogger().logInternalError("Unable to populate geoinfo data for record:");
			DataCreationLogger.getLogger().logInternalError(localRecord.toString());
			DataCreationLogger.getLogger().logInternalError(ex.getMessage());
			DataCreationLogger.getLogger().logStackTrace(ex);
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD, ex);
		}
	}
	
	@Override
	public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata) throws LocalizationException
	{
		// The superclass result is cast, so it must already be an SWE_GeoInfoRecord.
		SWE_GeoInfoRecord record = (SWE_GeoInfoRecord)super.makeDataRecord(dataItem, metadata);
		GenericDataItem localDataItem = (GenericDataItem)dataItem;

		try
		{
			byte[] data;
			
			//localise blob data
			if (localDataItem.hasBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1))
			{
				// Each blob is read only when present, so an array that was never written leaves
				// its setter uncalled.
				data = GenericDataItemAccessor.getDataBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1, localDataItem);
				record.setAltAreaName1Array(BlobUtilities.decodeStringArray(data));
			}
			
			if (localDataItem.hasBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2))
			{
				data = GenericDataItemAccessor.getDataBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2, localDataItem);
				record.setAltAreaName2Array(BlobUtilities.decodeStringArray(data));
			}
			
			if (localDataItem.hasBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3))
			{
				data = GenericDataItemAccessor.getDataBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3, localDataItem);
				record.setAltAreaName3Array(BlobUtilities.decodeStringArray(data));
			}
			
			if (localDataItem.hasBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4))
			{
				data = GenericDataItemAccessor.getDataBlob(SWE_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4, localDataItem);
				record.setAltAreaName4Array(BlobUtilities.decodeStringArray(data));
			}
		}
		catch (IOException ex)
		{
			// A failure to decode a blob is reported as a LocalizationException.
			throw new LocalizationException(ex);
		}
		return record;
	}
}
