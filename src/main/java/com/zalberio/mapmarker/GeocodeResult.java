package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.ParsedInputAddress;

/**
 * A data structure that contains the results from a geocode call
 *
 */
public class GeocodeResult
{
    /** The following are the SkyrosServer error messages **/
    /** No error. */
    public static final int NO_ERROR = 0;

    /** Parser formatting error. */
    public static final int ERROR_PARSER_FORMATTING = 1;

    /** Unsupported feature. */
    public static final int ERROR_UNSUPPORTED_FEATURE = 2;

    /** Unable to parse address error. */
    public static final int ERROR_UNABLE_TO_PARSE_ADDRESS = 3;

    /** Incomplete input error. */
    public static final int ERROR_INCOMPLETE_INPUT = 4;

    /** Data corrupted error. */
    public static final int ERROR_DATA_CORRUPTED = 5;

    /** Data file not found error. */
    public static final int ERROR_DATA_FILE_NOT_FOUND = 6;

    /** Geographic information file not found error. */
    public static final int ERROR_GEOINFO_FILE_NOT_FOUND = 7;

    /** Postal information file not found error. */
    public static final int ERROR_POSTINFO_FILE_NOT_FOUND = 8;

    /** Cannot create street database error. */
    public static final int ERROR_CANNOT_CREATE_STREET_BASE = 9;

    /** Cannot create geographic database error. */
    public static final int ERROR_CANNOT_CREATE_GEO_BASE = 10;

    /** Cannot create postal database error. */
    public static final int ERROR_CANNOT_CREATE_POSTAL_BASE = 11;

    /** No data for this location. */
    public static final int ERROR_NO_DATA_FOR_LOCATION = 12;

    /** Fall back unsuccessful. */
    public static final int ERROR_FALLBACK_UNSUCCESSFUL = 13;

    /**  Error accessing the candidates requested from the mapper */
    public static final int ERROR_CANDIDATE_ACCESS_EXCEPTION = 14;

    /**  Error instantiating the candidates requested from the mapper */
    public static final int ERROR_CANDIDATE_INSTANTIATION_EXCEPTION = 15;

    /**  Fatal error. */
    public static final int FATAL_ERROR_ENCOUNTERED = 100;

    /**  Error. Problems encountered matching this address, but it is not fatal. */
    public static final int ERROR_ENCOUNTERED = 200;

    /**  Unlicensed feature. There is no data available for requested valid feature combination */
    public static final int ERROR_UNLICENSED_FEATURE = 300;

    /**  Error code local to the jxgc code base */
    public static final int LOCAL_CODE_BASE = 500;


    private int numCloseCandidates = 0;
    private int numCandidates = 0;
    private boolean m_bUniqueMatchFound;
    private boolean intersectionMatchingAttempted;
    private boolean dataFound;
    private boolean dataLicensed;
    private String errorMessage;

    private boolean isError;
    private int resultCode;
    private ParsedInputAddress parsedInput;

  /**
   * Default ctor
   */
  public GeocodeResult()
  {
    // dataFound and dataLicensed start true, so a new result means "data present" until told
    // otherwise.
    this.setUniqueMatchFound(false);
    this.intersectionMatchingAttempted = false;
    this.dataFound = true;
    this.dataLicensed = true;
    this.errorMessage = null;
    this.isError = false;
    this.resultCode = 0;
    this.parsedInput = null;
  }

  /**
   * Copy ctor
   * @param copyFromResult The result to copy
   */
  public GeocodeResult(GeocodeResult copyFromResult)
  {
    this();
    copy(copyFromResult);
  }

  /**
   * Get the number of close matching candidates
   * @return The number of close matching candidates
   */
  public int getNumberCloseCandidates()
  {
    return numCloseCandidates;
  }

  /**
   * Set the number of close matching candidates
   * @param numCloseCandidates The number of close matching candidates
   */
  public void setNumberCloseCandidates(int numCloseCandidates)
  {
    // The unique flag is derived here: exactly 1 close candidate sets it true, and any other
    // count, 0 or 2 or more, clears it.
    this.numCloseCandidates = numCloseCandidates;

    // If the number of close matches is one,
    // go ahead and set the uniqueMatch flag here
    if (numCloseCandidates == 1)
    {
      setUniqueMatchFound(true);
    }
    else
    {
        setUniqueMatchFound(false);
    }
  }

