/*
 * Unchecked exception signalling an update to a read-only column, with the column name formatted
 * into its message.
 */
package com.zalberio.midev.data.engine;

import java.text.MessageFormat;

public final class ReadonlyColumnInUpdateException extends RuntimeException {
  public ReadonlyColumnInUpdateException(final String columnName) {
    super(MessageFormat.format("Attempt to update readonly column {0}.", columnName));
  }
}
