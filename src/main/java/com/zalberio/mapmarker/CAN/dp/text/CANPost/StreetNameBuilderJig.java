/*
 * Runs every record of a CAN Post source through StreetNameBuilder as a command-line check and
 * prints counts of the results. The first argument names the source and the second the directory
 * holding the accents file. The accents are loaded before the source is opened, and any failure to
 * load, open or read prints a stack trace and exits with status 1. Records whose street cannot be
 * built are reported on standard error with their unique ID and record type.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.CANPostStreet;
import com.zalberio.mapmarker.CAN.dp.CANPost.ICombinedRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;

import java.io.IOException;

/**
 * Class to jig up the street name builder.
 * Mostly to test that everything works.
 */
public class StreetNameBuilderJig
{
    public static void main(String[] args)
    {
        DataCreationLogger.getLogger().setErrorLog((String)null, true);
        DataCreationLogger.getLogger().setInternalErrorLog((String)null, true);
        DataCreationLogger.getLogger().setStatusLog((String)null, true);

        // At least two arguments are expected; with fewer, this array access throws.
        String CANPostFileSpec = args[0];
        String accentsPath = args[1];

        // load the accents
        AccentsLookup accents;
        try
        {
            accents = TextAccentsLoader.loadLookup(accentsPath);
        }
        catch (DataSourceException DSEx)
        {
            DSEx.printStackTrace(System.err);
            System.exit(1);
            // The return after System.exit lets the compiler treat accents as definitely assigned
            // below; the same pattern keeps the counters assigned after the open block.
            return;
        }

        StreetNameBuilder builder = new StreetNameBuilder(accents);

        int totalRecords;
        int withOriginalName;
        int noStreet;
        CANPostSource source = new CANPostSource();
        try
        {
            source.open(CANPostFileSpec);
            totalRecords = 0;
            withOriginalName = 0;
            noStreet = 0;
        }
        catch (IOException IOEx)
        {
            IOEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        try
        {
            ICombinedRecord record;
            while((record = source.getNextRecord()) != null)
            {
                totalRecords++;
                CANPostStreet street = builder.makeStreet(record);
                if (street == null)
                {
                    noStreet++;
                    System.err.println("Unable to create street for record: " +
                        record.getUniqueIDElement().getUniqueID() +
                        " type: " +
                        record.getStandardElements().getRecordTypeCode());
                    // Skipping here keeps a record counted in noStreet out of withOriginalName, so
                    // the two counts never add up to more than totalRecords.
                    continue;
                }

                if (street.getOriginalName() != null)
                {
                    withOriginalName++;
                }
            }
        }
        catch (DataSourceException DSEx)
        {
            DSEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        System.out.println("finished");
        System.out.println("\n\nTotal records: " + totalRecords);
        System.out.println("\twith original name: " + withOriginalName);
        System.out.println("\tno street: " + noStreet);
    }
}
