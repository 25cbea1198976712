package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

/**
 * Takes a raw address from the user, and produces an Address instance suitable for the parsing process.
 * This class is responsible for checking the case of the data, and formatting it accordingly
 */
public interface IPreParseHandler {
  /** upper case action code for check data */
  public static final int CHECK_DATA_UPPERCASE   = 0;  
  /** lower case action code for check data */
  public static final int CHECK_DATA_LOWERCASE   = 1;
  /** no action action code for check data */
  public static final int CHECK_DATA_UNCHANGED   = 2;
  
  /** Creates a TempParsedAddress from a RawAddress
   * @param ura the RawAddress
   * @return AddressImpl the AddressImpl
   */
  public Address preParse(final Address ura, final IHandler handler);

  /**
   * Returns the checkDataFlag.
   * @return int
   */
  public int getCheckDataFlag();

  /**
   * Sets the checkDataFlag. The checkDataFlag is the action code for format string
   * @param i one of CHECK_DATA_UNCHANGED, CHECK_DATA_UPPERCASE, CHECK_DATA_LOWERCASE
   */
  public void setCheckDataFlag(final int i);

}
