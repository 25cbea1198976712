/*
 * Makes the base PostInfoFetcherImpl produce CHE_InternalPostalCandidate objects, each built with
 * the flag given to the constructor.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.CHE_InternalPostalCandidate;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

public final class   CHE_PostInfoFetcherImpl
extends PostInfoFetcherImpl
{
	/**
	 * Set once in the constructor and passed to every candidate this fetcher creates.
	 */
	private boolean	m_isAPCandidate;

	public CHE_PostInfoFetcherImpl(String p_psPath, Properties p_psFileConfig,
	   Properties p_psMsgFileConfig, boolean isAPCandiate) throws DataDictionaryIntializationException
	{
		super(p_psPath, p_psFileConfig, p_psMsgFileConfig);
		m_isAPCandidate = isAPCandiate;
	}

	protected ICandidate
		getPostInfoCandidateType()
	{
		// A new candidate is made on each call.
		return new CHE_InternalPostalCandidate(m_isAPCandidate);
	}
}
