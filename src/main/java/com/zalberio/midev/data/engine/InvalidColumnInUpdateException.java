/*
 * Unchecked exception whose message names the column an update cannot use.
 */
package com.zalberio.midev.data.engine;

public final class InvalidColumnInUpdateException extends RuntimeException {
  public InvalidColumnInUpdateException(final String columnName) {
    super("Invalid column in update: " + columnName);
  }
}
