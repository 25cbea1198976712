package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Interface for classes that represent and apply various parser retries
 * to a CAN_ParsedAddress object.
 *
 */
public interface IRetry
{
	/**
	 * Apply this retry to the supplied parsed address
	 *
	 * @param constraints Handler constraints that hold the handler
	 * 		  which is responsible for performing reparsing and setting of
	 * 		  parsed address /search parsed address.
	 * @param spa The CAN_ParsedAddress to apply the retry to.
	 */
	public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa)
		throws MapMarkerInternalException;

}
