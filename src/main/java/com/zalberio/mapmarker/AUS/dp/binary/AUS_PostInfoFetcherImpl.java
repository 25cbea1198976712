package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndex;

import java.util.Properties;

/**
 * Post info fetcher for the AUS binary data files. Uses the multi-record
 * post info index when the metadata version is greater than zero.
 */
public class AUS_PostInfoFetcherImpl extends PostInfoFetcherImpl
{

	public AUS_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages)
		throws DataDictionaryIntializationException
	{
		super(dataPath, localSettings, localMessages);
	}

	protected ICandidate getPostInfoCandidateType()
	{
		return new AUS_InternalPostalCandidate();
	}

	/**
	 * Metadata version 0 or below keeps the index type chosen by the parent class.
	 */
	protected IMapMarkerIndex getPostInfoIndexType()
	{
		boolean useNewFileIndex = getMetaData().getMetadataVersion() > 0;

		if (useNewFileIndex)
		{
			return new MultiRecordPostInfoIndex();
		}
		else
		{
			return super.getPostInfoIndexType();

		}
	}
}
