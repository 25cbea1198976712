package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** This class provides exceptions for the Data Creation process.  Use error codes
 * contained within this class to define the type of exception being thrown.
 */
public class DataCreationException extends Exception
{
    /** exception specifying an unknown error */
    public static final int UNKNOWN = -1;
    /** exception specifying that the system is out of memory */
    public static final int OUT_OF_MEMORY = 0;
    /** exception specifying that no country was specified */
    public static final int NO_COUNTRY = 1;
    /** exception specifying the the specified country was not supported */
    public static final int UNSUPPORTED_COUNTRY = 2;
    /** exception specifying that no valid source data was found */
    public static final int NO_VALID_SOURCE_DATA = 3;

    /** exception specifying a problem reading/writing the street data file */
    public static final int STREET_DATA_FILE = 100;
    /** exception specifying a problem reading/writing a street record */
    public static final int STREET_RECORD = 101;
    /** exception specifying a problem reading/writing the SAC of a street record */
    public static final int STREET_SAC = 102;
    /** exception specifying a problem reading/writing the main address dictionary */
    public static final int STREET_MAINADDRESS = 103;
    /** exception specifying a problem reading/writing one of the alternate address dictionaries */
    public static final int STREET_ALTERNATE_MAIN_ADDRESS = 104;
    /** exception specifying a problem reading/writiing the alternate names file */
    public static final int STREET_ALT_FILE = 105;
    /** exception specifying a problem reading/writing the main segment file */
    public static final int SEGMENT_RECORD = 106;
    /** exception specifying a problem reading/writing a range (sub-block) file */
    public static final int RANGE_RECORD = 107;
    /** exception specifying a problem reading/writing the unit records */
    public static final int UNIT_RECORD = 108;
    /** exception representing problems with the dictionary description file */
    public static final int DICTIONARY_DESCRIPTION_FILE = 109;
    /** exception for problems opening the street data index file */
    public static final int STREET_INDEX_FILE = 200;
    /** exception for creating the keys for the streets index file */
    public static final int STREET_INDEX_KEY = 201;
    /** exception specifying a problem reading/writing the geographic info file */
    public static final int GEOINFO_DATA_FILE = 300;
    /** exception specifying a problem reading/writing a geographic info file record */
    public static final int GEOINFO_RECORD = 301;
    /** exception for opening the geographic index file */
    public static final int GEOINFO_INDEX_FILE = 400;
    /** exception for creating the keys for the geographic info index file */
    public static final int GEOINFO_INDEX_KEY = 401;
    /** exception specifying a problem reading/writing the postal info file */
    public static final int POSTINFO_DATA_FILE = 500;
    /** exception specifying a problem reading/writing a postal info file record */
    public static final int POSTINFO_RECORD = 501;
    /** exception for opening the postal index file */
    public static final int POSTINFO_INDEX_FILE = 600;
    /** exception for creating the keys for the postal info index file */
    public static final int POSTINFO_INDEX_KEY = 601;
    /** exception for opening the geographic to SAC lookup file */
    public static final int GEO2SAC_DATA_FILE = 700;
    /** exception while reading/writing the geo2sac lookup record */
    public static final int GEO2SAC_RECORD = 701;
    /** exception for opening the postal to SAC lookup file */
    public static final int POST2SAC_DATA_FILE = 800;
    /** exception while reading/writing the post2sac lookup record */
    public static final int POST2SAC_RECORD = 801;

    /** exception for opening the temporary street data file */
    public static final int STREET_TEMP_DATA_FILE = 1601;
    /** exception for opening the temporary postal index file */
    public static final int POSTINFO_TEMP_INDEX_FILE = 1602;
    /** base exception values for local processing exceptions */
    public static final int LOCAL_BASE = 2000;

    /**
     * Holds one of the code constants above; codes not listed in the message map still work and
     * are reported by number.
     */
    private int m_code;

    private static final String m_messageStringFile = "com.zalberio.mapmarker.common.dp.binary.DataCreationExceptionMessages";

