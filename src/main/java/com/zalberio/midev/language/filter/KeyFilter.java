package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A filter which selects the rows with the given primary keys. Each key is given as a string.
 *
 * @see KeyFilterCapability
 */
@PublicAPI
public final class KeyFilter implements IFilter {

  /**
   * The keys, without duplicates, in the order first given.
   */
  private final Set<String> m_keys;

  /**
   * Class constructor.
   *
   * @param keys The keys of the rows to select.
   */
  public KeyFilter(String[] keys) {
    this(Arrays.asList(keys));
  }

  /**
   * Class constructor.
   *
   * @param keys The keys of the rows to select.
   */
  public KeyFilter(Collection<String> keys) {
    ArgumentValidator.assertNotNullReference("keys", keys);
    // The copy drops duplicates and keeps first-seen order, so {"7","3","7"} becomes ["7","3"];
    // later changes to the caller's collection do not reach the filter.
    m_keys = Collections.unmodifiableSet(new LinkedHashSet<String>(keys));
  }

  /**
   * Obtain the keys.
   *
   * @return The keys of the rows to select.
   */
  public Set<String> getKeyList() {
    // The returned set is read-only.
    return m_keys;
  }

  @Override
  public boolean isSpatial() {
    // Selects by key, never by geometry.
    return false;
  }

}
