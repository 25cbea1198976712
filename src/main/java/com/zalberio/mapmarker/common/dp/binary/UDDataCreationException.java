package com.zalberio.mapmarker.common.dp.binary;

/**
 *  Class for any exceptions relating to UDDataCreation
 *  processing issues.  
 *
 */
public class UDDataCreationException
	extends DataCreationException
{    
	/**
	 * Codes 1900 to 1999 are reserved for user dictionary errors.
	 */
	public static final int UD_INVALID_END_ROW = 1900;
	public static final int UD_INVALID_START_ROW = 1901;
	public static final int UD_DELETE_TEMP_FILE_ERR = 1902;
	public static final int UD_NO_NAME = 1903;
    public static final int UD_INVALID_FLAG = 1904;
	public static final int UD_FILES_ALREADY_EXIST = 1905;
    public static final int UD_EMPTY_FIELD = 1906;
    public static final int UD_LOG_FILES_ALREADY_EXIST = 1999;

	/**
	 * Resource bundle name used to look up the message keys in m_exceptionMap.
	 */
	private static final String m_messageStringFile = "com.zalberio.mapmarker.common.dp.binary.UDDataCreationExceptionMessages";

	/**
	 *  Construct a UDDataCreationException.
	 * 
	 * @param	exceptionCode	    The exception code.
	 */
	public UDDataCreationException(int exceptionCode)
    {
		super(exceptionCode);
	}


    /**
     * UD_DELETE_TEMP_FILE_ERR has no entry here, so its message comes from the super class
     * fallback.
     */
    private static ExceptionCodeToStringItem[] m_exceptionMap
            = new ExceptionCodeToStringItem[]
    {
        new ExceptionCodeToStringItem(UD_INVALID_END_ROW,                 "err_ud_invalid_end_row"),
        new ExceptionCodeToStringItem(UD_INVALID_START_ROW,               "err_ud_invalid_start_row"),
        new ExceptionCodeToStringItem(UD_NO_NAME,                         "err_ud_no_name"),
        new ExceptionCodeToStringItem(UD_INVALID_FLAG,                    "err_ud_invalid_flag"),
        new ExceptionCodeToStringItem(UD_FILES_ALREADY_EXIST,             "err_ud_files_already_exist"),
        new ExceptionCodeToStringItem(UD_EMPTY_FIELD,                     "err_ud_empty_field"),
        new ExceptionCodeToStringItem(UD_LOG_FILES_ALREADY_EXIST,         "err_ud_log_files_already_exist")
    };
  

	///////////////////////////////////////////////////////////////////////////////
	// Methods from the DataCreationException class
	///////////////////////////////////////////////////////////////////////////////

    /**
     * Builds the message for the exception using the exception code.
     * Codes not mapped here fall back to the super class.
     *
	 * @return String containing the message for this exception
	 */
	@Override
	protected String buildMessageFromExceptionCode()
    {
        // Linear search; the first entry whose code matches supplies the resource key.
        for ( int i = 0; i < m_exceptionMap.length; ++i)
        {
            if ( m_exceptionMap[i].equals(getExceptionCode()) )
            {
                return super.getMessageFromResource(m_exceptionMap[i].getString(), m_messageStringFile );
            }
        }

        // Call the super method.
        return super.buildMessageFromExceptionCode();
	}

}
