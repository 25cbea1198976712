/*
 * Adapts the shared post-info fetcher for New Zealand data: it creates New Zealand postal
 * candidates and chooses the post-info index class from the metadata version. The NZ PostgreSQL
 * data provider writes this metadata with version 1.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.NZL.NZL_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MultiRecordPostInfoIndex;

import java.util.Properties;

public final class NZL_PostInfoFetcherImpl extends PostInfoFetcherImpl 
{

	public NZL_PostInfoFetcherImpl
          (        
            String dataPath, 
            Properties localSettings,
            Properties localMessages
          )
          throws DataDictionaryIntializationException
    {
        super( dataPath,localSettings,localMessages );

    }
    

    
	protected ICandidate getPostInfoCandidateType() 
	{    
		// A new candidate instance is returned on each call.
		return new NZL_InternalPostalCandidate();
	}    
	
	
	protected IMapMarkerIndex getPostInfoIndexType()
	{
		// check the postinfo metadata version to determine index type
		boolean useNewFileIndex = (getMetaData().getMetadataVersion() > 0);
		// A metadata version above 0 selects the multi-record index. Version 0, or a negative
		// value, falls back to the superclass's default index type.
		if (useNewFileIndex)
			return new MultiRecordPostInfoIndex();
		return super.getPostInfoIndexType();
	}

    
    
}