  /**
   * Get the number of (non-close) matching candidates
   * @return The number of (non-close) matching candidates
   */
  public int getNumberCandidates()
  {
    return numCandidates;
  }

  /**
   * Set the number of (non-close) matching candidates
   * @param numCandidates The number of (non-close) matching candidates
   */
  public void setNumberCandidates(int numCandidates)
  {
    this.numCandidates = numCandidates;
  }

  /**
   * Get whether intersection matching was performed
   * @return Whether intersection matching was performed
   */
  public boolean getIntersectionStatus()
  {
    return intersectionMatchingAttempted;
  }

  /**
   * Set whether intersection matching was performed
   * @param attemptedIntersection Whether intersection matching was performed
   */
  public void setIntersectionStatus(boolean attemptedIntersection)
  {
    this.intersectionMatchingAttempted = attemptedIntersection;
  }

  /**
   * Get whether or not data was found for a particular input
   * @return Whether or not data was found for a particular input
   */
  public boolean getDataAvailable()
  {
    return dataFound;
  }

  /**
   * Set whether or not data was found for a particular input
   * @param dataAvailable Whether or not data was found for a particular input
   */
  public void setDataAvailable(boolean dataAvailable)
  {
    this.dataFound = dataAvailable;
  }

  /**
   * Set whether or not data is licensed for a particular input
   * @param dataLicensed Whether or not data is licensed for a particular input
   */
  public void setDataLicensed(boolean dataLicensed)
  {
    this.dataLicensed = dataLicensed;
  }

  /**
   * Get whether or not data is licensed for a particular input
   * @return Whether or not data is licensed for a particular input
   */
  public boolean getDataLicensed()
  {
    return dataLicensed;
  }

  /**
   * Set the parsed representation of the address
   * @param parsed The parsed representation of the address
   */
  public void setParsedInput(ParsedInputAddress parsed)
  {
    this.parsedInput = parsed;
  }

  /**
   * Get the parsed representation of the address
   * @return The parsed representation of the address
   */
  public ParsedInputAddress getParsedInput()
  {
    return parsedInput;
  }

