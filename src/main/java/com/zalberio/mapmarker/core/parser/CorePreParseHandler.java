package com.zalberio.mapmarker.core.parser;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

/**
 * Takes a raw address from the user, and produces an AddressImpl instance suitable for the parsing process.
 * This class is responsible for checking the case of the data, and formatting it accordingly
 */
public final class CorePreParseHandler implements IPreParseHandler {
  /**
   * By default, values are copied with their case unchanged.
   */
  private int m_checkDataFlag = IPreParseHandler.CHECK_DATA_UNCHANGED;

  /** Creates a TempParsedAddress from a RawAddress
   * @param ura the RawAddress
   * @return AddressImpl the AddressImpl
   */
  public Address preParse(final Address ura, final IHandler handler) {
    // The output comes from the handler's parse helper, so a custom helper can supply its own
    // Address type.
    Address pa = ((ICoreParser) handler).getParseHelper().makeParsedAddress();
    int type = getCheckDataFlag();
    
    // Null fields are skipped and left at whatever default the new address has. Blank fields are
    // set to null by formatData.
    if (ura.getAddressNumber() != null) {
      pa.setAddressNumber(formatData(ura.getAddressNumber(), type));
    }
    if (ura.getMainAddress() != null) {
      pa.setMainAddress(formatData(ura.getMainAddress(), type));
    }
    if (ura.getPlaceName() != null) {
      pa.setPlaceName(formatData(ura.getPlaceName(), type));
    }
    if (ura.getPostCode1() != null) {
      pa.setPostCode1(formatData(ura.getPostCode1(), type));
    }
    if (ura.getPostCode2() != null) {
      pa.setPostCode2(formatData(ura.getPostCode2(), type));
    }

    if (ura.getAreaName1() != null) {
      pa.setAreaName1(formatData(ura.getAreaName1(), type));
    }
    if (ura.getAreaName2() != null) {
      pa.setAreaName2(formatData(ura.getAreaName2(), type));
    }
    if (ura.getAreaName3() != null) {
      pa.setAreaName3(formatData(ura.getAreaName3(), type));
    }
    if (ura.getAreaName4() != null) {
      pa.setAreaName4(formatData(ura.getAreaName4(), type));
    }
    if (ura.getCountry() != null) {
      pa.setCountry(formatData(ura.getCountry(), type));
    }

    if (ura.getGenericField1() != null) {
      pa.setGenericField1(formatData(ura.getGenericField1(), type));
    }
    if (ura.getGenericField2() != null) {
      pa.setGenericField2(formatData(ura.getGenericField2(), type));
    }
    if (ura.getGenericField3() != null) {
      pa.setGenericField3(formatData(ura.getGenericField3(), type));
    }
    if (ura.getGenericField4() != null) {
      pa.setGenericField4(formatData(ura.getGenericField4(), type));
    }

    if (ura.getPostAddress() != null) {
      pa.setPostAddress(formatData(ura.getPostAddress(), type));
    }
    if (ura.getPostDirectional() != null) {
      pa.setPostDirectional(formatData(ura.getPostDirectional(), type));
    }
    if (ura.getPostThoroughfareType() != null) {
      pa.setPostThoroughfareType(formatData(ura.getPostThoroughfareType(), type));
    }
    if (ura.getPreAddress() != null) {
      pa.setPreAddress(formatData(ura.getPreAddress(), type));
    }
    if (ura.getPreDirectional() != null) {
      pa.setPreDirectional(formatData(ura.getPreDirectional(), type));
    }
    if (ura.getPreThoroughfareType() != null) {
      pa.setPreThoroughfareType(formatData(ura.getPreThoroughfareType(), type));
    }
    if (ura.getUnitType() != null) {
      pa.setUnitType(formatData(ura.getUnitType(), type));
    }
    if (ura.getUnitValue() != null) {
      pa.setUnitValue(formatData(ura.getUnitValue(), type));
    }
    return pa;
  }

  /**
   * format some address component
   * @param val the value to format
   * @param type the code to use to tell how the value string should be formatted
   * @return the formatted value.
   */
  private String formatData(final String val, final int type) {
    // Whitespace-only values become null, but non-blank values are not trimmed. "  Main St " keeps
    // its spaces.
    if (val.trim().length() == 0) {
      return null;
    }
    switch (type) {
      case IPreParseHandler.CHECK_DATA_UPPERCASE :
        return val.toUpperCase();
      case IPreParseHandler.CHECK_DATA_LOWERCASE :
        return val.toLowerCase();
      // Any flag other than upper or lower case, including an unknown value, leaves the text
      // unchanged.
      default:
        return val;
    }
  }

  /**
   * Returns the checkDataFlag.
   * @return int
   */
  public int getCheckDataFlag() {
    return this.m_checkDataFlag;
  }

  /**
   * Sets the checkDataFlag. The checkDataFlag is the action code for format string
   * @param checkDataFlag one of IPreParseHandler.CHECK_DATA_UNCHANGED,
   *  IPreParseHandler.CHECK_DATA_UPPERCASE, IPreParseHandler.CHECK_DATA_LOWERCASE
   */
  public void setCheckDataFlag(final int checkDataFlag) {
    this.m_checkDataFlag = checkDataFlag;
  }
}
