package com.zalberio.mapmarker.CAN.dp.CANPost;

import java.util.Set;

/**
 * An interface that represents a provincial entry.  Each province contains a set of FSA Entries.
 *
 */
public interface IProvinceEntry
{
	/**
	 * The set holds FSA entries, but it is a raw Set, so element types are not checked.
	 */
	public Set getFSAEntries();
}
