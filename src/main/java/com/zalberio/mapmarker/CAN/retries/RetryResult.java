package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;

/**
 * Holds information about the result of applying a IRetry.
 *
 * The mainly allows the handler to know whether the retry applied or not. It also
 * holds the original parsed address which may hold information that the handler wants to check
 * after the retry was applied (e.g. some post type information).  In addition, it allows
 * the retry to specify which of the parsed addresses (original or new) should be kept
 * after a retry applies.  This simplifies the handler implementation as it only stores
 * the SPA needed and only sets the original SPA when conditions are met once the retry has
 * been applied.
 * Since retries can handle setting the parsed address or search parsed address when they are
 * applied, this class also tells the handler whether it needs to set them at all or if the
 * retry handled that already.
 *
 */
public class RetryResult
{
	private boolean m_bApplies;
	private CAN_ParsedAddress m_originalAddress;
	private boolean m_bResetParsedAddress;
	private boolean m_bResetSearchParsedAddress;

	/**
	 * The two reset flags are stored as given. An apply result can therefore tell the handler that
	 * no further setting is needed.
	 */
	private RetryResult(boolean applies,
				        CAN_ParsedAddress originalAddress,
				        boolean bResetParsedAddress,
				        boolean bResetSearchParsedAddress)
	{
		m_bApplies = applies;
		m_originalAddress = originalAddress;
		m_bResetParsedAddress = bResetParsedAddress;
		m_bResetSearchParsedAddress = bResetSearchParsedAddress;
	}

    /**
     * Create a result that indicates a retry did not apply.
     */
	static RetryResult makeNonApplyResult()
	{
		// A non-apply result always has a null original address, so check applies() before reading
		// it.
		return new RetryResult(false, null, false, false);
	}

    /**
     * Create a result that indicates a retry applied.
     *
     * @param originalAddress The address before the parsing was attempted.  This can
     * be used by the handler to apply any outstanding rules e.g. in terms of the partial pre thoroughfare
     * presence.
     * @param bResetParsedAddress Whether the handler needs to set the set parsed address object with
     * the supplied to the retry. Otherwise, it already is set to the desired SPA object. Note that the
     * retry will only set the original SPA upon application, so this need only indicate that no
     * futher action is needed by the handler.
     * @param bResetSearchParsedAddress Same as above, but for the search parsed address.
     */
	static RetryResult makeApplyResult(CAN_ParsedAddress originalAddress,
									   boolean bResetParsedAddress,
									   boolean bResetSearchParsedAddress)
	{
		return new RetryResult(true, originalAddress, bResetParsedAddress, bResetSearchParsedAddress);
	}

	/**
	 * Does the IRetry this result came from apply
	 */
	public boolean applies()
	{
		return m_bApplies;
	}

	/**
	 * Get the CAN_ParsedAddress held as the one to set as the final ParsedAddress
	 * upon succesful execution of the retry.  This may be the original SPA or the modified one
	 * passed to the retry depending on the rules specified by the retry.
	 */
	public CAN_ParsedAddress getOriginalAddress()
	{
		return m_originalAddress;
	}

	/**
	 * Does the result think that the ParsedAddress still needs to be set to a new
	 * object.
	 */
	public boolean resetParsedAddress()
	{
		return m_bResetParsedAddress;
	}

	/**
	 * Does the result think that the SearchParsedAddress still needs to be set to a new
	 * object.
	 */
	public boolean resetSearchParsedAddress()
	{
		return m_bResetSearchParsedAddress;
	}

}
