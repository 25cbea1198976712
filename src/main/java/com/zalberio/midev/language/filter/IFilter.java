package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PublicAPI;

/**
 * A filter of the filter language: it selects the rows of a table.
 *
 * @see FilterSearch
 */
@PublicAPI
public interface IFilter {

  /**
   * Is this filter spatial, that is, does it test a geometry?
   *
   * @return <code>true</code> if the filter is spatial; <code>false</code> otherwise.
   */
  boolean isSpatial();
}
