/*
 * Mutable holder for one geocode outcome: candidate and close-candidate counts, an error flag with
 * its message, a geocode type code and the parsed input address. The flag and message are
 * separate, so setErrorString alone leaves isError false. setError and resetError are protected,
 * so only same-package or subclass code can change the flag.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.common.ParsedInputAddress;

public class CGGEGeocodeResult
{
	private int m_candidateCount = 0;
	private int m_closeCandidateCount = 0;
	private boolean m_bError = false;
	private String m_errorString = null;
	private int m_geocodeType;
	public int m_matchflag;
	private ParsedInputAddress m_parsedInput = null;

	public boolean isError()
	{
		return m_bError;
	}

	protected void setError()
	{
		m_bError = true;
	}

	/**
	 * Clears both the flag and the message, whereas setError leaves any earlier message unchanged.
	 */
	protected void resetError()
	{
		m_bError = false;
		m_errorString = null;
		
	}
	public int getNumberOfCloseCandidates()
	{
		return m_closeCandidateCount;
	}

	public String getErrorString()
	{
		return m_errorString;
	}

	public int getNumberOfCandidates()
	{
		return m_candidateCount;
	}
	public void  setErrorString(String errorString)
	{
		m_errorString = errorString;
	}

	public void setNumberOfCandidates(int count)
	{
		m_candidateCount = count;
		
	}

	public void setNumberOfCloseCandidates(int count)
	{
		m_closeCandidateCount = count;
		
	}

	@Override
	public String toString()
	{
		// Counts 3 and 1 give "Number of candidates=3\nNumber of close candidates=1"; the error
		// state, type and input are left out.
		StringBuffer perfstats = new StringBuffer ();
		perfstats.append("Number of candidates=")
              .append(m_candidateCount)
              .append("\n")
              .append("Number of close candidates=")
              .append(m_closeCandidateCount);
		return perfstats.toString();
	}

	public int getGeocodeType() {
		return m_geocodeType;
	}

	public void setGeocodeType(int _geocodingLevel) {
		m_geocodeType = _geocodingLevel;
		
	}

	/**
	 * Set parsed input address in this result
	 */
	public void setParsedInput(ParsedInputAddress _parsed) {
		m_parsedInput = _parsed;
	}

	/**
	 * Return parsed input address
	 */
	public ParsedInputAddress getParsedInput() {
		return m_parsedInput;
	}
}
