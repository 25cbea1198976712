/*
 * Executes updates against a data source table, first turning them into a form the table accepts.
 * update() resolves MISql updates, validates the column names, read-only flags and value types
 * against the table metadata, and brackets the rest in begin/end for ITransactional tables. The
 * update is kept unchanged when the table supports its language and, for filter updates, can
 * evaluate the whole filter itself. Otherwise an MISql update with only constant values and a
 * fully server-side where clause becomes a FilterUpdate. Failing that, matching rows are fetched
 * through SearchUtilities and sent as a BulkUpdate, which needs a primary key. The table, cast to
 * IUpdateableDataSourceTable, performs the write.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.ITransactional;
import com.zalberio.midev.data.IUpdateableDataSourceTable;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.filter.IFilter;
import com.zalberio.midev.language.misql.AttributeValueExpression;
import com.zalberio.midev.language.misql.ColumnSpecification;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;
import com.zalberio.midev.language.misql.MISqlSearch;
import com.zalberio.midev.language.misql.NullValueExpression;
import com.zalberio.midev.language.misql.NullValueWithAttributeDefinitionExpression;
import com.zalberio.midev.language.misql.literal.MapInfoSqlTypeConverter;
import com.zalberio.midev.language.update.BulkUpdate;
import com.zalberio.midev.language.update.BulkUpdateLanguage;
import com.zalberio.midev.language.update.FilterUpdate;
import com.zalberio.midev.language.update.FilterUpdateCapabilities;
import com.zalberio.midev.language.update.FilterUpdateLanguage;
import com.zalberio.midev.language.update.MISqlUpdate;
import com.zalberio.midev.language.update.MISqlUpdateLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * This class provides access to update methods that are available to data sources.
 */
public final class UpdateUtilities
{
	/**
	 * Private so the class, which has only static members, cannot be instantiated.
	 */
	private UpdateUtilities()
	{
		//Hide Constructor
	}
	
