package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.ArrayList;
import java.util.List;

/**
	Street Single Address Geocoder that delegates candidate list handling to the core
	implementation and retries with postal code matching.  It implements the IStreetSingleAddressGeocoder interface.

*/
public abstract class EMEA_StreetSingleAddressGeocoder implements IStreetSingleAddressGeocoder
{
    /**
	    Core geocoder that candidate list handling is delegated to.
	*/
	protected IStreetSingleAddressGeocoder		m_coreStreetSingleAddressGeocoder;

	/**
     * Core handler holding the parsed addresses.
	*/
	protected CoreHandler									m_handler;

    /**
     * Scoring helper taken from the handler.
	*/
	protected IScoringHelper							m_scoringHandler;

	public EMEA_StreetSingleAddressGeocoder(IHandler handler)
	{
		m_coreStreetSingleAddressGeocoder	= new CoreStreetSingleAddressGeocoder();

		// The handler must be a CoreHandler and also an ICoreStreetGeocoder, or construction fails
		// with ClassCastException.
		m_handler   =   (CoreHandler)handler;

		// May be null; resetRetrys uses it without a check, so a retry that gets to the restore
		// step needs a scoring helper.
		m_scoringHandler    =   ((ICoreStreetGeocoder)handler).getScoringHelper();

		if( m_scoringHandler == null )
		{
			// no fallback scoring helper is set up.
		}
	}// end of ctor


	public void combineCandidateLists(List savedCandidates, List newCandidates)
	{
		 m_coreStreetSingleAddressGeocoder.combineCandidateLists(savedCandidates, newCandidates);
	}

    public void removeDuplicateCandidates(List candidates)
    {
        m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(candidates);
    }

	/**
	 * set new parsed address to core handler instance.
	 * @param pa work parsed address.
	 */
	public void setSearchParsedAddress( Address pa )
	{
	    m_handler.setSearchParsedAddress(pa);
	}

	/**
	 * set new parsed address to core handler instance.
	 * @param pa final parsed address.
	 */
	public void setParsedAddress( Address pa )
	{
	    m_handler.setParsedAddress(pa);
	}

	public IScoringHelper getScoringHelper()
	{
	    return m_scoringHandler;
	}// end of getScoringHelper()

    // current retry case
    int m_currentCase = 0;

    public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
    {
        boolean tryAgain = false;
        // Retry changes are made in place on the handler's parsed address; the untouched copy is
        // saved first so it can be restored.
        Address workingParsed = constraints.getHandler().getParsedAddress();

        switch (m_currentCase)
        {
            case 0:
                // The case advances before the test, so the postal code retry is tried at most
                // once per instance.
                ++m_currentCase;
                // only retry when area3 and input need not match and a postal code is present.
                if ((!constraints.isMustMatchArea3()) && (!constraints.isMustMatchInput())
                    && (workingParsed.getPostCode1() != null))
                {
                    tryAgain = true;

                    // snag a copy of the parsed address before changing it.
                    m_savedParsedAddress_an3_null = new AddressImpl(workingParsed);

                    // release areaName3 so that it doesn't match too early in the process.
                    workingParsed.setAreaName3(null);

                    // remember the previous setting and require the postal code to match
                    this.mustMatchPostalCode = constraints.isMustMatchPostalCode();
                    // The previous postal code setting is saved before it is forced on, so
                    // resetRetrys can put it back.
                    constraints.setMustMatchPostalCode(true);

                    constraints.setCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "false");

                    // release the street offsets for this retry; restored in resetRetrys.
                    this.previousStreetOffsets = (ArrayList)constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
                    // The street offsets are taken out for the retry and put back by resetRetrys.
                    constraints.removeCustomObject("KEY_STREETS_TO_REMOVE");
                    break;
                }
                // otherwise fall through to try the next option
            default:
                break;
        }

        // Restoring happens only when a retry actually took place, because only then was a saved
        // address stored.
        if ((!tryAgain) && (m_savedParsedAddress_an3_null != null))
            resetRetrys(m_savedParsedAddress_an3_null,constraints);

        return tryAgain;
    }

    private void resetRetrys( Address workingParsed, IConstraints constraints)
    {
        // Parsed and search addresses each get their own copy so later changes to one do not
        // affect the other.
        m_handler.setParsedAddress(m_scoringHandler.makeParsedAddressCopy(workingParsed));
        m_handler.setSearchParsedAddress(m_scoringHandler.makeParsedAddressCopy(workingParsed));

        // Turns the combined geo and postal match requirement back on.
        constraints.setCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");
        constraints.setMustMatchPostalCode(mustMatchPostalCode);
        // restore the bounds for future scoring.
        constraints.setCustomObject("KEY_STREETS_TO_REMOVE",previousStreetOffsets);
    }

    // state saved for restoring after the retry.
    private AddressImpl m_savedParsedAddress_an3_null;
    /**
     * Holds the caller's postal code requirement from before the retry so it can be restored.
     */
    private boolean mustMatchPostalCode;

    // stored street offsets
    private ArrayList previousStreetOffsets;

}
