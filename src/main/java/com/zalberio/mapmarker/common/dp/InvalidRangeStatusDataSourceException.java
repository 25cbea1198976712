/*
 * DataSourceException subclass for range status validation. Its six constructors all end in one of
 * the two superclass constructors, using code -1 when only a cause text is given and a null text
 * when only a code is given.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * An exception for range status validation of range data
 */
public class InvalidRangeStatusDataSourceException extends DataSourceException {

  public InvalidRangeStatusDataSourceException(String exceptionCause) {
    this(-1, exceptionCause);
  }

  public InvalidRangeStatusDataSourceException(String exceptionCause, Throwable e) {
    this(-1, exceptionCause, e);
  }

  public InvalidRangeStatusDataSourceException(int exceptionCode) {
    // The (String) cast selects the int, String constructor; a bare null would fit both it and the
    // int, Throwable constructor and fail to compile.
    this(exceptionCode, (String)null);
  }

  public InvalidRangeStatusDataSourceException(int exceptionCode, Throwable e) {
    this(exceptionCode, null, e);
  }

  public InvalidRangeStatusDataSourceException(int exceptionCode, String exceptionCause) {
    super(exceptionCode, exceptionCause);
  }

  public InvalidRangeStatusDataSourceException(int exceptionCode, String exceptionCause, Throwable e) {
    super(exceptionCode, exceptionCause, e);
  }
}
