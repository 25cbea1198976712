/*
 * Post-info fetcher whose candidates are DEU postal candidates; the AP flag given at construction
 * is stored and passed into each candidate this fetcher creates.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.DEU_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

public final class DEU_PostInfoFetcherImpl extends PostInfoFetcherImpl{

    /**
     * Set once in the constructor and read only when building candidates.
     */
    private boolean m_isAPCandidate;
    
    public DEU_PostInfoFetcherImpl( String dataPath,
        Properties dictionarySettings,
        Properties localeDictionaryMessages,
        boolean isAPCandiate)
        throws DataDictionaryIntializationException
    {
        // Base initialization runs before the flag is stored; if it throws
        // DataDictionaryIntializationException, no fetcher is created.
        super( dataPath, dictionarySettings, localeDictionaryMessages );
        m_isAPCandidate = isAPCandiate;
    }
    

    protected ICandidate getPostInfoCandidateType()
    {
        return new DEU_InternalPostalCandidate(m_isAPCandidate);
    }


}
