package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;

/**
 * A PostgreSQL reader that runs the street parser over each record it returns.
 */
public class TWN_PostgreSQLReader extends PostgreSQL_Reader{
	
	TWN_FSMStreetParser parser;
	
    public TWN_PostgreSQLReader() throws CGGEInternalException {
		super();
        parser = new TWN_FSMStreetParser();
	}

	@Override
    /**
     * Gets the next record, with its street parsed.
     *
     * @return a <code>StandardRawAddress</code> object, or null if there are no more records.
     */
    public RawAddress getNextRecord() {
        RawAddress rawAddress = super.getNextRecord();
		// End of records is passed through without parsing.
		if(rawAddress==null) return rawAddress;
        StandardRawAddress address = (StandardRawAddress) rawAddress;

		// Parses the street in place on the same object that is returned.
		parser.processAddress(address, additionalFieldNames);

        return rawAddress;
     }
}
