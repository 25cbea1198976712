/*
 * Deletes rows from a data source table, first rewriting the requested delete into a language the
 * table's metadata says it supports. The public delete method checks that the table can delete and
 * brackets the work with begin and end when the table is transactional. It then calls the
 * package-level castToSupportedDelete, which dispatches on the delete's language to a MISql or a
 * filter overload. When the server cannot take the whole condition, createPrimaryKeyFilter runs a
 * search that selects only primary key attributes and turns the matched keys into a
 * PrimaryKeyDelete. A null result from that conversion means no rows matched, and delete reports
 * it as 0.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDeleteableDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.ITransactional;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.delete.FilterDelete;
import com.zalberio.midev.language.delete.FilterDeleteLanguage;
import com.zalberio.midev.language.delete.MISqlDelete;
import com.zalberio.midev.language.delete.MISqlDeleteLanguage;
import com.zalberio.midev.language.delete.PrimaryKeyDelete;
import com.zalberio.midev.language.delete.PrimaryKeyDeleteLanguage;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.filter.IFilterCapabilitiesSupport;
import com.zalberio.midev.language.filter.QueryAttribute;
import com.zalberio.midev.language.filter.SelectList;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionFactory;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class for handling deletes.
 */
public final class DeleteUtilities
{

	/**
	 * The private constructor stops instances from being made, since every member is static.
	 */
	private DeleteUtilities()
	{}

	/**
	 * Deletes from the table, converting the delete to a language the table supports.
	 * Returns the number of deleted rows, or 0 when nothing matched.
	 */
	public static int delete(IDataSourceTable table, IDelete delete)
	{
		// This check runs before begin, so a table that cannot delete never opens a transaction.
		if (!(table instanceof IDeleteableDataSourceTable))
		{
			throw new UnsupportedOperationException("Table is not deleteable.");
		}
		
		// The flag is computed once so that end in the finally block pairs with begin, even on the
		// early return of 0 or an exception.
		boolean isTransactional = table instanceof ITransactional;
		if (isTransactional)
		{
			((ITransactional)table).begin();
		}

		try
		{
			// The conversion may itself run a search to collect keys, and that search happens
			// inside the transaction begun above.
			IDelete castedDelete = castToSupportedDelete(table, delete);
			if (null == castedDelete)
			{
				// Null comes only from createPrimaryKeyFilter when the search found no rows, so
				// the table's delete is never called.
				return 0;
			}

			return ((IDeleteableDataSourceTable)table).delete(castedDelete);
		}
		finally
		{
			if (isTransactional)
			{
				((ITransactional)table).end();
			}
		}
	}

	/**
	 * Converts the delete into one the table supports; returns null when nothing is to be deleted.
	 */
	static IDelete castToSupportedDelete(IDataSourceTable table, IDelete delete)
	{
		// Get query language and types
		ITableMetadata metadata = table.getMetadata();
		// The map is keyed by language instances, so support is tested with containsKey on the
		// delete's language.
		Map<ILanguage, ILanguageCapabilities> supportedLanguages = metadata.getSupportedLanguages();

		// A MISql delete is resolved against the table first, and the resolved delete is handed
		// over unchanged if the table supports its language.
		if (delete.getLanguage() instanceof MISqlDeleteLanguage)
		{
			// Resolve criteria
			delete = MISqlUtilities.resolveDelete(table, (MISqlDelete)delete);
			
			// if we can hand it off dont try to split it, just do it, poo.
			if (supportedLanguages.containsKey(delete.getLanguage()))
			{
				return delete;
			}

			return castToSupportedDelete(table, (MISqlDelete)delete);
		}
		// Filter deletes always go through conversion, even when supported, so that parts the
		// server filter cannot express are caught.
		if (delete.getLanguage() instanceof FilterDeleteLanguage)
		{
			return castToSupportedDelete(table, (FilterDelete)delete);
		}
		// A primary key delete passes through only when supported; an unsupported one falls
		// through to the exception below.
		if ((delete.getLanguage() instanceof PrimaryKeyDeleteLanguage)
				&& supportedLanguages.containsKey(delete.getLanguage()))
		{
			return delete;
		}

		// This is reached by any other language and by a primary key delete the table does not
		// support, and the message is the language's class name.
		throw new UnsupportedOperationException(delete.getLanguage().getClass().getName());
	}

	/**
	 * This overload is chosen by the static type of the cast at the call site, and it converts a
	 * MISql where clause into a filter delete when possible.
	 */
	private static IDelete castToSupportedDelete(
		IDataSourceTable table,
		MISqlDelete delete)
	{
		// Get query language and types
		ITableMetadata metadata = table.getMetadata();
		Map<ILanguage, ILanguageCapabilities> capabilities = metadata.getSupportedLanguages();
		// Without filter delete support, the only route left is searching for the keys and
		// deleting by primary key.
		if (!capabilities.containsKey(FilterDeleteLanguage.getInstance()))
		{
			ISearch fallBackSearch = createMISqlSearch(metadata, delete);
			return createPrimaryKeyFilter(table, fallBackSearch, delete.getCommitInterval());
		}
		
		// A missing where clause becomes a filter delete with a null filter, which the filter path
		// also passes through unchanged.
		if (delete.getWhereClause() == null)
		{
			return new FilterDelete(null, delete.getCommitInterval());
		}
		
		// Split the where clause
		FilterSplitter filterSplitter = createFilterSplitter(table);
		// The expression splitter uses a filter splitter built from the table's filter
		// capabilities to separate a server filter from what remains.
		ExpressionSplitter splitter = new ExpressionSplitter(filterSplitter);
		splitter.splitExpression(delete.getWhereClause());
		
		// if we have nothing left we can execute the delete completely in the server
		if (null == splitter.getClientExpression())
		{
			// No client expression remains, so the whole where clause was expressed as the server
			// filter.
			return new FilterDelete(splitter.getServerFilter(), delete.getCommitInterval());
		}
		else // too complex for the server need to query with mIsql then delete.
		{
			// Part of the clause could not become a server filter, so the original where clause is
			// run as a MISql search and the matched keys are deleted.
			ISearch fallbackSearch = createMISqlSearch(metadata, delete);
			return createPrimaryKeyFilter(table, fallbackSearch, delete.getCommitInterval());
		}
	}

