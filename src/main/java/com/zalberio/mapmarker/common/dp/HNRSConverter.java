/*
 * Converts a range record's numeric status text into an odd/even code, throwing
 * DataSourceException when the status is missing, non-numeric or outside 0 to 6. One flag set at
 * construction controls whether no-range statuses are logged.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

public class HNRSConverter {
    public static final int HNRS_NO_RANGE_1 = 0;
    public static final int HNRS_NO_RANGE_2 = 1;
    public static final int HNRS_EVEN = 2;
    public static final int HNRS_ODD = 3;
    public static final int HNRS_NUMERIC_MIXED = 4;
    public static final int HNRS_IRREGULAR = 5;
    public static final int HNRS_ALPHANUMERIC_MIXED = 6;

	/**
	 * When true, statuses 0 and 1 also log the record's status, side and from/to values.
	 */
	private final boolean m_bLogStructErrors;
	public HNRSConverter(final boolean bLogStructErrors) {
		m_bLogStructErrors = bLogStructErrors;
	}	    
	public int getOddEven(IRangeDataSourceRecord input)
		throws DataSourceException
	{
		// Checked before parsing, so a missing status field is reported as BAD_FIELD rather than
		// as a number error.
		if (!input.hasStatus()) {
			throw new DataSourceException(
				DataSourceException.BAD_FIELD,
				"No status field given for range, check data processing properties.");			
		}

		int statusValue;
		try {
        	  statusValue = Integer.parseInt(input.getStatus());
        }
       	catch (final NumberFormatException NFEx) {
       		// A non-integer status such as "E" is rethrown as an INT error, with the parse
       		// exception kept as the cause.
       		throw new DataSourceException(
       			DataSourceException.INT,
       			"Unable to convert: " + input.getStatus() + " into an int",
       			NFEx);
       	}       		
        	
		// odd/even codes: 0 = both, 1 = odd, 2 = even, 5 = random
		int oddEven;
		switch (statusValue) {
			case HNRS_NO_RANGE_1 :
			case HNRS_NO_RANGE_2 :
				oddEven = 0;
				if (m_bLogStructErrors) {
					try {
						DataCreationLogger.getLogger().logInternalError("Input specified status as 'HNRS_NO_RANGE' but a valid range was found.  Range will be treated as ODD_EVEN_BOTH");
						DataCreationLogger.getLogger().logInternalError("status=" + input.getStatus() + ", isLeft=" + input.isLeft() + ", from=" + input.getFrom() + ", to=" + input.getTo());
						DataCreationLogger.getLogger().logInternalError("");
					}
					catch (final DataSourceException e) {
						//don't clutter up our normal behavior here because of an erroneous logging failure
					}   						
				}          				
				break;
			case HNRS_EVEN :
				oddEven = 2;
    			break;
			case HNRS_ODD :
				oddEven = 1;
				break;
			// Both mixed kinds map to 0, like the no-range cases, but without logging; status "6"
			// returns 0.
			case HNRS_NUMERIC_MIXED :
			case HNRS_ALPHANUMERIC_MIXED :
				oddEven = 0;
				break;				
			case HNRS_IRREGULAR :
				oddEven = 5;
				break;
			// Any other value, e.g. "7" or "-1", is rejected with
			// InvalidRangeStatusDataSourceException instead of falling back to a code.
			default :
				throw new InvalidRangeStatusDataSourceException(
					17,
					"The range will not be added as the range contains an unsupported" +
					"Struct field " + statusValue);
		}
		
		return oddEven;		           				
	}
}
