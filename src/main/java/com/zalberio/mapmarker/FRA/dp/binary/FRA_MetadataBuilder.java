package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.VersionInfo;
import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.utils.MiVersion;

/**
 * Builds the FRA data file metadata.
 */
public class FRA_MetadataBuilder
{

	/**
	 * Built once from the build's version numbers, each narrowed to a byte, so any part above 127
	 * wraps to a negative value.
	 */
	final static MiVersion m_version = new MiVersion((byte)VersionInfo.getMajorVersion(),
																						(byte)VersionInfo.getMinorVersion(), 
																						(byte)VersionInfo.getReleaseVersion());

	/**
	 * Default Constructor
	 */
	public FRA_MetadataBuilder()
	{

	}

	/**
	 * Builds a metadata object with default mask.
	 * @return new metadata object.
	 */
	public static MMJComplexDataFileMetadata buildMetadata()
	{
		// An empty DataFileMasks gives the default mask.
		return buildMetadata(new DataFileMasks());
	}
	
	/**
	 * Builds a metadata object for input mask.
	 * @param inMasks - The mask that we are building metadata for.
	 * @return new metadata
	 */
	public static MMJComplexDataFileMetadata buildMetadata(DataFileMasks inMasks)
	{
	
		MMJComplexDataFileMetadata newMetadata = new MMJComplexDataFileMetadata();
	
		newMetadata.setCountry("FRA");
		
		newMetadata.setVersion(m_version);
		// X and Y both use a power-of-ten scale of 5 for coordinates in the FRA data file.
		newMetadata.setXPow10((byte)0x05);
		newMetadata.setYPow10((byte)0x05);
	
		// The given masks object is stored as passed, not copied.
		newMetadata.setDataFileMasks(inMasks);

		return newMetadata;
	}
	
	
}
