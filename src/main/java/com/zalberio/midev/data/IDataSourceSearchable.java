package com.zalberio.midev.data;

import com.zalberio.midev.language.BoundParameter;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.filter.FilterCapabilities;
import com.zalberio.midev.language.misql.TableSpecificationList;

import java.util.List;
import java.util.Map;

/**
 * The <code>IDataSourceSearchable</code> interface is used in conjunction with the <code>IDataSource</code> class hierarchy to
 * provide search capabilities.
 *
 * @see IDataSource
 * @see IDataProvider
 * @see ICursor
 * @see TableSpecificationList
*/
public interface IDataSourceSearchable extends IDataSource
{
   /**
    * Returns <code>true</code> if the data source supports searching the given tables.
    *
    * @param tables the tables to check
    * @return <code>true</code> if the search is supported
    */
   public boolean supportsSearch(final List<IDataSourceTable> tables);

   /**
    * Searches this data source.
    *
    * @param search object representing the general search query
    * @param tableSpecs list of <code>TableSpecification</code>
    * @param bindings list of <code>BoundParameter</code> that may be applied to parameterized filters
    * @param cursorProperties properties that influence the cursors behaviour, see <code>CursorProperties</code>
    * @param tables the tables searched
    * @param tablesByName the tables searched, by name
    * @return the resulting cursor
    *
    * @see com.zalberio.midev.language.ISearch
    * @see com.zalberio.midev.language.misql.TableSpecificationList
    * @see CursorProperties
    */
   public ICursor search(ISearch search, TableSpecificationList tableSpecs, List<BoundParameter> bindings, Map<CursorProperties, Object> cursorProperties, List<ITable> tables, Map<String, IDataSourceTable> tablesByName);

   /**
    * Modifies the given filter capabilities to describe the capabilities supported by this data source.
    *
    * @param capabilities the filter capabilities
    * @return the filter capabilities for this data source
    */
   public FilterCapabilities modifyFilterCapabilities(FilterCapabilities capabilities);
}