	/**
	 * Executes an update.
	 * 
	 * @param baseTable the table to update
	 * @param update the update to execute
	 * @return the number of features updated
	 */
	public static int update(final IDataSourceTable baseTable, final IUpdate update)
		throws UnsupportedUpdateException
	{
		// Only MISql updates are replaced, by the form that MISqlUtilities resolves from the
		// table's attribute and primary-key metadata; other updates pass through as given.
		IUpdate resolvedUpdate = update;
		if (resolvedUpdate instanceof MISqlUpdate)
		{
			resolvedUpdate = MISqlUtilities.resolveUpdate(baseTable.getMetadata().getAttributeDefinitions(), 
					baseTable.getMetadata().getPrimaryKeyMetadata(), (MISqlUpdate) resolvedUpdate, null);
		}
		
		// Check For sensible update
		validateUpdate(baseTable.getMetadata(), resolvedUpdate);
		
		// Validation has already run, so an invalid update throws before begin is called. begin
		// sits outside the try, so end is called only after begin has returned normally.
		if (baseTable instanceof ITransactional)
		{
			((ITransactional) baseTable).begin();
		}
		try
		{
			// The cast may itself search the table to build a BulkUpdate, so those reads happen
			// inside the begin/end bracket.
			resolvedUpdate = castToSupportedUpdate(baseTable, resolvedUpdate);
			final IUpdateableDataSourceTable updateTable;
			// The table must implement IUpdateableDataSourceTable; otherwise this cast throws
			// ClassCastException, and end still runs in the finally block.
			updateTable = (IUpdateableDataSourceTable) baseTable;
			return updateTable.update(resolvedUpdate);
		}
		finally
		{
			// Runs whether the update returns or throws, so every successful begin is paired with
			// an end.
			if (baseTable instanceof ITransactional)
			{
				((ITransactional) baseTable).end();
			}
		}
	}

	
	/**
	 * validates an update against its metadata. This will check for DataTypeMismatchInUpdateException,
	 * InvalidColumnInUpdateException, ReadonlyColumnInUpdateException and UnsupportedUpdateException.
	 * 
	 * @param metadata the metadata of the table to update
	 * @param update the update to validate
	 */
	static void validateUpdate(final ITableMetadata metadata, final IUpdate update)
	{
		// Dispatch is by the update's language; updates in any other language pass without checks.
		if (update.getLanguage() instanceof MISqlUpdateLanguage)
		{
			validateMISqlUpdate(metadata, (MISqlUpdate) update);
		}
		else if (update.getLanguage() instanceof FilterUpdateLanguage)
		{
			validateFilterUpdate(metadata, (FilterUpdate) update);
		}
		else if (update.getLanguage() instanceof BulkUpdateLanguage)
		{
			validateBulkUpdate(metadata, (BulkUpdate) update);
		}
	}

	
	/**
	 * Entries are checked in map iteration order and the first failing entry throws. An unknown
	 * column is reported before a read-only one, and both before a type mismatch.
	 */
	private static void validateFilterUpdate(final ITableMetadata metadata, final FilterUpdate update)
	{
		final AttributeDefinitionCollection attributeDefinitions;
		attributeDefinitions = metadata.getAttributeDefinitions();
		for (final Entry<String, IAttributeValue> updateEntry : update.getUpdateMap().entrySet())
		{
			final AttributeType updateType = updateEntry.getValue().getDataType();
			final String columnName = updateEntry.getKey();
			final IAttributeDefinition columnDef = attributeDefinitions.get(columnName);
			if (columnDef == null)
			{
				throw new InvalidColumnInUpdateException(columnName);
			}
			if (columnDef.isReadOnly())
			{
				throw new ReadonlyColumnInUpdateException(columnName);
			}

			final AttributeType colValueType = columnDef.getDataType();
			looseAssignabilityCheck(updateType, colValueType);
		}
	}

	
	/** checks the rules for assignability; numeric types may be assigned to each other. */
	private static void looseAssignabilityCheck(final AttributeType updateType,
			final AttributeType colValueType)
	{
		// Two tests apply: an assignable type passes, and a non-assignable pair passes only when
		// both types are numeric. For example, a numeric value for a non-numeric column that the
		// converter rejects throws DataTypeMismatchInUpdateException.
		final boolean exactMatch = MapInfoSqlTypeConverter.isAssignableFrom(colValueType, updateType);
		if (!exactMatch)
		{
			if (!updateType.isNumeric() || !colValueType.isNumeric())
			{
				throw new DataTypeMismatchInUpdateException(colValueType, updateType);
			}
		}
	}

	
	/**
	 * Same column, read-only and type checks as for filter updates, applied to each expression's
	 * value type. Aggregating or unknown expressions are also rejected.
	 */
	private static void validateMISqlUpdate(final ITableMetadata metadata, final MISqlUpdate update)
	{
		final AttributeDefinitionCollection attributeDefinitions;
		attributeDefinitions = metadata.getAttributeDefinitions();
		for (final Entry<String, IExpression> updateEntry : update.getUpdateMap().entrySet())
		{
			final AttributeType expressionValueType = updateEntry.getValue().getValueType();
			final IAttributeDefinition columnDef = attributeDefinitions.get(updateEntry.getKey());
			if (columnDef == null)
			{
				throw new InvalidColumnInUpdateException(updateEntry.getKey());
			}
			if (columnDef.isReadOnly())
			{
				throw new ReadonlyColumnInUpdateException(columnDef.getName());
			}
			final AttributeType colValueType = columnDef.getDataType();
			looseAssignabilityCheck(expressionValueType, colValueType);
			
			final IExpression expression = updateEntry.getValue();
			// This test comes after the type check, so an aggregate expression of a mismatched
			// type is reported as a data type mismatch instead.
			if (expression.getExpressionType() == ExpressionType.AGGREGATING
					|| expression.getExpressionType() == ExpressionType.UNKNOWN)
			{
				throw new UnsupportedUpdateException("updates with aggregate expressions are not supported.");
			}
		}
	}

	
	/**
	 * Only read-only table columns are rejected here. Collection columns that the table lacks
	 * return null from get and are skipped, and no type check is made.
	 */
	private static void validateBulkUpdate(final ITableMetadata metadata, final BulkUpdate update)
	{
		IFeatureMetadata featureMetadata;
		featureMetadata = update.getFeatureCollection().getMetadata();
		final AttributeDefinitionCollection attributeDefinitions;
		attributeDefinitions = metadata.getAttributeDefinitions();
		for (final IAttributeDefinition def : featureMetadata.getAttributeDefinitions())
		{
			final String name = def.getName();
			if (attributeDefinitions.get(name) != null
					&& attributeDefinitions.get(name).isReadOnly())
			{
				throw new ReadonlyColumnInUpdateException(name);
			}
		}
	}

	
	/**
	 * Takes an update and tries to cast it to an equivalent supported update. If the update is
	 * supported, then it is returned unchanged. An exception is thrown if the update cannot be
	 * cast to a supported update.
	 */
	static IUpdate castToSupportedUpdate(final IDataSourceTable table, final IUpdate update)
	{
		// Options are tried in a fixed order: unchanged, then FilterUpdate, then BulkUpdate. The
		// first non-null result wins, and if all fail, UnsupportedUpdateException is thrown.
		if (updateIsFullySupported(table, update))
		{
			return update;
		}

		IUpdate castUpdate = attemptCastToFilterUpdate(table, update);
		if (castUpdate != null)
		{
			return castUpdate;
		}
		
		// Tried last because it reads every matching feature into memory before writing.
		castUpdate = attemptCastToBulkUpdate(table, update);
		if (castUpdate != null)
		{
			return castUpdate;
		}	
		throw new UnsupportedUpdateException();
	}


