/*
 * Command-line job that gathers municipality and station data by postal code from both the address
 * lookup file canada.add (source type 1) and the text lookup file canada.dcr (type 2) in one CAN
 * Post directory. main sets up the logs and opens both sources. It then loads the accents and
 * municipality cross reference lookups from the same directory and runs the inherited process with
 * all four. Any open or load failure logs and exits with status 1, and both sources are closed
 * after processing whether or not it succeeds. Of the two overrides that let the superclass read
 * either record kind, getStandardElements picks the view by record class and getStationInfo builds
 * a station string from delivery installation fields.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.binary.AbstractMunicipalityProcessor;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.NonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.RouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.elements.StandardElements;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Processes municipality and station information by postal code
 *  for both the text and the address lookup file.
 * 
 */
public class TextMunicipalityProcessor extends AbstractMunicipalityProcessor
{
    public static void main(String[] args)
    {
        // Exactly two arguments are expected: the CAN Post directory and the output directory.
        if (args.length != 2)
        {
            System.err.println("Usage: <CAN Post path> <output path>");
            System.exit(1);
            return;
        }

        String CANPostPath = args[0];
        String outputPath = args[1];

        // Loggers are set first so that the load failures below are written to the output
        // directory.
        setUpLoggers(outputPath);

        // type 1 is the address file, 2 the text lookup file
        IDataSource addressSource = new DataSource(1, false);
        IDataSource textSource = new DataSource(2, false);

        try
        {
            addressSource.open(new String[]{StringUtilities.appendToPath(CANPostPath, "canada.add")});
        }
        catch (DataSourceException DSEx)
        {
            DataCreationLogger.getLogger().logError("Unable to load address lookup file");
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
            return;
        }

        try
        {
            textSource.open(new String[]{StringUtilities.appendToPath(CANPostPath, "canada.dcr")});
        }
        catch (DataSourceException DSEx)
        {
            DataCreationLogger.getLogger().logError("Unable to load text lookup file");
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
            return;
        }

        AccentsLookup accentsLookup;
        try
        {
            // The loader appends canada.acr to this directory itself, so the directory rather than
            // a file path is passed; the municipality loader below likewise gets the directory.
            accentsLookup = TextAccentsLoader.loadLookup(CANPostPath);
        }
        catch (DataSourceException DSEx)
        {
            DataCreationLogger.getLogger().logError("Unable to load accent lookup file");
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
            return;
        }

        MunicipalityLookup municipalityLookup;
        try
        {
            municipalityLookup = MunicipalityLookupLoader.loadLookup(CANPostPath);
        }
        catch (DataSourceException DSEx)
        {
            DataCreationLogger.getLogger().logError("Unable to load municipality cross reference file");
            DataCreationLogger.getLogger().logStackTrace(DSEx);
            System.exit(1);
            return;
        }

        TextMunicipalityProcessor processor = new TextMunicipalityProcessor(outputPath, addressSource, textSource, accentsLookup, municipalityLookup);

        // The inner catch only logs a DataCreationException, so main still returns normally; the
        // outer finally also closes the sources when an unchecked exception escapes.
        try
        {
            try
            {
                processor.process();

                DataCreationLogger.getLogger().logStatus("Finished processing municipality file");
            }
            catch (DataCreationException DCEx)
            {
                DataCreationLogger.getLogger().logError("Unable to process municipality file");
                DataCreationLogger.getLogger().logStackTrace(DCEx);
            }
        }
        finally
        {
            // Each close has its own try, so a failure on the address source does not skip closing
            // the text source; close errors are ignored.
            try
            {
                addressSource.close();
            }
            catch (DataSourceException DSEx)
            {
                // do nothing
            }

            try
            {
                textSource.close();
            }
            catch (DataSourceException DSEx)
            {
                // do nothing
            }
        }
    }

    private static void setUpLoggers(String outputPath)
    {
        // The three logs share one base name in the output directory and differ only in the .log,
        // .err and .irr suffixes.
        String baseName = StringUtilities.appendToPath(outputPath, "extmunicip");

        DataCreationLogger.getLogger().setStatusLog(baseName + ".log", false);
        DataCreationLogger.getLogger().setErrorLog(baseName + ".err", false);
        DataCreationLogger.getLogger().setInternalErrorLog(baseName + ".irr", false);
    }

    private TextMunicipalityProcessor(String outputPath, IDataSource addressLookupSource, IDataSource textLookupSource,
                                      AccentsLookup accentsLookup, MunicipalityLookup municipalityLookup)
    {
        super(outputPath, addressLookupSource, textLookupSource, accentsLookup, municipalityLookup);
    }

    /**
     * Chooses the StandardElements constructor matching the record's concrete class, checking the
     * text lookup class first. Any other class throws IllegalArgumentException, and a null
     * argument fails with NullPointerException at getClass.
     */
    protected IStandardElements getStandardElements(IDataSourceRecordObjects objects)
    {
        if (objects instanceof TextLookupDataSourceRecordObjects)
        {
            return new StandardElements((TextLookupDataSourceRecordObjects) objects);
        }
        else if (objects instanceof AddressDataSourceRecordObjects)
        {
            return new StandardElements((AddressDataSourceRecordObjects) objects);
        }
        else
        {
            throw new IllegalArgumentException("bad data source record objects: " + objects.getClass().getName());
        }
    }

    /**
     * Returns station information for the record if it has it.
     * @param objects the record to get the info from
     * @return station info or null if none
     */
    protected String getStationInfo(IDataSourceRecordObjects objects)
    {
        IStandardElements standard = getStandardElements(objects);
        // Codes 3 to 5 are read as address records and D to F as text lookup records; if a code
        // and the record class disagree, the cast throws ClassCastException.
        switch (standard.getRecordTypeCode())
        {
        case '2':
            {
                new RouteServiceElements((AddressDataSourceRecordObjects) objects);
            }
            break;

        case '3':
        case '4':
        case '5':
            {
                NonStreetElements elements = new NonStreetElements((AddressDataSourceRecordObjects) objects);
                String desc = elements.getDeliveryInstallationTypeDescription();
                String qual = elements.getDeliveryInstallationQualifierName();
                // A station is returned only when both fields are non-empty and the qualifier is
                // not the word null in any letter case. The two are joined with no separator, so a
                // description "X" and a qualifier "Y" give "XY".
                if (StringUtils.isNotEmpty(desc) && StringUtils.isNotEmpty(qual) && !qual.equalsIgnoreCase("null"))
                {
                    return (desc + qual);
                }
            }
            break;

        case 'D':
        case 'E':
        case 'F':
            {
                NonStreetElements elements = new NonStreetElements((TextLookupDataSourceRecordObjects) objects);
                String desc = elements.getDeliveryInstallationTypeDescription();
                String qual = elements.getDeliveryInstallationQualifierName();
                if (StringUtils.isNotEmpty(desc) && StringUtils.isNotEmpty(qual) && !qual.equalsIgnoreCase("null"))
                {
                    return (desc + qual);
                }
            }
            break;
        }

        // Unlisted codes, code 2, and any case whose check above fails end here with null.
        return null;
    }
}
