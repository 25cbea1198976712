package com.zalberio.midev.dp.common;

/**
 * Style kinds, each tied to an integer MapCatalog ID: NONE is 0, MAPBASIC is 1.
 */
public enum StyleType
{
	NONE(0),
	MAPBASIC(1);

	private final int m_mapCatalogID;

	private StyleType(int mapCatalogID)
	{
		m_mapCatalogID = mapCatalogID;
	}

	public int getMapCatalogID()
	{
		return m_mapCatalogID;
	}

	/**
	 * Returns the <code>StyleType</code> corresponding to an integer MapCatalog ID.
	 * @param mapCatalogID the MapCatalog ID.
	 * @return a <code>StyleType</code>.
	 */
	public static StyleType valueOf(int mapCatalogID)
	{
		// Linear scan; an unknown ID returns null rather than throwing.
		StyleType[] styleTypes = StyleType.values();
		for (StyleType styleType : styleTypes)
		{
			if (styleType.getMapCatalogID() == mapCatalogID)
				return styleType;
		}
		return null;
	}

	/**
	 * Prints the ID, so MAPBASIC shows as 1, not its enum name.
	 */
	@Override
	public String toString()
	{
		return Integer.toString(m_mapCatalogID);
	}
}