	/**
	 * This overload keeps a filter delete as it is when the server can run its whole filter;
	 * otherwise it falls back to deleting by key.
	 */
	private static IDelete castToSupportedDelete(
		IDataSourceTable table,
		FilterDelete delete)
	{
		// Get query language and types
		ITableMetadata metadata = table.getMetadata();
		Map<ILanguage, ILanguageCapabilities> capabilities = metadata.getSupportedLanguages();

		// This uses the same fallback as the MISql path when the table has no filter delete
		// support.
		if (!capabilities.containsKey(FilterDeleteLanguage.getInstance()))
		{
			ISearch fallBackSearch = createFilterSearch(metadata, delete);
			return createPrimaryKeyFilter(table, fallBackSearch, delete.getCommitInterval());
		}
		
		// split the filter then use both filters as appropriate.
		IFilter filter = delete.getFilter();
		if (null == filter)
		{
			// A null filter needs no splitting and goes to the table as it is.
			return delete;
		}
		
		FilterSplitter filterSplitter = createFilterSplitter(table);
		filterSplitter.splitFilter(filter);
		// A null client filter means the server can evaluate the whole filter, so the original
		// delete is returned unchanged.
		if (null == filterSplitter.getClientFilter())
		{
			return delete;
		}
		
		// The fallback search uses the original, unsplit filter, not just the client part.
		ISearch fallBackSearch = createFilterSearch(metadata, delete);
		return createPrimaryKeyFilter(table, fallBackSearch, delete.getCommitInterval());
		
	}

	/**
	 * Runs the search and builds a primary key delete from the matching keys.
	 */
	private static PrimaryKeyDelete createPrimaryKeyFilter(IDataSourceTable table,
																														ISearch fallBackSearch,
																									Integer commitInterval)
	{
		ITableMetadata metadata = table.getMetadata();
		Map<ILanguage, ILanguageCapabilities> capabilities = metadata.getSupportedLanguages();
		// Support is checked before searching, so no cursor is opened when the table cannot delete
		// by key.
		if (!capabilities.containsKey(PrimaryKeyDeleteLanguage.getInstance()))
		{
			throw new UnsupportedDeleteException(PrimaryKeyDeleteLanguage.class.getName());
		}
		
		// The cursor must be disposed, which the finally block does on every exit, including the
		// null return and exceptions.
		ICursor cs = SearchUtilities.search(table, fallBackSearch, null);
		try
		{
			List<IKey> keys = new ArrayList<IKey>();
			// Every matched key is held in memory before the delete is built, so the list grows
			// with the number of matching rows.
			while(cs.hasNext())
			{
				IFeature f = cs.next();
				IKey key = f.getKey();
				keys.add(key);
			}
			// An empty list gives null rather than an empty PrimaryKeyDelete, and delete maps that
			// null to 0.
			if (keys.isEmpty())
			{
				// nothing matched the query.
				return null;
			}
			
			return new PrimaryKeyDelete(keys, commitInterval);
		}
		finally
		{
			cs.dispose();
		}
	}
	
	private static ISearch createMISqlSearch(ITableMetadata metadata, MISqlDelete delete)
	{
		List<ColumnSpecification> colSpec = new ArrayList<ColumnSpecification>();
		// Only primary key attributes are selected, as identifier expressions, because
		// createPrimaryKeyFilter reads nothing but each feature's key.
		for (IAttributeDefinition attributeDefinition : metadata.getPrimaryKeyMetadata().getAttributes())
		{
			IExpression expression = ExpressionFactory.createIdentifierExpression(attributeDefinition.getName());
			colSpec.add(new ColumnSpecification(expression));
		}
		
		// The where clause is reused unchanged as the search condition.
		return MISqlSearch.search(colSpec, delete.getWhereClause());
	}
	
	private static ISearch createFilterSearch(ITableMetadata metadata, FilterDelete delete)
	{
		SelectList selectList = new SelectList();
		for (IAttributeDefinition attributeDefinition : metadata.getPrimaryKeyMetadata().getAttributes())
		{
			// The select list holds only primary key attribute names, for the same reason as the
			// MISql search.
			selectList.add(new QueryAttribute(attributeDefinition.getName()));
		}
		
		return new FilterSearch(selectList, delete.getFilter(), null);
	}
	
	private static FilterSplitter createFilterSplitter(IDataSourceTable table)
	{
		ITableMetadata metadata = table.getMetadata();
		// The cast assumes the capabilities registered under FilterDeleteLanguage implement
		// IFilterCapabilitiesSupport, and both callers reach this only after confirming that
		// language is present.
		IFilterCapabilitiesSupport filterCapabilities = (IFilterCapabilitiesSupport) metadata.getSupportedLanguages().get(FilterDeleteLanguage.getInstance());
		return new FilterSplitter(filterCapabilities, metadata);
	}
}
