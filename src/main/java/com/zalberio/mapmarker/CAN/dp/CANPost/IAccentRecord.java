package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * Represents one accent record.  Each record consists of
 * an accented and a non-accented name.
 *
 */
public interface IAccentRecord
{
	/**
	 * Used by AccentsLookup as the map key, with the accented name converted through
	 * AccentReplacer.
	 */
	public String getNonAccentedName();
	public String getAccentedName();
}
