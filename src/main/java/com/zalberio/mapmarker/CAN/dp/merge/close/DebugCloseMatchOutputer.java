/*
 * Prints close-match results to standard output for inspection instead of writing files. open,
 * close and the input-record output do nothing, so no file is created.
 */
package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.RangeDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.merge.text.StreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.io.IOException;
import java.util.Iterator;

/**
 * Prints debug output for the close match mergers.
 *
 *
 *
 */

public class DebugCloseMatchOutputer
    implements ICloseMatchOutputer
{
    /**
     * Constructor.
     */
    public DebugCloseMatchOutputer() {
    }

    public void open(String outputPath, String province)
        throws IOException
    {
    }

    public void close()
        throws IOException
    {
    }

    /**
     * Prints the rule number, then for each close match its main address followed by each range's
     * low and high numbers, LDU and place name, with two blank lines after each street.
     */
    public void output(ICloseMatchOutput output, int ruleNumber)
        throws DataSourceException
    {
        // Print out the close matches
        System.out.println("rule: " + ruleNumber);

        // Only close matches are printed; no-matches are ignored. A null close-match collection
        // prints no matches.
        if (output.getCloseMatches() == null) {
            return;
        }
        for (Iterator closeMatchIterator = output.getCloseMatches().iterator(); closeMatchIterator.hasNext();) {
            // Each close match is cast to StreetDataSourceRecord, the type CloseMatchMerger places
            // in its close-match collection.
            StreetDataSourceRecord record = (StreetDataSourceRecord)closeMatchIterator.next();

		    System.out.println("\tstreet: " + record.getMainAddress());
			for (Iterator iterator = record.getSegment().getRanges().iterator();
			     iterator.hasNext();)
			{
			    RangeDataSourceRecord range = (RangeDataSourceRecord)iterator.next();
				System.out.println("\trange:");
                System.out.println("\t\tlow: " + range.getFrom());
                System.out.println("\t\thigh: " + range.getTo());
                System.out.println("\t\tLDU: " + range.getLDU());
				System.out.println("\t\tplaceName: " + range.getPlaceName());
			}

		    System.out.println();
		    System.out.println();
		}
    }

    /**
     * Input records are not printed.
     */
    public void output(SingleSACMergeInputRecord input)
        throws DataSourceException
    {
    }
}