    /**
     * Maps each code to a resource key in the message bundle. Lookup is a linear scan, so order
     * does not matter, but a code added above needs an entry here or its message falls back to the
     * bare number.
     */
    private static ExceptionCodeToStringItem[] m_exceptionMap =
    {
        new ExceptionCodeToStringItem(UNKNOWN, "err_unknown"),
        new ExceptionCodeToStringItem(OUT_OF_MEMORY, "err_out_of_memory"),
        new ExceptionCodeToStringItem(NO_COUNTRY, "err_no_country"),
        new ExceptionCodeToStringItem(UNSUPPORTED_COUNTRY, "err_unsupported_country"),
        new ExceptionCodeToStringItem(NO_VALID_SOURCE_DATA, "err_no_valid_source_data"),
        new ExceptionCodeToStringItem(STREET_DATA_FILE, "err_street_data_file"),
        new ExceptionCodeToStringItem(STREET_RECORD, "err_street_record"),
        new ExceptionCodeToStringItem(STREET_SAC, "err_street_sac"),
        new ExceptionCodeToStringItem(STREET_MAINADDRESS, "err_street_mainaddress"),
        new ExceptionCodeToStringItem(STREET_ALTERNATE_MAIN_ADDRESS, "err_street_alternate_main_address"),
        new ExceptionCodeToStringItem(STREET_ALT_FILE, "err_street_alt_file"),
        new ExceptionCodeToStringItem(SEGMENT_RECORD, "err_segment_record"),
        new ExceptionCodeToStringItem(RANGE_RECORD, "err_range_record"),
        new ExceptionCodeToStringItem(UNIT_RECORD, "err_unit_record"),
        new ExceptionCodeToStringItem(DICTIONARY_DESCRIPTION_FILE, "err_dictionary_description_file"),
        new ExceptionCodeToStringItem(STREET_INDEX_FILE, "err_street_index_file"),
        new ExceptionCodeToStringItem(STREET_INDEX_KEY, "err_street_index_key"),
        new ExceptionCodeToStringItem(GEOINFO_DATA_FILE, "err_geoinfo_data_file"),
        new ExceptionCodeToStringItem(GEOINFO_RECORD, "err_geoinfo_record"),
        new ExceptionCodeToStringItem(GEOINFO_INDEX_FILE, "err_geoinfo_index_file"),
        new ExceptionCodeToStringItem(GEOINFO_INDEX_KEY, "err_geoinfo_index_key"),
        new ExceptionCodeToStringItem(POSTINFO_DATA_FILE, "err_postinfo_data_file"),
        new ExceptionCodeToStringItem(POSTINFO_RECORD, "err_postinfo_record"),
        new ExceptionCodeToStringItem(POSTINFO_INDEX_FILE, "err_postinfo_index_file"),
        new ExceptionCodeToStringItem(POSTINFO_INDEX_KEY, "err_postinfo_index_key"),
        new ExceptionCodeToStringItem(GEO2SAC_DATA_FILE, "err_geo2sac_data_file"),
        new ExceptionCodeToStringItem(GEO2SAC_RECORD, "err_geo2sac_record"),
        new ExceptionCodeToStringItem(POST2SAC_DATA_FILE, "err_post2sac_data_file"),
        new ExceptionCodeToStringItem(POST2SAC_RECORD, "err_post2sac_record"),
        new ExceptionCodeToStringItem(STREET_TEMP_DATA_FILE, "err_street_temp_data_file"),
        new ExceptionCodeToStringItem(POSTINFO_TEMP_INDEX_FILE, "err_postinfo_temp_index_file"),
        new ExceptionCodeToStringItem(LOCAL_BASE, "err_local_base")
    };

    /** construct a new DataCreationException with an UNKNOWN exception code
     * @param message text explaining the exception in more detail
     */
    public DataCreationException(String message)
    {
        // Delegates so that a message-only exception still carries a code and getMessage can
        // append the localized text for UNKNOWN.
        this(UNKNOWN, message);
    }

    /** construct a new DataCreationException specifying an UNKNOWN exception code
     * @param e exception that caused this DataCreationException to be thrown
     */
    public DataCreationException(Throwable e)
    {
        // The cause's text is not used as the message here; getMessage builds one from the code
        // instead.
        this(UNKNOWN, e);
    }

