package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.retries.ExpandToFrenchNumericRetry;
import com.zalberio.mapmarker.CAN.retries.IRetry;
import com.zalberio.mapmarker.CAN.retries.MovePreTypeToMainAddressRetry;
import com.zalberio.mapmarker.CAN.retries.ReParseWithLastTokenAsUnitRetry;
import com.zalberio.mapmarker.CAN.retries.StripFirstWordAndExpandFrenchNumericRetry;
import com.zalberio.mapmarker.CAN.retries.TreatNOAsUnitTypeRetry;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.List;

/**
 * Canadian single address geocoder. When a pass finds no close match, the next parser retry
 * from the retries package is applied to a fresh copy of the address as first parsed; once a
 * retry applies the street is searched again. After the parser retries, one last pass searches
 * with alternate soundex keys for the first letter of the street name. When every case is used
 * up, the address as first parsed is put back.
 */
public class CAN_StreetSingleAddressGeocoder implements IResettableStreetSingleAddressGeocoder
{
	/** Alternate soundex codes tried in the last case: bit 1 replaces the first letter. */
	private static final Integer FIRST_LETTER_SOUNDEX_CODES = Integer.valueOf(1);

	/** The parser retries, in the order they are tried. */
	private final IRetry[] m_retries = new IRetry[] {
			new TreatNOAsUnitTypeRetry(),
			new ReParseWithLastTokenAsUnitRetry(),
			new MovePreTypeToMainAddressRetry(),
			new ExpandToFrenchNumericRetry(),
			new StripFirstWordAndExpandFrenchNumericRetry()
	};

	private IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
	private IHandler m_handler;

	/** The next case: an index into m_retries, then the soundex case after them. */
	private int m_currentCase = 0;
	private CAN_ParsedAddress m_savedParsedAddress;
	private CAN_ParsedAddress m_savedSearchParsedAddress;

	public CAN_StreetSingleAddressGeocoder(IHandler handler)
	{
		m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
		m_handler = handler;
	}

	/**
	 * Applies the next case that fits the address.
	 * @return true if the street is to be searched again
	 */
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
	{
		ICoreStreetGeocoder streetHandler = (ICoreStreetGeocoder) m_handler;
		// The first call of a round saves copies of both addresses; every later case starts from
		// them.
		if (m_currentCase == 0)
		{
			m_savedParsedAddress = new CAN_ParsedAddress(m_handler.getParsedAddress());
			m_savedSearchParsedAddress = new CAN_ParsedAddress(streetHandler.getSearchParsedAddress());
		}
		else
		{
			// Undoes the rewrite of the retry that applied on the previous call.
			restoreSavedAddresses();
		}

		// The retries rewrite the street words, which a PO Box search does not have.
		boolean matchingPOBox = Boolean.valueOf(constraints.getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();
		while (!matchingPOBox && m_currentCase < m_retries.length)
		{
			// The index moves on before the retry runs, so a retry that applies is not tried again
			// on the next call.
			IRetry retry = m_retries[m_currentCase++];
			if (retry.apply(constraints, new CAN_ParsedAddress(m_savedSearchParsedAddress)).applies())
				return true;
			// Each retry starts from the addresses as first saved, not from what an earlier retry
			// left.
			restoreSavedAddresses();
		}

		// Reached once per round. The index is set one past the retries, so the soundex case is
		// offered at most once, and it counts as used even when a PO Box search skips it.
		if (m_currentCase <= m_retries.length)
		{
			m_currentCase = m_retries.length + 1;
			// A key that is already set, whoever set it, skips the soundex case.
			if (!matchingPOBox && constraints.getCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES") == null)
			{
				constraints.setCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES", FIRST_LETTER_SOUNDEX_CODES);
				return true;
			}
		}

		// Every call after the last case ends here: the key is dropped and no further search is
		// asked for.
		constraints.removeCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES");
		return false;
	}

	/**
	 * Starts the cases again from the first; the soundex codes of the last case are dropped.
	 */
	public void resetRetryCases(IConstraints constraints)
	{
		// The handler's addresses are not restored here; the next generateNewCase call saves them
		// afresh as case 0.
		m_currentCase = 0;
		constraints.removeCustomObject("KEY_CAN_ALTERNATE_SOUNDEX_CODES");
	}

	public void combineCandidateLists(List combinedList, List append)
	{
		m_coreStreetSingleAddressGeocoder.combineCandidateLists(combinedList, append);
	}

	public void removeDuplicateCandidates(List combinedlist)
	{
		m_coreStreetSingleAddressGeocoder.removeDuplicateCandidates(combinedlist);
	}

	/**
	 * Puts fresh copies of the addresses saved on the first case back on the handler.
	 */
	private void restoreSavedAddresses()
	{
		m_handler.setParsedAddress(new CAN_ParsedAddress(m_savedParsedAddress));
		((ICoreStreetGeocoder) m_handler).setSearchParsedAddress(new CAN_ParsedAddress(m_savedSearchParsedAddress));
	}
}
