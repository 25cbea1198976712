/*
 * Converts French GeoInfo records to and from generic data items. makeDataRecord lets the parent
 * build the base record, then copies the optional French fields from item slots keyed by
 * FRA_InternalCandidateConstants: original area names, upper-case and mixed-case alternate-name
 * arrays, and a zero-padded postcode. populateLocalGeoInfo writes the same fields back and skips
 * empty ones. Alternate-name arrays are stored as blobs written by encodeStringArray and read by
 * decodeStringArray, so those two must keep the same byte layout. The number 32 keys a string, a
 * blob and an int at once, each reached through its own typed accessor.
 */
package com.zalberio.mapmarker.FRA.dp.binary;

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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Version of GeoInfoPreLoadedDataHelper modified to load French GeoInfo data
* 
 */
public class FRA_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper
{

/**
 * Override
 */
public MMJDataFileMetadata getMetadataType()
{
	return new MMJComplexDataFileMetadata();
}

/**
 * Factory override
 */
protected GeoInfoRecord makeGeoInfoRecord()
{
	// The cast in makeDataRecord depends on this override making the parent produce a
	// FRA_GeoInfoRecord.
	return new FRA_GeoInfoRecord();
}

/**
 * Each French field is set only when the item holds it, so absent fields stay null on the record.
 * A blob that cannot be decoded raises LocalizationException.
 */
@Override
public Object makeDataRecord(IDataFileDataItem dataFileDataItem,MMJDataFileMetadata metadata) throws LocalizationException
{
	//call super method first
	FRA_GeoInfoRecord record = (FRA_GeoInfoRecord)super.makeDataRecord(dataFileDataItem,metadata);
	// The item must be a GenericDataItem, or this cast throws ClassCastException.
	GenericDataItem item = (GenericDataItem) dataFileDataItem;

	// add the original area names first
	if( item.hasString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME1))
	{
		record.setOriginalAreaName1(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME1,item));
	}
	if( item.hasString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME2))
	{
		record.setOriginalAreaName2(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME2,item));
	}
	if( item.hasString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME3))
	{
		record.setOriginalAreaName3(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME3,item));
	}
	if( item.hasString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME4))
	{
		record.setOriginalAreaName4(GenericDataItemAccessor.getDataString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME4,item));
	}

	// add the alt area name array  (in upper case)
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1))
	{
		// Upper-case alternate names use blob keys 32 to 35, and the mixed-case originals use 36
		// to 39.
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1,item);
		record.setAltAreaName1Array(decodeStringArray(bytes));
	}
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2,item);
		record.setAltAreaName2Array(decodeStringArray(bytes));
	}
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3,item);
		record.setAltAreaName3Array(decodeStringArray(bytes));
	}
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4,item);
		record.setAltAreaName4Array(decodeStringArray(bytes));
	}

	// add the original alt area name array (in mixed case)
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME1))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME1,item);
		record.setOriginalAltAreaName1Array(decodeStringArray(bytes));
	}
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME2))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME2,item);
		record.setOriginalAltAreaName2Array(decodeStringArray(bytes));
	}
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME3))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME3,item);
		record.setOriginalAltAreaName3Array(decodeStringArray(bytes));
	}
	if (item.hasBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME4))
	{
		final byte[] bytes = GenericDataItemAccessor.getDataBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME4,item);
		record.setOriginalAltAreaName4Array(decodeStringArray(bytes));
	}

	// add the postCode
	if (item.hasInteger(FRA_InternalCandidateConstants.GEOINFO_INT_POSTCODE1))
	{
		// The postcode is stored as an int, which drops leading zeros.
		int pc = GenericDataItemAccessor.getDataInt(FRA_InternalCandidateConstants.GEOINFO_INT_POSTCODE1,item);
		
		// pad with zeros
		StringBuilder sb = new StringBuilder(Integer.toString(pc));
		// Left-pads to five characters. For example, 1000 becomes "01000" and 75001 stays "75001";
		// longer values are kept as they are.
		while( sb.length() < 5 )
		{
			sb.insert(0,'0');
		}
		record.setPostCode(sb.toString());
	}	

	return record;
}

/**
 * The inverse of makeDataRecord. Empty strings and null or zero-length arrays are not written, so
 * after a round trip an empty array comes back as null. A postcode that is not an integer is only
 * logged. An oversized array is logged and propagated as a DataCreationException.
 */
