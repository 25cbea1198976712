/*
 * Supplies a list of intermediate records selected by a country code.
 */
package com.zalberio.mapmarker.common.dp;

import java.util.List;

public interface IIntermediateDataHandler {

	public List getIntermediateRecords(String countryCode);

}
