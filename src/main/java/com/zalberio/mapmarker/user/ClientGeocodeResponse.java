package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.ParsedInputAddress;

import java.util.List;

/**
 * The result of geocoding one address, as returned to the client: the candidates returned and
 * the counts of all the candidates found.
 */
public abstract class ClientGeocodeResponse
{
	private final String m_addressID;
	private final int m_totalPossibleCandidates;
	private final int m_totalPossibleCloseMatchCandidates;
	private final boolean m_bUniqueCloseMatchFound;
	private final boolean m_bDataLicensed;
	/**
	 * Raw list of CandidateAddress, kept as the caller passed it. Null means no candidate is
	 * returned.
	 */
	private final List m_candidates;
	private final ParsedInputAddress m_parsedInput;

	/**
	 * @param addressID the ID of the input address.
	 * @param totalPossibleCandidates the number of candidates found.
	 * @param totalPossibleCloseMatchCandidates the number of close candidates found.
	 * @param uniqueCloseMatchFound whether exactly one close candidate was found.
	 * @param dataLicensed false if candidates were removed because their data is not licensed.
	 * @param candidates the CandidateAddress objects returned, or null if none is returned.
	 * @param parsedInput the parsed input address, or null.
	 */
	protected ClientGeocodeResponse(String addressID, int totalPossibleCandidates,
			int totalPossibleCloseMatchCandidates, boolean uniqueCloseMatchFound,
			boolean dataLicensed, List candidates, ParsedInputAddress parsedInput)
	{
		m_addressID = addressID;
		m_totalPossibleCandidates = totalPossibleCandidates;
		m_totalPossibleCloseMatchCandidates = totalPossibleCloseMatchCandidates;
		m_bUniqueCloseMatchFound = uniqueCloseMatchFound;
		m_bDataLicensed = dataLicensed;
		m_candidates = candidates;
		m_parsedInput = parsedInput;
	}

	public String getAddressID()
	{
		return m_addressID;
	}

	/**
	 * @return the number of candidates returned.
	 */
	public int candidateCount()
	{
		// A null list counts as 0 returned candidates. This can be less than
		// totalPossibleCandidates().
		return m_candidates == null ? 0 : m_candidates.size();
	}

	/**
	 * @param index the position of the candidate, from 0 to candidateCount() - 1.
	 * @return the candidate.
	 */
	public CandidateAddress candidateAt(int index)
	{
		if (m_candidates == null)
		{
			// A null list behaves like an empty one: every index is out of range.
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: 0");
		}
		// Throws ClassCastException if the list holds anything other than CandidateAddress. An
		// out-of-range index throws from the list itself.
		return (CandidateAddress) m_candidates.get(index);
	}

	/**
	 * @return the number of candidates found, returned or not.
	 */
	public int totalPossibleCandidates()
	{
		// Counts candidates that were not returned too, so it can be greater than
		// candidateCount().
		return m_totalPossibleCandidates;
	}

	/**
	 * @return the number of close candidates found, returned or not.
	 */
	public int totalPossibleCloseMatchCandidates()
	{
		return m_totalPossibleCloseMatchCandidates;
	}

	public boolean isUniqueCloseMatchFound()
	{
		// Stored as given, not derived from totalPossibleCloseMatchCandidates.
		return m_bUniqueCloseMatchFound;
	}

	/**
	 * @return false if candidates were removed because their data is not licensed.
	 */
	public boolean isDataLicensed()
	{
		return m_bDataLicensed;
	}

	/**
	 * @return the parsed input address, or null if it was not asked for.
	 */
	public ParsedInputAddress getParsedInput()
	{
		return m_parsedInput;
	}
}