public void populateLocalGeoInfo(GeoInfoRecord record,IDataFileDataItem dataFileDataItem,MMJComplexDataFileMetadata metadata) throws DataCreationException
{
	try
	{
		// The item must be a GeoInfoDataItem and the record a FRA_GeoInfoRecord, or these casts
		// throw ClassCastException.
		GeoInfoDataItem item = (GeoInfoDataItem)dataFileDataItem;
		FRA_GeoInfoRecord frarec = (FRA_GeoInfoRecord)record;

		// add the original area names first
		String str = frarec.getOriginalAreaName1(); 
		if( !StringUtils.isEmpty(str) )
		{
			item.putString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME1,str);
		}
		str = frarec.getOriginalAreaName2(); 
		if( !StringUtils.isEmpty(str) )
		{
			item.putString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME2,str);
		}
		str = frarec.getOriginalAreaName3(); 
		if( !StringUtils.isEmpty(str) )
		{
			item.putString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME3,str);
		}
		str = frarec.getOriginalAreaName4(); 
		if( !StringUtils.isEmpty(str) )
		{
		    item.putString(FRA_InternalCandidateConstants.GEOINFO_STRING_ORIG_AREANAME4,str);
		}		

		// add the alt area name arrays in uppercase
		String[] arr = frarec.getAltAreaName1Array();
		// Zero-length arrays are skipped, so every stored blob holds at least one name.
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1,encodeStringArray(arr));
		}
		arr = frarec.getAltAreaName2Array();
		if( arr != null && arr.length > 0 )
		{
		    item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2,encodeStringArray(arr));
		}
		arr = frarec.getAltAreaName3Array();
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3,encodeStringArray(arr));
		}
		arr = frarec.getAltAreaName4Array();
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4,encodeStringArray(arr));
		}

		// add the original alt area name arrays in mixedcase
		arr = frarec.getOriginalAltAreaName1Array();
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME1,encodeStringArray(arr));
		}
		arr = frarec.getOriginalAltAreaName2Array();
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME2,encodeStringArray(arr));
		}
		arr = frarec.getOriginalAltAreaName3Array();
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME3,encodeStringArray(arr));
		}
		arr = frarec.getOriginalAltAreaName4Array();
		if( arr != null && arr.length > 0 )
		{
			item.putBlob(FRA_InternalCandidateConstants.GEOINFO_BLOB_ORIG_ALT_AREANAME4,encodeStringArray(arr));
		}
		
		// add the postcode
		String postcode = frarec.getPostCode();
		if( !StringUtils.isEmpty(postcode))
		{
			// parseInt strips leading zeros, so "01000" is stored as 1000, and makeDataRecord pads
			// it back. A value such as "A1234" throws NumberFormatException.
			item.putInt(FRA_InternalCandidateConstants.GEOINFO_INT_POSTCODE1,Integer.parseInt(postcode));
		}
	}
	catch (NumberFormatException nfe)
	{
		// The postcode is written last, so all other fields are already in the item here. The
		// record is kept without a postcode and nothing is rethrown.
		DataCreationLogger.getLogger().logInternalError("Unable to parse postcode as int for record:");
		DataCreationLogger.getLogger().logInternalError(record.toString());
	}
	catch (MMJETypeArraySizeExceededException mmjex)
	{
		DataCreationLogger.getLogger().logInternalError("Unable to populate geoinfo data for record:");
		DataCreationLogger.getLogger().logInternalError(record.toString());
		DataCreationLogger.getLogger().logInternalError(mmjex.getMessage());
		DataCreationLogger.getLogger().logStackTrace(mmjex);
		throw new DataCreationException(DataCreationException.GEOINFO_RECORD,mmjex);	
	}
}


/**
 * Serialises a String array into a byte array
 */
private byte[] encodeStringArray(String[] strings) throws DataCreationException
{
	// Layout: one count byte, then each string as a 2-byte length followed by modified UTF-8
	// bytes. For example, {"AB"} encodes to 1 + 2 + 2 = 5 bytes.
	try
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		
		// write length
		out.writeByte(strings.length);
				
		// write the array elements
		for (int i = 0; i < strings.length; i++)
		{
			// writeUTF throws UTFDataFormatException when a string encodes to more than 65535
			// bytes, and that surfaces as DataCreationException.
			out.writeUTF(strings[i]);
		}
		
		// Closing flushes the DataOutputStream, so all written bytes are in baos before
		// toByteArray copies them.
		out.close();
		
		return baos.toByteArray();
	}
	catch(IOException ex)
	{
		throw new DataCreationException(ex);		
	}	
}

/**
 * Decodes a byte array into String array
 */
private String[] decodeStringArray(byte[] bytes) throws LocalizationException
{
	// Reads the layout written by encodeStringArray: a count byte, then that many readUTF strings.
	// Any bytes after the last string are ignored.
	try
	{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		
		// read the length
		int count = in.readByte();
		String[]strings = new String[count];
		
		// read the elements
		for(int i = 0; i < count; i++)
		{
			// A blob shorter than the declared count makes readUTF throw EOFException, which is
			// reported as LocalizationException.
			strings[i] = in.readUTF();
		}
		
		return strings;
	}
	catch(IOException ex)
	{
		throw new LocalizationException(ex);
	}
}


}
