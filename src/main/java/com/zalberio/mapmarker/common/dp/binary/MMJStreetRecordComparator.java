package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/**
 * Subclasses supply the compare method from Comparator.
 */
public abstract class MMJStreetRecordComparator implements Comparator
{
	// All the work comes from the Comparator interface.
} // end MMJStreetRecordComparator

// end of file
