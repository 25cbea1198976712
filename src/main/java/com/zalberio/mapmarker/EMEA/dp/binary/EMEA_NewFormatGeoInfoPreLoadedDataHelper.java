/*
 * Turns preloaded geoinfo data items into EMEA geoinfo records. makeDataRecord lets the superclass
 * fill the common fields. It then copies the short area names from string slots 9 and 12 and the
 * four alternate-name arrays from blob slots 0 to 3. Each blob is unpacked by
 * decodeStringArrayBlob.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EMEA_NewFormatGeoInfoPreLoadedDataHelper extends
		GeoInfoPreLoadedDataHelper {

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper#getDataItemType()
	 */
	public IDataFileDataItem getDataItemType() {
		return new GeoInfoDataItem();
	}

	public MMJDataFileMetadata getMetadataType() {
		return new MMJComplexDataFileMetadata();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper#makeGeoInfoRecord()
	 */
	protected GeoInfoRecord makeGeoInfoRecord() {
		// makeDataRecord casts the superclass result to this record type, so the two must stay in
		// step.
		return new EMEA_NewFormatGeoInfoRecord();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper#makeDataRecord(com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem, com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata)
	 */
	@Override
	public Object makeDataRecord(IDataFileDataItem item,
								 MMJDataFileMetadata metadata) throws LocalizationException {
		// Handle the common bits
		EMEA_NewFormatGeoInfoRecord record = (EMEA_NewFormatGeoInfoRecord) super.makeDataRecord(item, metadata);
		GenericDataItem genericItem = (GenericDataItem) item;
		
		// Now handle the EMEA-specific items.
		if(genericItem.hasString(9))
			record.setAreaName3Short(GenericDataItemAccessor.getDataString(9, genericItem));
		// An absent slot leaves the matching field null, not an empty string.
		if(genericItem.hasString(12))
			record.setAreaName4Short(GenericDataItemAccessor.getDataString(12, genericItem));

		// An absent blob leaves the array null, which is distinct from an empty array decoded from
		// a zero count.
		if(genericItem.hasBlob(0))
			record.setAltAreaName1Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(0, genericItem)));
		if(genericItem.hasBlob(1))
			record.setAltAreaName2Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(1, genericItem)));
		if(genericItem.hasBlob(2))
			record.setAltAreaName3Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(2, genericItem)));
		if(genericItem.hasBlob(3))
			record.setAltAreaName4Array(decodeStringArrayBlob(GenericDataItemAccessor.getDataBlob(3, genericItem)));

		return record;
	}

	/**
	 * Blob layout is one unsigned count byte (0 to 255) followed by that many writeUTF strings,
	 * each with a two-byte length prefix. For example, 02 00 02 'a' 'b' 00 01 'c' yields
	 * {"ab","c"}. Bytes after the last string are ignored.
	 */
	private String [] decodeStringArrayBlob(byte[] blob) throws LocalizationException {
		ByteArrayInputStream bis = new ByteArrayInputStream(blob);
		DataInputStream is = new DataInputStream(bis);
		try {
			int count = is.readUnsignedByte();
			String [] strs = new String[count];
			for(int i = 0; i < count; i++) {
				strs[i] = is.readUTF();
			}
			return strs;
			
		} catch (IOException IOEx) {
			// A blob that is truncated before count strings are read raises EOFException here and
			// surfaces as LocalizationException.
			throw new LocalizationException(IOEx);
		}
		
	}
}
