package com.zalberio.mapmarker.NZL.parser;

/**
 * Class NZL_StreetNameAndType is a helper class that is used to house the output
 * information for a split street address
 * <p>
 */
public final class NZL_StreetNameAndType
{
	/**
	 * Both parts may be null; a null name part means the whole text was a street type or the input
	 * was empty.
	 */
	private String m_streetNamePart = null;
	private String m_streetTypePart = null;

    /**
     * Constructor takes the street info.
     * @param streetNamePart the street name part (sans type)
     * @param streetTypePart the street type part if requested.
     */
    public NZL_StreetNameAndType(final String streetNamePart, final String streetTypePart)
	{
		m_streetNamePart = streetNamePart;
		m_streetTypePart = streetTypePart;
	}

    /**
     * Returns the street type part if present and requested in the address.
     * @return String The street type part.
     */
    public String getStreetType()
	{
		return m_streetTypePart;
	}

	/**
	 * Returns the street name part if present and requested in the address.
	 * @return String The street name part.
	 */
	public String getStreetNamePart()
	{
		return m_streetNamePart;
	}
}
