package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.FRA.FRA_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndex;

import java.util.Properties;

/**
 * This class extends the PostInfoFetcherImpl to override the PostInfoCandidate type
 * to an FRA specific one.
 */
public final class FRA_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
    /**
     * Main constructor which takes the path in the file system where the engines
     * data files reside.
     * @param dataFilePath The full path of the data directory.
     * @param inSettings The local settings.
     * @param inMessages The local messages.
     * @throws DataDictionaryIntializationException Thrown if the metadata file
     *         cannot be found or parsed.
     */
	public FRA_PostInfoFetcherImpl(String dataFilePath, Properties inSettings, Properties inMessages)
	throws DataDictionaryIntializationException
	{
		super(dataFilePath, inSettings, inMessages);
	}

	/**
	 * Overridden to return the instance specific PostCandidateInfo type.
	 */
	protected ICandidate getPostInfoCandidateType()
	{
		// A new candidate is returned on every call, so callers may fill it in without sharing
		// state.
		return new FRA_InternalPostalCandidate();
	}
	
    /**
     * Overridden to allow for new MultiRecordPostInfoIndex
     */
    @Override
    protected IMapMarkerIndex getPostInfoIndexType()
    {
        // A metadata version above 0 means the data was built with the multi-record post info
        // index; version 0 keeps the base index type so older data files still load.
        boolean loadNew = ( this.getMetaData().getMetadataVersion() > 0 );
        
        if (loadNew)
            return new MultiRecordPostInfoIndex();
        else
            return super.getPostInfoIndexType();
    }
}
