package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Enumeration of the properties of the values for the <code>cursorProperties</code> argument of the
 * <code>IDataSourceSearchable.search(ISearch, TableSpecificationList, List<BoundParameter>, Map<CursorProperties, Object>,
 * List<ITable>, Map<String, IDataSourceTable>)</code> method.
 *
 * @see IDataSourceSearchable#search(com.zalberio.midev.language.ISearch, com.zalberio.midev.language.misql.TableSpecificationList, java.util.List, java.util.Map, java.util.List, java.util.Map)
 * @see ICursor
*/
@PublicAPI
public enum CursorProperties
{
   /**
    * Specifies if the <code>ICursor</code> must be scrollable.
    * @see com.zalberio.midev.language.ISearch
    */
   SCROLLABLE,
   /**
    * Specifies if the <code>ICursor</code> must be rewindable (restartable).
    * @see ICursor#rewind()
    */
   REWINDABLE,
   /**
    * Specifies paging for the returned <code>ICursor</code>.
    */
   PAGEABLE
}
