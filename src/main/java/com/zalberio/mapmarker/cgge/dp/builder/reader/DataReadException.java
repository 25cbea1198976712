/*
 * Unchecked exception for data-reading failures; each constructor passes its optional message and
 * cause straight to RuntimeException.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader;

public class DataReadException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public DataReadException() {
    super();
  }

  /**
   * Wrapping a checked cause here lets callers throw it without declaring it.
   */
  public DataReadException(final Exception exc) {
    super(exc);
  }

  public DataReadException(final String msg) {
    super(msg);
  }

  public DataReadException(final String msg, final Exception exc) {
    super(msg, exc);
  }
}
