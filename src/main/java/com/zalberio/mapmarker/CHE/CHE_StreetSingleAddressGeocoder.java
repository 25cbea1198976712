package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.address.CoreStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IResettableStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiss single address geocoder. When a pass finds no close match, the next case widens the
 * street search, one step at a time:
 * <ol>
 * <li>the SAC list no longer needs both the town and the postcode to match;</li>
 * <li>area name 4 (the locality) is also looked up;</li>
 * <li>the town names are looked up by soundex instead of by their exact string.</li>
 * </ol>
 * Streets already returned by earlier passes are kept out of later ones (KEY_STREETS_TO_REMOVE,
 * read by CHE_StreetCandidateAddressFilter). When the cases run out, or are reset, the search
 * settings are put back as they were before the first case.
 */
public class CHE_StreetSingleAddressGeocoder implements IResettableStreetSingleAddressGeocoder
{
	private static final String KEY_SAC_MUSTMATCH_GEO_AND_POSTAL = "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL";

	private IStreetSingleAddressGeocoder m_coreStreetSingleAddressGeocoder;
	private IHandler m_handler;

	/** The next case to try; 0 before the first retry. */
	private int m_currentCase = 0;

	/** The search settings found before the first case, put back by restoreSettings. */
	private String m_savedSacMustMatch;
	private String m_savedGeobaseForArea4;
	private String m_savedGeobaseStringOnly;

	public CHE_StreetSingleAddressGeocoder(IHandler handler)
	{
		m_coreStreetSingleAddressGeocoder = new CoreStreetSingleAddressGeocoder();
		m_handler = handler;
	}

	/**
	 * Applies the next case that changes the search.
	 * @return true if the street is to be searched again
	 */
	public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
	{
		// The settings are captured only on the first call. Restoring then returns to the state
		// before any case, not to a state between cases.
		if (m_currentCase == 0)
		{
			m_savedSacMustMatch = constraints.getCustomString(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL);
			m_savedGeobaseForArea4 = constraints.getCustomString(CHE_DataManager.KEY_GEOBASE_FOR_AREA4);
			m_savedGeobaseStringOnly = constraints.getCustomString(CHE_DataManager.KEY_GEOBASE_STRING_ONLY);
		}
		// This runs on every call, including the last one. On that last call restoreSettings
		// clears the list again.
		excludePreviousStreets(constraints);

		switch (m_currentCase)
		{
			case 0:
				// The counter moves on before the test, so a case that does not apply is skipped
				// for good and never tried again.
				m_currentCase++;
				if ("true".equalsIgnoreCase(constraints.getCustomString(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL)))
				{
					constraints.removeCustomObject(KEY_SAC_MUSTMATCH_GEO_AND_POSTAL);
					return true;
				}
				// fall through: the next case may still apply
			case 1:
				m_currentCase++;
				// This case applies only when the parsed address has an area name 4 and the area 4
				// lookup is not already on.
				if (!"true".equalsIgnoreCase(constraints.getCustomString(CHE_DataManager.KEY_GEOBASE_FOR_AREA4))
						&& m_handler.getParsedAddress().getAreaName4() != null)
				{
					constraints.setCustomString(CHE_DataManager.KEY_GEOBASE_FOR_AREA4, "true");
					return true;
				}
				// fall through
			case 2:
				m_currentCase++;
				if ("true".equalsIgnoreCase(constraints.getCustomString(CHE_DataManager.KEY_GEOBASE_STRING_ONLY)))
				{
					constraints.removeCustomObject(CHE_DataManager.KEY_GEOBASE_STRING_ONLY);
					return true;
				}
				// fall through
			default:
				break;
		}

		// This is reached only when no remaining case changes the search. The caller gets false,
		// and the settings are as they were before case 0.
		restoreSettings(constraints);
		return false;
	}

	/**
	 * Starts the cases again from the first, with the search settings put back.
	 */
	public void resetRetryCases(IConstraints constraints)
	{
		// Settings are restored only when a case has run. Before that the saved values were never
		// captured.
		if (m_currentCase != 0)
			restoreSettings(constraints);
		m_currentCase = 0;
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
	 * Adds the street offsets of the last pass's candidates to the list of streets to remove.
	 */
	private void excludePreviousStreets(IConstraints constraints)
	{
		List previous = m_handler.getIntermediateMatchResults();
		if (previous == null || previous.isEmpty())
			return;

		// The list lives in the constraints between passes, so streets from every earlier pass
		// stay excluded until restoreSettings clears it.
		ArrayList<Long> streets = (ArrayList<Long>) constraints.getCustomObject(CHE_DataManager.KEY_STREETS_TO_REMOVE);
		if (streets == null)
			streets = new ArrayList<Long>(previous.size());
		for (int i = 0; i < previous.size(); i++)
		{
			Long offset = Long.valueOf(((InternalCandidateAddress) previous.get(i)).getStreetOffset());
			// The contains check keeps each street offset in the list once, even when several
			// candidates share a street.
			if (!streets.contains(offset))
				streets.add(offset);
		}
		constraints.setCustomObject(CHE_DataManager.KEY_STREETS_TO_REMOVE, streets);
	}

	private void restoreSettings(IConstraints constraints)
	{
		restore(constraints, KEY_SAC_MUSTMATCH_GEO_AND_POSTAL, m_savedSacMustMatch);
		restore(constraints, CHE_DataManager.KEY_GEOBASE_FOR_AREA4, m_savedGeobaseForArea4);
		restore(constraints, CHE_DataManager.KEY_GEOBASE_STRING_ONLY, m_savedGeobaseStringOnly);
		// This drops every excluded street, so the next search starts with none removed.
		constraints.setCustomObject(CHE_DataManager.KEY_STREETS_TO_REMOVE, null);
	}

	private static void restore(IConstraints constraints, String key, String value)
	{
		// A null saved value means the key was absent before case 0. It is removed rather than
		// set.
		if (value == null)
			constraints.removeCustomObject(key);
		else
			constraints.setCustomString(key, value);
	}
}
