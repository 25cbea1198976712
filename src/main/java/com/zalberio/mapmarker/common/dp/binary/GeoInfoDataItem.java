package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The data item for the geoInfo records.
 */
public class GeoInfoDataItem extends GenericDataItem implements IDataFileDataItem
{
	/**
	 * Constructor
	 */
	public GeoInfoDataItem()
	{
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param handler The custom data handler
	 */
	public GeoInfoDataItem(ICustomDataHandler handler)
	{
		super(handler);
	}

	/**
	 * Read the data file item data from a binary data file.
	 * 
	 * @param in The source.
	 * @param metadata The metadata object for the data file.
	 * @exception IOException Thrown if an IO error occurred.
	 * @exception MMJEDataCorruptedException Thrown if the data itself is corrupted.
	 */
	public void read(DataInput in, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException
	{
		DataFileMasks masks = metadata.getDataFileMasks();

		// The ID is read as an unsigned byte, so it ranges 0 to 255; zero means no shared mask is
		// referenced.
		short maskID = (short) in.readUnsignedByte();
		TypeMask mask = null;

		//
		// If Masks exist in the file and the mask ID isn't zero, then are masks are to be used.
		//
		if (masks != null && maskID != 0)
			mask = masks.getIndexedTypeMask((byte) 4, maskID);

		//
		// If masks are to be used, and were found, then use the mask found, otherwise, read the mask
		// straight out of the file. This is the "else" case where there are no masks or
		// the mask ID in the item was empty and therefore the mask was written directly to the file
		//
		if (mask == null)
		{
			// No shared mask was found or referenced, so the mask was written inline and must be
			// read here before the item body.
			mask = new TypeMask();
			mask.read(in);
		}

		super.read(in, mask);
	}

	/**
	 * Write the data file item data to a binary data file.
	 * 
	 * @param out The source.
	 * @param metadata The metadata object for the data file.
	 * @exception IOException Thrown if an IO error occurred.
	 * @exception MMJEDataCorruptedException Thrown if the data itself is corrupted.
	 */
	public void write(DataOutput out, MMJDataFileMetadata metadata) throws IOException, MMJEDataCorruptedException
	{
		DataFileMasks masks = metadata.getDataFileMasks();
		short maskID = 0;
		TypeMask mask = super.getMask();

		if (masks != null)
			maskID = masks.getTypeMaskIndex((byte) 4, mask);

		DataFileStatistics.getStatisticsInstance().logMask((byte) 4, mask, maskID);

		// Written as a single byte; the reader takes it back as unsigned, so IDs must fit in 0 to
		// 255.
		out.writeByte(maskID);

		// The mask is written inline only when no shared index was assigned, mirroring read().
		super.write(out, mask, maskID == 0);
	}
}
