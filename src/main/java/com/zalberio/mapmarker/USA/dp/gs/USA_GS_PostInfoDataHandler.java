package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.GeoStan;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.ud.USA_UDPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecordComparator;

import java.io.IOException;
import java.util.Properties;

/**
 * This handler gets post info through GeoStan rather than from data files, and remembers the last
 * zip and result to skip repeat lookups.
 */
public class USA_GS_PostInfoDataHandler extends USA_UDPostInfoDataHandler
{

    /**
     * An error indicating that the data source used for this data handler
     * contains one or more invalid (empty or non-numeric) zip codes.
     * @hide
     */

    public static final int BADZIP_CODE = -2;

    /**
     * The error message for a {@link #BADZIP_CODE}.
     * @hide
     */
    public static String BADZIP =
            "Data source contains empty or non-numeric zipcodes";

    /**
     * The last zip code passed to {@link #getPostInfoRecord getPostInfoRecord}, or
         * "(none)" if getPostInfoRecord() has not yet been called.
     * @hide
     */
    private String lastZip = "(none)";

    /**
     * The value of {@link #getPostInfoRecord getPostInfoRecord} for {@link #lastZip lastZip},
     * or null if {@link #getPostInfoRecord getPostInfoRecord} has not yet been called.
     * @hide
     */
    private MMJPostInfoRecord lastPostInfo;



    /**
     * The fetcher that looks up post info records through GeoStan.
     * @hide
     */
    private USA_GS_PostInfoFetcher m_postInfoFetcher;

    /**
     *
     * @hide
     * A GeoStan object.
     */

 private  GeoStan GS;

    /**
     * The total number of calls that have been made to
     * {@link #getPostInfoRecord getPostInfoRecord}.
     * @hide
     */
    private int getCount = 0;

    /**
     * The total number of calls that have been made to
     * {@link #getPostInfoRecord getPostInfoRecord} with the same zip as the
     * previous call.
     * @hide
     */
    private int dupCount = 0;

    /**
     * Constructor for a USA_GS_PostInfoDataHandler.
     *
     * @param dataProperties List of Properties describing a USA_GS_PostInfoDataHandler.
     * @param gs The GeoStan object used for lookups.
     * @throws DataCreationException If a USA_GS_PostInfoDataHandler could not be correctly created.
     * @hide
     */
    public USA_GS_PostInfoDataHandler
            (
                    Properties dataProperties,
             GeoStan gs
            )
            throws DataCreationException
    {
        // The comparator passed up decides how records added with addRecord are ordered.
        super(new MMJPostInfoRecordComparator());
     GS = gs;
        try
        {
            m_postInfoFetcher = new USA_GS_PostInfoFetcher(dataProperties,gs);
        }
        catch (DataDictionaryIntializationException e)
        {
            // A fetcher creation failure is reported as a DataCreationException with code 500,
            // keeping the original as cause.
            throw new DataCreationException (DataCreationException.POSTINFO_DATA_FILE, e);
        }

        // No fake record has been returned yet when the handler is first created.
        m_returnedFakeRecord = false;
    }

    /**
     * Gets the post-code information record for this post-code.
     *
     * @param zip   The zip code
     * @return      The {@link USA_PostInfoRecord USA_PostInfoRecord} for this zip
     * @throws DataSourceException if there is a problem reading from the source.
     * @hide
     */

    @Override
    public USA_PostInfoRecord getPostInfoRecord(String zip) throws DataSourceException
    {
        // getCount counts every call, including null and repeated zips.
        getCount++;

        // A null zip is logged and rejected with BADZIP_CODE. A non-numeric zip is not rejected
        // here; it comes back as null from the fetcher.
        if ( zip == null )
        {
            DataSourceException dce = new  DataSourceException( BADZIP_CODE, BADZIP);
            DataCreationLogger.getLogger().logStackTrace (dce);
            throw dce;
        }

        // lastZip starts as "(none)", which never equals a real zip, so lastPostInfo is never read
        // while it is still null.
        if (zip.equals(lastZip))
        {
            dupCount++;
            return (USA_PostInfoRecord)lastPostInfo.getRecord();
        }

        try
        {
            // A null record means a bad zip, no GeoStan match, no city name or no state FIPS. In
            // that case the cache is left as it was and null is returned.
            MMJPostInfoRecord mmjPostInfoRecord = m_postInfoFetcher.getPostInfoRecord(zip);
            if ( mmjPostInfoRecord == null )
            {
                return null;
            }
            lastZip      = zip;
            lastPostInfo = mmjPostInfoRecord;

            // Each zip that is not a repeat is added again, so a zip seen again after a different
            // one is added more than once.
            addRecord(mmjPostInfoRecord);

            return (USA_PostInfoRecord)mmjPostInfoRecord.getRecord();
        }
        catch (IOException e)
        {
            DataCreationLogger.getLogger().logStackTrace (e);
            // All three checked failures are logged and turned into DataSourceException code 13,
            // keeping the original as cause.
            throw new DataSourceException (DataSourceException.ACCESS,"Unable to access post info data.", e);

        }
        catch (LocalizationException e)
        {
            DataCreationLogger.getLogger().logStackTrace (e);
            throw new DataSourceException (DataSourceException.ACCESS,"Unable to access post info data.",e);
        }
        catch (MMJEDataCorruptedException e)
        {
            DataCreationLogger.getLogger().logStackTrace (e);
            throw new DataSourceException (DataSourceException.ACCESS,"Unable to access post info data.",e);
        }
    }

    /**
     * Gets the {@link MMJDataFileMetadata MMJDataFileMetadata} for the post code information file.
     *
     * @return     The MMJDataFileMetadata for the post code information file.
     * @hide
     */
    @Override
    public MMJDataFileMetadata getPostInfoMetaData()
    {
        return m_postInfoFetcher.getMetaData();
    }
}