	/**
	 * The table must list the update's language. A filter update whose filter would leave a
	 * client-side part counts as unsupported, while a null filter counts as fully supported.
	 */
	private static boolean updateIsFullySupported(final IDataSourceTable table, final IUpdate update)
	{
		if (!table.getMetadata().getSupportedLanguages().containsKey(update.getLanguage()))
		{
			return false;
		}

		// a where clause that requires local evaluation does not count as fully supported.
		if (update.getLanguage() instanceof FilterUpdateLanguage)
		{
			FilterUpdate filterUpdate = (FilterUpdate) update;
			IFilter filter = filterUpdate.getFilter();
			if (filter != null)
			{
				final ITableMetadata metadata;
				metadata = table.getMetadata();
				FilterUpdateCapabilities filterCapabilities;
				// The capability object registered for FilterUpdateLanguage is expected to be a
				// FilterUpdateCapabilities; the cast fails otherwise.
				filterCapabilities = (FilterUpdateCapabilities) metadata.getSupportedLanguages().get(
						FilterUpdateLanguage.getInstance());
				FilterSplitter splitter = new FilterSplitter(filterCapabilities, metadata);
				splitter.splitFilter(filter);

				if (splitter.getClientFilter() != null)
				{
					return false;
				}
			}
		}

		return true;
	}
	

	/**
	 * Attempts to cast an update to an existing BulkUpdate language, if the baseTable supports this
	 * language.
	 */
	private static IUpdate attemptCastToBulkUpdate(final IDataSourceTable table, final IUpdate update)
	{
		// Returns null when the table does not accept BulkUpdateLanguage, or when the update is
		// neither MISql nor a filter update.
		if (!table.getMetadata().getSupportedLanguages().containsKey(
				BulkUpdateLanguage.getInstance()))
		{
			return null;
		}

		if (update.getLanguage() instanceof MISqlUpdateLanguage)
		{
			return attemptCastMISQLUpdateToBulkUpdate(table, (MISqlUpdate) update);
		}

		if (update.getLanguage() instanceof FilterUpdateLanguage)
		{
			return attemptCastFilterUpdateToBulkUpdate(table, (FilterUpdate) update);
		}

		return null;
	}