  /**
   * Set the error message
   * @param errorMessage The error message
   */
  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }

  /**
   * Get an error message (if an error occurred)
   * @return An error message (if an error occurred)
   */
  public String getErrorMessage()
  {
    return errorMessage;
  }

  /**
   * Set the result code
   * @param resultCode The result code
   */
  public void setResultCode(int resultCode)
  {
    this.resultCode = resultCode;
  }

  /**
   * Get the result code
   * @return The result code
   */
  public int getResultCode()
  {
    return resultCode;
  }

  /**
   * Get whether an error occured.
   * @return Whether an error occured.
   */
  public boolean isError()
  {
    return isError;
  }

    /**
     * Specify that a fatal error occurred.
     */
    public void setError()
  {
      // The no-argument form always sets the code to FATAL_ERROR_ENCOUNTERED (100).
      isError = true;
      resultCode = FATAL_ERROR_ENCOUNTERED;
  }

    /**
     * Specify an error
     * @param resultCode The result code to set
     */
    public void setError(int resultCode)
    {
      // NO_ERROR stores the code but leaves isError as it was; it never clears an earlier error.
      if (resultCode != NO_ERROR)
      {
          isError = true;
      }
      this.resultCode = resultCode;
    }

    /**
  * Copy relevant members from the GeocodeResult object passed in
  * @param copyFromResult The object to copy from
  */
  public void copy(GeocodeResult copyFromResult)
  {
    if (copyFromResult != null)
    {
      setDataAvailable(copyFromResult.getDataAvailable());
      setDataLicensed(copyFromResult.getDataLicensed());
      setIntersectionStatus(copyFromResult.getIntersectionStatus());
      setNumberCandidates(copyFromResult.getNumberCandidates());
      // This call recomputes the unique flag from the count, so the next line must follow it to
      // restore the source's own flag when the two disagree.
      setNumberCloseCandidates(copyFromResult.getNumberCloseCandidates());
      setUniqueMatchFound(copyFromResult.isUniqueMatchFound());
      setParsedInput(copyFromResult.getParsedInput());
      setErrorMessage(copyFromResult.getErrorMessage());
      setResultCode(copyFromResult.getResultCode());
      // setResultCode() never touches isError; this re-raises it. If this object already had
      // isError true and the source does not, the flag stays true.
      if (copyFromResult.isError())
      {
          setError(copyFromResult.getResultCode());
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {

    String lineSeparator = System.getProperty("line.separator");
    StringBuffer buf = new StringBuffer(512);

    buf.append("The number of candidates is: ");
    buf.append(getNumberCandidates());
    buf.append(lineSeparator);

    buf.append("The number of close candidates is: ");
    buf.append(getNumberCloseCandidates());
    buf.append(lineSeparator);

    buf.append("Unique match status is: ");
    buf.append(isUniqueMatchFound());
    buf.append(lineSeparator);

    if (getIntersectionStatus())
    {
      buf.append("The input was considered an intersection: ");
      buf.append(getIntersectionStatus());
      buf.append(lineSeparator);
    }

    buf.append("Data was found for this address: ");
    buf.append(getDataAvailable());
    buf.append(lineSeparator);

    buf.append("Data was licensed for this address: ");
    buf.append(getDataLicensed());
    buf.append(lineSeparator);

    buf.append("Result code: ");
    buf.append(getResultCode());
    buf.append(lineSeparator);

    if (isError())
    {
      buf.append("IsError: ");
      buf.append(isError());
      buf.append(lineSeparator);
    }

    if (getErrorMessage() != null)
    {
      buf.append("Error Message for this address: ");
      buf.append(getErrorMessage());
      buf.append(lineSeparator);
    }

    return buf.toString();
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (!(o instanceof GeocodeResult))
    {
      return false;
    }
    GeocodeResult geocodeResult = (GeocodeResult) o;
    if (this.dataFound != geocodeResult.dataFound)
    {
      return false;
    }
    if (this.dataLicensed != geocodeResult.dataLicensed)
    {
        return false;
    }


    if (this.intersectionMatchingAttempted != geocodeResult.intersectionMatchingAttempted)
    {
      return false;
    }
    if (this.isError != geocodeResult.isError)
    {
      return false;
    }
    if (this.m_bUniqueMatchFound != geocodeResult.m_bUniqueMatchFound)
    {
    	return false;
    }
    if (this.numCandidates != geocodeResult.numCandidates)
    {
      return false;
    }
    if (this.numCloseCandidates != geocodeResult.numCloseCandidates)
    {
      return false;
    }

    if (this.resultCode != geocodeResult.resultCode)
    {
      return false;
    }

    if (this.errorMessage != null ? !this.errorMessage.equals(geocodeResult.errorMessage) : geocodeResult.errorMessage != null)
    {
      return false;
    }

    // These checks make a null parsed input equal only to another null before equals() is called
    // on it.
    if (this.getParsedInput() != null && geocodeResult.getParsedInput() == null)
    {
      return false;
    }

    if (this.getParsedInput() == null && geocodeResult.getParsedInput() != null)
    {
      return false;
    }

    if (this.getParsedInput() != null && !this.getParsedInput().equals(geocodeResult.getParsedInput()))
    {
      return false;
    }

    return true;
  }

  /** {@inheritDoc} */
  @Override
  public int hashCode() {
    // parsedInput is left out of the hash, which stays consistent with equals() because equal
    // objects still hash alike.
    int result = numCloseCandidates;
    result = 29 * result + numCandidates;
    result = 29 * result + (m_bUniqueMatchFound ? 1 : 0);
    result = 29 * result + (intersectionMatchingAttempted ? 1 : 0);
    result = 29 * result + (dataFound ? 1 : 0);
    result = 29 * result + (dataLicensed ? 1 : 0);
    result = 29 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
    result = 29 * result + (isError ? 1 : 0);
    result = 29 * result + resultCode;
    return result;
  }

  /**
   * Returns whether or not a unique match was found
   * @return <code>true</code> if a unique match was found-otherwise, <code>false</code>
   */
  public boolean isUniqueMatchFound() {
		return m_bUniqueMatchFound;
	}

  /**
   * Sets whether or not a unique match was found
   * @param uniqueMatchFound Whether or not a unique match was found
   */
  public void setUniqueMatchFound(boolean uniqueMatchFound) {
		m_bUniqueMatchFound = uniqueMatchFound;
	}
}