    /** construct a new DataCreationException specifying the code for the given error
     * @param exceptionCode the code for the error that occurred.
     * use one of the static fields of this class to state the exact exception type.
     */
    public DataCreationException(int exceptionCode)
    {
        // The cast picks the String constructor over the Throwable one, which a bare null would
        // make ambiguous. The stored message stays null, so getMessage returns only the code text.
        super((String) null);
        m_code = exceptionCode;
    }

    /** construct a new DataCreationException specifying the code for the underlying throwable that caused this one to be thrown
     * @param exceptionCode the code for the error that occurred.
     * use one of the static fields of this class to state the exact exception type.
     * @param e the underlying exception from the caught error
     */
    public DataCreationException(int exceptionCode, Throwable e)
    {
        // Exception(Throwable) sets the detail message to the cause's toString when the cause is
        // non-null, so getMessage will see a non-null message in that case.
        super(e);
        m_code = exceptionCode;
    }

    /** construct a new DataCreationException specifying the code for the error and additional text that describes it further
     * @param exceptionCode the code for the error that occurred.
     * use one of the static fields of this class to state the exact exception type.
     * @param message text describing the error more thoroughly
     */
    public DataCreationException(int exceptionCode, String message)
    {
        super(message);
        m_code = exceptionCode;
    }

    /** construct a new DataCreationException specifying the code for the error as well as additional text to describe the error
     * and specifying the underlying throwable that caused this exception to be thrown
     * @param exceptionCode the code for the error that occurred.
     * use one of the static fields of this class to state the exact exception type.
     * @param message text describing the error more thoroughly
     * @param e the underlying exception from the caught error
     */
    public DataCreationException(int exceptionCode, String message, Throwable e)
    {
        super(message, e);
        m_code = exceptionCode;
    }

    /** get the code identifying this exception type
     * @return the integer code for this exception type
     */
    public int getExceptionCode()
    {
        return m_code;
    }

    /**
     * Always returns text that includes the code's message. When the cause is a
     * DataSourceException, the cause's message is shown instead of this exception's own detail
     * message.
     */
    public String getMessage()
    {
        String message = super.getMessage();
        Throwable cause = getCause();
        // The null check is redundant, because instanceof is already false for null.
        if (cause != null && cause instanceof DataSourceException)
        {
            // A non-null message here usually comes from the cause via the Throwable constructor,
            // so the cause's message is appended rather than the derived detail.
            if(message != null)
                return buildMessageFromExceptionCode() + ":\n" + "\t" + cause.getMessage();
            else
                return buildMessageFromExceptionCode();
        }
        else
        {
            // Any other exception puts its own detail first and the code text after a tab, for
            // example "bad row\terr_street_record" when no bundle entry exists.
            if(message == null)
                return buildMessageFromExceptionCode();
            else
                return (message + "\t" + buildMessageFromExceptionCode());
        }

    }

    /**
     * Returns the localized text for m_code. An unmapped code, such as LOCAL_BASE + 5, returns
     * just its number, for example "2005".
     */
    protected String buildMessageFromExceptionCode()
    {
        for (int i = 0; i < m_exceptionMap.length; ++i)
        {
            // The items are matched against the int code through their equals method.
            if (m_exceptionMap[i].equals(m_code))
                return getMessageFromResource(m_exceptionMap[i].getString(), m_messageStringFile);
        }
        return "" + m_code;
    }

    /**
     * Falls back in three steps: bundle text, then the raw key if the text is missing or blank,
     * then the code number if the key is null.
     */
    protected String getMessageFromResource(String messageKey, String messageStringFile)
    {
        String message = null;
        if (messageKey != null)
        {
            // The bundle is reloaded for the default locale on every call, so a change of locale
            // at run time is picked up.
            ResourceBundle messageBundle = MapMarkerResourceLoader.loadForLocale(Locale.getDefault(), messageStringFile);
            try
            { message = messageBundle.getString(messageKey); }
            catch (MissingResourceException MREx)
            { message = null; }
            // A blank translation counts as missing, so the key itself is shown rather than an
            // empty string.
            if (message == null || message.trim().length() <= 0)
                message = messageKey;
        }
        else
            message = "" + m_code;
        return message;
    }


}