	private static IUpdate attemptCastFilterUpdateToBulkUpdate(IDataSourceTable table, FilterUpdate update)
	{
		// Tables without a primary key yield null, which makes castToSupportedUpdate throw.
		if (table.getMetadata().getPrimaryKeyMetadata().getKeyType() == KeyType.NONE)
		{
			return null;
		}
		final Map<String, IAttributeValue> updateMap = update.getUpdateMap();
		final IFilter filter = update.getFilter();
		final Set<String> columnNameSet = updateMap.keySet();
		// copyAttribute below writes to attribute index i, which relies on the cursor returning
		// the columns in the order of this array.
		final String[] columnNameArray = columnNameSet.toArray(new String[columnNameSet.size()]);

		final ICursor cursor = SearchUtilities.search(table, new FilterSearch(columnNameArray, filter, null), null);
		FeatureCollection featureCollection = null;
		try
		{
			while (cursor.hasNext())
			{
				IFeature feature = cursor.next();
				// Transient features are replaced by getCopy() before being stored and modified,
				// so the collection holds copies rather than the cursor's instances.
				if (feature.isTransient())
				{
					feature = feature.getCopy();
				}
				if (featureCollection == null)
				{
					// The collection takes its metadata from the first fetched feature.
					featureCollection = new FeatureCollection(feature.getMetadata());
				}
				featureCollection.add(feature);

				for (int i = 0; i < columnNameArray.length; ++i)
				{
					final String columnName = columnNameArray[i];
					FeatureUtilities.copyAttribute(updateMap.get(columnName), feature, i, true);
				}
			}
			// When no row matches, an empty collection is built from the cursor's attribute
			// definitions and the table's key metadata, so a BulkUpdate is still returned.
			if (featureCollection == null)
			{
				featureCollection = new FeatureCollection(new FeatureMetadata(
					cursor.getAttributeDefinitions(), table.getMetadata().getPrimaryKeyMetadata()));
			}
		}

		finally
		{
			// Disposed in finally, even if iteration throws, unless the cursor has already
			// disposed of itself.
			if (!cursor.isDisposed())
			{
				cursor.dispose();
			}
		}
		// The original commit interval is carried over to the bulk update.
		return new BulkUpdate(featureCollection, update.getCommitInterval());
	}

	
	/**
	 * Attempt to cast an update to an existing FilterUpdate language, if the baseTable supports this
	 * language.
	 */
	private static IUpdate attemptCastToFilterUpdate(final IDataSourceTable table,
			final IUpdate update)
	{
		// Only MISql updates are converted, and only for tables that accept FilterUpdateLanguage;
		// anything else returns null.
		if (update.getLanguage() instanceof MISqlUpdateLanguage
				&& table.getMetadata().getSupportedLanguages().containsKey(
						FilterUpdateLanguage.getInstance()))
		{
			return attemptCastMISQLUpdateToFilterUpdate(table, (MISqlUpdate) update);
		}
		return null;
	}

	
	private static BulkUpdate attemptCastMISQLUpdateToBulkUpdate(final IDataSourceTable table,
			final MISqlUpdate update)
	{

		if (table.getMetadata().getPrimaryKeyMetadata().getKeyType() == KeyType.NONE)
		{
			return null;
		}
		final Map<String, IExpression> updateMap = update.getUpdateMap();

		final List<ColumnSpecification> colSpec = new ArrayList<ColumnSpecification>();
		for (final Entry<String, IExpression> entry : updateMap.entrySet())
		{
			IExpression value = entry.getValue();

			// Plain null expressions, and attribute values that evaluate to null, become typed
			// nulls carrying the column definition. When reached through update(), validation has
			// already checked that each key names a table column.
			if (value instanceof NullValueExpression)
			{
				final IAttributeDefinition ad;
				ad = table.getMetadata().getAttributeDefinitions().get(entry.getKey());
				value = new NullValueWithAttributeDefinitionExpression(ad);
			}
			else if (value instanceof AttributeValueExpression)
			{
				final AttributeValueExpression ave = (AttributeValueExpression) value;
				final AllType evaluatedValue = new AllType();
				ave.evaluate(evaluatedValue);
				if (evaluatedValue.isNull())
				{
					final IAttributeDefinition ad;
					ad = table.getMetadata().getAttributeDefinitions().get(entry.getKey());
					value = new NullValueWithAttributeDefinitionExpression(ad);
				}
			}
			// Each update entry becomes a selected column, named by the target column, whose value
			// is the expression.
			colSpec.add(new ColumnSpecification(value, entry.getKey()));
		}

		// The search selects these expressions for the rows matching the where clause. The fetched
		// features are therefore stored as they are, with no per-column copy step like the filter
		// path's.
		final ICursor cursor = SearchUtilities.search(table, MISqlSearch.search(colSpec, update.getWhereClause()), null);
		FeatureCollection featureCollection = null;

		try
		{
			while (cursor.hasNext())
			{
				IFeature feature = cursor.next();
				if (feature.isTransient())
				{
					feature = feature.getCopy();
				}
				if (featureCollection == null)
				{
					featureCollection = new FeatureCollection(feature.getMetadata());
				}
				featureCollection.add(feature);
			}
			if (featureCollection == null)
			{
				featureCollection = new FeatureCollection(new FeatureMetadata(
						cursor.getAttributeDefinitions(), table.getMetadata().getPrimaryKeyMetadata()));
			}
		}
		finally
		{
			if (!cursor.isDisposed())
			{
				cursor.dispose();
			}
		}

		// The original commit interval is carried over to the bulk update.
		return new BulkUpdate(featureCollection, update.getCommitInterval());
	}

	
	private static FilterUpdate attemptCastMISQLUpdateToFilterUpdate(final IDataSourceTable table,
			final MISqlUpdate update)
	{
		// Any non-constant expression returns null immediately, and the partly filled map is
		// discarded.
		final Map<String, IAttributeValue> updateMap = new HashMap<String, IAttributeValue>();
		final Map<String, IExpression> expressionMap = update.getUpdateMap();

		for (final Entry<String, IExpression> entry : expressionMap.entrySet())
		{
			// A fresh AllType per entry is needed because the map stores the reference; reusing
			// one would make every column share the last value.
			AllType allType = new AllType();
			final IExpression value = entry.getValue();
			if (value.getExpressionType() != ExpressionType.CONSTANT)
			{
				return null;
			}
			value.evaluate(allType);
			updateMap.put(entry.getKey(), allType);
		}

		final ITableMetadata metadata;
		metadata = table.getMetadata();
		FilterUpdateCapabilities filterCapabilities;
		filterCapabilities = (FilterUpdateCapabilities) metadata.getSupportedLanguages().get(
				FilterUpdateLanguage.getInstance());

		// The where clause is split against the table's filter update capabilities; any part that
		// must be evaluated on the client makes the conversion return null.
		final FilterSplitter remoteSplitter = new FilterSplitter(filterCapabilities, metadata);
		final ExpressionSplitter splitter = new ExpressionSplitter(remoteSplitter);
		splitter.splitExpression(update.getWhereClause());

		if (splitter.getClientExpression() != null)
		{
			return null;
		}

		final IFilter filter = splitter.getServerFilter();
		// The server filter from the split becomes the update's filter, and the original commit
		// interval is kept.
		return new FilterUpdate(updateMap, filter, update.getCommitInterval());
	}
}
