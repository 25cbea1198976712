/*
 * Abstract contract that turns a multi-segment street, a post info record or a geo info record,
 * using shared complex data file metadata, into a data file item; each build may throw
 * DataCreationException, and getSummaryInfo returns a summary string.
 */
package com.zalberio.mapmarker.common.dp.binary;

public abstract class MMJStreetBuilder
{
	public abstract IDataFileDataItem buildStreetFromRecord (MultiSegmentStreet streetRecord,
																MMJComplexDataFileMetadata metadata)
																throws DataCreationException;

	public abstract String getSummaryInfo();

    public abstract IDataFileDataItem buildPostInfoFromRecord (PostInfoRecord postInfoRecord,
   																MMJComplexDataFileMetadata metadata)
   																throws DataCreationException;
	public abstract IDataFileDataItem buildGeoInfoFromRecord (GeoInfoRecord geoInfoRecord,
			MMJComplexDataFileMetadata metadata)
			throws DataCreationException;

} // end MMJStreetBuilder
