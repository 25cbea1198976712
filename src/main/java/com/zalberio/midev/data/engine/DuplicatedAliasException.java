/*
 * Unchecked exception that keeps the repeated alias and puts it in its message.
 */
package com.zalberio.midev.data.engine;

public final class DuplicatedAliasException extends RuntimeException {
  private final String m_alias;

  public DuplicatedAliasException(String alias) {
    super("Duplicate alias specified: " + alias);
    m_alias = alias;
  }

  public String getAlias() {
    return m_alias;
  }
}
