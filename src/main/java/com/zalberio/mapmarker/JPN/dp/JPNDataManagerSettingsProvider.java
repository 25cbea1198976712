/*
 * Reads the JPN country settings once, when the class is loaded, and exposes whether TRANSFORM_API
 * is switched on.
 */
package com.zalberio.mapmarker.JPN.dp;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.util.Properties;

public class JPNDataManagerSettingsProvider {

	private static boolean m_transformAPI = false;

	static
	{
		try
		{
			Properties settings = DataManagerSettingsProvider.getInstance().getSettingsForCountry("JPN");
			String yesno = settings.getProperty("TRANSFORM_API", "NO").trim();
			// Only NO or FALSE, in any case, turn it off; any other value turns it on, and a
			// missing key counts as NO.
			if (("NO".equalsIgnoreCase(yesno)) || ("FALSE".equalsIgnoreCase(yesno)))
				m_transformAPI = false;
			else
				m_transformAPI = true;
		}
		catch (Exception e)
		{
		}
	}
	
	public static boolean transformAPI()
	{
		return m_transformAPI;
	}
	
}
