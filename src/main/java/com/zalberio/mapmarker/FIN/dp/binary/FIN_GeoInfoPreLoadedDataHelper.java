/*
 * Extends the geoinfo data helper so that a record can carry four arrays of alternate area names,
 * stored as blobs on the data item. populateLocalGeoInfo encodes the arrays of a FIN_GeoInfoRecord
 * into blobs under the GEOINFO_BLOB_ALT_AREANAME1 to 4 keys. makeDataRecord reads blobs under
 * those same keys back into the record that the parent builds. Both methods cast to
 * FIN_GeoInfoRecord, so the records passed in, and the record the parent's makeDataRecord returns,
 * must be of that type.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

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
 * Geoinfo data read/write manager with the Finnish alternate area name blobs.
 */

public class FIN_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper 
{

	/**
	 * Get metadata type.
	 */	
	public MMJDataFileMetadata getMetadataType()
	{
		// Returns the complex metadata type, which matches the MMJComplexDataFileMetadata
		// parameter that populateLocalGeoInfo takes.
		return new MMJComplexDataFileMetadata();
	}
	

	/**
	 * New, more specialized GeoInfoRecord.  This record can be passed back
	 * to populateLocalGeoInfo().
	 * 
	 * @return an GeoInfoRecord copy object.
	 */
	protected GeoInfoRecord makeGeoInfoRecord()
	{
		// Records made here are FIN_GeoInfoRecord instances, so the casts in populateLocalGeoInfo
		// succeed when it is given one of them.
		return new FIN_GeoInfoRecord();
	}
	
	/**
	 * Update for Finland-specific fields.
	 */
	public void populateLocalGeoInfo(GeoInfoRecord geoInfoRecord, IDataFileDataItem dataFileDataItem,
	        MMJComplexDataFileMetadata meta)
	        throws DataCreationException
	{
		// These casts throw ClassCastException if the record is a plain GeoInfoRecord or the item
		// is not a GeoInfoDataItem.
		FIN_GeoInfoRecord record = (FIN_GeoInfoRecord)geoInfoRecord;
		GeoInfoDataItem dataItem = (GeoInfoDataItem)dataFileDataItem;
		try 
		{
			String[] arr = record.getAltAreaName1Array();
			// A null or empty array writes no blob. On reading, makeDataRecord then finds no blob
			// and never calls the setter, so an empty array does not come back as an empty array.
			if(arr!=null && arr.length>0)
			  dataItem.putBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1,BlobUtilities.encode(arr));

			arr = record.getAltAreaName2Array();
			if(arr!=null && arr.length>0)
			  dataItem.putBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2,BlobUtilities.encode(arr));

			arr = record.getAltAreaName3Array();
			if(arr!=null && arr.length>0)
			  dataItem.putBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3,BlobUtilities.encode(arr));

			arr = record.getAltAreaName4Array();
			if(arr!=null && arr.length>0)
			  dataItem.putBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4,BlobUtilities.encode(arr));
		} 
		catch (IOException e) 
		{
			// An encoding IOException is wrapped with no record category, unlike the array-size
			// case below.
			throw new DataCreationException(e);
		} 
		catch (MMJETypeArraySizeExceededException e) 
		{
		    // Oops - unable to make array data or data lists.
		    DataCreationLogger.getLogger().logInternalError("Unable to populate geoinfo data for record:");
		    // The record's text is logged before the rethrow so that the input which overflowed
		    // the array size can be found.
		    DataCreationLogger.getLogger().logInternalError(record.toString());
		    DataCreationLogger.getLogger().logInternalError(e.getMessage());
		    DataCreationLogger.getLogger().logStackTrace(e);
		    throw new DataCreationException(DataCreationException.GEOINFO_RECORD,e);
		}

	}

	/**
	 * Compile a geoInfoRecord object from the GenericDataItem.
	 * 
	 * @param dataFileDataItem the GenericDataItem to be translated.
	 * @param meta the metadata for the data that we are translating to.
	 */
	public Object makeDataRecord(IDataFileDataItem dataFileDataItem, MMJDataFileMetadata meta) 
	throws LocalizationException
	{
		// The cast assumes the parent's makeDataRecord returns a FIN_GeoInfoRecord; any other type
		// throws ClassCastException.
		FIN_GeoInfoRecord geoInfoRecord = (FIN_GeoInfoRecord)super.makeDataRecord(dataFileDataItem,meta);
		GenericDataItem dataItem = (GenericDataItem)dataFileDataItem;
		try 
		{
			// Each blob is decoded only when present, so a missing blob leaves that field as the
			// parent's record had it.
			if(dataItem.hasBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1))
			{
				byte[] bytes = GenericDataItemAccessor.getDataBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1, dataItem);
				geoInfoRecord.setAltAreaName1Array(BlobUtilities.decodeStringArray(bytes));
			}
			if(dataItem.hasBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2))
			{
				byte[] bytes = GenericDataItemAccessor.getDataBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2, dataItem);
				geoInfoRecord.setAltAreaName2Array(BlobUtilities.decodeStringArray(bytes));
			}
			if(dataItem.hasBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3))
			{
				byte[] bytes = GenericDataItemAccessor.getDataBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3, dataItem);
				geoInfoRecord.setAltAreaName3Array(BlobUtilities.decodeStringArray(bytes));
			}
			if(dataItem.hasBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4))
			{
				byte[] bytes = GenericDataItemAccessor.getDataBlob(FIN_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4, dataItem);
				geoInfoRecord.setAltAreaName4Array(BlobUtilities.decodeStringArray(bytes));
			}
		} 
		catch (IOException e) {
			// An IOException from reading or decoding any of the four blobs is rethrown as a
			// LocalizationException, and no record is returned.
			throw new LocalizationException(e);
		}
		return geoInfoRecord;
	}
}
