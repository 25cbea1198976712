/*
 * Command-line tool that, for each province code given, writes address records and then text
 * lookup records into one combined output file per province. Each input record is read with its ID
 * field, turned into a CombinedRecord and written out. Any error other than end of file or a
 * missing text lookup file ends the process with exit status 1.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.text.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Main entry point for combining the address text files and custom name files.
 */
public class DataCombiner
{
    /**
     * Expects the address directory, the text directory and the output directory as the first
     * three arguments, followed by zero or more province codes; with exactly three arguments no
     * province is processed.
     */
    public static void main(String[] args)
    {
        String addressDataDir = args[0];
        String textDataDir = args[1];
        String outputDir = args[2];

        // The province list is everything after the third argument, e.g. args {a, t, o, ON, QC}
        // gives provinces {ON, QC}.
        String[] provinces = new String[(args.length - 3)];
        System.arraycopy(args, 3, provinces, 0, provinces.length);

        StringBuffer provinceBuffer = new StringBuffer();
        for(int i = 0; i < provinces.length; i++)
        {
            provinceBuffer.append(provinces[i]);
            provinceBuffer.append(' ');
        }

        System.out.println("Processing " + provinceBuffer.toString());

        // Provinces are processed one at a time, and each one's streams are closed before the next
        // starts.
        for(int i = 0; i < provinces.length; i++)
        {
            processProvince(provinces[i], addressDataDir, textDataDir, outputDir);
        }

        System.out.println("All provinces finished.");
    }

    private static void processProvince(String province, String addressDataDir, String textDataDir, String outputDir)
    {
        System.out.println("Processing province: " + province);

        SeekableDataInputStream addressStream;
        try
        {
            // The address file is required; failing to open it stops the whole run.
            addressStream = new SeekableDataInputStream(new File(StringUtilities.appendToPath(addressDataDir, province, "tdr")));
        }
        catch (IOException IOEx)
        {
            System.err.println("Unable to open address file for " + province + " in " + addressDataDir);
            IOEx.printStackTrace(System.err);
            System.exit(1);
            // This return is never reached at runtime, but it lets the compiler treat
            // addressStream as definitely assigned below; the returns after the other System.exit
            // calls serve the same purpose.
            return;
        }

        SeekableDataInputStream textStream = null;
        try
        {
            textStream = new SeekableDataInputStream(new File(StringUtilities.appendToPath(textDataDir, province, "tdr")));
        }
        catch(FileNotFoundException FNFEx)
        {
            // FileNotFoundException is caught before the general IOException, so a missing text
            // lookup file is only reported and leaves textStream null, and the province goes ahead
            // with address records alone.
            System.err.println("Unable to find the text lookup file for: " + province);
        }
        catch (IOException IOEx)
        {
            System.err.println("Unable to open text file for " + province + " in " + textDataDir);
            IOEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        NIOOutputStream outputStream;
        try
        {
            outputStream = new NIOOutputStream(new File(StringUtilities.appendToPath(outputDir, province, "tdr")));
        }
        catch (IOException IOEx)
        {
            System.err.println("Unable to open output file for " + province + " in " + outputDir);
            IOEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        // Reads address records until end of file; each includes its ID because the
        // AddressDataSourceRecordObjects is constructed with true.
        boolean bCont = true;
        while(bCont)
        {
            AbstractDataSourceRecordObjects objects = new AddressDataSourceRecordObjects(true);

            try
            {
                objects.read(addressStream);

                CombinedRecord record = CombinedRecord.makeRecord(objects);
                record.write(outputStream);
            }
            catch(EOFException EOFEx)
            {
                // End of file is the only normal way out of this loop.
                bCont = false;
            }
            catch (DataSourceException DSEx)
            {
                System.err.println("Error creating combined record.");
                DSEx.printStackTrace(System.err);
                System.exit(1);
                return;
            }
            catch (IOException IOEx)
            {
                System.err.println("Error reading/writing address data.");
                IOEx.printStackTrace(System.err);
                System.exit(1);
                return;
            }
        }

        // The text lookup loop runs only when its file was opened, and it starts after the address
        // loop ends, so address records precede text records in the output.
        bCont = (null != textStream);
        while(bCont)
        {
            AbstractDataSourceRecordObjects objects = new TextLookupDataSourceRecordObjects(true);

            try
            {
                objects.read(textStream);

                CombinedRecord record = CombinedRecord.makeRecord(objects);
                record.write(outputStream);
            }
            catch(EOFException EOFEx)
            {
                bCont = false;
            }
            catch (DataSourceException DSEx)
            {
                System.err.println("Error creating combined record.");
                DSEx.printStackTrace(System.err);
                System.exit(1);
                return;
            }
            catch (IOException IOEx)
            {
                System.err.println("Error reading/writing text data.");
                IOEx.printStackTrace(System.err);
                System.exit(1);
                return;
            }
        }

        try
        {
            // The output is closed first, then the inputs; the text stream is closed only if it
            // was opened.
            outputStream.close();
            addressStream.close();
            if(null != textStream)
            {
                textStream.close();
            }
        }
        catch (IOException IOEx)
        {
            System.err.println("Error closing stream.");
            IOEx.printStackTrace(System.err);
            System.exit(1);
            return;
        }

        System.out.println("Finished processing " + province);
    }
}
